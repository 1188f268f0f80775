/*
 * Runs one timed exercise screen for the exercise held in Dia20's ejercicio10, desc10, gif10 and
 * video10 fields. It shows the title and animated GIF and counts Dia20.timeSerie seconds down on a
 * label and a reversed progress bar. When the count ends it whistles, announces the next exercise
 * by speech and swaps in a new P11. Each countdown is an anonymous CountDownTimer that reads the
 * shared isPaused and isCanceled flags on every tick and cancels itself once either is set,
 * leaving the last running value in timeRemaining. The continue button resumes by building a fresh
 * timer from that value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P11;

public class M10 extends Fragment {
    String ejercicio;
    String ejercicioNext, gif, video, desc;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a running timer only notices
     * it on its next tick, so stopping is never immediate.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by continue; like isPaused, it makes the
     * running timer cancel itself at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is the starting point for continue; it
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds parsed from Dia20.timeSerie; it must be positive, since the progress divisor
     * duration * 10 would otherwise be zero.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values are copied from Dia20's static fields each time the view is created;
        // ejercicioNext is used only in spoken announcements.
        ejercicio = Dia20.ejercicio10;
        desc = Dia20.desc10;
        gif = Dia20.gif10;
        video = Dia20.video10;
        ejercicioNext = Dia20.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; starting and stopping its animation is left to onStart,
        // onStop, onPause and the pause and info buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are captured by the info listener, so the detail screen receives the values
        // read at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Of the shared layout's per-exercise images, only ejer10 is touched: its drawable is
        // swapped and its height set to 100 pixels, which takes effect at the first layout.
        ImageView ej10 = view.findViewById(R.id.ejer10);
        ej10.setImageResource(R.drawable.ic_tool_8);
        ej10.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown through isPaused. On return,
                // onStart restarts only the GIF, so the timer waits for continue.
                gifImageView.stopAnimation(); // Pause the animation
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // The listeners above read sharedPref only when clicked, so assigning it after them works
        // because clicks cannot run before this method returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // no view is returned.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // Resume the animation
                isPaused = false;
                isCanceled = false;
                // Resuming starts a new timer from the saved remaining time; for example, pausing
                // with 12400 ms left makes this timer count down from 12400.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14999 ms shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The voz preference defaults to true, so speech stays on unless false has been
                // stored; every announcement here uses the same check.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter1 = getResources().getString(R.string.sn_weiter);
                    String mensaje = sn_weiter1;
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause cancels no timer directly; the phrase is queued first, and the isPaused
                // flag set afterwards stops the countdown on its next tick.
                gifImageView.stopAnimation(); // Pause the animation
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    String phrase = sn_pause;
                    ttsManager.initQueue(phrase);
                }
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back sets both flags so the timer stops at its next tick, speaks pausa followed
                // by this exercise's own name, and replaces this fragment with a new P10.
                isPaused = true;
                isCanceled = true; // Cancel the current timer
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    String phrase = pausa1 + ejer;
                    ttsManager.initQueue(phrase);
                }
                loadFragment(new P10());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next behaves like back, but it speaks ejercicioNext and loads a new P11, the
                // same target that onCountdownFinish uses.
                isPaused = true;
                isCanceled = true; // Cancel the current timer
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    String phrase = pausa + ejer;
                    ttsManager.initQueue(phrase);
                }
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the other side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The speech helper is ready before the first timer starts and before any click can reach
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timeSerie "30" gives a first countdown of 30000 ms.
        long millisInFuture = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The bar shows remaining time as a percentage of the full duration: with
                    // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is pressed.
        gifImageView.startAnimation(); // Resume the animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pause the animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pause the animation
        // Leaving the screen sets isPaused, so the timer cancels at its next tick and keeps
        // timeRemaining for continue.
        isPaused = true;
    }

    /**
     * Called when a timer ends: it empties the bar, whistles if the pito preference allows
     * (default true), speaks pausa plus the next exercise name if voz allows, then loads a new
     * P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset the progress bar to 0
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String eject = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            String phrase = eject + ejer;
            ttsManager.initQueue(phrase);
        }
        loadFragment(new P11());
    }

    /**
     * The fragment must still be attached when this runs, because getActivity() supplies the
     * FragmentManager that replaces R.id.content_main.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the main content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement for later on the main thread, and it throws
        // IllegalStateException if the activity has already saved its state.
        fragmentTransaction.commit(); // save the changes
    }
}
