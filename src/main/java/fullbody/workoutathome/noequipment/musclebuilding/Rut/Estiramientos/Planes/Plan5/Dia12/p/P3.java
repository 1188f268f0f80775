/*
 * Rest countdown before the third exercise of Dia12. It takes the rest length from Dia12.timePause
 * and the upcoming exercise's details from Dia12's 03 fields, with the 02 name as the previous
 * exercise. An automatic timer, started when the view is built, updates a label and a progress bar
 * every 100 ms. On finishing, it whistles, speaks the next name and replaces itself with
 * Dia12ExerciseFragment3. The buttons and onPause stop the timer through the isPaused and
 * isCanceled flags, and the continue button builds a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise.Dia12ExerciseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise.Dia12ExerciseFragment3;

/**
 * Rest screen shown before exercise 3 of Dia12; counts down Dia12.timePause seconds, then replaces
 * itself with Dia12ExerciseFragment3.
 */
public class P3 extends Fragment {

    /**
     * Rest length in seconds. It also sets the progress divisor duration * 10, so progress runs
     * from 100 down to 0.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * The first two booleans here are read by both timers' ticks; the TTS manager speaks the
     * announcements. Setting either flag makes the active timer cancel itself within one 100 ms
     * interval.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;


    /**
     * ejercicio0Name holds exercise 02's name for the back announcement. The rest belong to
     * exercise 03.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    /**
     * Remaining milliseconds from the latest active tick, which the continue button uses as its
     * starting point. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);




        // Both slots are shifted one step later than on the previous rest screen: 02 is now the
        // previous exercise and 03 the upcoming one.
        ejercicio0Name = Dia12.ejercicio02;
        ejercicioName = Dia12.ejercicio03;
        ejercicioDesc = Dia12.desc03;
        ejercicioGif = Dia12.gif03;
        ejercicioVideo = Dia12.video03;



        final TextView textEjercicioName= v.findViewById(R.id.titulo);
        textEjercicioName.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // Glide fills the view from the Dia12.gif03 string, while playback is started and stopped
        // elsewhere.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Highlights slot 3 of the progress row. The 100 is a pixel height written straight into
        // the layout params.
        final ImageView loc3 = v.findViewById(R.id.ejer3);
        loc3.setImageResource(R.drawable.ic_ejercicios);
        loc3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params1 = loc3.getLayoutParams();
        params1.height = 100;
        // Captured as finals for use inside the anonymous listener.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail activity opens with the countdown paused. Coming back restarts the
                // gif through onStart but not the timer.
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


        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" and "pito" both default to true when the user has stored nothing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Initialise variables

        duration = Integer.parseInt(Dia12.timePause);



        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the opposite end as time runs out.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "15" becomes 15000 ms for the first timer.
        final long millis = duration * 1000;

        final ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only isPaused. The timer notices on its next tick and stops, keeping
                // timeRemaining for resume.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });

        final ImageView ejerPrevious = v.findViewById(R.id.left);
        ejerPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first so the countdown cannot reach onFinish and load
                // exercise 3 after the user has gone back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textNext = ejercicio0Name;
                    ttsManager.initQueue(textNext);
                }

                // Going back leads to Dia12ExerciseFragment2, the previous exercise, while the
                // spoken text is
                // ejercicio0Name.
                loadFragment(new Dia12ExerciseFragment2());



            }
        });

        final ImageView ejerNext = v.findViewById(R.id.right);
        ejerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ends the rest early: the timer is stopped, the exercise name is spoken
                // and exercise 3 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textNext = ejercicioName;
                    ttsManager.initQueue(textNext);
                }

                loadFragment(new Dia12ExerciseFragment3());




            }
        });

        final ImageView weiter = v.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume announces itself, restarts the gif and clears both flags. Only then is
                // the new timer created, so its ticks are not cancelled immediately.
                if (sharedPref.getBoolean("voz", true)) {
                    String wei = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wei);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                //Contador
                long millisInFuture = timeRemaining;
                // Kept at 100 ms to match the first timer's refresh rate.
                long countDownInterval = 100;
                CountDownTimer mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15 the divisor is 150, so 6000 ms left gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {

                        // This resumed timer's onFinish moves directly to exercise 3, without
                        // whistle, voice or resetting the bar.
                        loadFragment(new Dia12ExerciseFragment3());

                    }


                };
                mCountDownTimer.start();


            }
        });


        //Contador
        long millisInFuture = millis;
        long countDownInterval = 100;
        // Created and started during onCreateView, so the countdown begins as soon as the screen
        // is built.
        CountDownTimer mCountDownTimer = new CountDownTimer(millisInFuture,countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once a flag is set, this timer never updates again. Resuming always happens
                // through a new timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // The label shows whole seconds, truncated; 9999 ms reads "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }


            @Override
            public void onFinish() {
                // The whistle plays unless the user has turned "pito" off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textNext = ejercicioName;
                    ttsManager.initQueue(textNext);
                }
                // Clears the bar, since the final tick may have left it slightly above 0.
                progressBar.setProgress(0);

                loadFragment(new Dia12ExerciseFragment3());

            }


        };
        mCountDownTimer.start();





        return v;


    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the gif animation whenever the fragment becomes visible.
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
        // Leaving the foreground pauses the countdown; it does not resume by itself when the
        // fragment returns.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces this fragment inside the activity's content_main container. It needs an attached
     * activity, and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }







}
