/*
 * Drives a pausable countdown for one exercise and routes to the neighbouring rest screens.
 * Navigation, pause and lifecycle code never stop a timer directly. Instead they set isPaused or
 * isCanceled, and the timer checks both on each 100 ms tick and cancels itself. Each tick that
 * runs saves timeRemaining, which Continue uses to start a fresh timer. The first timer and every
 * resumed one end in onCountdownFinish. Voice and whistle cues depend on the "voz" and "pito"
 * preferences, both on unless the user switched them off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P9;

/**
 * One timed exercise screen in the sequence. It shows item 08 from M1_5Activity, counts down
 * timeSerie seconds, and then replaces itself with P9. Going back loads P8, and going forward
 * loads P9.
 */
public class M8 extends Fragment {
    /**
     * Whole seconds parsed from timeSerie. It sets both the timer length and the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned late in onCreateView, after the listeners that use it. They cannot run before
     * onCreateView returns.
     */
    private TTSManager ttsManager = null;
    /**
     * These are read from M1_5Activity's static fields each time the view is created.
     * ejercicioNext is only used for the spoken announcement before P9.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * True means any running timer stops at its next tick. Only Continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrow buttons, always together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick that ran. It stays 0 until the first tick updates it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M1_5Activity.ejercicio08;
        desc = M1_5Activity.desc08;
        gif = M1_5Activity.gif08;
        video = M1_5Activity.video08;
        ejercicioNext = M1_5Activity.ejercicio09;

        // Final copies that the detail listener captures.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView IntEjer = view.findViewById(R.id.ejer8);
        IntEjer.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels.
        IntEjer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, and onPause would set the
                // same flag when this fragment leaves the foreground.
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

        // timeSerie must be a whole number of seconds, because Integer.parseInt throws otherwise.
        duration = Integer.parseInt(M1_5Activity.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved tick. Example: paused at 8,350 ms, the label shows 8
                // again and the bar shows 8350 / (duration * 10).
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 45 the divisor is 450, so 45,000 ms gives 100 and
                            // 22,500 ms gives 50. The bar therefore reads as a percentage of time
                            // left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The continue phrase is queued after the new timer has already started.
                if(sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

                // The running timer cancels itself on its next tick, and timeRemaining keeps what
                // that timer last saved.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The cancel flag is set before the fragment is replaced. The old timer then stops
                // instead of reaching onFinish and loading P9 again.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String msg1 = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed by this screen's own exercise
                    // name, item 08, not item 07.
                    String msg2 = ejercicio;
                    String msg = msg1 + msg2;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the replacement, so the running timer stops rather
                // than also finishing.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String msg1 = getResources().getString(R.string.pausa);
                    String msg2 = ejercicioNext;
                    String msg = msg1 + msg2;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long totalMillis = duration * 1000;
        // The first run covers the full time, for example timeSerie "20" gives 20,000 ms in ticks
        // of 100 ms.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Whole seconds, rounded down, so the label reads 0 during the final second.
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

        // Only the animation restarts when the fragment becomes visible again. The countdown waits
        // for Continue.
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
        // Any departure from the foreground freezes the countdown at timeRemaining.
        isPaused = true;
    }

    /**
     * Shared end point of every timer: it zeroes the bar, then plays the whistle and the
     * announcement of item 09 if they are enabled, and moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String msg1 = getResources().getString(R.string.pausa);
            String msg2 = ejercicioNext;
            String msg = msg1 + msg2;
            ttsManager.initQueue(msg);
        }
        loadFragment(new P9());
    }

    /**
     * Swaps the given fragment into content_main of the hosting activity. This needs the fragment
     * to still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
