/*
 * Runs the timed screen for Dia10's exercise 11. It reads the exercise data from Dia10's static
 * fields and counts down Dia10.timeSerie seconds while a progress bar and a number show what is
 * left. Then, with a whistle and a spoken cue when enabled, it replaces itself with P12. isPaused,
 * isCanceled and timeRemaining are shared between the timers and the click handlers. The handlers
 * and onPause set the flags, each timer cancels itself on a tick that sees one set, and continue
 * starts a new timer from timeRemaining. Left reopens PauseFragment11 and right skips straight to
 * P12.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.pause.PauseFragment11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P12;

/**
 * All countdown state lives in instance fields, so each new M11 starts with both flags false and
 * timeRemaining at 0.
 */
public class M11 extends Fragment {

    /**
     * Filled in onCreateView from Dia10's slot 11 and slot 12 fields. Left speaks ejercicio, while
     * right and the finish path speak ejercicioNext.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds taken from Dia10.timeSerie. It sets the first timer's length and is the
     * divisor base of the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Goes true whenever the countdown should stop. Continue is the only handler that sets it back
     * to false.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by left and right, just before this screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, so after a pause it holds the last value seen, for example 8
     * 300 ms, and continue resumes from there.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
                false);

        // Dia10's static fields must already hold exercise 11's data, plus exercise 12's name,
        // when this view is built.
        ejercicio = Dia10.ejercicio11;
        desc = Dia10.desc11;
        gif = Dia10.gif11;
        video = Dia10.video11;
        ejercicioNext = Dia10.ejercicio12;

        TextView nombre = (TextView) view.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads this asynchronously into the same GifImageView that the lifecycle methods
        // and buttons start and stop.
        Glide.with(this).load(gif).into(gifImageView);

        // DETAILS INTENT
        final String titulo = ejercicio;
        // These locals capture the field values here for the info click handler.
        final String description = desc;
        final String imagen = gif;
        final String video2 = video;

        ImageView tool = view.findViewById(R.id.ejer11);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // This value is in pixels rather than dp, and the LayoutParams object is modified in
        // place.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //funcion to control gifs
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail activity opens, so the timer cancels on
                // its next tick and the user resumes with continue afterwards.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string, so
        // onCreateView fails. For example, "45" gives 45 seconds.
        duration = Integer.parseInt(Dia10.timeSerie);

        // boton continuar
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //funcion to control gifs
                gifImageView.startAnimation();

                // Cleared first, otherwise the first tick of the timer created below would find a
                // flag set and cancel it.
                isPaused = false;
                isCanceled = false;

                // Resume countdown from where it left off
                long timeToResume = timeRemaining;
                // Resumes from timeRemaining. For example, 8 300 ms left at the pause gives a new
                // countdown of 8 300 ms that ends in onCountdownFinish.
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or cancelled
                        if (isPaused || isCanceled) {
                            // Cancelling here is how pause, info, left, right and onPause take
                            // effect, at most one 100 ms interval after the flag is set.
                            cancel(); // Stop the timer
                        } else {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining time as a percentage of the full exercise. For example,
                            // duration 45 makes the divisor 450, so 9 000 ms left gives 20.
                            // duration must be above zero.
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


                // Announces sn_weiter on resume unless "voz" is set to false, and an unset
                // preference counts as on.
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

                // Only the flag changes here. The timer notices it on its next tick, and
                // timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });

        // boton left
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the replacement, so the next tick cancels the timer
                // instead of letting it run to its end.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }

                // Returns to PauseFragment11 and announces this exercise's own name.
                loadFragment(new PauseFragment11());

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

                // Skips ahead to P12 with the same announcement the finish path makes, but without
                // the whistle.
                loadFragment(new P12());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored, so the filled part recedes toward the opposite end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialized after the listeners are wired. This order is fine because the handlers only
        // use ttsManager once a click arrives, which happens after this method returns.
        ttsManager.init(getContext());

        // tiempo del ejer
        final long time = duration * 1000 + 0; // milisegundos

        // Starts as soon as the view is built. With timeSerie "30" it runs for 30 000 ms in 100 ms
        // ticks.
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
                    // Uses the same percentage formula as the resume timer, starting near 100.
                    progressBar.setProgress(progress);

                    // Store remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            // Shared by the first timer and every resumed one, so finishing behaves the same
            // either way.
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
        // Only the GIF restarts here. The countdown resumes only when continue is tapped.
        super.onStart();
        //funcion to control gifs
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stops the animation while the fragment is not visible.
        super.onStop();
        //funcion to control gifs
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //funcion to control gifs
        gifImageView.stopAnimation();
        // Leaving the screen, for example to the detail activity, stops the countdown at its next
        // tick.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It resets the bar, plays the whistle and speaks the
     * next exercise when their preferences allow, then moves on to P12.
     */
    private void onCountdownFinish() {
        // Empties the bar, since the final tick can leave a small value displayed.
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

        loadFragment(new P12());
    }

    /**
     * Swaps the fragment in R.id.content_main without a back-stack entry. It needs the fragment to
     * be attached, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transactionActual = this.getActivity().getSupportFragmentManager().
                beginTransaction();
        transactionActual.replace(R.id.content_main, fragment);
        // The commit is applied later on the main thread, not before this method returns.
        transactionActual.commit();
    }
}
