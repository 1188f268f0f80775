/*
 * Runs a countdown rest screen for the exercise entry stored in Ent17Activity's 08 fields, showing
 * its title and GIF while a timer of Ent17Activity.timePause seconds drains a progress bar. The
 * listeners, the two timers and the lifecycle callbacks coordinate through isPaused, isCanceled
 * and timeRemaining. onCreateView starts the first countdown. Pausing, opening info and onPause
 * stop it at its next tick, and continuar starts a new one from timeRemaining. The arrows cancel
 * the countdown and replace this fragment with M7 or M8, and a countdown that runs out replaces it
 * with M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds taken from Ent17Activity.timePause. It sets the first timer's length
     * and the progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks these two flags. If either is set, the tick cancels its own timer and
     * leaves the views untouched.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Records the last millisUntilFinished that a tick accepted, which is the value continuar
     * resumes from.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the 07 entry's name, which is spoken on going back. The other four
     * fields come from the 08 entry.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read from Ent17Activity's static fields once, at view creation, so they
        // must be set before this fragment is shown.
        ejercicio0Name = Ent17Activity.ejercicio07;
        ejercicioName = Ent17Activity.ejercicio08;
        ejercicioDesc = Ent17Activity.desc08;
        ejercicioGif = Ent17Activity.gif08;
        ejercicioVideo = Ent17Activity.video08;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = rootView.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer8 slot with a red tint. The height of 100 is in pixels.
        ejercicio.getLayoutParams().height = 100;

        // Snapshots of the 08 entry that the info listener sends to DetailActCls as extras.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the detail screen is open, the countdown stops at its next tick. It stays
                // stopped on return until continuar is pressed.
                gifImageView.stopAnimation(); // Detener el GIF inmediatamente
                isPaused = true;  // Pausar el CountDownTimer
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView showPauseName = rootView.findViewById(R.id.textPausa);
        showPauseName.setText(R.string.preparate);

        // Obtener la preferencia compartida
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de duración de los ejercicios
        String exerciseDuration = Ent17Activity.timePause;

        // Configurar la duración del temporizador
        duration = Integer.parseInt(exerciseDuration); // Duración en segundos

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the other side.
        progressBar.setRotation(180);

        // Obtener referencia al TextView
        textView = rootView.findViewById(R.id.timer);

        // Inicializar el gestor de voz
        ttsManager = new TTSManager();
        // All spoken cues go through this single manager, and each one is skipped when "voz" is
        // false. The default is true.
        ttsManager.init(getContext());

        // Duración total en milisegundos
        long totalMiliSec = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación y detener el temporizador
                gifImageView.stopAnimation();
                // The countdown halts at its next tick, and timeRemaining still holds the resume
                // point.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String detener = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(detener);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Volver al ejercicio anterior
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes every live timer cancel itself on its next tick, so
                // none keeps updating views after the switch.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The previous entry's name is spoken before M7 replaces this fragment.
                    String previus = ejercicio0Name;
                    ttsManager.initQueue(previus);
                }

                M7 fragment2 = new M7();
                loadFragment(fragment2);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Saltar la pausa e ir al ejercicio
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the remaining rest: the countdown is cancelled, the upcoming name is
                // spoken and M8 is shown immediately.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                M8 fragment2 = new M8();
                loadFragment(fragment2);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Reanudar el temporizador con el tiempo restante
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // The cleared flags let the new timer's ticks through. Timers that already
                // cancelled themselves do not restart.
                isCanceled = false;

                // Resumes from the last accepted tick. For example, a pause at 8750 ms starts an
                // 8750 ms timer, and the display reads "8".
                long newMiliSeconds = timeRemaining;
                new CountDownTimer(newMiliSeconds, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Calcular el progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Scales remaining time by duration*10. With duration 20 the divisor
                            // is 200, so 20000 ms gives 100 and 5000 ms gives 25. duration must be
                            // nonzero.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished ;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // The resumed countdown's finish only switches to M8, without the whistle
                        // or voice cue.
                        M8 fragment2 = new M8();
                        loadFragment(fragment2);
                    }

                }.start();
            }
        });

        // Inicializar el CountDownTimer
        new CountDownTimer(totalMiliSec, 100) {
            // The first countdown lasts duration*1000 ms with 100 ms ticks. The shown seconds are
            // truncated, so 999 ms shows 0.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Calcular el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Updated on each accepted tick so a pause at any time has a resume point.
                    timeRemaining = millisUntilFinished ;
                } else {
                    cancel();
                }
            }

            // The "pito" and "voz" preferences, both defaulting to true, gate the whistle and the
            // spoken name. The bar is then cleared and M8 is loaded.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String start7 = ejercicioName;
                    ttsManager.initQueue(start7);
                }

                progressBar.setProgress(0);

                M8 fragment2 = new M8();
                loadFragment(fragment2);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. The countdown resumes only through continuar.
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
        // Going to the background, including opening DetailActCls, stops the countdown at its next
        // tick.
        isPaused = true;  // Pausar el CountDownTimer
    }

    /**
     * Swaps the fragment in R.id.content_main through the host activity's support manager. The
     * fragment must still be attached so that getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
