/*
 * Drives exercise 2's screen from static fields of Ent04Activity: title, description, gif and
 * video, plus exercise 3's name for announcements. A timer created in onCreateView ticks every 100
 * ms, updating a seconds label and a progress bar until it runs out. Pause, info, onPause and both
 * arrow buttons stop it through the shared isPaused and isCanceled flags; continue builds a new
 * timer from timeRemaining. onCountdownFinish and the arrow buttons leave the screen through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.pause.Exercise3PauseFragment;

/**
 * Screen for exercise 2. It counts down timeSerie seconds, then moves to rest screen Exercise3PauseFragment, which
 * announces exercise 3 next. P2 and Exercise3PauseFragment can also be reached directly with the left and right
 * buttons.
 */
public class M2 extends Fragment {

    /**
     * Started and stopped by the lifecycle callbacks and several listeners.
     */
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Assigned further down in onCreateView; listeners only use it after the method returns.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicioNext is what gets announced on leaving forward, both at finish and on the right
     * button.
     */
    String ejercicio, gif, video, desc, ejercicioNext;
    /**
     * Any running timer cancels itself on its next tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by both arrow buttons; cleared only by continue.
     */
    private boolean isCanceled=false;
    /**
     * Seconds from Ent04Activity.timeSerie; the base for both the total time and the progress
     * value.
     */
    private int duration;
    /**
     * Last remaining time shown, in milliseconds; 0 until the first displayed tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These statics are read once per view creation.
        ejercicio = Ent04Activity.ejercicio02;
        desc = Ent04Activity.desc02;
        gif = Ent04Activity.gif02;
        video = Ent04Activity.video02;
        // Exercise 3's name, used only in spoken cues.
        ejercicioNext= Ent04Activity.ejercicio03;

        // cargar todo info ejercicio

        TextView textview = (TextView) rootView.findViewById(R.id.titulo);
        textview.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif).into(gifImageView);

        // Final copies captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks R.id.ejer2 with ic_tool_8 and a height of 100 px; the params object is edited in
        // place before layout.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        // Pauses without cancelling, so continue after returning picks up from timeRemaining.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Keys titulo, desc, gif and video carry the exercise data to DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Source of the "voz" and "pito" switches, each true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Ent04Activity.timeSerie);


        ImageView startImageView = rootView.findViewById(R.id.continuar);
        startImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GIF
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick instead of cancelling at once.
                isPaused = false;
                isCanceled=false;
                // Continues from the last displayed tick: with 8000 ms left and duration 20, the
                // bar starts at 8000 / 200 = 40.
                long timeTotal = timeRemaining;
                // Same tick and finish logic as the first timer below, applied to the remaining
                // time.
                new CountDownTimer(timeTotal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division: 8999 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 0 to 100: duration 20 and 10000 ms left give 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The R.string.sn_weiter cue is spoken only with "voz" on.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts1);
                }
            }
        });

        ImageView stopImageView = rootView.findViewById(R.id.pausa);
        stopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // The R.string.sn_pause cue is queued before the flag is set.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts1);
                }

                // The running timer cancels on its next tick, at most 100 ms later.
                isPaused = true;
            }
        });

        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags stops the running timer at its next tick while the screen is
                // swapped.
                isPaused = true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.pausa);
                    String tts2 = ejercicio;
                    // Prefix and the current exercise name are concatenated with no separator.
                    ttsManager.initQueue(tts1 + tts2);
                }
                // Left goes back to P2.
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView RightImageView = rootView.findViewById(R.id.right);
        // Skips ahead with the same cue and target as onCountdownFinish, but without the whistle
        // or the progress reset.
        RightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.pausa);
                    String tts2 = ejercicioNext;
                    ttsManager.initQueue(tts1 + tts2);
                }
                // Same target as a finished countdown.
                Fragment fragment = new Exercise3PauseFragment();
                loadFragment(fragment);
            }
        });

        // Rotate the ProgressBar by 180 degrees
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it fills from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created before the first timer so onCountdownFinish can speak.
        ttsManager.init(getContext());



        // duration 20 gives 20000 ms, 200 ticks of 100 ms.
        long timeTotal = duration * 1000;
        // Starts as the view is built, so the exercise begins on arrival; it relies on textView,
        // progressBar and ttsManager assigned above.
        CountDownTimer countDownTimer = new CountDownTimer(timeTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }

        };
        countDownTimer.start();

        // Return the inflated layout for the fragment
        return rootView;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Gif resumes on each start even if the timer stays paused.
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
        // Backgrounding the app pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Runs when a timer finishes without being cancelled. It plays the optional whistle ("pito")
     * and voice cue, announces ejercicioNext, and goes to Exercise3PauseFragment.
     */
    private void onCountdownFinish() {
        // Timer is finished
        progressBar.setProgress(0);
        // Whistle plays unless "pito" is false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String tts1 = getResources().getString(R.string.pausa);
            String tts2 = ejercicioNext;
            ttsManager.initQueue(tts1 + tts2);
        }
        Fragment fragment = new Exercise3PauseFragment();
        loadFragment(fragment);
    }

    /**
     * Swaps R.id.content_main in the host activity without a back-stack entry, so Back does not
     * return here; commit() runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Save the changes
        fragmentTransaction.commit();
    }

}
