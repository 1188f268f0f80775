/*
 * Runs the timed work interval for the first exercise of this Tabata routine. It shows the
 * exercise name and animated GIF, read from static fields of Tabata06Act, and counts down
 * timeSerie seconds on a text view and a progress bar. When the countdown ends it whistles, speaks
 * the next exercise and swaps itself for a P2 fragment. The pause, info, left and right clicks all
 * raise shared flags that each tick of a running countdown checks, and continue starts a fresh
 * countdown from the last remaining time a tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.Tabata06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p.P2;

public class M1 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Work length in whole seconds, parsed once from Tabata06Act.timeSerie; both the countdown
     * length and the progress scale derive from it.
     */
    private int duration;
    /**
     * Once this is true, a running countdown cancels itself on its next tick, so the buttons stop
     * time by setting this flag instead of holding the timer object.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for another fragment, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, which
     * stays 0 until the first tick writes it.
     */
    private long timeRemaining = 0;

    /**
     * Exercise data copied from Tabata06Act statics on view creation; ejercicioNext is used only
     * in spoken announcements when moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Reads the 01 fields plus the 02 name, which ties this fragment to the first position.
        ejercicio = Tabata06Act.ejercicio01;
        desc = Tabata06Act.desc01;
        gif = Tabata06Act.gif01;
        video = Tabata06Act.video01;
        ejercicioNext = Tabata06Act.ejercicio02;


        TextView texto = v.findViewById(R.id.titulo);
        texto.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies the anonymous info listener can capture, since they are never reassigned.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView muscles = v.findViewById(R.id.ejer1);
        muscles.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so 100 here is not density-scaled.
        muscles.getLayoutParams().height = 100; // Cambia este valor según tus necesidades

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details counts as a pause: the GIF stops, the next tick cancels the
                // countdown, and the user must press continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Missing "voz" (speech) and "pito" (whistle) keys read as true, so both are on by
        // default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Tabata06Act.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags and runs a new countdown for timeRemaining; for
                // example, paused with 12400 ms left, the new timer runs 12400 ms more.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                //  Inicia un nuevo temporizador con la duración restante y el mismo intervalo.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del temporizador y el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the interval left, since millis / (duration *
                            // 10) equals millis * 100 / (duration * 1000); with duration 20 and
                            // 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, cancela el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Código para ejecutarse cuando el temporizador llega a cero
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(part1);
                }
            }
        });
        // Pause stops the GIF, speaks if enabled, then raises isPaused, and the countdown halts at
        // its next tick.
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(part1);
                }
                isPaused = true;

            }
        });
        // Left stops the GIF and pauses like the pause button; it loads no other fragment.
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(part1);
                }
                isPaused = true;

            }
        });
        // Both flags are raised before navigating so the running countdown cancels itself on its
        // next tick instead of continuing in the background.
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicioNext;
                    ttsManager.initQueue(part1 + part2);
                }
                loadFragment(new P2());

            }
        });

        // Bar and timer text are found before the countdown starts because every tick writes to
        // them; the 180 degree rotation flips the bar so it empties toward the other end.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created before returning the view, so it exists before any click handler can call
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;
        // First countdown for the full interval, ticking every 100 ms; timeSerie "20" gives 20 *
        // 1000 = 20000 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del temporizador y el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as the resumed timer: 15000 ms left of a 20 s interval gives
                    // 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, cancela el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Código para ejecutarse cuando el temporizador llega a cero
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown is not resumed
        // here.
        gifImageView.startAnimation(); // Start the gif animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the gif animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it stays paused after returning until
        // continue is pressed.
        isPaused = true;
    }

    /**
     * Called by whichever countdown reaches zero; it resets the bar, plays the whistle and speech
     * if enabled, then moves on to P2 the same way the right button does.
     */
    private void onCountdownFinish() {
        // Cuenta regresiva ha terminado
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String part1 = getResources().getString(R.string.pausa);
            String part2 = ejercicioNext;
            // The pausa string and the next exercise name are joined directly, with no separator
            // added.
            ttsManager.initQueue(part1 + part2);
        }
        loadFragment(new P2());
    }

    /**
     * Replaces the content of content_main with the given fragment and does not add the
     * transaction to the back stack; it relies on getActivity() returning the attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
