/*
 * Runs one timed exercise screen, using the exercise stored in Time02Act's 05 fields. onCreateView
 * copies that exercise's title, description, GIF and video, wires the buttons, and starts a
 * countdown of Time02Act.timeSerie seconds. Every countdown tick reads the shared isPaused and
 * isCanceled flags and cancels its own timer once either is set. timeRemaining keeps the last
 * remaining milliseconds so the continue button can start a fresh timer from that point. A
 * completed countdown goes through onCountdownFinish to P6; the left and right buttons stop the
 * countdown and load P5 or P6 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P6;

public class M5 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView, after the click listeners are attached; those
     * listeners only run once the view is returned and shown, so they always see the initialised
     * instance.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause button, the info panel, onPause and both navigation buttons,
     * but isCanceled only by the navigation buttons; continue clears both.
     */
    private boolean isPaused = false, isCanceled = false;

    /**
     * Written only inside an unpaused onTick, so it can lag the true remaining time by up to one
     * 100 ms tick.
     */
    private long timeRemaining = 0; // Variable to store the remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //Datos
        ejercicio = Time02Act.ejercicio05;
        desc = Time02Act.desc05;
        gif = Time02Act.gif05;
        video = Time02Act.video05;
        ejercicioNext = Time02Act.ejercicio06;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots of the exercise data that the info listener passes to DetailActCls as
        // the titulo, desc, gif and video extras.
        final String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView ejercicioImageView = view.findViewById(R.id.ejer5);
        // Marks this exercise in the shared progress strip: the ejer5 marker gets the ic_tool_8
        // drawable and a height of 100 pixels, since LayoutParams heights are in pixels.
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);

        // Cambia la altura del marcador del ejercicio actual
        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        layoutParams.height = 100;

        //Onclick to detalle
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The running timer sees this on its next tick and cancels itself, so time does
                // not run while the detail screen is open; it stays stopped until continue is
                // pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // The 'voz' key gates every spoken cue and the 'pito' key gates the whistle, and both
        // default to true when unset. duration is then parsed as whole seconds, and a non-numeric
        // timeSerie makes Integer.parseInt throw NumberFormatException out of onCreateView.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Exercise duration in seconds
        duration = Integer.parseInt(Time02Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // find them set and cancel it at once.
                isPaused = false; // Restart the countdown
                isCanceled = false; // Allow the countdown to run again

                // Resume from the remaining time
                long remainingTime = timeRemaining;
                // Starts a new timer for the saved remainder with the same 100 ms tick; for
                // example, a pause at 12,345 ms left resumes a 12,345 ms countdown.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Update the countdown text and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the full duration still left, truncated by
                            // long division: with duration 30, 15,000 ms left gives 15000 / 300 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Record the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer if paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //Acustica
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                //Acustica
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The speech cue is queued first, and the running timer stops on its next tick;
                // timeRemaining keeps the value from the last unpaused tick.
                isPaused = true; // Pause the countdown
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running timer cancel itself on its next tick
                // instead of counting on behind the replacement fragment.
                isPaused = true; // Pause the countdown
                isCanceled = true; // Cancel the ongoing countdown

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this exercise's own title, unlike the
                    // right button and onCountdownFinish, which use the next title; P5 then
                    // replaces this fragment.
                    String numero = ejercicio;
                    ttsManager.initQueue(text + numero);
                }
                // Load the pause fragment
                loadFragment(new P5());


            }
        });
        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does what a finished countdown does, except for the whistle: it stops the timer,
                // speaks the next exercise's title and loads P6.
                isPaused = true; // Pause the countdown
                isCanceled = true; // Cancel the ongoing countdown

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String numero = ejercicioNext;
                    ttsManager.initQueue(text + numero);
                }
                // Load the pause fragment
                loadFragment(new P6());


            }
        });


        // Initialize ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink from the opposite end as the remaining
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown timer
        new CountDownTimer(duration * 1000, 100) { // Countdown in milliseconds, updating every 100ms
            // The timer length is duration * 1000 in int arithmetic, so 45 seconds becomes 45,000
            // ms. The first tick shows about 45 and a bar near 100.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the countdown text and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Record the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer if paused or canceled
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

    /**
     * Only the GIF restarts here; a countdown stopped by onPause is not resumed, so the user must
     * press continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment is in the foreground
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause the animation when the fragment goes into the background
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the fragment is partially visible
        gifImageView.stopAnimation();
        // Any running timer cancels itself on its next tick, and no lifecycle method starts it
        // again.
        isPaused = true; // Pause the countdown timer
    }

    /**
     * Resets the bar to 0, plays the whistle if 'pito' is on, speaks pausa plus the next
     * exercise's title if 'voz' is on, then replaces this fragment with P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //Ses
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Acustica
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String numero = ejercicioNext;
            ttsManager.initQueue(text + numero);
        }
        // Load the pause fragment
        loadFragment(new P6());
    }

    /**
     * Swaps the hosting activity's content_main container to the given fragment without a
     * back-stack entry. getActivity() returns null once the fragment is detached, so calling this
     * then throws NullPointerException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // R.id.content_main es el contenedor donde se cargará el fragmento
        transaction.commit();
    }
}
