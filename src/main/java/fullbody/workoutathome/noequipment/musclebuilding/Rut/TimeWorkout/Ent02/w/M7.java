/*
 * Runs one timed exercise screen, using the exercise stored in Time02Act's 07 fields. onCreateView
 * shows the exercise and highlights its marker, then starts a countdown of Time02Act.timeSerie
 * seconds. Every timer checks the shared isPaused and isCanceled flags on each tick and cancels
 * itself when either is set, and an unpaused tick stores the remainder in timeRemaining. The
 * continue button starts a new timer from that remainder. When a countdown completes,
 * onCountdownFinish loads P8; the left button loads P7 and the right button P8 directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P8;

public class M7 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Initialised after the listeners are wired but before the view is returned, so no handler or
     * tick finds it null.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared by the timers and the handlers: pause, info, onPause and navigation set isPaused,
     * only navigation sets isCanceled, and continue clears both.
     */
    private boolean isPaused = false, isCanceled = false;

    /**
     * Updated only by unpaused ticks, so it trails the real remainder by up to one 100 ms tick.
     */
    private long timeRemaining = 0; // Variable to store the remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //Datos
        ejercicio = Time02Act.ejercicio07;
        desc = Time02Act.desc07;
        gif = Time02Act.gif07;
        video = Time02Act.video07;
        ejercicioNext = Time02Act.ejercicio08;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies of the exercise data that the info listener passes to DetailActCls under
        // titulo, desc, gif and video.
        final String titu = ejercicio, des = desc, g = gif, v = video;
        // The ejer7 marker is highlighted with the ic_tool_8 drawable and a height of 100 pixels.
        ImageView ejercicioImageView = view.findViewById(R.id.ejer7);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);

        // Cambia la altura del marcador del ejercicio actual
        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        layoutParams.height = 100;

        //Onclick to detalle
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Intent
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick, so the countdown is frozen
                // while the detail screen is shown and stays frozen until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });
        // Each spoken cue checks 'voz' and the whistle checks 'pito', both defaulting to true.
        // timeSerie is then parsed as seconds, and a non-integer value throws
        // NumberFormatException from Integer.parseInt.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Exercise duration in seconds
        duration = Integer.parseInt(Time02Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared first, otherwise the new timer would cancel itself on its
                // first tick.
                isPaused = false; // Restart the countdown
                isCanceled = false; // Allow the countdown to run again

                // Resume from the remaining time
                long remainingTime = timeRemaining;
                // A new timer is built from the saved remainder; for example, 3,900 ms left at the
                // pause resumes as a 3,900 ms countdown, whose first tick shows 3.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Update the countdown text and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage remaining, using truncating long division: with
                            // duration 40, 10,000 ms left gives 10000 / 400 = 25.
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
                // Queues the spoken cue first; the countdown stops when the running timer next
                // checks the flag.
                isPaused = true; // Pause the countdown
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer on its next tick, so it does not keep counting
                // behind the fragment that replaces this one.
                isPaused = true; // Pause the countdown
                isCanceled = true; // Cancel the ongoing countdown

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Uses this exercise's own title in the spoken cue, then loads P7.
                    String numero = ejercicio;
                    ttsManager.initQueue(text + numero);
                }
                // Load the pause fragment
                loadFragment(new P7());


            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as a finished countdown minus the whistle: the timer stops, the next
                // exercise's title is spoken and P8 is loaded.
                isPaused = true; // Pause the countdown
                isCanceled = true; // Cancel the ongoing countdown

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String numero = ejercicioNext;
                    ttsManager.initQueue(text + numero);
                }
                // Load the pause fragment
                loadFragment(new P8());


            }
        });

                // Initialize ProgressBar and TextView
                progressBar = view.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the bar shrinks toward the opposite end as time runs out.
        progressBar.setRotation(180);
                textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown timer
        new CountDownTimer(duration * 1000, 100) { // Countdown in milliseconds, updating every 100ms
        // The first timer is duration * 1000 ms long; with 40 seconds the first tick shows about
        // 40 and a bar near 100.
        public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                // Update the countdown text and progress bar
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Same formula as the resume timer; integer division drops fractions of a percent.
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
     * Only the GIF is restarted; a countdown stopped in onPause waits for the continue button.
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
        // No lifecycle method restarts the timer, so coming back to this screen leaves the
        // countdown stopped at timeRemaining.
        isPaused = true; // Pause the countdown timer
    }

    /**
     * Sets the bar to 0, whistles if 'pito' is on, speaks pausa plus the next exercise's title if
     * 'voz' is on, and then replaces this fragment with P8.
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
        loadFragment(new P8());
    }
    /**
     * Replaces the content of content_main with the given fragment and keeps no back-stack entry.
     * It needs an attached fragment, since getActivity() returns null after detachment and the
     * call would throw.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // R.id.content_main es el contenedor donde se cargará el fragmento
        transaction.commit();
    }

}
