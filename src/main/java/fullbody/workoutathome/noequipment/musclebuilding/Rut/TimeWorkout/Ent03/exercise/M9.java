/*
 * Runs the timed screen for exercise 09, reading its data from the 09 fields of Time03Act and the
 * next name from ejercicio10. A 100 ms CountDownTimer of Time03Act.timeSerie seconds drives the
 * label, progress bar and timeRemaining. Pause, info, left, right and onPause set isPaused, so the
 * live timer's next tick calls cancel(), and continuar starts a new timer from the saved time. The
 * right button and natural completion both open P10, while the left button opens
 * ExercisePauseFragment9 and announces this exercise again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.exercise;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.pause.ExercisePauseFragment9;

public class M9 extends Fragment {

    /**
     * Filled from Time03Act in onCreateView. ejercicioNext is the 10 name, used only in spoken
     * phrases.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    String ejercicioNext;
    private GifImageView gifImageView;


    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds per series, parsed once in onCreateView.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Shared by all timers created in this fragment. Any tick that sees either flag set calls
     * cancel() instead of updating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last remaining milliseconds recorded by a tick, and is the start value for a
     * resumed timer. It is 0 before the first tick.
     */
    private long timeRemaining = 0L;

    private SharedPreferences sharedPref;

    // ------------- LIFECYCLE

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // El ejercicio con esta info
        ejercicio = Time03Act.ejercicio09;
        desc = Time03Act.desc09;
        gif = Time03Act.gif09;
        video = Time03Act.video09;
        ejercicioNext = Time03Act.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Info

        String tittle = ejercicio;
        // These locals shadow the fields so the info listener captures fixed values for the detail
        // intent.
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        // en que toll están
        ImageView toll = view.findViewById(R.id.ejer9);
        // The ejer9 view is given the ic_tool_8 image and a 100 px height through its layout
        // params.
        toll.setImageResource(R.drawable.ic_tool_8);
        toll.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown. onPause will also set the flag once the
                // new activity covers this one.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tittle);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Holds the "voz" and "pito" switches. A missing key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as an integer, or this line throws NumberFormatException.
        duration = Integer.parseInt(Time03Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();




                isPaused = false;
                isCanceled = false;
                // For example, if the last tick saw 8,300 ms, the new timer counts down 8,300 ms.
                // If no tick ever ran, it starts from 0.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Pause the timer
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a 0–100 value. For example, with
                            // duration 40 the divisor is 400, and 20,000 ms gives 50.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();


                // texto
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // Speaks the resume phrase after the new timer has already started.
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Oral when pause
                if (sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);}

                // Flag set after queueing speech; the running timer halts at its next 100 ms tick.
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags stop the running timer from touching the views once this fragment is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                String pausEjerue = getResources().getString(R.string.pausa)
                        +ejercicio;
                ttsManager.initQueue(pausEjerue);}

                // Going back opens ExercisePauseFragment9, and the announcement repeats this exercise's name.
                Fragment fragment = new ExercisePauseFragment9();
                loadFragment(fragment);

            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                String pausEjerue = getResources().getString(R.string.pausa)
                        +ejercicioNext;
                ttsManager.initQueue(pausEjerue);}

                // Forward navigation goes to the same P10 page that onCountdownFinish opens.
                Fragment fragment = new P10();
                loadFragment(fragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar's fill direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // start_ for text

        ttsManager = new TTSManager();
        // ttsManager is initialized here, before any button can be pressed.
        ttsManager.init(getContext());




        // Contrusctor : (Contador, Tiempo de intervalo)
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer lasts duration*1000 ms, for example 40 s as 40,000 ms.
                if (isPaused || isCanceled) {
                    // Pause the timer
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {


                onCountdownFinish();

            }
        }.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here. The countdown needs continuar.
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
        // Pauses the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, plays the whistle and the
     * next-exercise phrase when their preferences are on, then shows P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
             SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String pausEjerue = getResources().getString(R.string.pausa)+ejercicioNext;
            // The phrase is R.string.pausa joined directly to the next exercise's name.
            ttsManager.initQueue(pausEjerue);}

        // Avanzamos al siguiente fragment
        Fragment fragment = new P10();
        loadFragment(fragment);
    }


    // Con esta función conmutaremos todos los pagerFragment

    public void loadFragment(Fragment fragment) {

        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content of content_main with the given fragment. commit() runs later and
        // requires an attached activity.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
