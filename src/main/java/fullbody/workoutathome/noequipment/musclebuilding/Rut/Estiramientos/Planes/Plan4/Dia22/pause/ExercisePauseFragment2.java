/*
 * Runs the rest countdown between the first and second exercise of Dia22. onCreateView fills the
 * screen from Dia22's static fields, wires the buttons and starts a timer that ticks every 100 ms.
 * The timers and the click handlers share isPaused, isCanceled and timeRemaining. A tick that sees
 * either flag set cancels its own timer, and timeRemaining keeps the last millisecond count so the
 * continue button can start a fresh timer from there. When a countdown ends or the user skips
 * forward, loadFragment swaps in M2; skipping back swaps in ExerciseFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M2;

/**
 * Rest screen shown before exercise 2 of Dia22; it counts down Dia22.timePause seconds, then opens
 * M2.
 */
public class ExercisePauseFragment2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia22.timePause; it also scales the progress bar
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and skip buttons and by onPause; any running timer cancels itself on
     * its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two skip buttons, so a timer still ticking after navigation stops instead of
     * touching the old views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; continue restarts from this
     * value. It stays 0 if no tick ran before a pause.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioVideo,ejercicioGif;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this rest, spoken when the user skips back.
        ejercicio0Name = Dia22.ejercicio01;

        ejercicioName = Dia22.ejercicio02;
        ejercicioDesc = Dia22.desc02;
        ejercicioGif = Dia22.gif02;
        ejercicioVideo = Dia22.video02;

        final TextView titulo = view.findViewById(R.id.titulo);
       titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios_icon = view.findViewById(R.id.ejer2);
        ejercicios_icon.setImageResource(R.drawable.ic_ejercicios);
        ejercicios_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels straight on the layout params, before the view is first laid
        // out.
        ejercicios_icon.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can read these values.
        final String ejercicioNameFinal = ejercicioName;
        final String ejercicioDescFinal = ejercicioDesc;
        final String ejercicioGifFinal = ejercicioGif;
        final String ejercicioVideoFinal = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the rest; the countdown does not resume on
                // return, only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioNameFinal);
                intent.putExtra("desc", ejercicioDescFinal);
                intent.putExtra("gif", ejercicioGifFinal);
                intent.putExtra("video", ejercicioVideoFinal);

                startActivity(intent);

            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // fails the whole view creation.
        duration = Integer.parseInt(Dia22.timePause);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn in the opposite direction as it empties.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds, e.g. 20 s gives 20000 ms; the product is formed in int and then
        // widened to long.
        long duracion_final = duration * 1000;




        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The running timer is not stopped here; its next tick sees the flag and cancels
                // itself, leaving timeRemaining at the last shown value.
                isPaused = true;

                // The "voz" preference defaults to true, so voice prompts play unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);

                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so a live timer stops on its next tick
                // rather than later reaching onFinish and loading M2 over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to the previous exercise screen.
                loadFragment(new ExerciseFragment());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of this pause and opens the second exercise at once.
                loadFragment(new M2());
            }
        });



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);

                }

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded time: paused at 12400 ms left, the new timer
                // starts at 12400 and shows 12.
                long duracionCountDown = timeRemaining;

                new CountDownTimer(duracionCountDown, 100) {
                    @Override
                    public void onTick(long duration) {

                        if (isPaused == false && isCanceled == false) {
                            textView.setText(String.valueOf(duration / 1000));
                            // Same percentage scaling as the main timer below.
                            int progress = (int) (duration / (ExercisePauseFragment2.this.duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = duration;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {



                        // Unlike the first timer, finishing after a resume plays no whistle and
                        // speaks no exercise name before opening M2.
                        loadFragment(new M2());

                    }
                }.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(duracion_final, 100) {  //milliseconds
            @Override
            public void onTick(long duration) {

                if(isPaused == false && isCanceled == false) {
                    // Whole seconds, truncated: 14999 ms shows 14.
                    textView.setText(String.valueOf(duration / 1000));
                    // Remaining ms divided by total seconds times 10 gives a percentage: with 20 s
                    // total and 15000 ms left, 15000 / 200 = 75, falling to 0 as time runs out.
                    int progress = (int) (duration / (ExercisePauseFragment2.this.duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = duration;

                }else{
                    // Cancelling from inside the tick is how pause, info, skip and onPause
                    // actually stop this timer.
                    cancel();
                }

            }

            public void onFinish() {

                // Whistle ("pito") and voice ("voz") both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M2());

            }
        };

        countDownTimer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown stays paused.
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
        // Leaving the screen pauses the countdown, which then waits for the continue button.
        isPaused = true;

    }




    /**
     * Replaces whatever sits in content_main of the host activity; getActivity() must be non-null,
     * so the fragment has to be attached whenever this runs, including from timer callbacks.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
