/*
 * Drives the timed screen for Dia08's entry 11. Title, description, gif and video come from
 * Dia08's static fields, and the gif runs in a GifImageView whose animation follows the lifecycle
 * and the buttons. One int duration feeds both the initial countdown and the percent shown on the
 * bar, while isPaused, isCanceled and timeRemaining are shared by every timer this fragment
 * creates and by every listener. Each timer checks the flags on every 100 ms tick and stops itself
 * when either is set. Continue starts a new timer from the saved time, and the left arrow reopens
 * P11 while the right arrow skips ahead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.pause.ExercisePauseFragment12;

/**
 * Exercise screen for slot 11 of Dia08: counts down Dia08.timeSerie seconds, then whistles,
 * announces ejercicio12 and replaces itself with ExercisePauseFragment12.
 */
public class M11 extends Fragment {
    String ejercicio, desc, gif, ejercicioNext, video;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * True after pause, the info row, an arrow or onPause; only continue sets it back to false,
     * and any live timer calls cancel() on its next tick while it holds.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows together with isPaused, marking that the user left this screen
     * by hand.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisecond count from the latest tick that passed the check, and is 0 until one
     * has, which continue then uses as the timer length.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        TextView titulo = view.findViewById(R.id.titulo);

        // Reads entry 11 and the name of entry 12, which is only spoken and never displayed.
        ejercicio = Dia08.ejercicio11;
        desc = Dia08.desc11;
        gif = Dia08.gif11;
        video = Dia08.video11;
        ejercicioNext = Dia08.ejercicio12;

        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titulo_clase = ejercicio;
        String desc_clase = desc;
        String gif_clase = gif;
        String video_clase = video;

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Changes the icon's height to 100 pixels in place on its params before the view's first
        // layout.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // Showing the details stops the animation and flags a pause, so the countdown halts at its
        // next tick and waits for continue.
        gifImageView.stopAnimation();
        isPaused = true;

        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titulo_clase);
        intent.putExtra("desc", desc_clase);
        intent.putExtra("gif", gif_clase);
        intent.putExtra("video", video_clase);
        startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed once per view; a non-numeric timeSerie throws NumberFormatException here and the
        // view is never returned.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView imageView12 = view.findViewById(R.id.continuar);
        imageView12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Clearing both flags first lets the new timer's ticks pass the check, and a new
                // timer is built because the earlier one has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // For instance, a pause at 8700 ms restarts the count from 8700 ms with "8" shown
                // on the first tick.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Continue updating the progress bar and countdown timer if not paused
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left to a percent of the full length: with duration 45 the
                            // divisor is 450, so 9000 ms left gives 20. When duration is 0 the
                            // divisor is 0 and this throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the current time remaining in case the activity is paused
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If paused, cancel the timer to prevent it from running in the background
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference gates this cue and counts as true when never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(data_title);
                }

            }
        });

        ImageView imageView2 = view.findViewById(R.id.pausa);

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(data_title);
                }

                // Only the flag halts the count; timeRemaining keeps the last shown value so
                // continue can pick up from it.
                isPaused = true;
            }
        });

        ImageView imageView3 = view.findViewById(R.id.left);

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags before the replace makes the live timer cancel rather than
                // reach onFinish and load ExercisePauseFragment12 on top of P11.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken text is the pausa string directly followed by the current exercise
                    // name.
                    String data_title = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    ttsManager.initQueue(data_title + titulo);
                }

                // The left arrow reopens P11.
                Fragment nextFragment = new P11();
                loadFragment(nextFragment);

            }
        });

        ImageView imageView4 = view.findViewById(R.id.right);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the timer exactly as the left arrow does, then announces the next exercise
                // and jumps to ExercisePauseFragment12.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.pausa);
                    String titulo = ejercicioNext;
                    ttsManager.initQueue(data_title + titulo);
                }

                Fragment nextFragment = new ExercisePauseFragment12();
                loadFragment(nextFragment);

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty from the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built while the view is being set up, so every listener that speaks finds it ready once
        // the view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000 in int, then widened to long: 45 gives 45000.
        long durationInMillis = duration * 1000;

        // Starts the full-length countdown last, after the views and ttsManager it touches have
        // all been assigned.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Continue updating the progress bar and countdown timer if not paused
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the current time remaining in case the activity is paused
                    timeRemaining = millisUntilFinished;
                } else {
                    // If paused, cancel the timer to prevent it from running in the background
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

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back here; the countdown stays stopped until continue is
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
        // Backgrounding the screen halts the count through the same flag as the pause button, so
        // the user resumes with continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0 explicitly because the final tick can leave a small value on it.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Whistle plays only when "pito" is true, the default when unset.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the pausa string followed by the next exercise name.
            String data_title = getResources().getString(R.string.pausa);
            String titulo = ejercicioNext;
            ttsManager.initQueue(data_title + titulo);
        }

        // Automatic advance always leads to ExercisePauseFragment12, like the right arrow.
        Fragment nextFragment = new ExercisePauseFragment12();
        loadFragment(nextFragment);
    }



    public void loadFragment(Fragment fragment) {
        // Swaps content_main to the given fragment with no back-stack entry; it calls
        // getActivity() directly, so it needs an attached fragment.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
