/*
 * Counts down a rest period before the ninth exercise and then replaces itself with that
 * exercise's fragment. onCreateView takes the exercise name, description, GIF, video and rest
 * length from static fields of M1_2Activity and starts the first timer. Click handlers pause,
 * resume, show details or move to a neighbouring exercise. The timers and handlers coordinate
 * through isPaused, isCanceled and timeRemaining: a tick cancels its timer when either flag is
 * set, and otherwise records the time left for a later resume. onStart, onStop and onPause drive
 * the GIF, and onPause also pauses the countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.exercise.M9;

/**
 * Rest screen shown before exercise 9. A countdown of timePause seconds runs, then
 * M9 replaces this one. Left goes back to exercise 8, right skips ahead to exercise
 * 9.
 */
public class ExercisePauseNineFragment extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;



    //TTS
    private SharedPreferences sharedPref;
    /**
     * Created and initialised per view creation. Each prompt it speaks is gated on the "voz"
     * preference, defaulting to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause. Any tick that reads true cancels the timer
     * that produced it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through left or right. The continue button resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the most recent uncanceled tick. It is the starting point of
     * a resumed countdown and stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds of rest parsed from timePause. It scales both the first timer's length and the
     * progress percentage.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * Holds exercise 8's name, announced when navigating back with the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

       //EJERCICIOS

        ejercicio0Name= M1_2Activity.ejercicio08;
        // Values are read once from static fields, so they reflect M1_2Activity as it was when the
        // view was created.
        ejercicioName= M1_2Activity.ejercicio09;
        ejercicioDesc= M1_2Activity.desc09;
        ejercicioGif= M1_2Activity.gif09;
        ejercicioVideo= M1_2Activity.video09;
        TextView titulo2 = root.findViewById(R.id.titulo);
        titulo2.setText(ejercicioName);


        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from the source string. onStart, onStop and the buttons start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView button9 = root.findViewById(R.id.ejer9);
        button9.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the exercise 9 marker with a red tint and a height of 100 pixels.
        button9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        button9.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g =ejercicioGif;
        final String v =ejercicioVideo;
        final LinearLayout exercise_info = root.findViewById(R.id.info);
        // Showing details pauses the countdown so it does not finish in the background. Only the
        // continue button restarts it.
        exercise_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent exercise = new Intent(getContext(), DetailActCls.class);
                exercise.putExtra("titulo", titu);
                exercise.putExtra("desc", des);
                exercise.putExtra("gif", g);
                exercise.putExtra("video", v);
                startActivity(exercise);
            }
        });

        //COUNTDOWN

        TextView titulo = root.findViewById(R.id.textPausa);
        titulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(M1_2Activity.timePause);


        progressBar = root.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar is drawn flipped.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //duration
        long millis = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;

                // The pause button sets the flag and the running timer cancels on its next tick.
                // timeRemaining then keeps the last recorded value for resume.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto_snpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto_snpause);
                }
            }
        });

        // LEFT
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags are raised before the transaction so the running timer cancels on its
                // next tick rather than finishing and replacing the fragment again.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }
                // Returns to exercise 8 and speaks its name.
                loadFragment(new M8());

            }
        });

        // RIGHT
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }
                // Ends the rest early and opens exercise 9 directly.
                loadFragment(new M9());
            }
        });


        // CONTINUAR
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto_weiter);
                }
                gifImageView.startAnimation();
                // Resetting both flags first keeps the new timer's ticks from cancelling it
                // straight away.
                isPaused=false;
                isCanceled=false;

                long duracion= timeRemaining;


                // Starts a fresh timer from timeRemaining. For example, paused at 8 300 ms, it
                // runs 8 300 ms and then loads M9. This path neither whistles nor speaks at the
                // end.
                new CountDownTimer(duracion, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {

                            // The label is integer seconds left, floored: 8 300 ms displays 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage remaining. With duration 20, the first
                            // tick near 20 000 ms gives 20 000 / 200 = 100, and 5 000 ms left
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }


                    @Override
                    public void onFinish() {
                        loadFragment(new M9());

                    }

                }.start();

            }
        });



        // The initial countdown begins immediately after setup and lasts duration*1000 ms.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(isPaused||isCanceled) {
                    cancel();
                }else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {


                // PITO
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays the whistle at the end only if "pito" is enabled (true by default).
                    SoundPool.playWhistle(getContext());

                }

                // Speaks exercise 9's name as the rest ends.
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }
                progressBar.setProgress(0);

                loadFragment(new M9());

            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        //EJERCICIOS
        gifImageView.startAnimation();

    }
    @Override
    public void onStop() {
        super.onStop();
        //EJERCICIOS
        gifImageView.stopAnimation();

    }

    /**
     * Pausing here halts the countdown while the fragment is in the background. The continue
     * button is the only way to resume it.
     */
    @Override
    public void onPause() {
        super.onPause();
        //EJERCICIOS
        gifImageView.stopAnimation();
        isPaused=true;

    }

    /**
     * Swaps the activity's content_main container to the given fragment. It relies on
     * getActivity() being non-null, so it must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // with FragmentTransaction the Views will be replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
