/*
 * Runs the rest countdown that shows the exercise stored as ejercicio02 in M03Act and waits
 * M03Act.timePause seconds. onCreateView fills the layout, wires the info, pause, back, next and
 * continue controls, and starts the timer. All of them coordinate through the isPaused, isCanceled
 * and timeRemaining fields. A set flag makes the running timer cancel itself on its next tick, and
 * continue starts a new timer from the saved time. The flow goes back to ExerciseTimerFragment or
 * ahead to M2 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M2;

/**
 * Rest screen between the second and third exercises; it counts down M03Act.timePause seconds and
 * then shows M2.
 */
public class ExercisePauseTwoFragment extends Fragment {
    private TextView textView;
    /**
     * Whole seconds of rest; used for the first timer's length and as the divisor base when the
     * progress is computed.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio01 supplies ejercicio0Name, spoken on the way back; the fields for exercise two
     * fill the title, the GIF and the detail extras.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private boolean isPaused = false;
    /**
     * Set only by the back and next buttons and cleared by continue; together with isPaused it
     * decides whether a tick updates the screen or cancels the timer.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that pass the flag check, so it holds the time the display last
     * showed.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M03Act.ejercicio01;
        ejercicioName = M03Act.ejercicio02;
        ejercicioDesc = M03Act.desc02;
        ejercicioGif = M03Act.gif02;
        ejercicioVideo = M03Act.video02;
        TextView ejercicioName0 = view.findViewById(R.id.titulo);
        ejercicioName0.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights step icon ejer2 in red and sets its height to 100 px, marking the current
        // position in the routine.
        ImageView actualEjer = view.findViewById(R.id.ejer2);
        actualEjer.setImageResource(R.drawable.ic_ejercicios);
        actualEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        actualEjer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g =ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF is stopped and the countdown paused before DetailActCls opens; nothing
                // resumes it on return except continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent  = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = M03Act.timePause;
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here; "20"
        // gives a 20 second rest.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain from the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Length in milliseconds: a duration of 20 gives 20000.
        final int countdownTime = 1 * 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The spoken pause cue plays only if the "voz" preference is on, which is the
                // default.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(p);
                }
            }
        });

        // Anterior Ejercicio
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The back button stops the countdown and speaks the name of exercise one before
                // ExerciseTimerFragment takes over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new ExerciseTimerFragment());
            }
        });

        // Siguiente Ejercicio
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The next button skips the rest of the pause, announcing exercise two and showing
                // M2 at once.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(n);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remaining time: paused at 8400 ms, the new timer counts
                // from 8400.
                resumeCountDown(timeRemaining);
            }

            private void resumeCountDown(long timeRemaining){
                // Resumed timer: same tick logic as the first, but its onFinish goes straight to
                // M2 with no whistle or spoken name.
                new CountDownTimer( timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress on a 0 to 100 scale: with duration 20, 5000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // update remaining time
                            ExercisePauseTwoFragment.this.timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }

                }.start();
            }

        });

        new CountDownTimer(countdownTime,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and speech are each skipped when their preference is false; both default
                // to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);

                // Reached only when the timer is never cancelled by a flag, so a pause or skip
                // cannot also load M2 from here.
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF is restarted; isPaused stays as onPause left it.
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
        // With the flag set, the timer cancels on its next tick, so the countdown cannot end and
        // replace fragments while this screen is in the background.
        isPaused = true;
    }

    /**
     * Puts fragment into content_main in place of this pause screen, with no back stack entry.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.content_main, fragment);
        beginTransaction.commit();
    }
}
