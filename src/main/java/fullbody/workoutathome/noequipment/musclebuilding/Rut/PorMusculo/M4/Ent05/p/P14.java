/*
 * Shows a timed countdown screen for the exercise whose data sits in M4_5Activity's fields ending
 * in 14. It takes the name, description, GIF and video from those static fields and the countdown
 * length from M4_5Activity.timePause, then shows the title, the animated GIF, a seconds label and
 * a ProgressBar. The click listeners, lifecycle callbacks and timers share three fields: isPaused,
 * isCanceled and timeRemaining. Pause, info, the arrows and onPause set the flags, each timer tick
 * checks them and cancels its timer, and continuar starts a fresh timer from timeRemaining. A
 * finished countdown or the right arrow replaces this fragment with M14, and the left arrow
 * replaces it with M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M14;

public class P14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds, parsed from M4_5Activity.timePause. It is also the
     * divisor behind every progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continuar. A running timer
     * notices it on its next tick, not at the moment it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before leaving this screen, so a timer still ticking stops and
     * cannot display anything once the screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. Continuar restarts from this
     * value, so a pause loses at most one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the entry ending in 13 and is spoken by the left arrow. The other
     * fields hold the data ending in 14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These static fields are read only here, so M4_5Activity must fill them before this
        // fragment's view is created.
        ejercicio0Name = M4_5Activity.ejercicio13;
        ejercicioName = M4_5Activity.ejercicio14;
        ejercicioDesc = M4_5Activity.desc14;
        ejercicioGif = M4_5Activity.gif14;
        ejercicioVideo = M4_5Activity.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The height is in pixels. The view has not been laid out yet, so changing the existing
        // params object applies at its first layout without a requestLayout call.
        layoutParams.height = 100;
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail activity pauses the countdown and the GIF. Nothing resumes
                // them when the user comes back, so the user has to press continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not plain integer text. A
        // value of 0 would make the later division by duration * 10 divide by zero.
        int inicial = Integer.parseInt(M4_5Activity.timePause);
        duration = inicial;
        // Inicializar progressBar, textView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer); // TextView to show the timer text

        // Inicializar TTS
        ttsManager = new TTSManager();
        // The TTS manager is created before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());

        // Convert the duration from seconds to milliseconds
        long durationMillis = duration * 1000;

        // Obtener el ImageView por su ID
        ImageView pausa = view.findViewById(R.id.pausa);
        // Configurar el OnClickListener
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer stops at its next tick, when onTick
                // sees the flag and calls cancel().
                isPaused = true;
                // Hablar "Pausa" solo si la opción está activada
                boolean speak_out = sharedPref.getBoolean("voz", true);
                if (speak_out) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
            }
        });

        // Obtener el ImageView por su ID
        ImageView left = view.findViewById(R.id.left);
        // Configurar el OnClickListener
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so a tick already queued
                // takes the cancel branch instead of touching the views.
                isCanceled = true;
                // Hablar
                boolean speak_out = sharedPref.getBoolean("voz", true);
                if (speak_out) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cambiar al fragmento M13
                loadFragment(new M13());
            }
        });

        // Obtener el ImageView por su ID
        ImageView right = view.findViewById(R.id.right);
        // Configurar el OnClickListener
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Hablar
                boolean speak_out = sharedPref.getBoolean("voz", true);
                if (speak_out) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cambiar al fragmento M14
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Configurar el OnClickListener
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hablar "Weiter"
                boolean speak_out = sharedPref.getBoolean("voz", true);
                if (speak_out) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
                // Reanudar el GIF y el contador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer el estado de cancelación
                // This countdown is new and starts from timeRemaining, not from the full duration,
                // while duration still scales the bar. For example, with duration 30 and a pause
                // at 12400 ms, the bar resumes at 12400 / 300 = 41.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The same flag check as the first timer, so pause, onPause and the arrows
                        // can stop this resumed countdown too.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pausar el contador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this path plays no whistle and speaks
                        // nothing before it moves on to M14.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Create a CountDownTimer instance
        new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // While neither flag is set, each 100 ms tick redraws the label and the bar and
                // records the time left. Otherwise the tick stops the timer.
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // Converts milliseconds left into hundredths of the full length. With duration
                    // 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50, which
                    // fills the bar when its maximum is 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar solo el contador
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name are both controlled by preferences that default
                // to on, so they play unless the user has saved false.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                // Hablar
                boolean speak_out = sharedPref.getBoolean("voz", true);
                if (speak_out) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is set to 0 here because the last tick can come before the time reaches
                // zero.
                progressBar.setProgress(0);
                // When the timer finishes, start a new fragment
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    // Método para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, because getActivity() supplies the manager whose
        // container content_main is replaced.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not. It
        // waits for continuar if a flag was set.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick. Coming back shows the frozen
        // time until continuar is pressed.
        isPaused = true; // Pausar el contador
    }
}
