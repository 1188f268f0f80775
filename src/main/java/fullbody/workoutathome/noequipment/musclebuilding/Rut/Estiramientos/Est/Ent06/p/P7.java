package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M7;

/**
 * Rest screen shown before exercise 07 of WEnt06. One countdown runs at a time; pausing cancels it
 * and keeps the remaining time so a new countdown can start from that point.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last countdown was stopped. The resume countdown starts from this
     * value, so it must be updated on every tick that is not paused.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Get the previous and next exercise data from the routine
        ejercicio0Name = WEnt06.ejercicio06;
        // ejercicio0Name is announced when going back; ejercicioName is shown, announced and
        // passed to the detail screen.
        ejercicioName = WEnt06.ejercicio07;
        ejercicioDesc = WEnt06.desc07;
        ejercicioGif = WEnt06.gif07;
        ejercicioVideo = WEnt06.video07;

        // Set the exercise name to the TextView
        TextView exerciseName = view.findViewById(R.id.titulo);
        exerciseName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF animation using Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon in slot 7 so this position stands out from the other slots.
        int colorRed = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(colorRed, android.graphics.PorterDuff.Mode.SRC_IN);

        // Establecer la altura deseada en píxeles
        int desiredHeight = 100;

        // Obtener los LayoutParams actuales
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();

        // Establecer la altura deseada en los LayoutParams
        layoutParams.height = desiredHeight;

        // Final copies so the click listener below can capture them.
        final String ejercicio = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout card = view.findViewById(R.id.info);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown. It stays paused after
                // returning and only restarts through the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Set the text indicating that the user should get ready for the next exercise
        TextView get = view.findViewById(R.id.textPausa);
        get.setText(R.string.preparate);

        // Load the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the rest duration from the routine
        duration = Integer.parseInt(WEnt06.timePause);

        // Get the progress bar and text view from the layout
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as the remaining time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Create a new text-to-speech manager instance
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calculate the rest duration in milliseconds
        long timein = duration * 1000;

        // Set a listener on the pause button to stop the timer when the button is clicked
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown itself is stopped on its next tick, when it sees the flag and
                // calls cancel().
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);                }

            }
        });

        ImageView toLeft = view.findViewById(R.id.left);
        toLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before replacing the fragment so the running countdown
                // cancels itself on its next tick instead of reaching onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak0 = ejercicio0Name;
                    ttsManager.initQueue(speak0);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView toRight = view.findViewById(R.id.right);
        toRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak7 = ejercicioName;
                    ttsManager.initQueue(speak7);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before start(), or the first tick of the new
                // countdown would cancel it at once.
                isCanceled = false;


                // Create a new timer that counts down from the remaining time to zero
                long time = timeRemaining;
                // Restarts from the saved remaining time, not from the full duration. This path
                // plays no whistle and no spoken name when it ends.
                CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text view with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar with the percentage of time remaining
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // millis / (duration * 10) gives the percent left. For example, with
                            // 20 s and 5000 ms left, 5000 / 200 = 25.
                            progressBar.setProgress(progress);

                            // Save the remaining time so the timer can be paused and resumed later
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping happens here, from inside the tick, so a pause takes effect
                            // within about 100 ms.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                };

                countDownTimer.start();
            }
        });

        // First countdown, started as soon as the view is created, with ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(timein, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text view with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar with the percentage of time remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time so the timer can be paused and resumed later
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Check if the whistle sound is enabled
                if (sharedPref.getBoolean("pito", true)) {
                    // Play the whistle sound
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Use the text-to-speech manager to speak the next exercise
                    String speak7 = ejercicioName;
                    ttsManager.initQueue(speak7);
                }

                // Reset the progress bar and load the next exercise timer fragment
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                // Replacing the content goes straight to M7. The user does not need to press
                // anything.
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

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

    /**
     * Fragments must keep a public no-argument constructor so the system can recreate them.
     */
    public P7() {
        // Required empty public constructor
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown for good. onStart restarts only the
        // animation, not the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so a countdown finishing after that
        // would fail here.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
