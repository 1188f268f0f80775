/*
 * Runs a rest countdown for the exercise held in the Dia02ActTime fields ending in 05, showing its
 * title, gif, a seconds counter and a progress bar. onCreateView reads those fields and the pause
 * length, sets up the info, pause, arrow and continue buttons, and starts the first countdown. All
 * timers and buttons share isPaused, isCanceled and timeRemaining: either flag makes the active
 * timer cancel itself at its next tick, and continuing clears both flags and starts a new timer
 * from timeRemaining. Every navigation goes through loadFragment, which swaps this fragment out of
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise.ExerciseTimerFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the exercise in ExerciseTimerFragment5. It counts down the pause time from Dia02ActTime,
 * then opens ExerciseTimerFragment5. The left arrow goes back to M4.
 */
public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built in onCreateView; every spoken text is queued through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Whole seconds of rest. Besides setting the first timer's length, it scales the progress
     * value, so each timer's percentage is measured against the full pause.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Raised by the info, pause and arrow buttons and by onPause. Each timer tests it on every
     * tick and cancels itself once it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows alongside isPaused and cleared by continuing, so in practice it
     * always travels with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the last running countdown. Continuing starts a new timer from here. It
     * is 0 until the first tick, so continuing before any tick finishes at once and opens ExerciseTimerFragment5.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //ejercicio anterior
        ejercicio0Name = Dia02ActTime.ejercicio04;

        //Descripcion de Ejercicio
        ejercicioName = Dia02ActTime.ejercicio05;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        ejercicioDesc = Dia02ActTime.desc05;
        ejercicioGif = Dia02ActTime.gif05;
        ejercicioVideo = Dia02ActTime.video05;

        //Muestra gif del Ejercicio
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Muestra Icono del Ejercicio
        ImageView iconView = root.findViewById(R.id.ejer5);
        int iconResId = R.drawable.ic_ejercicios;
        iconView.setImageResource(iconResId);
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        int iconSizeInPixels = 100;
        // Sets only the icon's height to 100 pixels; its width stays as laid out.
        layoutParams.height = iconSizeInPixels;

        //Abre detalle de ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout ver = root.findViewById(R.id.info);
        ver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing the detail screen halts the countdown at its next tick; the user resumes
                // with the continue button.
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        //Muestra mensaje de cuenta regresiva
        TextView nota = root.findViewById(R.id.textPausa);
        nota.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Obtiene tiempo de pausa
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);

        float angle = 180;
        // A 180 degree rotation makes the bar drain toward the opposite side as progress falls.
        progressBar.setRotation(angle);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 45 seconds becomes 45000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the gif at once, while the countdown stops at its next tick; the last
                // stored timeRemaining is kept for resuming.
                isPaused = true;

                // Speech is gated by the "voz" preference, which is on unless it has been stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String strStop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(strStop);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags keeps the running countdown from reaching onFinish and
                // loading ExerciseTimerFragment5 after M4 has been shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Ejercicio Anterior
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Cargar el Fragmento del ejercicio anterior
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The flags halt the countdown before ExerciseTimerFragment5 is loaded directly,
                // skipping the rest of the pause.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Ejercicio Actual
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Cargar el Fragmento del ejercicio actual
                Fragment fragment = new ExerciseTimerFragment5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the resume prompt when voice is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String strContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(strContinue);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remainder instead of the full pause: with 8700 ms left
                // the counter shows 8 and the bar starts near 8700 / (duration*10). This timer's
                // onFinish opens ExerciseTimerFragment5 with no whistle or spoken exercise name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            //Imprime tiempo real
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved each tick so that a later pause leaves the latest remainder
                            // for the continue button.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Cargar el Fragmento del ejercicio
                        Fragment fragment = new ExerciseTimerFragment5();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        //Cuenta regresiva del TextView millis - tiempo regreso
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {//1000= 1seg
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    //Imprime tiempo real
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Actualizar el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle depends on the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    //Ejercicio Actual
                    String text = ejercicioName;
                    // Announces the upcoming exercise by name before its fragment is shown.
                    ttsManager.initQueue(text);
                }

                // Cargar el Fragmento del ejercicio
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragment5();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to the visible state restarts the gif, which onStop halts.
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
        // Leaving the fragment also pauses the countdown, which resumes only through the continue
        // button, not automatically when the screen returns.
        isPaused = true;
    }

    //Para cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity, so this works only while the
        // fragment is attached to that activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
