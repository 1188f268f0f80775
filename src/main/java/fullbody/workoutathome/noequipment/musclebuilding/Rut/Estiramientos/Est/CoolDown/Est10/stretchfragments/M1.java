/*
 * Runs one cool-down stretch screen: it shows the exercise title and animated gif, counts down
 * with a progress bar and spoken cues, then swaps itself for the P2 fragment. The screen ends when
 * the countdown finishes or the right arrow is tapped. Exercise data comes from CoolEnt10's static
 * entry 01, and entry 02's name is announced as next. The timers and buttons share isPaused,
 * isCanceled and timeRemaining: each tick stores the milliseconds left, either flag makes the next
 * tick cancel its timer, and continue starts a new timer from the stored time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P2;

public class M1 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds, parsed from CoolEnt10.timeSerie; it sets the first timer's
     * length and scales every progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, left and info buttons and by onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continue resumes from this value.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static CoolEnt10 values are read once when the view is built, so later changes to
        // them do not reach this view.
        ejercicio = CoolEnt10.ejercicio01;
        desc = CoolEnt10.desc01;
        gif = CoolEnt10.gif01;
        video = CoolEnt10.video01;

        ejercicioNext = CoolEnt10.ejercicio02;

        TextView ejercicioTitleTextView = view.findViewById(R.id.titulo);
        ejercicioTitleTextView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejercicioImageView = view.findViewById(R.id.ejer1);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params take raw pixels, so the icon is 100 px tall whatever the screen density.
        ejercicioImageView.getLayoutParams().height = 100;
        ejercicioImageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // These locals are captured by the anonymous listener; titu needs no final keyword because
        // it is effectively final.
        String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // Pausing stops the countdown on its next tick while the detail screen is open;
                // the user resumes with continue.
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

        duration = Integer.parseInt(CoolEnt10.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This timer resumes from the last stored tick, so a pause at 17,300 ms left gives
                // a new 17,300 ms countdown with 100 ms ticks.
                long remaining = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The handlers keep no reference to a timer, so each timer checks the
                        // shared flags on every tick and cancels itself.
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // The milliseconds left are divided by duration*10, which maps the
                            // full length to 100 and the end to 0; with duration 30 and 15,000 ms
                            // left, 15000 / 300 = 50.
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
                };
                timer.start();
                // The "voz" preference counts as on when it has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels on its next tick before the
                // screen moves on; unlike the finish path, this plays no whistle and does not
                // reset the progress bar.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String inicio = getResources().getString(R.string.pausa);
                    String ejercicioAnnounced = ejercicioNext;
                    ttsManager.initQueue(inicio + ejercicioAnnounced);
                }
                loadFragment(new P2());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so it drains from the opposite side as the countdown
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The TTS manager is created before onCreateView returns, so it exists before any click
        // listener can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The seconds are multiplied in int arithmetic and then widened, so 30 seconds gives
        // 30,000 ms.
        long remaining = duration * 1000;
        CountDownTimer timer = new CountDownTimer(remaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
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
        };
        // The countdown starts as soon as the view is built, without waiting for the continue
        // button.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animates only while the fragment is started; onStop halts it.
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
        // Leaving the screen pauses the countdown, and coming back does not resume it; the user
        // must press continue.
        isPaused = true;
    }

    /**
     * Both timers' onFinish calls this; a "pito" preference that is on or unset plays the whistle
     * before the next exercise is announced.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String inicio = getResources().getString(R.string.pausa);
            String ejercicioAnnounced = ejercicioNext;
            ttsManager.initQueue(inicio + ejercicioAnnounced);
        }
        loadFragment(new P2());
    }

    /**
     * This needs the fragment to be attached, because getActivity() returns null otherwise; the
     * target fragment replaces whatever fills R.id.content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
