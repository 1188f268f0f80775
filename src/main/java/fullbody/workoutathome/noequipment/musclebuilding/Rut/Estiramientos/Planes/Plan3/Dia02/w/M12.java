package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P13;

/**
 * Timed screen for exercise 12 of Dia02. It counts down Dia02.timeSerie seconds and then opens
 * P13. The arrows open P12 or P13 early.
 */
public class M12 extends Fragment {

    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is the last millisecond count shown by a tick. The continue button starts a new timer
     * from this value, so it acts as the resume point after a pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get the Instance of the current exercise
        ejercicio = Dia02.ejercicio12;
        desc = Dia02.desc12;
        gif = Dia02.gif12;
        video = Dia02.video12;

        // Get the Instance of the next exercise
        ejercicioNext = Dia02.ejercicio13;

        // Create a final variable of the current exercise to be put on the Intent
        final String titulo = ejercicio;
        // These are copies taken when the view is created, for the info listener to use. If the
        // fields are reassigned later, the extras still send the values read here.
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;


        // Set and display the current Exercise
        TextView tvEjercicio = view.findViewById(R.id.titulo);
        tvEjercicio.setText(ejercicio);

        // Get the GIF view
        gifImageView = view.findViewById(R.id.gifImageView);

        // Set the GIF
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejerImageView = view.findViewById(R.id.ejer12);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is in pixels, not dp, so the indicator's size on screen varies with
        // display density.
        ejerImageView.getLayoutParams().height = 100; // Set the height of the exercise indicator

        // Add an onClickListener to the additional options view
        LinearLayout additionalOptionsLayout = view.findViewById(R.id.info);
        // Opening the details pauses the timer but does not announce anything. The user has to
        // press continue to resume.
        additionalOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Pause the timer while the details are shown
                isPaused = true;

                // Create a new Intent to start the new Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Put the title, description, gif, and video as extras to the Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Start the new Activity
                startActivity(intent);
            }
        });

        // Get the preferences and initialize the timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException if timeSerie is not a plain integer. The value is in
        // seconds.
        duration = Integer.parseInt(Dia02.timeSerie);

        //Implement the continue button to start the exercise animation
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start the GIF animation
                gifImageView.startAnimation();

                // Set isPaused to false to restart the timer
                isPaused = false;


                isCanceled = false;
                // A pause does not cancel the old timer directly. Its next tick sees isPaused and
                // cancels itself. This new timer then picks up from timeRemaining, so only one
                // timer keeps updating the view.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar value is the percentage of time left. For example, with
                            // duration 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                            // If duration is 0, the divisor is 0 and this throws
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announce the resume when voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

            }
        });


        // Implement the pause button to pause the timer and the GIF animation
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Announce the pause when voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // Set the isPaused flag to true
                isPaused = true;
            }
        });

        // Implement the left button to switch to the previous fragment
        ImageView ib_left = view.findViewById(R.id.left);
        // Going back reloads P12 and announces the current exercise name after the "pausa" string.
        ib_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the timer and switch to the previous fragment
                isPaused = true;
                // isCanceled stops every running timer at its next tick, so none of them can call
                // onCountdownFinish after this screen has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nade = getResources().getString(R.string.pausa);
                    String ejercicios = ejercicio;
                    ttsManager.initQueue(nade + ejercicios);
                }
                loadFragment(new P12());
            }
        });

        // Implement the right button to switch to the next fragment
        ImageView ib_right = view.findViewById(R.id.right);
        // Skipping ahead behaves like the timer finishing, except that no whistle plays.
        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the timer and switch to the next fragment

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nade = getResources().getString(R.string.pausa);
                    String ejercicios = ejercicioNext;
                    ttsManager.initQueue(nade + ejercicios);
                }
                loadFragment(new P13());
            }
        });

// Creating a vertical Progress Bar with a reverse animation
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as the percentage
        // drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Create and initialize the text-to-speech manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Start the countdown for the exercise duration
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the timeRemaining variable with the current time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }


    // Start the GIF when the fragment starts
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Stop the GIF when the fragment stops
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Stop the GIF when the fragment pauses
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer. onStart restarts the GIF but not the countdown, so
        // continue is needed to resume.
        isPaused = true;
    }

    /**
     * The whistle defaults to on, like voice. The transition to P13 happens whether or not either
     * sound plays.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nade = getResources().getString(R.string.pausa);
            String ejercicios = ejercicioNext;
            ttsManager.initQueue(nade + ejercicios);
        }
        loadFragment(new P13());
    }

    /**
     * This replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
