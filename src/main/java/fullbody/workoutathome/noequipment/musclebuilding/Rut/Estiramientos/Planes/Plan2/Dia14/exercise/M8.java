/*
 * Runs one timed exercise of the day-14 plan. On creation it reads this exercise's title,
 * description, GIF and video from the static Dia14 fields, starts a countdown of Dia14.timeSerie
 * seconds, and updates a seconds label and a progress bar on every tick. The shared isPaused and
 * isCanceled flags are the only way a timer stops early: the pause, info and arrow buttons and
 * onPause set them, and the running timer cancels itself at its next tick. Continue clears both
 * flags and starts a fresh timer from timeRemaining. When a timer finishes, onCountdownFinish
 * announces the next exercise and replaces the screen through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.pause.ExercisePauseFragment9;

/**
 * One timed exercise screen of the day-14 sequence; it counts down, then moves on to
 * ExercisePauseFragment9, while the
 * left and right arrows jump to ExercisePauseFragment8 or ExercisePauseFragment9.
 */
public class M8 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Copied from the exercise-8 statics of Dia14 in onCreateView; ejercicioNext holds exercise
     * 9's name, which is spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds. It is also the base of the progress divisor, so it must be
     * non-zero or every tick divides by zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; a running timer
     * reads it on each tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so that a timer still running cancels itself on its next tick
     * instead of reaching onFinish and loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as stored by the last tick that ran, and the start value for continue; it
     * stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields, so the screen shows whatever Dia14 holds at the moment this
        // view is built.
        ejercicio = Dia14.ejercicio08;
        desc = Dia14.desc08;
        gif = Dia14.gif08;
        video = Dia14.video08;
        ejercicioNext = Dia14.ejercicio09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies let the anonymous listener below capture the values as they were when the
        // view was created.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String g = gif;
        final String v = video;
        ImageView imDet = (ImageView) view.findViewById(R.id.ejer8);
        imDet.setImageResource(R.drawable.ic_tool_8);
        // The pixel height is written before the view's first layout pass, so it takes effect
        // without a requestLayout call.
        imDet.getLayoutParams().height = 100;
        LinearLayout lInfo = view.findViewById(R.id.info);
        lInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, so after returning the user
                // has to press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        //SHARED PREFERENCE SETTINGS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia14.timeSerie); // Cambia este valor al tiempo deseado en segundos


        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resumes by building a new timer from timeRemaining rather than restarting the
                // paused one, which already cancelled itself on its first tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the total milliseconds, so time
                            // left maps onto 0 to 100: with duration 30 and 15000 ms left, 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" key defaults to true, so speech stays on unless false was stored for
                // it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag changes here; the timer cancels itself at its next tick and
                // timeRemaining keeps the last stored value.
                isPaused = true;
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops at its next tick and cannot later
                // run onCountdownFinish, which would load ExercisePauseFragment9 after this
                // navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioT = ejercicio;
                    // The left arrow announces this exercise's own name, while the right arrow and
                    // onCountdownFinish announce ejercicioNext.
                    ttsManager.initQueue(text+ejercicioT);
                }


                loadFragment(new ExercisePauseFragment8());

            }
        });
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioT = ejercicioNext;
                    ttsManager.initQueue(text+ejercicioT);
                }
                loadFragment(new ExercisePauseFragment9());
            }
        });

        // Inicializar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn draws it mirrored, so it empties from the opposite side as
        // the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //SPEECH
        ttsManager = new TTSManager();
        // Created before onCreateView returns, so it exists before any of the click handlers above
        // can call initQueue.
        ttsManager.init(getContext());

        // Inicializar el temporizador de cuenta atrás
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses the countdown, and it does not resume on return until
        // continue is pressed.
        isPaused = true;
    }


    /**
     * Runs when the countdown ends: the bar goes to empty, the whistle and the next exercise's
     * name play if those settings allow, and the screen moves to ExercisePauseFragment9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The pause string and the next exercise's name are joined with no separator added
            // here.
            String text = getResources().getString(R.string.pausa);
            String ejercicioT = ejercicioNext;
            ttsManager.initQueue(text+ejercicioT);
        }

        loadFragment(new ExercisePauseFragment9());
    }




    //####################LOAD FRAGMENT##############################
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replace instead of running it at once, and getActivity() must be
        // non-null, so the fragment has to be attached when this is called.
        fragmentTransaction.commit(); // save the changes
    }
}
