package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P2;

/**
 * One exercise screen of the Ent02 workout. It shows the first exercise, counts down from
 * timeSerie seconds and then hands over to P2.
 */
public class M1 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data from Ent02Activity
        ejercicio = Ent02Activity.ejercicio01;
        desc = Ent02Activity.desc01;
        gif = Ent02Activity.gif01;
        video = Ent02Activity.video01;
        ejercicioNext = Ent02Activity.ejercicio02;

        // Set the title of the exercise in the TextView
        TextView t1 = view.findViewById(R.id.titulo);
        t1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies used inside the onClick listener
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Highlight the equipment icon of this exercise
        ImageView ej1 = view.findViewById(R.id.ejer1);
        ej1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ej1.getLayoutParams();
        // Height is set in pixels and applies once the layout pass runs.
        layoutParams.height = 100;

        // Set information page action
        LinearLayout back = view.findViewById(R.id.info);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();  // Stop animation
                // Pausing before the detail screen opens keeps the countdown from running out in
                // the background.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass all the values to the activity using intent extras
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Start the activity
                startActivity(intent);
            }
        });

        // Default preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds from Ent02Activity
        duration = Integer.parseInt(Ent02Activity.timeSerie);

        // Set continue action
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // Start animation

                isPaused = false;
                isCanceled = false;

                // Resumes from the last value stored by onTick. If no tick has run yet,
                // timeRemaining is still 0 and the timer starts with nothing left.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and cancel only take effect at the next tick. A stopped timer is
                        // never restarted; continuar builds a new one instead.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps remaining time onto 0..100. With duration 30, 15000 ms left gives
                        // 15000 / 300 = 50. duration must not be 0, or this divides by zero.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saved on every tick so that continuar can resume close to where the
                        // pause happened.
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Provide voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, before any click can
                    // arrive, so it is not null here.
                    ttsManager.initQueue(voice);
                }
            }
        });

        // Set pause action
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop animation

                // Provide voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
                isPaused = true;
            }
        });

        // Left arrow: first exercise has no previous one, so it only pauses
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop animation

                // Provide voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
                isPaused = true;
            }
        });

        // Set action for going to the next exercise (right arrow)
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that any running timer cancels on its next tick and does
                // not call onCountdownFinish after P2 is loaded.
                isPaused = true;
                isCanceled = true;

                // Provide voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed by the name of the next
                    // exercise.
                    voice = voice + ejercicioNext;
                    ttsManager.initQueue(voice);
                }

                loadFragment(new P2());  // Load the paused fragment
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that a falling progress value shrinks the bar from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds. CountDownTimer takes milliseconds, so 30 becomes 30000 with a
        // tick every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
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
        };

        countDownTimer.start();
        return view;
    }

    // Override the onStart() method to start the GIF animation
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start animation
    }

    // Override the onStop() method to stop the GIF animation
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop animation
    }

    // Override the onPause() method to stop the GIF animation
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop animation
        // The timer is not restarted when the fragment resumes; the user must press continuar.
        isPaused = true;
    }

    // Method to handle countdown finish
    private void onCountdownFinish() {
        // Called by whichever timer reaches zero first. It plays the whistle and speech, then
        // moves on to P2.
        progressBar.setProgress(0);

        // Play a sound if enabled in preferences
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Provide voice feedback if enabled in preferences
        if (sharedPref.getBoolean("voz", true)) {
            String voice = getResources().getString(R.string.pausa);
            voice = voice + ejercicioNext;
            ttsManager.initQueue(voice);
        }
        loadFragment(new P2());  // Load the paused fragment
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used without a check, so calling this after the fragment is detached
        // would throw.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
