/*
 * Runs one timed exercise screen inside the day's activity. It reads the eighth exercise's name,
 * description, gif and video from static fields of Dia04ActTime, shows the gif, and counts down
 * Dia04ActTime.timeSerie seconds on a text label and a progress bar. Every timer instance and
 * every button share two boolean flags: pausing, opening details or leaving sets them, so the
 * running timer cancels itself on its next tick, and Continuar starts a fresh timer from the last
 * remembered remaining time. When time runs out, or through the arrows, the screen replaces itself
 * in content_main with P8 or P9, speaking and whistling according to the "voz" and "pito"
 * preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for the eighth exercise of this day. Its fields are the *08 statics of Dia04ActTime,
 * with P8 as the back target and P9 as the next one.
 */
public class M8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from Dia04ActTime.timeSerie. It starts the first timer
     * and is also the divisor that turns remaining milliseconds into a bar percentage.
     */
    private int duration;

    /**
     * Values copied from Dia04ActTime's statics in onCreateView. ejercicioNext is only spoken,
     * never displayed.
     */
    String ejercicio, ejercicioNext, desc, video, gif;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView, after the listeners are attached. Clicks can only
     * arrive once the view is shown, so by then it exists.
     */
    private TTSManager ttsManager = null;

    /**
     * Checked by every running timer on each tick; when true, that timer cancels itself, which is
     * how pause, info and onPause stop the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by Continuar; for the timers it has the same
     * effect as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by an active tick; Continuar restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The statics are read once here, so later changes to them in Dia04ActTime do not reach
        // this screen.
        ejercicio = Dia04ActTime.ejercicio08;
        desc = Dia04ActTime.desc08;
        gif = Dia04ActTime.gif08;
        video = Dia04ActTime.video08;
        ejercicioNext = Dia04ActTime.ejercicio09;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, holding the exercise data as of view creation.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height is set in raw pixels, not dp. It is changed before the view's first layout, so it
        // applies without a relayout call.
        imageView.getLayoutParams().height = 100;

        LinearLayout Activar = view.findViewById(R.id.info);
        Activar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; the running timer cancels on its
                // next tick and resumes only through Continuar.
                gifImageView.stopAnimation();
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, in
        // which case the view is never created.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView Continuar = view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming needs a new timer because the old one has already cancelled itself; its
                // tick logic matches the first timer further down.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of time left. With duration 30, duration*10 is 300, so
                            // 30000 ms gives 100 and 15000 ms gives 50.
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

                // Voice cues play unless the "voz" preference is explicitly false.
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
                // Only the flag stops the countdown: the timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        ImageView Before = view.findViewById(R.id.left);
        Before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before replacing the fragment, so the old timer cancels itself instead of
                // finishing and loading P9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // The pausa string is joined straight to the name, so any space between them
                    // has to come from the string resource.
                    String text = pauseText + ejercicio;
                    ttsManager.initQueue(text);
                }

                Fragment selectedFragment = new P8();
                loadFragment(selectedFragment);
            }
        });

        ImageView Next = view.findViewById(R.id.right);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised before the replacement for the same reason as on the back
                // arrow: the old timer cancels rather than finishing and loading P9 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String text = pauseText + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain toward the opposite end as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        // The first countdown starts as soon as the view is built and runs the full duration;
        // every later run comes from Continuar.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Same percentage scale as the resume timer, 100 at the start down to 0.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the gif, not the countdown, so after returning from the detail
        // screen the timer stays paused until Continuar.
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
        // Leaving the screen pauses the countdown, so it stops while the detail activity or
        // another app is in front.
        isPaused = true;
    }

    /**
     * End of countdown: reset the bar, play the whistle if "pito" is on (default true), announce
     * the next exercise, then show P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String text = pauseText + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // No addToBackStack call, so the back key does not return to this exercise. getActivity()
        // is dereferenced, so this only works while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
