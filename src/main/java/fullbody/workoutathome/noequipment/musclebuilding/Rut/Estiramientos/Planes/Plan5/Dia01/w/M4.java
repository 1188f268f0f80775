/*
 * Shows one timed exercise, using the values in Dia01's …04 fields: its title, an animated GIF
 * loaded by Glide, and a countdown that drives a seconds readout and a progress bar. The countdown
 * lasts Dia01.timeSerie seconds. Each 100 ms tick checks the shared isPaused and isCanceled flags
 * and records the remaining time, so the continue button can start a fresh timer from that point.
 * The pause button, the info panel and onPause set isPaused. The left and right arrows set both
 * flags and then swap in another fragment. When a countdown ends, onCountdownFinish may whistle
 * and speak, then replaces this fragment with P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.pause.ExercisePause4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. A running timer only
     * notices it on its next tick, where it cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before another fragment replaces this one. The continue
     * button clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen by a tick that was not paused. The continue button
     * restarts from this value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    private TextView textView;

    /**
     * Countdown length in seconds, parsed from Dia01.timeSerie. It is also the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio,desc,gif,video,ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from Dia01's static fields each time the view is created, so these hold whatever
        // Dia01 contains at that moment. ejercicioNext is used only in spoken announcements.
        ejercicio = Dia01.ejercicio04;
        desc = Dia01.desc04;
        gif = Dia01.gif04;
        video = Dia01.video04;
        ejercicioNext = Dia01.ejercicio05;

        TextView label = (TextView) rootView.findViewById(R.id.titulo);

        label.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Carga la URL que apunta al GIF en el Image, view
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info panel's click listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // LayoutParams height is in pixels, so the ejer4 image gets a fixed 100 px height.
        params.height = 100;

        LinearLayout opapa = (LinearLayout) rootView.findViewById(R.id.info);
        // Opens DetailActCls with title, description, GIF and video extras. The GIF is stopped and
        // isPaused is set first, so the countdown cancels on its next tick while the detail screen
        // is shown.
        opapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which makes onCreateView fail.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer for the saved timeRemaining,
        // rather than restarting an earlier timer object.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reinicia el GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeRemainingMillis = timeRemaining;
                new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the countdown if paused or canceled
                        } else {
                            // Whole seconds are shown by integer division, so 15400 ms left
                            // displays 15.
                            textView.setText(String.valueOf(millisUntilFinished / 1000)
                            ); // Actualizar el texto en el TextView
                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is millisUntilFinished / (duration * 10). With duration 30
                            // and 15400 ms left, that is 15400 / 300 = 51, so the value falls from
                            // 100 toward 0 over the countdown.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so announcements play unless it has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    String leider = getResources().getString(R.string.sn_weiter);
                    text = leider;

                    // ttsManager is created at the end of onCreateView, so by the time this button
                    // can be clicked it is already initialised.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        // Stops the GIF, speaks sn_pause, then sets isPaused. The timer cancels on its next tick
        // and leaves timeRemaining at the last value for the continue button.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene el GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    String leider = getResources().getString(R.string.sn_pause);
                    text = leider;

                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Steps back to ExercisePause4Fragment and announces pausa followed by the current
        // exercise name. Both flags are set so the old timer cancels itself instead of reaching
        // onCountdownFinish after the replacement.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set the flag to indicate that the countdown has been canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    String leider = getResources().getString(R.string.pausa)+ejercicio;
                    text = leider;

                    ttsManager.initQueue(text);
                }

                loadFragment(new ExercisePause4Fragment());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);

        // Skips ahead to P5, announcing pausa followed by the next exercise name. This matches the
        // natural end of the countdown, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set the flag to indicate that the countdown has been canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    String leider = getResources().getString(R.string.pausa)+ejercicioNext;
                    text = leider;

                    ttsManager.initQueue(text);
                }

                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it draw the falling progress value from the
        // opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        // Created only after the listeners are attached; this still works because none of them
        // uses ttsManager until clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened to long. For example, 30 s gives 30000 ms.
        long timeInMillis = duration * 1000;

        // The first countdown starts as soon as the view is built. progressBar and textView are
        // assigned just above because onTick writes to both.
        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the countdown if paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)
                    ); // Actualizar el texto en el TextView

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * Restarts only the GIF animation and leaves the flags alone. After onPause the countdown
     * stays stopped until the continue button is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused makes the running timer cancel itself on its next tick once the fragment
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Reached only from a timer's onFinish. It zeroes the bar, whistles if "pito" (default true),
     * speaks pausa plus the next exercise name if "voz", then moves on to P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Restablecer la barra de progreso a cero al finalizar el temporizador
        // Acciones adicionales que desees realizar al finalizar el temporizador
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text;
            String leider = getResources().getString(R.string.pausa)+ejercicioNext;
            text = leider;

            ttsManager.initQueue(text);
        }

        loadFragment(new P5());
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity. getActivity() is
     * dereferenced, so the fragment must still be attached, and commit() schedules the replacement
     * rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
