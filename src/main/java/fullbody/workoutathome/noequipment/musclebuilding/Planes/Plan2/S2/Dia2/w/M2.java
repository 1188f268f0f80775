/*
 * Runs a timed exercise screen for the second exercise of Dia02ActTime. It shows the title and
 * animated GIF, then counts down timeSerie seconds on a rotated progress bar and a seconds label.
 * When the count ends it whistles, announces the next exercise and swaps in P3. Pause, info and
 * Android's onPause set isPaused, which makes the running CountDownTimer cancel itself on its next
 * 100 ms tick while timeRemaining keeps the last value seen; resume starts a fresh timer from that
 * value. The left and right buttons set both flags, speak a message and replace the fragment with
 * P2 or P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    /**
     * Created in onCreateView before the first countdown starts, so it is set before any click
     * handler or timer callback can use it.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    /**
     * Length of one set in whole seconds. It sets the first timer's span and is the divisor in the
     * progress math.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, onPause and both navigation buttons. A running timer checks it on every
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the screen. Resume clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last tick that ran unpaused, so it can trail the real
     * remaining time by up to one 100 ms tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio02;
        desc = Dia02ActTime.desc02;
        gif = Dia02ActTime.gif02;
        video = Dia02ActTime.video02;

        // Spoken when the screen moves forward, so the user hears which exercise comes next.
        ejercicioNext = Dia02ActTime.ejercicio03;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local snapshots captured by the info click handler, so the detail screen gets the values
        // read in this call.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView tool = view.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Edits the existing layout params in place; the new height applies at the view's next
        // layout pass.
        tool.getLayoutParams().height = 100; // ESTABLECER ALTURA EN PX

        LinearLayout noInfo = view.findViewById(R.id.info);
        noInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open. onStart restarts the GIF on
                // return, but the timer stays stopped until resume is pressed.
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", gifUrl);
                detailIntent.putExtra("video", videoUrl);
                startActivity(detailIntent);
            }
        });

        // Assigned before any listener can fire; the click handlers and onCountdownFinish all read
        // it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer covers only what was left. For example, pausing at 12400 ms
                // resumes a 12400 ms countdown that first shows 12.
                long durationMillis = timeRemaining; // Usar el tiempo restante en lugar de la duración original
                new CountDownTimer(durationMillis, 100) { // Contador de tiempo con intervalo de 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Maps remaining time onto 0 to 100 as millis / (duration * 10). With
                            // duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                            int timeProgress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso
                            progressBar.setProgress(timeProgress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // This is where a pause or exit takes effect: the timer stops at its
                            // first tick after a flag is set, and timeRemaining keeps the previous
                            // tick's value.
                            cancel(); // Detener el contador
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so the spoken cue plays unless the user turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    String message = pauseText;
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    String message = pauseText;
                    ttsManager.initQueue(message);
                }
                // The running timer sees this on its next tick and stops there.
                isPaused = true;
            }
        });

        ImageView start = view.findViewById(R.id.left);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer at its next tick, so it does not keep counting
                // after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Names this exercise rather than the next one, unlike the right button and
                    // the finish path.
                    String message = pauseText + ejercicio;
                    ttsManager.initQueue(message);
                }

                loadFragment(new P2());
            }
        });

        ImageView end = view.findViewById(R.id.right);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String message = pauseText + ejercicioNext;
                    ttsManager.initQueue(message);
                }

                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, the fill shrinks from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180); // Girar la barra 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of "30" gives 30000 ms, counted down in 100 ms ticks.
        long durationMillis = duration * 1000; // Convertir duración a milisegundos
        // Starts as soon as the view is built and uses the full duration; only resume starts from
        // timeRemaining.
        new CountDownTimer(durationMillis, 100) { // Contador de tiempo con intervalo de 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int timeProgress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso
                    progressBar.setProgress(timeProgress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detener el contador
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including after returning from the detail
        // screen, but it does not restart the countdown.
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
        // Leaving the screen stops the countdown at its next tick; the user must press resume to
        // continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty, because the last tick leaves whatever value its remaining time
        // produced.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String message = pauseText + ejercicioNext;
            ttsManager.initQueue(message);
        }

        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so this must run while it
        // is still on screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the fragment in content_main removes this fragment and its view, ending this
        // screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
