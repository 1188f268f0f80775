/*
 * Runs one timed exercise of the Ent01 stretching set. onCreateView copies exercise 04's texts and
 * media from FlexEnt01, wires the buttons, and starts a countdown of FlexEnt01.timeSerie seconds
 * that ticks every 100 ms. The isPaused and isCanceled flags are shared by every listener,
 * lifecycle callback and timer. A timer is never stopped directly: it cancels itself on the first
 * tick that sees either flag set. timeRemaining holds the last ticked value so play can start a
 * fresh timer from there. A finished timer calls onCountdownFinish, which may whistle and announce
 * the next exercise before loadFragment swaps in the next step.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.pause.ExercisePauseFourFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P5;

/**
 * One step of the Ent01 stretching routine. It shows exercise 04, counts down the shared series
 * time, then replaces itself with P5. The left button goes to ExercisePauseFourFragment and the right button goes to P5.
 */
public class M4 extends Fragment {

    // Declaramos las variables String
    String ejercicio;
    /**
     * Name of the following exercise. It is spoken whenever this step leaves toward P5, by the
     * right button or when the count runs out.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Created near the end of onCreateView, after the listeners that use it are attached. Those
     * listeners only run on clicks, which arrive after onCreateView has returned, so it is set by
     * then.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause. Each tick of a running timer
     * reads it and cancels the timer when it is true. Only the play button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when the left or right button leaves this step. Play clears it
     * again.
     */
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished seen by a live tick, and the starting length of the timer the play
     * button creates. Example: paused with 12,345 ms left, play starts a new 12,345 ms timer. It
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds, from Integer.parseInt(FlexEnt01.timeSerie), which throws
     * NumberFormatException if that text is not an integer. It sets the first timer's length
     * (duration * 1000 ms) and is the divisor of the progress formula.
     */
    private int duration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Filtros de las variables String
        ejercicio = FlexEnt01.ejercicio04;
        desc = FlexEnt01.desc04;
        gif = FlexEnt01.gif04;
        video = FlexEnt01.video04;
        // Taken from slot 05, one past this fragment's own slot 04.
        ejercicioNext = FlexEnt01.ejercicio05;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        // Creamos variables finales para enviar a la nueva activity de detalles
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // GIF //////////////////////////////////////////////////////////////////
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Use Glide to load GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Ejercicio en imagen
        ImageView Eimagen = view.findViewById(R.id.ejer4);
        Eimagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = Eimagen.getLayoutParams();
        // LayoutParams height is in pixels. Changing the existing params object takes effect
        // because the view has not been laid out yet.
        params.height = 100;

        // Icono informativo
        LinearLayout information = view.findViewById(R.id.info);
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // Opening the detail screen pauses the count through the flag, so the timer
                // cancels itself on its next tick. On return, onStart restarts the GIF, but the
                // countdown stays stopped until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Consulted by the listeners and onCountdownFinish for the "voz" and "pito" switches, each
        // of which counts as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration from the routine's series time
        duration = Integer.parseInt(FlexEnt01.timeSerie);

        // Play clears both flags and builds a new timer from timeRemaining instead of restarting
        // the earlier one, which has already cancelled itself.
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new countdown timer with the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Check if the timer is paused
                        if (!isPaused && !isCanceled) {

                            // Update the time remaining and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the series, scaled to 0–100: millis /
                            // (duration * 10) equals millis * 100 / (duration * 1000). With
                            // duration 30 and 15,000 ms left this gives 15000 / 300 = 50, and
                            // integer division drops any fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it is paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                };

                // Start the new timer
                timer.start();

                // The spoken cue comes after timer.start(), so the count is already running while
                // it plays.
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Pause only sets the flag. The running timer stops itself on its next tick, at most one
        // 100 ms interval later, and timeRemaining keeps the last value it recorded.
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting isCanceled as well as isPaused makes the old timer cancel on its next
                // tick. Otherwise it would keep counting after the replacement and later call
                // onCountdownFinish, loading P5 again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.pausa);
                    String ejercicio = M4.this.ejercicio;
                    // The left button speaks the current exercise's name, not the next one, before
                    // switching fragments.
                    ttsManager.initQueue(text + ejercicio);
                }

                loadFragment(new ExercisePauseFourFragment());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.pausa);
                    String ejercicioNext = M4.this.ejercicioNext;
                    // Same phrase onCountdownFinish uses, so skipping ahead and finishing normally
                    // announce the next exercise the same way.
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws it reversed, so the filled part shrinks from the
        // opposite end as the progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Initialised here, before the first timer is built, so every later click and finish finds
        // it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long interval = 100; // 100 milliseconds

        // Create a new countdown timer with the entire exercise duration
        CountDownTimer timer = new CountDownTimer(duration * 1000, interval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Check if the timer is paused
                if (!isPaused && !isCanceled) {

                    // Update the time remaining and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as the resumed timer. On the first tick with duration 30 and
                    // 29,900 ms left it yields 29900 / 300 = 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it is paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Reached only when this timer counted to zero without any flag being raised along
                // the way.
                onCountdownFinish();
            }
        };

        // Start the timer
        timer.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Runs on first display and again on return from DetailActCls. It restarts the GIF only,
        // not the countdown.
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
        // Leaving the screen pauses the count through the same flag, so the timer cancels itself
        // on its next tick and play later resumes from timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Handle what should happen when the countdown finishes

        // Reset the progress bar
        progressBar.setProgress(0);

        // Whistle plays unless "pito" is explicitly false.
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.pausa);
            String ejercicioNext = M4.this.ejercicioNext;
            ttsManager.initQueue(text + ejercicioNext);
        }

        // Ending normally always leads to P5, the same target as the right button.
        loadFragment(new P5());
    }

    // Load the given fragment
    public void loadFragment(Fragment fragment) {

        // Get the FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Create a new FragmentTransaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace the content with the given fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        fragmentTransaction.commit();
    }
}
