/*
 * Runs the timed screen for the day's first exercise. It shows the exercise name and animation and
 * counts down Dia03.timeSerie seconds with a number and a progress bar. At zero it plays a whistle
 * and a voice cue, then replaces itself with P2. Pause, left, info and onPause never touch the
 * timer object; they set isPaused, and the running timer cancels itself on its next tick while
 * timeRemaining keeps the last milliseconds seen. Continue starts a new timer from timeRemaining,
 * and right sets isCanceled and moves straight on to P2. The cues depend on the boolean
 * preferences "pito" and "voz", both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P2;

public class ExerciseFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Both flags are read by the running timer on every tick, and once either is true that timer
     * calls cancel() on the spot.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a live tick, which continue resumes from; it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Series length in seconds, parsed from Dia03.timeSerie; it also scales the progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Every shown field comes from Dia03's slot 01. ejercicioNext holds slot 02's name, which
        // is spoken before P2 loads.
        ejercicio = Dia03.ejercicio01;
        desc = Dia03.desc01;
        gif = Dia03.gif01;
        video = Dia03.video01;
        ejercicioNext = Dia03.ejercicio02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView ejer1 = rootView.findViewById(R.id.ejer1);
        int imgEjer1 = R.drawable.ic_tool_8;
        ejer1.setImageResource(imgEjer1);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout layoutInformacion = rootView.findViewById(R.id.info);
        layoutInformacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the gif and sets isPaused, so the countdown halts on
                // its next tick and waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer, and this must
        // run before either timer reads duration.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built from the remaining milliseconds frozen by the last pause.
                long timeRemainingNow = timeRemaining;

                new CountDownTimer(timeRemainingNow, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent left: with duration 30 the total is 30000 ms, and
                            // at 15000 ms left the progress is 15000/300 = 50. A duration of 0
                            // makes the divisor zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues are on unless "voz" is stored as false. ttsManager is already created
                // at this point, because clicks only arrive after onCreateView returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String CONTINUAR = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(CONTINUAR);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String VP = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(VP);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves exactly like the pause button.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String VP = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(VP);
                }
                isPaused = true;
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes any running timer cancel itself on its next tick, and
                // P2 is then loaded without waiting for the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String VP = getResources().getString(R.string.pausa);
                    String N = ejercicioNext;
                    ttsManager.initQueue(VP + N);
                }
                loadFragment(new P2());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains from the opposite side as the
        // progress value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countDownInterval = 100;
        // The countdown runs in milliseconds with a tick every 100 ms. For example, 30 seconds
        // gives 30000 ms and about 300 ticks.
        long countDownTime = duration * 1000;

        new CountDownTimer(countDownTime, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation restarts here; the countdown stays paused until continue is
        // pressed.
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
        // Leaving the screen halts the countdown on its next tick, and nothing resumes it
        // automatically.
        isPaused = true;
    }

    /**
     * End of the series: the bar is zeroed, the whistle plays if "pito" is on, and the voice says
     * the pause text plus the next exercise's name if "voz" is on, before P2 replaces this
     * fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String VP = getResources().getString(R.string.pausa);
            String N = ejercicioNext;
            ttsManager.initQueue(VP + N);
        }
        loadFragment(new P2());
    }

    /**
     * Uses the host activity's fragment manager to replace content_main. getActivity() is null
     * once the fragment is detached, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
