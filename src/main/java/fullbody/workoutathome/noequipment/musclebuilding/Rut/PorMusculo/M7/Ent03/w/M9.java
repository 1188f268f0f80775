/*
 * Runs one timed exercise of the M7_3Activity routine. It reads the ninth exercise's name,
 * description, gif and video from that activity's static fields, shows them, and counts down
 * timeSerie seconds with a number and a progress bar. Pause, info and lifecycle pause all work by
 * setting isPaused, which makes the running timer cancel itself on its next tick. Continue then
 * starts a new timer from timeRemaining. A finished timer calls onCountdownFinish, which swaps in
 * P10, while the left and right buttons set isCanceled and swap in P9 or P10 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P9;

/**
 * One timed exercise screen in the M7_3Activity sequence. It counts down the set time, then hands
 * off to P10. The left button goes to P9 and the right button to P10.
 */
public class M9 extends Fragment {

    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio, gif, video;
    String desc, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Every tick of either timer checks this flag. Once it is true, the next tick cancels that
     * timer, so the time left freezes at the last value stored in timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, together with isPaused, and continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick. Continue uses it as the length of its new
     * timer, so before the first tick it is still 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields of M7_3Activity, so they must be filled before this view is
        // created. ejercicioNext is used only in the spoken announcements.
        ejercicio = M7_3Activity.ejercicio09;
        desc = M7_3Activity.desc09;
        gif = M7_3Activity.gif09;
        video = M7_3Activity.video09;
        ejercicioNext = M7_3Activity.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, holding the values read when the view was
        // created.
        final String titu = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView puna = view.findViewById(R.id.ejer9);
        puna.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp.
        puna.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused until the
                // user presses continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, so the screen would fail to build.
        duration = Integer.parseInt(M7_3Activity.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer cancels itself on its first tick after isPaused was set. This
                // new timer picks up from timeRemaining with the same 100 ms tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int initialDuration = duration * 10;
                            // The result is the share of time left. With duration 30 the divisor
                            // is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (initialDuration));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // ttsManager is created further down in onCreateView, but this listener runs only
                // on a click after that, so the manager is set by then.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // This only sets the flag, so the timer stops on its next tick rather than at
                // once.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes this fragment's timer cancel on its next tick instead
                // of running on to onCountdownFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // "Back" announces the current exercise and then shows its P9 screen.
                    ttsManager.initQueue(text + ejercicio);
                }
                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar fills.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts the seconds from timeSerie to milliseconds.
        long countDownTime = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(countDownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int initialDuration = duration * 10;
                    int progress = (int) (millisUntilFinished / (initialDuration));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting starts as soon as the view is built, before onStart runs.
        countDownTimer.start();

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
        // onStart restarts only the gif, so after the screen returns the timer waits for continue.
        isPaused = true;
    }

    /**
     * When time is up, the bar is reset, the whistle plays and the next exercise is announced,
     * each cue following its own preference (default on). Then P10 is shown.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity(), so this must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the main content with the new fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
