package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M12;

/**
 * Pause screen shown before exercise 12 of Dia26. It counts down the day's pause time, then
 * replaces itself with M12. The arrows lead back to M11 or on to M12.
 */
public class P12 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Used only to announce the exercise the left arrow goes back to.
     */
    String ejercicio0Name;  // name of previous exercise

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Every text and media field is read from Dia26's static fields, so this screen shows
        // whatever Dia26 holds when the view is created.
        ejercicio0Name = Dia26.ejercicio11;
        ejercicioName = Dia26.ejercicio12;
        ejercicioDesc = Dia26.desc12;
        ejercicioGif = Dia26.gif12;
        ejercicioVideo = Dia26.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // initialize the GifImageView widget
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView exerciseImage = view.findViewById(R.id.ejer12);
        exerciseImage.setImageResource(R.drawable.ic_ejercicios); // Set the image resource

        // Set the color filter to the desired color
        exerciseImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exerciseImage.getLayoutParams().height = 100; // Set the desired height of the image

        // Pass the extra information to DetailActCls when the LinearLayout is clicked
        LinearLayout layout = view.findViewById(R.id.info);
        // Local copies so the anonymous click listener can capture them, since it needs
        // effectively final values.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop the animation
                gifImageView.stopAnimation();
                // Opening the detail screen sets the pause flag, so the countdown cancels itself
                // on its next tick.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration of the timer from the day's pause setting
        duration = Integer.parseInt(Dia26.timePause);

        // Find the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as the countdown runs.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer
        long millisInFuture = duration * 1000;

        ImageView Pause = view.findViewById(R.id.pausa);
        Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the animation
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String SnPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(SnPause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running countdown
                // stops at its next tick and does not also call loadFragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String StEjercicio10 = ejercicio0Name;
                    ttsManager.initQueue(StEjercicio10);
                }

                // Goes back to M11, the screen before this pause, and announces that exercise's
                // name.
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String StEjercicio12 = ejercicioName;
                    ttsManager.initQueue(StEjercicio12);
                }

                // Skips the rest of the pause and goes straight to exercise 12.
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String SnWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(SnWeiter);
                }

                // resume animation
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer run. The old timer has already cancelled
                // itself on a tick that saw a flag set.
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer object with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // If the timer has been paused or canceled, cancel the remaining time
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Update the time remaining in the ProgressBar and TextView
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calculate the progress as a percentage of the timer that remains
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Save the remaining time
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // The timer has finished, proceed to the next fragment
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // A pause only takes effect on the next 100 ms tick. The timer then cancels itself, and
        // the continue button starts a fresh one.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If the timer has been paused or canceled, cancel the timer
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Update the time remaining in the ProgressBar and TextView
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Calculate the progress as a percentage of the timer that remains
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Save the remaining time
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // Whistle and voice both default to on when the preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String StEjercicio12 = ejercicioName;
                    ttsManager.initQueue(StEjercicio12);
                }

                // The timer has finished, proceed to the next fragment
                progressBar.setProgress(0);

                // Switch to the next fragment
                loadFragment(new M12());
            }
        };
        timer.start();


        // Return the view of the inflated layout
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the animation
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the animation
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown too. When the fragment comes back, onStart
        // restarts only the animation, so the user must press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Load the new fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
