/*
 * Runs the rest countdown shown before the second exercise of day 28. It reads that exercise's
 * name, description, GIF and video from static fields of Dia28 and shows its name and animation. A
 * countdown of Dia28.timePause seconds ticks every 100 ms, updating the seconds text and the
 * progress bar; when it ends it whistles and speaks the next exercise if the preferences allow,
 * then swaps in M2. The pause, info, back and forward handlers stop the countdown through the
 * shared isPaused and isCanceled flags, which every tick checks. Continue starts a fresh timer
 * from the saved timeRemaining; back loads M1 and forward loads M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.countdown.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * These flags are shared by every listener and both timers: a tick that sees either flag set
     * calls cancel() on its own timer, so a stop takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick, which continue resumes from; it stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 01 is the exercise before this pause and 02 the one after it, so this screen sits
        // between them.
        ejercicio0Name = Dia28.ejercicio01;
        ejercicioName = Dia28.ejercicio02;
        ejercicioDesc = Dia28.desc02;
        ejercicioGif = Dia28.gif02;
        ejercicioVideo = Dia28.video02;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView); //cargar gif

        // marcar el ejercicio actual
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Marks exercise 2 in the row of markers by swapping its icon, tinting it and setting its
        // height to 100 pixels.
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // These are final copies so the anonymous listener can capture them and pass them as
        // extras to DetailActCls.
        final String f_titulo = ejercicioName;
        final String f_desc = ejercicioDesc;
        final String f_gif = ejercicioGif;
        final String f_video = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details stops the countdown at its next tick; the user resumes it
                // with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", f_titulo);
                intent.putExtra("desc", f_desc);
                intent.putExtra("gif", f_gif);
                intent.putExtra("video", f_video);
                startActivity(intent);
            }
        });

        // Establecer el texto de la pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds. Integer.parseInt throws NumberFormatException if timePause is
        // not a decimal integer.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 10-second pause gives 10 * 1000 = 10000 ms.
        long initialTimerValue = duration * 1000;

        // Agrega un OnClickListener al botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts play unless the voz preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    final String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        // Agrega un OnClickListener al botón de retroceder
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer calls
                // cancel() on its next tick instead of counting on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise.
                    final String info = ejercicio0Name;
                    ttsManager.initQueue(info);
                }
                loadFragment(new M1());
            }
        });

        // Agrega un OnClickListener al botón de avanzar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the upcoming exercise and skips the rest of the
                    // pause.
                    final String info = ejercicioName;
                    ttsManager.initQueue(info);
                }
                loadFragment(new M2());
            }
        });

        // Agrega un OnClickListener al botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                // Clears both flags so the ticks of the new timer update the display.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down only what was left. For example, a pause at 6400 ms resumes from
                // 6400 ms, still ticking every 100 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full pause still left: with a duration of 10, 6400 /
                            // (10 * 10) = 64. duration must be nonzero, or this divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer goes straight to M2, without the whistle or the spoken
                        // name that the first timer's finish gives.
                        loadFragment(new M2());
                    }
                };
                timer.start();
            }
        });

        // Iniciar la cuenta regresiva
        new CountDownTimer(initialTimerValue, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the pito preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String info = ejercicioName;
                    ttsManager.initQueue(info);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    // Iniciar y detener la animación del GIF dentro del Fragment
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause stays halted until continue is
        // pressed.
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
        // Leaving the foreground stops the countdown at its next tick and keeps timeRemaining for
        // continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity. getActivity() must be non-null,
     * so the fragment has to be attached, and commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
