/*
 * Runs the last exercise of the Dia17 routine as a fragment: it shows Dia17's exercise 15 data and
 * counts down Dia17.timeSerie seconds in 100 ms ticks. When the countdown ends it shows and speaks
 * the end text, then replaces itself with a new MFinal. The right arrow is hidden and there is no
 * next exercise name. Pause, resume, info and the left arrow share isPaused, isCanceled and
 * timeRemaining with the timers, which cancel themselves on a tick when a flag is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Length in seconds from Dia17.timeSerie, also the base of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc, video, gif;

    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, left and onPause; resume is the only place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left arrow; a tick handles it like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick; resume starts the new timer from here,
     * and it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Only exercise 15 is read; with no following exercise, no next name is kept.
        ejercicio = Dia17.ejercicio15;
        desc = Dia17.desc15;
        gif = Dia17.gif15;
        video = Dia17.video15;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these copies and passes them to DetailActCls.
        String titulo = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView imageView15 = v.findViewById(R.id.ejer15);
        imageView15.setImageResource(R.drawable.ic_tool_8);

        // Obtener los parámetros de diseño existentes
        ViewGroup.LayoutParams layoutParams = imageView15.getLayoutParams();

        // Asignar la altura deseada en píxeles
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF now and the countdown on its next tick; continuar restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails on a non-integer timeSerie; "20" gives 20 s.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared first so the new timer's ticks are not cancelled.
                isPaused = false;
                isCanceled = false;

                // Example: paused at 5,200 ms left, the new timer runs 5,200 ms and shows 5.
                long countdownTimeRemaining = timeRemaining;
                new CountDownTimer(countdownTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // With duration 20 the divisor is 200: 20,000 ms gives 100, 10,000
                            // gives 50 and 199 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The running timer stops itself on its next tick and keeps the last remaining
                // time.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the timer on its next tick before the fragment is swapped.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // Speaks the pausa string plus the current exercise name, then opens P15.
                    textToSpeak = textToSpeak + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        // As the last exercise has nothing to skip to, the right arrow is removed from the layout.
        right.setVisibility(View.GONE);

        // Looked up before the first timer starts, since its ticks write to these views.
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // Inicializa el objeto ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; 20 s becomes 20,000.
        int time = duration * 1000;

        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown paused by onPause waits for continuar.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Unlike the earlier exercises, it ends the routine: it shows and speaks the end string
     * instead of a next name, and then opens MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }

        Fragment fragment = new MFinal();

        loadFragment(fragment);
    }

    /**
     * Replaces the content_main fragment without a back-stack entry; it needs an attached fragment
     * for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
