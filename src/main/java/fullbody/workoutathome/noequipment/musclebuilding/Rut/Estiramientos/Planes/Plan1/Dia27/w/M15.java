/*
 * Runs the last timed step of a stretching day, using Dia27's fields for exercise 15. The gif, the
 * label and the reversed progress bar follow a countdown whose timers check the shared isPaused
 * and isCanceled flags on every tick. timeRemaining carries the position across a pause so
 * continue can restart from it. There is no following exercise, so next is hidden. Previous loads
 * a new P15, and a finished countdown shows and speaks the end text, then loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.exerciseScreens.MFinal;

public class M15 extends Fragment {

    /**
     * No name for a following exercise is kept, because this step ends the sequence.
     */
    String video, desc, gif, ejercicio;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in seconds; it is used times 1000 for the timer and times 10 as the progress
     * divisor, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The timers cancel themselves on the first tick that sees either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The value from the last unpaused tick, used by continue. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied from Dia27 once at view creation.
        ejercicio = Dia27.ejercicio15;
        desc = Dia27.desc15;
        gif = Dia27.gif15;
        video = Dia27.video15;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info click listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView eqip1 = view.findViewById(R.id.ejer15);
        eqip1.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is in pixels.
        eqip1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing details pauses the countdown, and it stays paused after returning until
                // continue is pressed.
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

        // Both "voz" and "pito" default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on a non-numeric timeSerie.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is started for timeRemaining ms after the flags are cleared; the
                // paused one stopped itself on its next tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;

                new CountDownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Polled every 100 ms tick, so a pause lands within one tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: duration 45 gives a divisor of 450, so 45000
                            // ms is 100 and 9000 ms is 20. The label truncates seconds, so 999 ms
                            // reads 0.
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
                    String getText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getText);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getText);
                }
                // Only the flag stops the timer; timeRemaining keeps the last tick's value.
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The timer is cancelled before going back, and the announcement names this
                // exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.pausa);
                    String _st = ejercicio;
                    ttsManager.initQueue(getText + _st);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Hidden because no screen follows this step; the end is reached only by finishing the
        // countdown.
        next.setVisibility(View.GONE);


        // Assigned after the listeners are set, which works because they read these fields only
        // when invoked.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);// para invertir progressBar
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;
        // The countdown starts immediately with the full step; 45 seconds is 45000 ms.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif but not the countdown.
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
        // Pauses the countdown when the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike the earlier steps, this shows the end text and stops the gif before the whistle
        // and the spoken end message, then hands over to MFinal.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String getText = getResources().getString(R.string.end);
            ttsManager.initQueue(getText);
        }
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main without a back-stack entry. The fragment must be attached, because
        // getActivity() is used unchecked.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
