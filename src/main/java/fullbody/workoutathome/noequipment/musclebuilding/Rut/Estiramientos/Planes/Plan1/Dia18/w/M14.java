/*
 * Runs the fourteenth exercise of the Dia18 plan as a timed step, taking its title, description,
 * GIF and video from static fields of Dia18 and counting down Dia18.timeSerie seconds on a text
 * timer and a reversed progress bar. Pause, info and onPause set isPaused, and the arrows also set
 * isCanceled. The active timer cancels itself on the tick after either flag is set, and
 * timeRemaining keeps the milliseconds left so that continue can start a new timer from that
 * point. When time runs out, onCountdownFinish whistles and speaks as the preferences allow, then
 * swaps in a new P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.pause.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.pause.P15;

/**
 * The button listeners and both countdown timers communicate only through the flag fields and
 * timeRemaining.
 */
public class M14 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Read from Dia18 when the view is created; ejercicioNext names the following step for speech.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise from Dia18.timeSerie; it fixes the timer length and the divisor for the
     * progress value.
     */
    private int duration;

    /**
     * Assigned late in onCreateView, but the listeners only use it on a click, which cannot happen
     * before the view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Each tick of a running timer tests this flag; when true, the timer cancels itself, so
     * stopping lags by up to one tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons only and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last observed milliseconds left, and the starting length of the timer that continue builds.
     * It is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    public M14() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Suffix 14 selects this step and 15 the next one; Dia18 must hold these values before the
        // fragment is created.
        ejercicio = Dia18.ejercicio14;
        desc = Dia18.desc14;
        gif = Dia18.gif14;
        video = Dia18.video14;
        ejercicioNext = Dia18.ejercicio15;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener, fixing the Intent extras to the values present
        // when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The layout params are edited in place; because the view has not been laid out, the
        // 100-pixel height is applied at its first layout.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen gets the extras "titulo", "desc", "gif" and "video"; the
                // countdown remains paused after returning until continue is tapped.
                Intent config = new Intent(getContext(), DetailActCls.class);
                config.putExtra("titulo",titu);
                config.putExtra("desc",des);
                config.putExtra("gif", g);
                config.putExtra("video", v);
                startActivity(config);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, so view
        // creation fails.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Clearing the flags first keeps the new timer's first tick from cancelling it.
                isPaused = false;
                isCanceled = false;

                // A fresh timer resumes from timeRemaining with 100 ms ticks; the earlier one has
                // already cancelled itself.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Whole seconds by truncating division, e.g. 9500 ms shows "9".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A value from 100 down to 0: with duration 20, 10000 ms left gives
                            // 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true and is read on each click, so toggling it takes effect
                // right away.
                if (sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Stops the running timer from its next tick onward.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the current timer cancel itself instead of updating a
                // view that is about to be replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // This exercise's name is appended directly to the pausa string with no space
                    // added.
                    ttsManager.initQueue(pause + ejercicio);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                // Skipping forward leads to the same P15 that onCountdownFinish loads when time
                // runs out.
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so the shrinking value drains it from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 45 becomes 45000 ms.
        long timeInMilliseconds = duration * 1000;
        // This countdown starts during view creation; onStart only restarts the GIF, not the
        // timer.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Only the animation restarts here; the timer needs continue.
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
        // The timer pauses whenever the fragment leaves the foreground and stays paused until
        // continue.
        isPaused  = true;
    }

    /**
     * Shared by the initial and the resumed timers: the bar is set to 0, the whistle plays when
     * "pito" is true, and the pausa string plus the next exercise's name is spoken when "voz" is
     * true. Both preferences default to true. The fragment is then replaced with a new P15.
     */
    private void onCountdownFinish() {
        // Resto del código que se ejecuta después de que el temporizador llega a cero
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }

        loadFragment(new P15());
    }

    /**
     * Swaps the fragment held in R.id.content_main of the host activity and commits without adding
     * to the back stack; it needs getActivity() to be non-null, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
