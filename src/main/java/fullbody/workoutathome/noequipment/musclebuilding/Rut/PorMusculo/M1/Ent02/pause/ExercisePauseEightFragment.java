/*
 * Runs a rest countdown between two exercises of a workout, then swaps in the next exercise
 * fragment. onCreateView reads the exercise texts and the rest length from static fields of
 * M1_2Activity, starts a timer, and wires buttons that pause, resume, open the detail screen or
 * jump to a neighbouring exercise. The timers and click handlers share isPaused, isCanceled and
 * timeRemaining. Each tick cancels its timer once either flag is set; otherwise it saves the time
 * left so the continue button can start a fresh timer from there. Lifecycle callbacks start and
 * stop the GIF, and onPause marks the countdown paused.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.exercise.M8;

/**
 * Rest screen shown before exercise 8. A countdown of timePause seconds runs, then
 * M8 replaces this one. Left goes back to step 7, right skips ahead to exercise 8.
 */
public class ExercisePauseEightFragment extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;



    //TTS
    private SharedPreferences sharedPref;
    /**
     * Voice prompts go through this manager, which is created and initialised on each view
     * creation. Every spoken prompt is guarded by the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation handlers and by onPause. The next tick that sees it
     * true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also leave this screen. Resume clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncanceled tick. Resume counts down from this value, so it
     * is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds, parsed from M1_2Activity.timePause. It is also the divisor of
     * the progress value.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * Name of the previous exercise, spoken when the left button is pressed.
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

        ejercicio0Name= M1_2Activity.ejercicio07;
        // Copied from static fields when the view is created, so later changes to M1_2Activity are
        // not seen until the view is rebuilt.
        ejercicioName= M1_2Activity.ejercicio08;
        ejercicioDesc= M1_2Activity.desc08;
        ejercicioGif= M1_2Activity.gif08;
        ejercicioVideo= M1_2Activity.video08;
        TextView titulo2 = root.findViewById(R.id.titulo);
        titulo2.setText(ejercicioName);


        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view. Animation is then toggled by onStart,
        // onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView button8 = root.findViewById(R.id.ejer8);
        button8.setImageResource(R.drawable.ic_ejercicios);
        // Tints the marker for exercise 8 in the layout and sets its height to 100 pixels,
        // highlighting the upcoming exercise.
        button8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        button8.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g =ejercicioGif;
        final String v =ejercicioVideo;
        final LinearLayout exercise_info = root.findViewById(R.id.info);
        // Opening the details pauses the countdown first. The timer cancels at its next tick and
        // resumes only through the continue button.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(M1_2Activity.timePause);


        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped.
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

                // Pausing only sets the flag. The running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last saved value.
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

                // Both flags are set before the replace. That way the running timer stops at its
                // next tick instead of reaching onFinish and loading a second fragment.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }
                // Goes back to M7 and speaks the previous exercise's name.
                loadFragment(new M7());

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
                // Skips the remaining rest and opens exercise 8 at once.
                loadFragment(new M8());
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
                // Clearing both flags lets the ticks of the new timer run instead of cancelling it
                // immediately.
                isPaused=false;
                isCanceled=false;

                long duracion= timeRemaining;


                // Builds a new timer from the saved timeRemaining. For example, if paused at 12
                // 400 ms, it counts 12 400 ms down and then loads M8. Its finish plays no whistle
                // and speaks no name.
                new CountDownTimer(duracion, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {

                            // Shows whole seconds remaining, rounded down by integer division: 12
                            // 999 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage remaining as millis divided by duration*10.
                            // With duration 30 and 15 000 ms left, 15 000 / 300 = 50; at the
                            // start, 30 000 / 300 = 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }


                    @Override
                    public void onFinish() {
                        loadFragment(new M8());

                    }

                }.start();

            }
        });



        // The first countdown starts as soon as the view is built and runs for duration*1000 ms.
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
                    // The whistle plays at the end only when the "pito" preference is on, which is
                    // the default.
                    SoundPool.playWhistle(getContext());

                }

                // Announces the upcoming exercise by name before switching to it.
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }
                progressBar.setProgress(0);

                loadFragment(new M8());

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
     * Marking the countdown paused here stops it while the fragment is not in the foreground. The
     * user restarts it with the continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        //EJERCICIOS
        gifImageView.stopAnimation();
        isPaused=true;

    }

    /**
     * Replaces whatever is in the activity's content_main container. getActivity() must be
     * non-null, so this must be called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // with FragmentTransaction the Views will be replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
