/*
 * Runs one timed exercise: on view creation it reads exercise 12's name, description, GIF and
 * video, plus exercise 13's name, from static fields of Ent17Activity. It shows the GIF and starts
 * a countdown of timeSerie seconds that refreshes a text timer and a progress bar every 100 ms.
 * Pausing, leaving the screen or opening the detail screen only sets isPaused; the running timer
 * cancels itself on its next tick. Continue builds a fresh timer from timeRemaining. When the
 * countdown ends or the right arrow is pressed, it may whistle and speak the next exercise, then
 * swaps in P13; the left arrow swaps in P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P13;

public class M12 extends Fragment {

    // Initialize variables
    private TextView textView; // TextView for displaying the timer
    private ProgressBar progressBar; // ProgressBar for visual feedback
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds. It sets the first timer's start value and is the divisor in
     * every progress calculation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    // State variables to track timer state
    private boolean isPaused = false;
    /**
     * Set with isPaused by both arrow buttons. Only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick. Continue restarts from this value, so a pause
     * resumes where the display stopped.
     */
    private long timeRemaining = 0;

    String gif;
    String ejercicio;
    String desc;
    String video;

    /**
     * Spoken before moving on, by the right arrow and when the countdown ends.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Ent17Activity must already hold exercise 12's data when the view is created, because
        // these fields are read only here.
        ejercicio = Ent17Activity.ejercicio12;
        desc = Ent17Activity.desc12;
        gif = Ent17Activity.gif12;
        video = Ent17Activity.video12;

        ejercicioNext = Ent17Activity.ejercicio13;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Obtener la referencia del GifImageView desde el layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF utilizando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener below, since an anonymous class can only capture
        // effectively final locals.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Get the imageview by its id
        ImageView imageView = view.findViewById(R.id.ejer12);

        // resource file id of the image
        int imgRes = R.drawable.ic_tool_8;
        // set image on image view using setImageResource() method
        imageView.setImageResource(imgRes);

        // set the height of the imageview programmatically
        imageView.getLayoutParams().height = 100;

        // Tapping the info area freezes the GIF and countdown, then opens the detail screen with
        // extras under the keys titulo, desc, gif and video.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Open the exercise detail screen
                gifImageView.stopAnimation();
                // Setting the flag stops the timer: its next onTick sees it and cancels, and
                // timeRemaining keeps the resume point.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException.
        // For example, "30" gives a 30000 ms exercise.
        duration = Integer.parseInt(Ent17Activity.timeSerie);

        ImageView textContinue = view.findViewById(R.id.continuar);
        textContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared first; otherwise the new timer's first tick would cancel
                // it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused at 12400 ms left, the new timer starts at 12400 and the text
                // shows 12.
                long millisInFuture = timeRemaining; // Resume from the remaining time

                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked before any update, so a stopped timer neither redraws nor
                        // overwrites timeRemaining.
                        if (isPaused || isCanceled) {
                            // Timer is paused or canceled, cancel the timer
                            cancel();
                            return;
                        }

                        // Update TextView with countdown time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update ProgressBar with percentage remaining
                        final int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 30 the divisor is 300: 30000 ms gives 100, 15000 gives 50
                        // and 299 gives 0. The value is measured against the full duration even
                        // when resuming.
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Countdown finished, call onCountdownFinish()
                        onCountdownFinish();
                    }
                };

                // Start timer
                timer.start();

                // "voz" defaults to true, so speech stays on unless false was stored.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String reanudar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(reanudar);
                }
            }
        });



        ImageView textPause = view.findViewById(R.id.pausa);
        textPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    String reanudar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(reanudar);
                }
                // No cancel happens here; the timer stops itself at its next tick, up to 100 ms
                // later.
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer cancels on its next tick instead of running
                // on behind the new fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String reanudar = getResources().getString(R.string.pausa);
                    // The left arrow speaks this exercise's name, while the right arrow and the
                    // finished countdown speak the next one. The pausa string is joined to the
                    // name with no separator.
                    String e = ejercicio;
                    String m = reanudar + e;
                    ttsManager.initQueue(m);
                }
                loadFragment(new P12());
            }
        });



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String reanudar = getResources().getString(R.string.pausa);
                    String e = ejercicioNext;
                    String m = reanudar + e;
                    ttsManager.initQueue(m);
                }

                // Same destination as onCountdownFinish, so skipping and finishing normally lead
                // to the same screen.
                loadFragment(new P13());

            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part sits at the opposite end as the progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached, which works because they only use it after the
        // view is shown and clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For duration 30 this is 30000 ms, giving about ten display updates per second at the 100
        // ms interval.
        long millisInFuture = duration * 1000; // Convert duration to milliseconds

        // Create and start CountDownTimer
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Timer is paused or canceled, cancel the timer
                    cancel();
                    return;
                }
                // Update TextView with countdown time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Update ProgressBar with percentage remaining
                final int progress = (int) (millisUntilFinished / (duration * 10));
                // Same rule as the resume timer: remaining time over the full duration, in whole
                // percent.
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start timer
        timer.start();




        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; the countdown stays paused after onPause until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen, including to open the detail activity, pauses the countdown through
        // the same flag as the pause button.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is emptied explicitly.
        progressBar.setProgress(0);


        // The whistle setting "pito" also defaults to true.
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) == true) {
            String reanudar = getResources().getString(R.string.pausa);
            String e = ejercicioNext;
            String m = reanudar + e;
            ttsManager.initQueue(m);
        }


        // Advances to P13, the same target as the right arrow.
        loadFragment(new P13());
    }


    /**
     * Replaces the fragment in the activity's content_main container. getActivity() must be
     * non-null, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap on the main thread rather than running it immediately.
        fragmentTransaction.commit(); // save the changes
    }

}
