/*
 * Runs the rest countdown shown before exercise 5 of Dia27, using that exercise's name,
 * description, GIF and video from static fields of Dia27. A countdown of Dia27.timePause seconds
 * starts when the view is built and ticks every 100 ms, updating the number and the progress bar.
 * The pause button, the info panel and onPause raise isPaused, and the arrow buttons also raise
 * isCanceled. With either flag up, the running timer cancels itself at its next tick, and the
 * continue button starts a new one from the saved timeRemaining. Backward leads to exercise 4's
 * timed screen; forward, or the end of the rest, leads to ExerciseFragment5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseTimer4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseFragment5;

public class ExercisePauseFragment5 extends Fragment {

    /**
     * ejercicio0Name is exercise 4's name, announced on the back arrow; the other fields hold
     * exercise 5's data.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    // variables for shared preferences.
    private SharedPreferences sharedPref;

    /**
     * Up while the countdown should be stopped; set by pause, info and onPause, cleared by
     * continue.
     */
    private boolean isPaused = false;

    /**
     * Set by both arrows just before this fragment is replaced, so no timer keeps running after it
     * leaves.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;

    /**
     * Last remaining time in milliseconds from a running tick, used as the length of the resumed
     * timer; 0 before the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio04;
        ejercicioName = Dia27.ejercicio05;
        ejercicioDesc = Dia27.desc05;
        ejercicioGif = Dia27.gif05;
        ejercicioVideo = Dia27.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights step 5 of the step row with the dark red tinted icon; the height of 100 is in
        // pixels.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Values passed as extras to DetailActCls under the keys "titulo", "desc", "gif" and
        // "video".
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details pauses the GIF and the countdown; pressing continue is the
                // only way to resume them.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the "voz" and "pito" switches, which count as on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; the value also divides the tick time in the progress formula, so it must be
        // above zero.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        this.textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "15" gives 15000 ms.
        long countdownTime = duration * 1000;

        // Handle the timer pause when the user clicks the pause button.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer and set the flag to true.
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer notices it at its next tick and cancels
                // itself.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String indicaciones = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(indicaciones);
                }

            }
        });


        // Handle the previous exercise when the user clicks the left button.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer and set the flag to true.
                isPaused = true;
                // Raising both flags stops the countdown before the switch to exercise 4's timed
                // screen.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String voice = ejercicio0Name;
                    ttsManager.initQueue(voice);
                }

                loadFragment(new ExerciseTimer4Fragment());
            }
        });

        // Handle the next exercise when the user clicks the right button.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer and set the flag to true.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }

                // Forward skips the rest and opens ExerciseFragment5, just as the end of the
                // countdown does.
                loadFragment(new ExerciseFragment5());
            }
        });

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String indicaciones = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(indicaciones);
                }

                // The flags must be cleared before start(), or the new timer's first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue the timer from where it was paused.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Mirrors the first timer's tick; when this resumed countdown ends, it only
                    // opens ExerciseFragment5, without whistle or voice.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left: with duration 15, 6000 ms remaining
                            // gives 6000 / 150 = 40.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // Only running ticks save the time, so a resume picks up where the
                            // display last stood.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the timer is paused, stop the countdown.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment5());
                    }
                };
                countDownTimer.start();
            }
        });

        // The initial countdown starts while the view is being created.
        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused, stop the countdown.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the end of the rest, the whistle and the next exercise's spoken name each
                // play only when their preference allows it.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment5());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation restarts each time the fragment becomes visible, but a stopped
        // countdown waits for continue.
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
        // Going into the background stops the countdown at its next tick; it is not restarted on
        // resume.
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container with the given fragment; this
     * needs the fragment to still be attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
