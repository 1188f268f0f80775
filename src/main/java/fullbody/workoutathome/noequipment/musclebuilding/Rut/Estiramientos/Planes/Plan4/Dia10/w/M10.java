/*
 * Builds a timed exercise screen from the static fields of Dia10, then coordinates everything
 * through three shared fields: isPaused, isCanceled and timeRemaining. The click handlers and
 * onPause set the flags. Each countdown timer reads those flags on every tick and records the time
 * left, and the continue button starts a fresh timer from that recorded value. Screen changes go
 * through loadFragment, which swaps the fragment held in R.id.content_main. Spoken and whistle
 * cues are gated by the "voz" and "pito" preferences, and both default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.pause.PauseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.pause.PauseFragment11;

/**
 * One exercise screen in the Dia10 sequence: it shows exercise 10, counts down Dia10.timeSerie
 * seconds, then moves on to PauseFragment11. Pause and resume work through shared flags that the
 * running timer
 * checks on every tick.
 */
public class M10 extends Fragment {

    /**
     * Copied from Dia10 in onCreateView. ejercicio names this screen and ejercicioNext names the
     * one after it. desc and video go only to the detail screen, while gif feeds both the GIF view
     * and the detail screen.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in whole seconds, parsed from Dia10.timeSerie. It sets the length of the
     * first countdown and scales the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. A running timer
     * cancels itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, just before this screen is replaced. Continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and continue restarts from this
     * value. It stays 0 until the first such tick, so a continue before then starts a timer with 0
     * ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
                false);

        // Reads static fields of Dia10, so they must already hold the data for slot 10, and slot
        // 11 for the next name, when this fragment builds its view.
        ejercicio = Dia10.ejercicio10;
        desc = Dia10.desc10;
        gif = Dia10.gif10;
        video = Dia10.video10;
        ejercicioNext = Dia10.ejercicio11;

        TextView nombre = (TextView) view.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif reference asynchronously into the GifImageView. onStart, onStop,
        // onPause and the buttons then start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // DETAILS INTENT
        final String titulo = ejercicio;
        // These final locals snapshot the field values at this moment for the info click handler
        // below.
        final String description = desc;
        final String imagen = gif;
        final String video2 = video;

        ImageView tool = view.findViewById(R.id.ejer10);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // LayoutParams.height is a pixel count, so 100 is not scaled for screen density. The
        // params object is changed in place.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //funcion to control gifs
                gifImageView.stopAnimation();
                // Marks the countdown paused before the detail screen opens, so the timer cancels
                // itself on its next tick and timeRemaining keeps the value to resume from.
                isPaused = true;

                // The four extras use the keys titulo, desc, gif and video, and the detail screen
                // must read them under these same names.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", imagen);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        // Loaded here, before the first timer starts further down, because that timer's finish
        // path and every handler read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a whole number,
        // which makes onCreateView throw. For example, "30" gives 30 seconds.
        duration = Integer.parseInt(Dia10.timeSerie);

        // boton continuar
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //funcion to control gifs
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resume countdown from where it left off
                long timeToResume = timeRemaining;
                // Uses the same 100 ms tick as the first timer. For example, after a pause at 12
                // 400 ms left, this timer counts from 12 400 down to 0 and then calls
                // onCountdownFinish.
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or cancelled
                        if (isPaused || isCanceled) {
                            // Only a tick can stop a timer early. The handlers and onPause just
                            // set flags, so a stop takes effect within one 100 ms interval.
                            cancel(); // Stop the timer
                        } else {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Computes the remaining share as a percentage, since ms / (duration *
                            // 10) equals ms / (duration * 1000) * 100. For example, with duration
                            // 30 and 15 000 ms left, 15 000 / 300 gives 50. This relies on
                            // duration being above zero.
                            progressBar.setProgress(progress);

                            // Store remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The first timer and every resumed timer share this finish path, so a resumed
                    // countdown ends just as an uninterrupted one does.
                    @Override
                    public void onFinish() {
                        // Execute finish operations
                        onCountdownFinish();
                    }
                }.start();

                // An unset "voz" preference counts as on, and sn_weiter is announced each time the
                // countdown resumes.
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

                // Only the flag is set here. The running timer cancels itself on its next tick,
                // and timeRemaining keeps the value from the tick before that.
                isPaused = true;
            }
        });

        // boton left
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer before the fragment is replaced.
                // Otherwise its onFinish could still fire and load PauseFragment11.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }

                // Loads PauseFragment10 and announces this screen's own exercise name. Right and
                // the finish path instead go to PauseFragment11 with the next name.
                loadFragment(new PauseFragment10());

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

                // Makes the same announcement and goes to the same destination as
                // onCountdownFinish, but without the whistle or the progress reset.
                loadFragment(new PauseFragment11());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so as progress falls from about 100 to 0 the
        // filled part shrinks toward the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set. That order works because no click can arrive before
        // this method returns the view, and the handlers read the field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // tiempo del ejer
        final long time = duration * 1000 + 0;

        // duration * 1000 is int arithmetic widened to long, so 30 seconds gives 30 000 ms. This
        // timer starts as soon as the view is built.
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
                    // Uses the same 0 to 100 scale as the resume timer, so a 30-second exercise
                    // shows about 100 right after the start.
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

        return view;
    }

    /**
     * Restarts only the GIF and leaves the flags alone, so after a return from the background or
     * the detail screen the countdown stays halted until continue is tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        //funcion to control gifs
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stops the GIF while the fragment is hidden. The countdown flag was already set in
        // onPause, which runs before onStop.
        super.onStop();
        //funcion to control gifs
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //funcion to control gifs
        gifImageView.stopAnimation();
        // Any departure from the screen, including the detail screen, halts the countdown on its
        // next tick.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without being paused or cancelled. It announces the next
     * exercise and opens its preview, PauseFragment11.
     */
    private void onCountdownFinish() {
        // Forces the bar to empty, because the last tick before finishing can leave a small
        // percentage showing.
        progressBar.setProgress(0);

        // play sound alert
        if (sharedPref.getBoolean("pito", true)) {
            // Plays when the "pito" preference is on or was never set.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        loadFragment(new PauseFragment11());
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main without adding to the back stack. It
     * must run while the fragment is attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transactionActual = this.getActivity().getSupportFragmentManager().
                beginTransaction();
        transactionActual.replace(R.id.content_main, fragment);
        // commit is asynchronous, so the swap happens on a later main-thread pass rather than
        // before this method returns.
        transactionActual.commit();
    }
}
