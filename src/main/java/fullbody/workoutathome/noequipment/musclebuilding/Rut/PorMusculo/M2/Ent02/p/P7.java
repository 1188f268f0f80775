/*
 * Runs a timed rest screen for one exercise of the routine, taking its title, description, GIF and
 * video, plus the rest length in seconds, from static fields of M2_2Activity. A timer ticking
 * every 100 ms updates the seconds label and the progress bar while isPaused and isCanceled are
 * both false, stores the remaining milliseconds in timeRemaining, and cancels itself on the first
 * tick after either flag is set. The continue button clears both flags and starts a fresh timer
 * from timeRemaining, so pause and resume are chained through that shared field. When a countdown
 * ends, or an arrow is tapped, loadFragment replaces the screen with M6 or M7; only the first
 * timer's end plays the whistle and speaks the title, each gated by a preference that defaults to
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds parsed from M2_2Activity.timePause; it sets the first timer's
     * length and divides every progress value, so it must be positive.
     */
    private int duration;
    /**
     * Default preferences; the key voz turns spoken cues on and pito the whistle, and both read as
     * true when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreateView; every spoken cue in this fragment goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Holds M2_2Activity.ejercicio06 and is spoken only by the left arrow before it loads M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    private GifImageView gifImageView;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Raised by the pause and info buttons, both arrows and onPause; a running timer reads it on
     * each tick and cancels itself, so a stop takes effect up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which also leave this screen, and cleared by continue; it stops a
     * running timer the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by an unpaused tick; it stays 0 until the first
     * timer's first tick and is the length continue restarts from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M2_2Activity.ejercicio06;
        ejercicioName = M2_2Activity.ejercicio07;
        ejercicioDesc = M2_2Activity.desc07;
        ejercicioGif = M2_2Activity.gif07;
        ejercicioVideo = M2_2Activity.video07;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF source into the view; the animation itself is started in onStart and
        // again by the continue button.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer7 icon with color_rojo_dark using SRC_IN, so only the icon's shape takes
        // the colour; the height of 100 is in pixels and is set before the view is laid out.
        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // ⚡ Capturar en variables locales para usar en el botón
        final String titu  = ejercicioName;
        // These copies are read once here and are what the info button sends as extras.
        final String des   = ejercicioDesc;
        final String g     = ejercicioGif;
        final String v     = ejercicioVideo;

        LinearLayout volver = view.findViewById(R.id.info);

        // Info pauses the countdown and opens DetailActCls with the title, description, GIF and
        // video; nothing here resumes on return, so the user has to press continue.
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Instanciamos las preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer string, and a
        // value of 0 would make the progress division in onTick divide by zero.
        String inputText = M2_2Activity.timePause;
        duration = Integer.parseInt(inputText);

        // Busca la ProgressBar en tu layout
        progressBar = view.findViewById(R.id.progressBar);

        // Rota la ProgressBar 180 grados
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "45" gives the first timer 45 * 1000 = 45000 ms.
        long milisIntent = duration * 1000;

        // Pause only raises the flag, stops the GIF and, if voz is on, speaks sn_pause; the
        // running timer notices on its next tick and leaves timeRemaining at the last value it
        // recorded.
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausa la cuenta regresiva

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);
                }
            }
        });

        // Both arrows set isPaused and isCanceled so the current timer stops on its next tick,
        // then speak a name if voz is on and replace this fragment; left speaks ejercicio0Name and
        // goes to M6, right speaks ejercicioName and goes to M7.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = ejercicio0Name;
                    ttsManager.initQueue(text1);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = ejercicioName;
                    ttsManager.initQueue(text1);
                }
                loadFragment(new M7());
            }
        });

        // Continue speaks sn_weiter if voz is on, restarts the GIF, clears both flags and builds a
        // new timer from timeRemaining, so a 45 s rest paused with 20300 ms left resumes with
        // 20300 ms.
        ImageView btnStart = view.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text1);
                }

                gifImageView.startAnimation();

                isPaused = false; // Reanuda la cuenta regresiva
                isCanceled = false;

                // This timer's onFinish only loads M7; unlike the first timer it plays no whistle,
                // speaks nothing and does not set the bar to 0.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining,  100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si la cuenta regresiva está pausada
                            // Actualiza el TextView con los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso como un valor entre 0 y 100
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualiza el progreso de la ProgressBar
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela la cuenta regresiva si está pausada
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones que se deben realizar cuando la cuenta regresiva finaliza
                        loadFragment(new M7());
                    }
                };

                countDownTimer.start();
            }
        });

        // Crear un objeto CountDownTimer con una duración total y un intervalo de 100 ms
        CountDownTimer countDownTimer = new CountDownTimer(milisIntent,  100) {

            // Progress is millis / (duration * 10), which maps the full length to 100 and the end
            // to 0: with duration 45, 9000 ms left gives 9000 / 450 = 20, and the label shows 9000
            // / 1000 = 9.
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) { // Verifica si la cuenta regresiva está pausada
                    // Actualiza el TextView con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso como un valor entre 0 y 100
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualiza el progreso de la ProgressBar
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled this timer never resumes; only the new timer built by the
                    // continue button carries the countdown on.
                    cancel(); // Cancela la cuenta regresiva si está pausada
                }
            }

            // Natural end of the first timer: whistle if pito is on, speak the title if voz is on,
            // empty the bar, then move to M7.
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = ejercicioName;
                    ttsManager.initQueue(text1);
                }

                // Establece el progreso de la ProgressBar a 0 cuando la cuenta regresiva termina
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        };

        // Iniciar la cuenta regresiva
        countDownTimer.start();

        return view;
    }

    /**
     * Restarts only the GIF; a countdown paused by onPause stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here makes a running timer cancel itself on its next tick once the fragment
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits, with no back stack
     * entry; getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
