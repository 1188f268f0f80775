/*
 * Drives a pausable countdown for the seventh exercise of the Dia16 routine, with all of its data
 * read from Dia16's static fields when the view is created. Every way of stopping only raises a
 * flag: the pause button, the info panel, an arrow or the fragment's own onPause. The live timer
 * checks that flag on each 100 ms tick and cancels itself, leaving the last unpaused remainder in
 * timeRemaining. Continue starts a new timer from that remainder, and every exit to another screen
 * goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.pause.ExercisePauseFragment08;

/**
 * One timed exercise screen in the Dia16 sequence. It shows exercise 07 and counts down
 * Dia16.timeSerie seconds. Left goes to P7, and right or the countdown's end goes to
 * ExercisePauseFragment08.
 */
public class M7 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by the click handlers, onPause and every timer's onTick. isCanceled is raised only by
     * the arrows, onTick treats both flags alike, and Continue is the only place that clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick, kept in milliseconds because Continue passes it
     * straight to a new timer.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 07 is read for this screen, and ejercicioNext takes slot 08 so the spoken cue names
        // the exercise that ExercisePauseFragment08 leads into.
        ejercicio = Dia16.ejercicio07;
        desc = Dia16.desc07;
        gif = Dia16.gif07;
        video = Dia16.video07;
        ejercicioNext = Dia16.ejercicio08;

        TextView exerciseName = v.findViewById(R.id.titulo);
        exerciseName.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // final for the anonymous listener
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        // The height is set in raw pixels, since LayoutParams do not take dp, so its size on
        // screen depends on density.
        ImageView iconImage = v.findViewById(R.id.ejer7);
        iconImage.setImageResource(R.drawable.ic_tool_8);
        iconImage.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // While the detail activity is open, the countdown stops on its next tick.
                // Returning restarts only the animation in onStart, so the timer waits for
                // Continue.
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v2);
                startActivity(myIntent);
            }
        });

        // Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer, in
        // which case no view is returned.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView next = v.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long duration = timeRemaining; // No need to multiply by 1000

                // The stopped timer is not reused; a new one runs for the saved remainder, so 7250
                // ms left resumes showing "7".
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && (!isCanceled)) {
                            textView.setText("" + millisUntilFinished/1000);
                            // With timeSerie 45 the divisor is 450, so 45000 ms gives 100, 9000 ms
                            // gives 20, and anything under 450 ms gives 0.
                            int progress = (int)(millisUntilFinished / (M7.this.duration * 10)); // Scale progress to 0-100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A stopped timer cancels itself here and leaves the views and
                            // timeRemaining untouched, which keeps the saved remainder valid for
                            // Continue.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Call a method when the countdown finishes
                        onCountdownFinish();
                    }
                }.start();


                //Vocecitas
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, before any click can reach
                    // this handler.
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Only the flag changes here; the countdown stops within one tick, about 100 ms.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer on its next tick, as this screen is about to
                // be replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The string resource and the name are joined with no separator, so any space
                    // must live in the resource. Going back speaks this screen's own exercise.
                    ttsManager.initQueue(text+ejer);
                }

                loadFragment(new P7());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String voice = ejercicioNext;
                    ttsManager.initQueue(text+voice);
                }

                loadFragment(new ExercisePauseFragment08());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);

        // A 180-degree rotation turns the bar upside down, so its filled part drains toward the
        // opposite end as progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Created before the first timer starts, because onCountdownFinish and the voice cues
        // speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // Multiplied as an int and then widened, so 45 seconds become 45000 ms.
        long duration = this.duration * 1000; // Convert to milliseconds

        // The first countdown starts at once; the views and speech helper its callbacks use are
        // all assigned above this point.
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && (!isCanceled)) {
                    textView.setText("" + millisUntilFinished/1000);
                    int progress = (int)(millisUntilFinished / (M7.this.duration * 10)); // Scale progress to 0-100
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Call a method when the countdown finishes
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a countdown halted in onPause stays halted until Continue.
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
        // Leaving the screen stops the countdown by the same flag as the pause button, and nothing
        // resumes it automatically.
        isPaused = true;
    }

    /**
     * This runs when a countdown reaches zero without being paused. It empties the bar, whistles
     * and announces according to the "pito" and "voz" settings, then moves on to
     * ExercisePauseFragment08.
     */
    private void onCountdownFinish() {
        // what happens when the countdown is finished
        progressBar.setProgress(0);

        // getBoolean is given true as the default, so whistle and voice stay on until the
        // preferences are stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            // Sound whistle
            SoundPool.playWhistle(this.getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String voice = ejercicioNext;
            ttsManager.initQueue(text+voice);
        }

        loadFragment(new ExercisePauseFragment08());
    }

    /**
     * replace swaps out whatever is in content_main, and without addToBackStack the Back button
     * does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
