/*
 * Runs the rest countdown before the fifth exercise of Dia17, with the same shared-state design as
 * the other rest screens. The fields isPaused, isCanceled and timeRemaining link the click
 * listeners, the countdown timers and onPause. Pause and navigation set flags that make a live
 * timer cancel itself on its next tick, and continue starts a new timer from the stored remainder.
 * When the rest ends or is skipped, loadFragment puts M5 in content_main, while going back shows
 * ExerciseTimerFourFragment; the voz and pito preferences gate the spoken and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.ExerciseTimerFourFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M5;

/**
 * Rest screen shown before exercise 5 of Dia17: counts down Dia17.timePause seconds, then replaces
 * itself with M5. Left returns to ExerciseTimerFourFragment, right skips to M5.
 */
public class P5 extends Fragment {

    /**
     * Filled from Dia17's fifth-exercise fields; ejercicio0Name is the fourth exercise's name,
     * spoken by the left button.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds from Dia17.timePause, used both for the timer length and the progress divisor.
     */
    private int duration;
    /**
     * Any tick that finds this true calls cancel() instead of updating the readout.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the navigation buttons, so a leftover timer cannot load another fragment
     * after this one is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count stored by an unpaused tick, the starting point for continuar's timer.
     */
    private long timeRemaining = 0L ;


    //voz
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields are read once here, so this view shows the values present at creation
        // time.
        ejercicio0Name = Dia17.ejercicio04;
        ejercicioName = Dia17.ejercicio05;
        ejercicioDesc = Dia17.desc05;
        ejercicioGif = Dia17.gif05;
        ejercicioVideo = Dia17.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF request is bound to this fragment, so Glide stops it with the fragment's
        // lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //IMG
        ImageView img = view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is set before the view is attached, so the first layout uses it.
        ViewGroup.LayoutParams layoutParamsImg = img.getLayoutParams();
        int alto = 100; // Altura deseada en píxeles
        layoutParamsImg.height = alto;

        //INFO
        String titulo1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // The info screen pauses the countdown; after returning, only the continue button restarts
        // it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Exercise data goes to DetailActCls under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo1);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);
                startActivity(intent);
            }
        });


        TextView bodyTimerPause = view.findViewById(R.id.textPausa);
        bodyTimerPause.setText(R.string.preparate);

        //SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia17.timePause;
        // A non-numeric timePause throws NumberFormatException here, before any listener or timer
        // exists.
        duration = Integer.parseInt(time);

        //ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the shrinking fill run from the opposite end.
        progressBar.setRotation(180);

        //Timer
        textView = view.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // 20 seconds, for example, becomes 20000 ms in int arithmetic before widening to long.
        long millisInFuture = duration * 1000;


        //PAUSA BODY TIMER
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag alone stops the running timer at its next tick, and timeRemaining keeps
                // the value continuar will resume from.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops a live timer from later loading M5 over the
                // ExerciseTimerFourFragment that has
                // already replaced this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseTimerFourFragment());
            }
        });

        //RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward navigation cancels the timer too, so M5 is not loaded a second time when
                // the timer finishes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Continuar boton
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining; with no earlier unpaused tick that value is still 0.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 20 the divisor is 200, so 10000 ms left gives 50 and
                            // 200 ms gives 1.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje de tiempo restante (0-100)
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer ends without whistle or voice cues and without resetting
                    // the bar.
                    public void onFinish() {

                        loadFragment(new M5());
                    }
                }.start();
            }
        });






        // Main countdown, started once per onCreateView with the full rest and a 100 ms tick
        // interval.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
                    // Truncating division: 2999 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje de tiempo restante (0-100)
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared explicitly because the final tick may have left a nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is visible again; the countdown needs continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Pausing the host pauses the countdown, which stays paused until continue is pressed.
        super.onPause();
        // Detener la animación del GIF cuando se pausa la actividad

        gifImageView.stopAnimation();
        isPaused = true;

    }



    /**
     * Replaces the content of content_main in the host activity; the fragment must be attached for
     * getActivity(), and commit() is applied asynchronously.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // se le pasan 2 parametros, uno es el ID del contenedor y el otro es el fragmento
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }


}
