/*
 * Drives the eleventh timed exercise of Dia11: shows its name and GIF, runs a countdown of
 * Dia11.timeSerie seconds, then replaces itself with the P12 fragment. The timer callbacks share
 * isPaused, isCanceled and timeRemaining with the click handlers, which is how pausing and
 * resuming work without keeping a reference to any timer. Back leads to P11 and forward to P12,
 * each announced by text-to-speech when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P12;

public class M11 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Timers never stop on their own command from outside; they read this flag each tick and
     * cancel themselves when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for another fragment, together with isPaused.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Pulls the eleventh exercise and the twelfth's name from Dia11's static fields.
        this.ejercicio = Dia11.ejercicio11;
        this.desc = Dia11.desc11;
        this.gif = Dia11.gif11;
        this.video = Dia11.video11;
        this.ejercicioNext = Dia11.ejercicio12;
        ((TextView) view.findViewById(R.id.titulo)).setText(this.ejercicio);
        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from the gif string; the animation itself is started and
        // stopped separately through GifImageView.
        Glide.with((Fragment) this).load(this.gif).into(this.gifImageView);
        final String finalTitulo = this.ejercicio;
        final String finalDesc = this.desc;
        final String finalGif = this.gif;
        final String finalVideo = this.video;
        ImageView img4 = ((ImageView) view.findViewById(R.id.ejer11));
        img4.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, not dp.
        img4.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pausing the countdown here means the time spent reading details does not count;
                // Continue is needed to go on.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a plain integer string, otherwise parseInt throws and the view is never created.
        this.duration = Integer.parseInt(Dia11.timeSerie);

        // Boton Continuar comienza el CountDownTimer
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Restarts from the last recorded tick rather than the full length; if no tick has
                // run yet this is 0.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Actualizar cada 100 ms
                CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        // Integer division truncates, so 12300 ms shows as 12.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 45 the divisor is 450, so 45000 ms maps to 100 and 9000 ms
                        // to 20.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Says the resume prompt after the new timer is already running.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // PAUSAR Ejercicios
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only raises the flag; the timer cancels on its next tick and timeRemaining keeps
                // its last value for Continue.
                isPaused = true;
            }
        });

        // IR a la Pausa Atrás
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the prompt and replacement so the running timer cannot
                // keep updating this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textNext = ejercicio;
                    ttsManager.initQueue(text + textNext);
                }
                loadFragment(new P11());
            }
        });

        // IR a la Pausa Adelante
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Forward skip goes to the same P12 fragment the finished countdown loads,
                // announcing the next exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textNext = ejercicioNext;
                    ttsManager.initQueue(text + textNext);
                }
                loadFragment(new P12());
            }
        });

        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        // Created before the view is returned, so it exists before any click handler can run.
        ttsManager.init(getContext());

        // Multiplied in int arithmetic and then widened to long, giving duration in milliseconds.
        long millisInFuture = this.duration * 1000;
        long countDownInterval = 100;
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Cancel the timer if it is paused or canceled
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    public void onStart() {
        super.onStart();
        this.gifImageView.startAnimation();

    }

    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Moving to the background pauses the countdown as well as the GIF.
        this.isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces an empty bar, since the final tick can leave a small value above 0.
        this.progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textNext = ejercicioNext;
            ttsManager.initQueue(text + textNext);
        }
        //Automatisch zur nächsten SeriePause weiter.
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container of the host activity; needs the fragment attached
        // because getActivity() is used directly.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
