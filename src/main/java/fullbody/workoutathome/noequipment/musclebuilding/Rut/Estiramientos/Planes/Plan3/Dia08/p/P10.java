/*
 * Shows a rest countdown for the exercise whose name, description, gif and video come from the
 * static fields of Dia08, then replaces the fragment in content_main with ExerciseTimer10Fragment.
 * onCreateView builds the screen, wires five click targets and starts a timer of Dia08.timePause
 * seconds that ticks every 100 ms. The timers and buttons share isPaused, isCanceled and
 * timeRemaining: any pause or navigation sets a flag so the running timer cancels itself on its
 * next tick, and continue starts a fresh timer from timeRemaining. The left arrow goes to M9 and
 * the right arrow skips straight to ExerciseTimer10Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseTimer10Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.M9;

/**
 * Rest screen shown between exercise 10 and exercise 11 of this day: counts down the rest time,
 * then moves on to ExerciseTimer10Fragment.
 */
public class P10 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia08.timePause; it also scales the progress value
     * on each tick.
     */
    private int duration;
    /**
     * Name read from Dia08.ejercicio09; it is spoken when the left arrow leads to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. Each timer checks it on every tick and cancels
     * itself when it is true. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value.
     * It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        TextView cabeza = rootView.findViewById(R.id.textPausa);
        ImageView botton = rootView.findViewById(R.id.pausa);
        ImageView left = rootView.findViewById(R.id.left);
        ImageView contiinuar = rootView.findViewById(R.id.continuar);
        ImageView right = rootView.findViewById(R.id.right);

        //Ejercicios
        ejercicio0Name = Dia08.ejercicio09;
        ejercicioName = Dia08.ejercicio10;
        ejercicioDesc = Dia08.desc10;
        ejercicioGif = Dia08.gif10;
        ejercicioVideo = Dia08.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif named by Dia08.gif10; onStart and onStop then start and stop its
        // animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Image ejercicio
        ImageView iconoEjercicio = rootView.findViewById(R.id.ejer10);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's icon (id ejer10) dark red and sets its height to 100 pixels.
        iconoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = iconoEjercicio.getLayoutParams();
        layoutParams.height = 100;

        // Local copies that the info listener captures, so the detail screen gets the values read
        // at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the gif and pauses the countdown before DetailActCls opens, so the rest
                // does not run out behind the detail screen; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        cabeza.setText(R.string.preparate);

        //Check voice
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Count down
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains the other way as progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        //Init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened; a 30 second rest gives 30000 ms.
        long millisInFuture = duration * 1000;

        //Buttons
        //Pause
        botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag. The timer stops at its next tick, within 100 ms, and
                // timeRemaining keeps the value from the last unpaused tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speechFinish = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speechFinish);
                }
            }
        });

        //Start exercise
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled, together with isPaused, makes the running timer cancel on its next
                // tick. Without it the timer could still reach onFinish and load
                // ExerciseTimer10Fragment after the
                // user has left this screen.
                isCanceled = true;
                //Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicio0Name;
                    ttsManager.initQueue(speech);
                }
                //Go
                loadFragment(new M9());
            }
        });

        //Start exercise
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the same flags as the left arrow, so the countdown stops before this
                // screen is replaced.
                isPaused = true;
                isCanceled = true;
                //Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }
                //Go
                loadFragment(new ExerciseTimer10Fragment());
            }
        });

        //Start/Continue exercise
        contiinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String speechFinish = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speechFinish);
                }
                //Start gif
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;
                //Continue
                long millisInFuture = timeRemaining;
                // Starts a new timer for what is left rather than resuming the old one; paused at
                // 12400 ms, it counts down from 12400 ms.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left: with duration 30 and 15000 ms
                            // remaining, 15000 / 300 = 50; at the start, 30000 / 300 = 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle or speech
                        // and does not zero the progress bar before moving on.
                        loadFragment(new ExerciseTimer10Fragment());
                    }
                }.start();
            }
        });

        //Timer
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 14900 ms shows as 14, and the final second shows
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Whistle and voice each depend on their own preference; the voice speaks the
                // upcoming exercise's name.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String speechFinish = ejercicioName;
                    ttsManager.initQueue(speechFinish);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimer10Fragment());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown stays stopped until continue is
        // pressed.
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
        // Stops the countdown on its next tick when the fragment leaves the foreground, so it
        // cannot finish and load the next fragment in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment. getActivity() must not be
        // null, so this works only while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
