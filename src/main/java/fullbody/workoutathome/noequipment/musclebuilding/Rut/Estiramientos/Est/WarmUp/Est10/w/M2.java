/*
 * Runs one timed step of a warm-up sequence: it shows the exercise title and GIF taken from the 02
 * fields of WaEnt10, counts down the seconds in WaEnt10.timeSerie, and then replaces itself with
 * the P3 fragment. The first countdown and every one started by the continue button share the
 * fields isPaused, isCanceled and timeRemaining. Pausing only sets flags, and a running timer
 * cancels itself on its next tick when it sees them. Continue starts a new timer from the last
 * timeRemaining a tick stored. Spoken cues go through TTSManager and the end whistle through
 * SoundPool, each behind a preference that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P3;

/**
 * Keeps view references and countdown state in fields so the click listeners, lifecycle callbacks
 * and timer callbacks can all reach them.
 */
public class M2 extends Fragment {

    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from WaEnt10.timeSerie; it sets the timer length
     * and also scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both navigation buttons and onPause, and cleared only by continue; a
     * running timer checks it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before a fragment switch, and cleared again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts a new timer from
     * it. It stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Content for this step plus the title of the following step, copied from WaEnt10 in
     * onCreateView.
     */
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 02 fields describe this step; ejercicioNext takes the 03 title, which is what gets
        // announced before moving on.
        ejercicio = WaEnt10.ejercicio02;
        desc = WaEnt10.desc02;
        gif = WaEnt10.gif02;
        video = WaEnt10.video02;
        ejercicioNext = WaEnt10.ejercicio03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view; playback is toggled separately through
        // startAnimation and stopAnimation in the listeners and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Sets the ejer2 image and sets its height to 100 pixels; the params change before the
        // view is attached, so the first layout pass already uses them.
        ImageView imagen = (ImageView) view.findViewById(R.id.ejer2);
        imagen.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown the same way the pause button does, but
        // without the spoken cue, and passes title, description, gif and video as extras.
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", descripcion);
                        intent.putExtra("gif", gifUrl);
                        intent.putExtra("video", videoUrl);
                        startActivity(intent);
                    }
                }
        );

        // Default preferences hold the 'voz' flag, which gates every spoken cue, and the 'pito'
        // flag, which gates the whistle.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = WaEnt10.timeSerie;
        // timeSerie must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(time);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.startAnimation();
                        // Clearing both flags is what lets the new timer's ticks update the views.
                        isPaused = false;
                        isCanceled = false;

                        // Reanuda el temporizador desde el tiempo restante
                        long timeRemaining = M2.this.timeRemaining;

                        // The new timer resumes from the stored remaining time: paused at 12400
                        // ms, it restarts with 12400 ms and the display shows 12. The local
                        // timeRemaining shadows the field, which is why the tick below writes
                        // M2.this.timeRemaining.
                        new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Progress is a percentage: with duration 30, the divisor is
                                    // 300, so 15000 ms left gives 50 and the full 30000 ms gives
                                    // 100.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);

                                    // Guarda el tiempo restante
                                    M2.this.timeRemaining = millisUntilFinished;
                                } else {
                                    // Cancela el temporizador si está pausado o cancelado
                                    cancel();
                                }
                            }

                            public void onFinish() {
                                // Reaching zero plays the end cues and moves to P3, the same as
                                // the first timer does.
                                onCountdownFinish();
                            }
                        }.start();

                        // When speech is enabled, resuming is announced with the sn_weiter string.
                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(text);
                        }
                    }
                }
        );


        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(text);
                        }
                        // Pausing only sets the flag; the running timer stops on its next tick,
                        // and timeRemaining keeps the value saved by the tick before.
                        isPaused = true;
                    }
                }
        );

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags are set so the running timer's next tick takes the cancel
                        // branch instead of running on to onFinish and loading P3 over the new
                        // fragment.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            // The pausa string and this step's title are joined with no separator.
                            String text = getResources().getString(R.string.pausa) + ejercicio;
                            ttsManager.initQueue(text);
                        }

                        // Left goes to P2, while right and the normal finish go to P3.
                        loadFragment(new P2());
                    }
                }
        );

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            // Right announces the next step's title, not the current one.
                            String text = getResources().getString(R.string.pausa) + ejercicioNext;
                            ttsManager.initQueue(text);
                        }

                        // Cargar el siguiente fragmento
                        loadFragment(new P3());
                    }
                }
        );


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation of 180 degrees makes the bar, which counts down from 100, drain from the
        // opposite side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        // Created before onCreateView returns, so it exists before any click handler can call
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar cuenta regresiva
        long timeMillis = duration * 1000;
        // duration * 1000 is computed as an int and then widened to long, so 30 seconds gives
        // 30000 ms. This first timer starts as soon as the view is created, and its ticks fill
        // timeRemaining for later resumes.
        new CountDownTimer(timeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated by integer division: 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Ajuste de progreso
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el temporizador si está pausado o cancelado
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including after returning from
        // the detail screen.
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
        // No lifecycle method clears this flag. After the fragment comes back, the countdown stays
        // stopped until continue is pressed, even though onStart restarts the GIF.
        isPaused = true; // Marca que el fragmento está pausado
    }

    /**
     * Both timer variants call this. It resets the bar, plays the whistle if 'pito' is on,
     * announces the next step if 'voz' is on, then replaces this fragment with P3.
     */
    private void onCountdownFinish() {
        // Actualiza el ProgressBar al 0% al finalizar
        progressBar.setProgress(0);

        // Sonido de descanso
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P3());
    }


    /**
     * Replaces whatever is in content_main with the given fragment and commits without
     * addToBackStack, so this step is not kept for back navigation. It must run while the fragment
     * is attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);

        // Realizar la transacción
        ft.commit();
    }
}
