package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P9;

/**
 * One timed exercise screen: it shows entry 09 of Ent05Act, counts down Ent05Act.timeSerie
 * seconds, then moves to P10. The left button loads P9 and the right button loads P10.
 */
public class M9 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    String gif, video, ejercicio, desc, ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the last tick, used by continue to resume. It stays 0 until the first
     * tick has run.
     */
    private long timeRemaining = 0; // Variable to store the remaining time
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are read once, when the view is created. Changing the Ent05Act statics afterwards
        // does not update this screen.
        ejercicio = Ent05Act.ejercicio09;
        desc = Ent05Act.desc09;
        gif = Ent05Act.gif09;
        video = Ent05Act.video09;
        ejercicioNext = Ent05Act.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are effectively final so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Set tool image
        ImageView toolImageView = view.findViewById(R.id.ejer9);
        toolImageView.setImageResource(R.drawable.ic_tool_8);

        // Set the new height in pixels
        ViewGroup.LayoutParams layoutParams = toolImageView.getLayoutParams();
        // The height is 100 raw pixels, not dp, set before the view is first laid out.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        // Get SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the series duration in seconds from the activity
        duration = Integer.parseInt(Ent05Act.timeSerie);

        // Initialize continue, pause, left, and right button listeners
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This restarts from the last saved tick. If nothing has ticked yet, the value is
                // 0 and the countdown finishes immediately.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if paused or canceled and exit the countdown loop if needed
                        if (isPaused || isCanceled) {
                            // Pause works by flag: the running timer notices it here on its next
                            // tick and cancels itself.
                            cancel();
                        } else {
                            // Update timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate progress percentage and update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time to resume later
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Perform actions when countdown is finished
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Speech is on unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching, so the current timer cancels instead of
                // later loading P10 on its own.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the pause followed by the current exercise name
                    String pausaText = getResources().getString(R.string.pausa);
                    String exerciseNameText = ejercicio;
                    // The two strings are joined directly, so any gap must come from
                    // R.string.pausa.
                    String fullText = pausaText + exerciseNameText;

                    ttsManager.initQueue(fullText);
                }
                loadFragment(new P9());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the pause followed by the next exercise name
                    String pausaText = getResources().getString(R.string.pausa);
                    String exerciseNameText = ejercicioNext;
                    String fullText = pausaText + exerciseNameText;

                    ttsManager.initQueue(fullText);
                }
                loadFragment(new P10());
            }
        });

        // Initialize progress bar and set its rotation to 180 degrees
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty from the opposite side as the remaining time
        // falls.
        progressBar.setRotation(180);

        // Initialize timer text view
        textView = view.findViewById(R.id.timer);

        // Initialize TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize and start countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if paused or canceled and exit the countdown loop if needed
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate progress percentage and update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time to resume later
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Perform actions when countdown is finished
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start GIF animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF animation when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop GIF animation and set isPaused to true when the fragment pauses
        gifImageView.stopAnimation();
        // When the fragment pauses, the countdown stops, and only continue restarts it.
        isPaused = true;
    }

    // Method called when the countdown is finished
    private void onCountdownFinish() {
        // Reset progress bar to 0
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle sound
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Announce the pause followed by the next exercise name
            String pausaText = getResources().getString(R.string.pausa);
            String exerciseNameText = ejercicioNext;
            String fullText = pausaText + exerciseNameText;

            ttsManager.initQueue(fullText);
        }
        loadFragment(new P10());
    }

    // Load the specified fragment for exercise sequence
    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment, or getActivity() is null. commit() schedules the
        // replace rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
