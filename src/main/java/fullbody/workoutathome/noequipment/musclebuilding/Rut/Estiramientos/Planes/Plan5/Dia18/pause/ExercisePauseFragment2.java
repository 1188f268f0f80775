/*
 * Runs a timed rest before the next exercise. It copies that exercise's name, description, gif and
 * video from static Dia18 fields into the view, then counts down Dia18.timePause seconds on a
 * label and a progress bar. The click handlers and the timer callbacks share isPaused, isCanceled
 * and timeRemaining. Pausing or leaving sets a flag, and the running timer then cancels itself on
 * its next tick; continuing starts a fresh timer from timeRemaining. When a timer finishes, or the
 * user skips forward, loadFragment swaps in M2; skipping back swaps in ExerciseFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.pause;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M2;

/**
 * Rest screen shown between exercise 1 and exercise 2 of Dia18: counts down Dia18.timePause
 * seconds, then moves on to M2.
 */
public class ExercisePauseFragment2 extends Fragment {

    /**
     * Default preferences. The "voz" flag gates every ttsManager cue and "pito" gates the whistle;
     * both count as on when unset.
     */
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private TextView textView;
    /**
     * Rest length in whole seconds. It also scales the progress percentage in both onTick
     * callbacks.
     */
    private int duration;
    private ProgressBar progressBar;

    /**
     * Set by pause, info, the navigation buttons and onPause. Each timer's onTick checks it and
     * cancels that timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, just before they replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar builds its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the exercise before this rest and is spoken only when going back; the
        // other four fields describe the exercise that follows.
        ejercicio0Name = Dia18.ejercicio01;
        ejercicioName = Dia18.ejercicio02;
        ejercicioDesc = Dia18.desc02;
        ejercicioGif = Dia18.gif02;
        ejercicioVideo = Dia18.video02;

        // These locals are assigned exactly once below, so they stay effectively final and the
        // info click listener can capture them.
        String titu;
        String des;
        String g;
        String v2;

        TextView tituloEjercicio = (TextView) v.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // icono del si es tiempo o repeticiones
        ImageView ejer = (ImageView) v.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        int imygen = 100;

        // Layout params heights are in pixels, so this sets the icon to 100 px whatever the screen
        // density.
        ejer.getLayoutParams().height = imygen;

        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v2 = ejercicioVideo;


        // info var
        LinearLayout infoEjer = (LinearLayout) v.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                // Opening the detail screen pauses the countdown first; only continuar resumes it
                // afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);

            }
        });


        // ttx pausa
        TextView tx2 = (TextView) v.findViewById(R.id.textPausa);
        tx2.setText(R.string.preparate);

        // Obtiene la configuración de preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia18.timePause must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is drawn flipped by 180 degrees, which reverses the direction it fills and
        // empties as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example a pause of 20 gives 20000.
        final long timer = duration * 1000;

        final ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause only raises the flag: the timer stops itself on its next tick, and
                // timeRemaining keeps the last value it stored.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        final ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so any running timer cancels
                // itself instead of updating the view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                loadFragment(new ExerciseFragment());
            }
        });

        final ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Skipping forward announces the next exercise and goes straight to M2, with no
                // whistle.
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                // Resuming builds a new timer for the saved remainder rather than restarting the
                // cancelled one.
                new CountDownTimer(remainingTime, 100) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 9900 ms left shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps the remaining milliseconds onto 0 to 100. With duration 20 and
                            // 10000 ms left, this gives 10000 / 200 = 50.
                            int percentage = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer ends by moving to M2 without the whistle or the spoken
                        // name.
                        loadFragment(new M2());
                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is built and runs for the full timer.
        new CountDownTimer(timer, 100) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int percentage = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            // At the natural end of the rest, the whistle and the next exercise's name play if
            // their preferences allow. The bar is then emptied and M2 is shown.
            public void onFinish() {
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return v;
    }

    /**
     * Package-private fields, filled at the top of onCreateView from Dia18's static data.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Assigned in onCreateView, which runs before onStart, onPause and onStop, so those methods
     * can use it.
     */
    private GifImageView gifImageView;

    // onStart() ......................................................

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the gif each time the fragment becomes visible again, for example after
        // returning from DetailActCls. The countdown stays paused until continuar is pressed.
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
        // Detener la animación al pausar el fragmento
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so it can resume only through continuar.
        isPaused = true;
    }


    // loadfrag

    public void loadFragment(Fragment fragment) {
        // Swaps whatever fills content_main for the given fragment. FragmentTransaction.commit
        // schedules the change instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
