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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P9;

/**
 * One timed exercise screen: it shows entry 08 of Ent05Act, counts down Ent05Act.timeSerie
 * seconds, then moves to P9. The left button loads P8 and the right button loads P9.
 */
public class M8 extends Fragment {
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
     * tick runs.
     */
    private long timeRemaining = 0; // Variable to store the remaining time
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are copied once, when the view is created. Later changes to the Ent05Act statics
        // are not seen here.
        ejercicio = Ent05Act.ejercicio08;
        desc = Ent05Act.desc08;
        gif = Ent05Act.gif08;
        video = Ent05Act.video08;
        ejercicioNext = Ent05Act.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These effectively final copies are what the info listener captures.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Set tool image
        ImageView toolImageView = view.findViewById(R.id.ejer8);
        toolImageView.setImageResource(R.drawable.ic_tool_8);

        // Set the new height in pixels
        ViewGroup.LayoutParams layoutParams = toolImageView.getLayoutParams();
        // The height is in raw pixels, not dp. It is applied before the first layout pass.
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
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resume timer runs only for the saved remainder. If continue is pressed
                // before the first tick, that remainder is 0 and the countdown ends at once.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if paused or canceled and exit the countdown loop if needed
                        if (isPaused || isCanceled) {
                            // The pause flag is only checked here, so a timer stops up to about
                            // 100 ms after pause is pressed.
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
                // The "voz" setting defaults to on when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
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

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised first so this timer cancels itself rather than firing
                // onCountdownFinish and loading P9 after the replace.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the pause followed by the current exercise name
                    String pausaText = getResources().getString(R.string.pausa);
                    String exerciseNameText = ejercicio;
                    // There is no separator between the two strings. R.string.pausa must carry its
                    // own trailing space if one is wanted.
                    String fullText = pausaText + exerciseNameText;

                    ttsManager.initQueue(fullText);
                }
                loadFragment(new P8());
            }
        });
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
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
                loadFragment(new P9());
            }
        });

        // Initialize progress bar and set its rotation to 180 degrees
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so the shrinking value empties it from the other end.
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
        // Any pause of the host, such as opening DetailActCls, halts the countdown until continue
        // is pressed.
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
        loadFragment(new P9());
    }

    // Load the specified fragment for exercise sequence
    public void loadFragment(Fragment fragment) {
        // This requires the fragment to be attached, because getActivity() is null otherwise. The
        // replace is applied after commit, not at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
