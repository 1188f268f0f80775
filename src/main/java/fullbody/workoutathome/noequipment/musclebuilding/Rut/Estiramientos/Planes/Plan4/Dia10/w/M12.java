/*
 * Drives the timed screen for Dia10's exercise 12, then hands over to P13. onCreateView pulls this
 * exercise's name, description, gif and video from Dia10's static fields, wires the info,
 * continue, pause, left and right controls, and starts a countdown of Dia10.timeSerie seconds. The
 * timers share isPaused, isCanceled and timeRemaining with the handlers. A set flag makes the
 * current timer cancel itself, and continue launches a new timer from the recorded remaining time.
 * Left goes back to P12, which is also the screen M11 opens after exercise 11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P13;

/**
 * Every instance starts with both flags false and timeRemaining at 0, because the countdown state
 * is held per instance.
 */
public class M12 extends Fragment {

    /**
     * Set from Dia10's slot 12 fields, with ejercicioNext taken from slot 13. The name fields feed
     * the title and the spoken cues.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise, taken from Dia10.timeSerie. It sets the initial countdown length and
     * scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Any of pause, info, left, right or onPause sets it, and only continue clears it. A timer
     * cancels itself on the first tick that finds it true.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right only, together with isPaused, before navigation.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the most recent unpaused tick, and stays 0 until that tick
     * has happened. Continue builds its new timer from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
                false);

        // Dia10 must already hold exercise 12's data and exercise 13's name when this view is
        // created.
        ejercicio = Dia10.ejercicio12;
        desc = Dia10.desc12;
        gif = Dia10.gif12;
        video = Dia10.video12;
        ejercicioNext = Dia10.ejercicio13;

        TextView nombre = (TextView) view.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fills the GifImageView asynchronously. Animation is then started and stopped by
        // the lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // DETAILS INTENT
        final String titulo = ejercicio;
        // These locals capture the current field values for use in the info handler.
        final String description = desc;
        final String imagen = gif;
        final String video2 = video;

        ImageView tool = view.findViewById(R.id.ejer12);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // The height is set in raw pixels, and the change is made directly on the existing params
        // object.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //funcion to control gifs
                gifImageView.stopAnimation();
                // Halts the countdown before DetailActCls opens. The user must tap continue after
                // coming back.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", imagen);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException for non-numeric text, so timeSerie
        // must be a whole number. For example, "20" gives 20 seconds.
        duration = Integer.parseInt(Dia10.timeSerie);

        // boton continuar
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //funcion to control gifs
                gifImageView.startAnimation();

                isPaused = false;
                // Cleared before the new timer starts, so its first tick does not cancel it.
                isCanceled = false;

                // Resume countdown from where it left off
                long timeToResume = timeRemaining;
                // A new timer for whatever remains. For example, 4 700 ms saved at the pause gives
                // a 4 700 ms countdown ending in onCountdownFinish.
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or cancelled
                        if (isPaused || isCanceled) {
                            // The flags only take effect here, on a tick, so a stop lands within
                            // 100 ms of the flag change.
                            cancel(); // Stop the timer
                        } else {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Gives the percentage remaining. For example, duration 20 makes the
                            // divisor 200, so 10 000 ms left yields 50. It relies on duration
                            // being above zero.
                            progressBar.setProgress(progress);

                            // Store remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Execute finish operations
                        onCountdownFinish();
                    }
                }.start();

                // Speaks sn_weiter on resume when "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // boton pausa
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //funcion to control gifs
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }

                // Only marks the pause, and the timer stops on its next tick. timeRemaining keeps
                // the last pre-pause value.
                isPaused = true;
            }
        });

        // boton left
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running timer stops at its next tick before the screen
                // is swapped.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }

                // Goes back to P12 and speaks this exercise's own name.
                loadFragment(new P12());

            }
        });

        // boton right
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }

                // Moves to P13 with the same spoken cue as the finish path, but without the
                // whistle.
                loadFragment(new P13());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar empties toward the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Set up after the listeners are attached. Clicks arrive only once the view is returned,
        // so the handlers find it ready.
        ttsManager.init(getContext());

        // tiempo del ejer
        final long time = duration * 1000 + 0;

        // Runs duration * 1000 ms, for example 20 000 ms for 20 seconds, with a tick every 100 ms
        // from the moment the view is built.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or cancelled
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer
                } else {
                    // Update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Uses the same scale as the resume timer, starting close to 100.
                    progressBar.setProgress(progress);

                    // Store remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            // Both the first and the resumed timers end here, so completion behaves the same in
            // either case.
            @Override
            public void onFinish() {
                // Execute finish operations
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF only, leaving the countdown halted until continue is tapped.
        super.onStart();
        //funcion to control gifs
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Animation stops while the fragment is off screen.
        super.onStop();
        //funcion to control gifs
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //funcion to control gifs
        gifImageView.stopAnimation();
        // Any move away from the screen, including opening the detail activity, stops the
        // countdown at its next tick.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It empties the bar, gives the optional whistle and
     * voice cues, and loads P13.
     */
    private void onCountdownFinish() {
        // Cleared explicitly, since the last tick may leave a small value on the bar.
        progressBar.setProgress(0);

        // play sound alert
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        loadFragment(new P13());
    }

    /**
     * Replaces the content in R.id.content_main without a back-stack entry. It requires an
     * attached fragment, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transactionActual = this.getActivity().getSupportFragmentManager().
                beginTransaction();
        transactionActual.replace(R.id.content_main, fragment);
        // The transaction executes later on the main thread, after this method has returned.
        transactionActual.commit();
    }
}
