/*
 * Runs one timed exercise: a countdown of Dia04ActTime.timeSerie seconds, shown as whole seconds
 * left, a draining progress bar and an animated GIF. onCreateView copies the exercise data, wires
 * the info, resume, pause, back and next controls, and starts the first timer. The timers and the
 * click handlers share isPaused, isCanceled and timeRemaining. A handler only raises a flag, and
 * the running timer cancels itself at its next tick, leaving timeRemaining for the fresh timer
 * that resume builds. Reaching zero, or pressing back or next, ends the screen through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.pause.ExercisePauseFragment06;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen for the fifth exercise of this day. The title, description, GIF and
 * video come from static fields on Dia04ActTime. When the countdown ends, or on forward or back,
 * it replaces itself in content_main with ExercisePauseFragment06 or P5.
 */
public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one set in seconds, parsed from Dia04ActTime.timeSerie. It sets the first timer's
     * length and also the divisor in the progress formula.
     */
    private int duration;

    /**
     * ejercicio is spoken on back; ejercicioNext is spoken on next and when the countdown
     * finishes.
     */
    String ejercicio, ejercicioNext, desc, video, gif;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Read by every tick; once it is true, the running timer cancels itself instead of updating
     * the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by back and next so the leaving timer stops; only resume
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, which resume uses as the start of its new timer. It
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The index is fixed here: the *05 fields describe this exercise and ejercicio06 names the
        // one after it.
        ejercicio = Dia04ActTime.ejercicio05;
        desc = Dia04ActTime.desc05;
        gif = Dia04ActTime.gif05;
        video = Dia04ActTime.video05;
        ejercicioNext = Dia04ActTime.ejercicio06;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string into the view that onStart, onStop and the pause
        // handlers later start and stop.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies let the anonymous listener capture the values as they stood when the view
        // was built.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The ejer5 icon is given a height of 100 pixels, since layout params heights are in
        // pixels.
        imageView.getLayoutParams().height = 100;

        LinearLayout Activar = view.findViewById(R.id.info);
        Activar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before the detail screen opens makes the timer cancel itself on its next
                // tick, so no time runs down while the details are shown; resume picks up from
                // timeRemaining.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string; for example, "30" gives a 30 s set.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView Continuar = view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built because the old one cancelled itself. It starts from the
                // saved time, so a pause at 12400 ms resumes at 12400 ms, with ticks requested
                // every 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The divisor scales time left to a 0–100 range: with duration 30 it
                            // is 300, so 30000 ms gives 100 and 12400 ms gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador está en pausa o ha sido cancelado, detenerlo
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView Pausar = view.findViewById(R.id.pausa);
        Pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not stopped here directly; it sees this flag at its next tick and
                // cancels itself, and timeRemaining keeps the last live value.
                isPaused = true;
            }
        });

        ImageView Before = view.findViewById(R.id.left);
        Before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the old timer cancels at
                // its next tick instead of reaching onFinish and loading ExercisePauseFragment06.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String text = pauseText + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Back leads to P5 rather than to a pause screen.
                Fragment selectedFragment = new P5();
                loadFragment(selectedFragment);
            }
        });

        ImageView Next = view.findViewById(R.id.right);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the next exercise's
                    // name.
                    String text = pauseText + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Next skips the rest of the countdown and goes straight to the rest screen before
                // exercise six.
                loadFragment(new ExercisePauseFragment06());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 30 to 30000; the product is computed as an
        // int before widening to long.
        long durationMillis = duration * 1000;

        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 29950 ms shows "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on each live tick so a later resume can continue from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador está en pausa o ha sido cancelado, detenerlo
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The first timer and the resume timers share this one finish path.
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again whenever the fragment becomes visible, but the countdown stays
        // paused until resume is pressed.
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
        // Leaving the foreground also halts the countdown through the flag; only the resume
        // control restarts it.
        isPaused = true;
    }

    /**
     * Called when a timer runs to zero. It plays the whistle ("pito", default on), then announces
     * the next exercise, then moves to ExercisePauseFragment06.
     */
    private void onCountdownFinish() {
        // Empties the bar explicitly rather than relying on the value left by the last tick.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String text = pauseText + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new ExercisePauseFragment06());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps out whatever occupies content_main in the host activity; commit schedules the swap
        // instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
