/*
 * Runs the first timed exercise of the M1_5Activity sequence and hands over to the rest screen P2
 * when its countdown ends or the forward arrow is tapped. onCreateView copies item 01's data from
 * the activity's static fields, wires the buttons and starts a countdown of timeSerie seconds that
 * ticks every 100 ms. The timers, the buttons and the lifecycle callbacks share the isPaused and
 * isCanceled flags and timeRemaining. A timer stops itself on its next tick once either flag is
 * set, and Continue starts a fresh timer from the last saved remaining time. Spoken cues and the
 * whistle play only when the "voz" and "pito" preferences are on, which they are by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P2;

public class M1 extends Fragment {

    /**
     * Item 01's details, copied from M1_5Activity on every view creation. ejercicioNext holds item
     * 02's name for the announcement before P2.
     */
    String desc;
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in whole seconds. It is also the base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by Pause, the left arrow, the detail link and onPause. Each timer reads it on every tick
     * and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only by the forward arrow before P2 is loaded. Continue clears
     * both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. Continue resumes from here, so a
     * pause gives up at most the roughly 100 ms since that tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        //Fragment
        View view = inflator.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M1_5Activity.ejercicio01;
        desc = M1_5Activity.desc01;
        gif = M1_5Activity.gif01;
        video = M1_5Activity.video01;
        ejercicioNext = M1_5Activity.ejercicio02;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the detail listener. desc, gif and video are read from the fields at click
        // time instead.
        final String titulo = ejercicio;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels, not dp.
        ejer1.getLayoutParams().height = 100;

        LinearLayout verEjer = view.findViewById(R.id.info);
        verEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open. It resumes only when the
                // user taps Continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a whole number of seconds, because Integer.parseInt throws on
        // anything else.
        duration = Integer.parseInt(M1_5Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador y la barra de progreso
                long millisInFuture = timeRemaining;
                // A new timer is built because the old one cancelled itself on its first tick
                // after the pause. Example: paused with 12,400 ms left, the label resumes at 12.
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        } else {
                            // Seconds are rounded down, so 12,999 ms shows 12 and the last 999 ms
                            // show 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar la cantidad de tiempo restante del temporizador
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String Weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String der = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(der);
                }
                // Only the flag changes here. The running timer notices it on its next tick, and
                // timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String der = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(der);
                }
                // This arrow acts like Pause: the animation and timer stop and the pause phrase is
                // spoken, with no fragment change.
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String der = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string with item 02's name appended.
                    ttsManager.initQueue(der + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager, which is only assigned here. They cannot fire before
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador y la barra de progreso
        long millisInFuture = duration * 1000;
        // Full run in milliseconds, for example timeSerie "30" gives 30,000.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The divisor makes the full run map to 100. With duration 30, 30,000 / 300 =
                    // 100 at the start, and the value drops by one every 300 ms down to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar la cantidad de tiempo restante del temporizador
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on return. The countdown stays stopped until Continue.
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
        // Leaving the screen, including for the detail activity, halts the countdown. No lifecycle
        // callback clears this flag again.
        isPaused = true;
    }
    
    /**
     * Called by the first timer and by every resumed one. It zeroes the bar, plays the whistle and
     * the announcement, then swaps in P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String der = getResources().getString(R.string.pausa);
            ttsManager.initQueue(der + ejercicioNext);
        }
        loadFragment(new P2());
    }

    /**
     * Replaces whatever occupies the activity's content_main container. The fragment must still be
     * attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        //para cargar nuestros fragment
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
