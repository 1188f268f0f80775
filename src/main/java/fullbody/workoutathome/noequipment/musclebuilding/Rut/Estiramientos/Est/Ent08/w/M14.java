/*
 * Runs one timed exercise screen. It shows the name, GIF and countdown of the exercise held in the
 * 14 fields of WEnt08, then moves on to P15. onCreateView reads that data, wires the info, play,
 * pause, back and next controls, and starts a countdown of WEnt08.timeSerie seconds. The timers,
 * buttons and lifecycle callbacks share isPaused, isCanceled and timeRemaining: a set flag makes a
 * running timer cancel itself on its next tick, and play starts a new timer from the last
 * remaining time. When a timer finishes, onCountdownFinish can whistle and speak the next exercise
 * name, then swaps in P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P15;

public class M14 extends Fragment {

    private TTSManager ttsManager = null;
    String gif, video, ejercicio, desc;

    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from WEnt08.timeSerie. Every progress value is measured against
     * this full length, including in timers resumed by play.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicioNext;
    private boolean isPaused = false;
    /**
     * Raised along with isPaused only by back and next, so the countdown of the screen being
     * replaced stops itself. Play resets both flags.
     */
    private boolean isCanceled = false;
    /**
     * Millisecond value of the most recent tick, used by play as the start of its timer. It is 0
     * until a tick has run.
     */
    private long timeRemaining = 0;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from static fields of WEnt08, which must be filled before this
        // view is created.
        ejercicio = WEnt08.ejercicio14;
        desc = WEnt08.desc14;
        gif = WEnt08.gif14;
        video = WEnt08.video14;
        ejercicioNext = WEnt08.ejercicio15;


        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titulodetalle = ejercicio;
        final String descdetalle = desc;
        final String gifdetalle = gif;
        final String videodetalle = video;


        ImageView icono = root.findViewById(R.id.ejer14);
        icono.setImageResource(R.drawable.ic_tool_8);
        icono.getLayoutParams().height = 100 ;

        LinearLayout detalles = root.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Showing the details stops the animation and the countdown. After returning,
                // onStart restarts only the GIF, so play is needed to continue the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulodetalle);
                intent.putExtra("desc", descdetalle);
                intent.putExtra("gif", gifdetalle);
                intent.putExtra("video", videodetalle);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie = WEnt08.timeSerie;
        // A non-numeric timeSerie throws NumberFormatException here, before any countdown begins.
        int timeSerieInt = Integer.parseInt(timeSerie);
        duration = timeSerieInt;


        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts, or its first tick would
                // find them set and cancel it immediately.
                isPaused = false;
                isCanceled = false;
                // Continues from the last tick instead of the full length: stopped at 8300 ms
                // left, the new timer runs from 8300.
                long durationInMillis = timeRemaining;

                new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales the time left to 0..100 of the full duration. With duration 20,
                        // 10000 ms gives 10000 / (20 * 10) = 50, and a fresh countdown starts at
                        // 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources re1s = getResources();
                    String text = re1s.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res1 = getResources();
                    String text = res1.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set, so timeRemaining still holds the last tick's value when
                // play resumes.
                isPaused = true;
            }
        });

        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the transaction makes this screen's countdown cancel
                // itself on its next tick rather than keep running after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res1 = getResources();
                    String text = res1.getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(text + ej);
                }

                // Back returns to P14 announcing this exercise. Next and a finished countdown both
                // lead to P15 announcing ejercicioNext.
                Fragment nextFragment = new P14();
                loadFragment(nextFragment);
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res1 = getResources();
                    String text = res1.getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(text + ej);
                }

                Fragment nextFragment = new P15();
                loadFragment(nextFragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int durationInSeconds = duration;
        long durationInMillis = durationInSeconds * 1000;

        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Resumes just the GIF animation; the countdown remains stopped until play is tapped.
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
        // Stops the countdown whenever the fragment leaves the foreground, such as while
        // DetailActCls is open.
        isPaused = true;
    }

    /**
     * Shared end point of the first timer and of every timer that play starts. It empties the bar,
     * plays the optional cues and moves on.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources res1 = getResources();
            String text = res1.getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            // The pausa string and the next exercise name are joined with no separator.
            ttsManager.initQueue(text + nextExercise);
        }

        Fragment nextFragment = new P15();
        loadFragment(nextFragment);
    }

    /**
     * Puts the given fragment into R.id.content_main without a back-stack entry. getActivity() is
     * used directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
