/*
 * Times the ninth stretch from Dia04's ninth-exercise fields, announcing and advancing to P10 when
 * the countdown ends or on a forward skip, and returning to StretchPauseFragment09 on back. The
 * isPaused and isCanceled flags are written by the buttons and lifecycle callbacks and read by
 * each timer tick, which cancels itself once either flag is set. The last tick's remaining time
 * lets continue start a new timer where the old one stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.pause.StretchPauseFragment09;

/**
 * Countdown screen for the ninth exercise of this day; it behaves like the other exercise screens,
 * with StretchPauseFragment09 behind it and P10 ahead.
 */
public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    /**
     * Updated on each running tick; continue uses it as the length of the new timer, and it is 0
     * before any tick has run.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    /**
     * Only the back and forward buttons set this flag, just before they replace the fragment.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Timer length in seconds from Dia04.timeSerie; it also serves as the divisor base when the
     * remaining milliseconds are turned into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The name, text, GIF and video belong to exercise nine, while ejercicioNext comes from
        // exercise ten and is what the finish and skip cues speak.
        ejercicio = Dia04.ejercicio09;
        desc = Dia04.desc09;
        gif = Dia04.gif09;
        video = Dia04.video09;
        ejercicioNext = Dia04.ejercicio10;

        final TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured as final locals for use by the info listener's intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        final ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Viewing details pauses the countdown, and nothing restarts it automatically
                // after the detail activity closes.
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
        // A non-numeric timeSerie makes parseInt throw here, while the view is still being built.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the last saved remaining time. For example, pausing at 8,300 ms
                // left restarts an 8,300 ms timer, while the progress formula still uses the full
                // duration.
                startTimer(timeRemaining);
                if(sharedPref.getBoolean("voz", true)){
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView cruz = view.findViewById(R.id.left);
        cruz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    // The spoken cue on going back names this exercise, not the next one.
                    String next = ejercicio;
                    ttsManager.initQueue(speech + next);
                }
                loadFragment(new StretchPauseFragment09());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags lets the abandoned timer cancel itself on its next tick after
                // P10 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(speech + next);
                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar empty from the opposite side as the countdown runs.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the full countdown in milliseconds, for example 45 seconds becoming 45,000.
        startTimer(duration * 1000);

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background stops the countdown. onStart later restarts the GIF animation
        // but not the timer.
        isPaused = true;
    }

    private void startTimer(long millisInFuture) {
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // The cancel check runs only on ticks, so a pause takes effect up to 100 ms later.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // For example, with a duration of 20, 5,000 ms left gives 5000 / 200 = 25, and
                    // 20,000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    private void onCountdownFinish() {
        // Forces the bar to empty, whatever the last tick wrote.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(speech + next);
        }
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // The replacement is committed without a back stack entry and needs an attached activity,
        // because getActivity() returns null once the fragment is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
