package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P7;

/**
 * Timer screen for the sixth exercise of this day. It reads its data from static fields on Dia20,
 * runs a countdown of Dia20.timeSerie seconds, and replaces itself with a pause screen when the
 * countdown ends or the user skips.
 */
public class StretchTimerFragment6 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Last remaining milliseconds seen by a running tick. Continue restarts from this value, so it
     * must be updated on every tick that is not paused.
     */
    private long timeRemaining = 0;
    /**
     * A running timer does not stop at once when these flags are set. It cancels itself on its
     * next tick, at most about 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 06 is shown here and exercise 07 is announced as next. The pause screens chosen
        // below must match these indices.
        ejercicio = Dia20.ejercicio06;
        desc = Dia20.desc06;
        gif = Dia20.gif06;
        video = Dia20.video06;
        ejercicioNext = Dia20.ejercicio07;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // values passed to the exercise detail screen from the info listener
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Set da altura desejada da imagem
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Adicionar informações dos exercícios ao Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar a atividade da visualização de detalhes
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Define the duration of the countdown in seconds
        duration = Integer.parseInt(Dia20.timeSerie);
        ImageView button6 = view.findViewById(R.id.continuar);
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the GifImageView when the button is clicked
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start the countdown timer with the remaining time
                new CountDownTimer(timeRemaining, 100) { // Update interval set to 100 milliseconds
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the time remaining in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the ProgressBar with the time remaining as a percentage of the total time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it's paused or canceled
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Handle when the timer finishes
                        onCountdownFinish();
                    }
                }.start();
                // Speak the message indicating the countdown has started
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView. Clicks can only happen
                    // after the view is returned, so it is set by then.
                    ttsManager.initQueue(message);
                }
            }
        });
        ImageView button7 = view.findViewById(R.id.pausa);
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GifImageView when the button is clicked
                gifImageView.stopAnimation();
                // Speak the message indicating the countdown is paused
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });
        ImageView buttonLeft6 = view.findViewById(R.id.left);
        buttonLeft6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel the timer when the button is clicked
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String message1 = ejercicio; // Message indicating the exercise
                    ttsManager.initQueue(message + message1);
                }
                // Going left loads the pause screen that leads into this same exercise 06.
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });
        ImageView buttonRight6 = view.findViewById(R.id.right);
        buttonRight6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel the timer when the button is clicked
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String message1 = ejercicioNext; // Message indicating the next exercise
                    ttsManager.initQueue(message + message1);
                }
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });
        // Get the progress bar and reverse its rotation
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it empty from the other end as the percentage falls.
        progressBar.setRotation(180);
        // Get the TextView showing the remaining seconds
        textView = view.findViewById(R.id.timer);

        // Initialize text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration is an int, so this product is computed in int before being widened to long.
        final long millisInFuture = duration * 1000;
        // This is the first countdown over the full duration. Its ticks stop as soon as pause,
        // info, left or right set a flag.
        new CountDownTimer(millisInFuture, 100) { // Update interval set to 100 milliseconds
            public void onTick(long millisUntilFinished) {
                // Calculate and format the time remaining in seconds
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10)); // percentage of the total time
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it's paused or canceled
                    cancel();
                }
            }
            public void onFinish() {
                // Handle when the timer finishes
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GifImageView when the Fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GifImageView when the Fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GifImageView when the Fragment is paused
        gifImageView.stopAnimation();
        // Marking the timer paused means the countdown freezes while the screen is hidden, and
        // Continue resumes it from timeRemaining.
        isPaused = true;
    }

    /**
     * Runs only when a countdown reaches zero without being paused or cancelled. The whistle and
     * the voice each follow their own preference, and both default to on.
     */
    private void onCountdownFinish() {
        // Move on to the next pause screen when the countdown finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String message1 = ejercicioNext;  // Message indicating the next exercise
            ttsManager.initQueue(message + message1);
        }
        Fragment fragment = new P7();
        loadFragment(fragment);
    }
    // method to transition to the next fragment
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
