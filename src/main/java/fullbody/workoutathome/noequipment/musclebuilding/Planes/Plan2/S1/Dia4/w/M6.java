/*
 * Runs one timed step of the day-4 workout as a fragment. It takes the sixth exercise's title,
 * description, GIF and video from static fields of Dia04ActTime, plays the GIF, and counts down a
 * set whose length in seconds comes from Dia04ActTime.timeSerie. The countdown, the pause,
 * continue and info buttons, and the lifecycle callbacks share state only through the isPaused and
 * isCanceled flags. When either flag is set, the running timer cancels itself on its next tick;
 * continue starts a new timer from timeRemaining. At the end of the set, or on an arrow press, the
 * fragment may whistle and speak, then swaps itself in R.id.content_main for P7 (forward) or P6
 * (back).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M6 extends Fragment {
    /**
     * Set length in seconds; it must be nonzero, since each tick divides by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    String desc;
    private TTSManager ttsManager = null;
    String gif;
    String video;
    /**
     * Timers are never stored, so this flag is the only way to stop one: every tick checks it and
     * cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by both arrow buttons just before navigating; only the continue button lowers it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on each tick, so continue can restart the countdown where it
     * stopped.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        this.ejercicio = Dia04ActTime.ejercicio06;
        this.desc = Dia04ActTime.desc06;
        this.gif = Dia04ActTime.gif06;
        this.video = Dia04ActTime.video06;
        // Used only in speech when moving forward, either by the right arrow or when the countdown
        // ends.
        this.ejercicioNext = Dia04ActTime.ejercicio07;
        ((TextView) view.findViewById(R.id.titulo)).setText(this.ejercicio);
        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.gif).into(this.gifImageView);
        final String titulo = this.ejercicio;
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;
        ImageView imagenRepeticiones = (ImageView) view.findViewById(R.id.ejer6);
        imagenRepeticiones.setImageResource(R.drawable.ic_tool_8);
        // Gives the ejer6 slot of the shared layout the ic_tool_8 image and a height of 100
        // pixels.
        imagenRepeticiones.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                M6.this.gifImageView.stopAnimation();
                // Showing the detail screen halts the countdown through isPaused; it does not
                // restart on return until continue is pressed.
                M6.this.isPaused = true;
                Intent intent = new Intent(M6.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                M6.this.startActivity(intent);
            }
        });
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie throws NumberFormatException here; "45", for example, yields a
        // 45-second set.
        this.duration = Integer.parseInt(Dia04ActTime.timeSerie);
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                M6.this.gifImageView.startAnimation();
                M6.this.isPaused = false;
                M6.this.isCanceled = false;
                // resume from the time left when the countdown was paused
                long j = M6.this.timeRemaining;
                // A new timer is built from the saved timeRemaining rather than reusing an earlier
                // one, ticking every 100 ms.
                new CountDownTimer(j, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked before any view update, so a timer stopped by pause, info,
                        // navigation or onPause cancels itself silently.
                        if (M6.this.isPaused || M6.this.isCanceled) {
                            cancel();
                            return;
                        }
                        // Shows whole seconds, truncated: 44999 ms left shows as 44.
                        M6.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the remaining percentage: with duration 45, 44999 / 450 = 99, and
                        // 22500 / 450 = 50.
                        int progress = (int) (millisUntilFinished / (M6.this.duration * 10));
                        M6.this.progressBar.setProgress(progress);
                        M6.this.timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        M6.this.onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so speech is on unless the preference was turned off.
                if (M6.this.sharedPref.getBoolean("voz", true)) {
                    String str = M6.this.getResources().getString(R.string.sn_weiter);
                    M6.this.ttsManager.initQueue(str);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M6.this.gifImageView.stopAnimation();
                if (M6.this.sharedPref.getBoolean("voz", true)) {
                    String str = M6.this.getResources().getString(R.string.sn_pause);
                    M6.this.ttsManager.initQueue(str);
                }
                // The running timer sees this flag only at its next tick, at most 100 ms later.
                M6.this.isPaused = true;
            }
        });
        ImageView imagenAtras = (ImageView) view.findViewById(R.id.left);
        imagenAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M6.this.isPaused = true;
                // Both flags go up before the replacement, so the old timer stops at its next tick
                // rather than running on.
                M6.this.isCanceled = true;
                if (M6.this.sharedPref.getBoolean("voz", true)) {
                    String text = M6.this.getResources().getString(R.string.pausa);
                    String textoe = M6.this.ejercicio;
                    // Going back announces the current exercise, prefixed by the pausa string.
                    M6.this.ttsManager.initQueue(text + textoe);
                }
                M6.this.loadFragment(new P6());
            }
        });
        ImageView imagenNext = (ImageView) view.findViewById(R.id.right);
        imagenNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M6.this.isPaused = true;
                M6.this.isCanceled = true;
                if (M6.this.sharedPref.getBoolean("voz", true)) {
                    String text = M6.this.getResources().getString(R.string.pausa);
                    String textoe = M6.this.ejercicioNext;
                    M6.this.ttsManager.initQueue(text + textoe);
                }
                M6.this.loadFragment(new P7());
            }
        });
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties toward the opposite side as
        // progress drops.
        this.progressBar.setRotation(180.0f);
        this.textView = (TextView) view.findViewById(R.id.timer);
        // Though created after the listeners are attached, it is ready before any click, because
        // clicks arrive only after onCreateView returns.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // Seconds become milliseconds for the first, full-length timer.
        long durationTime = this.duration * 1000;
        new CountDownTimer(durationTime, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (M6.this.isPaused || M6.this.isCanceled) {
                    cancel();
                    return;
                }
                M6.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (M6.this.duration * 10));
                M6.this.progressBar.setProgress(progress);
                M6.this.timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                M6.this.onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The lifecycle hooks here only start and stop the GIF; the countdown is left alone.
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Pausing the fragment also stops the countdown at its next tick; it stays stopped until
        // continue is pressed.
        this.isPaused = true;
    }

    /**
     * Runs from a timer's onFinish: clears the bar, whistles if "pito" (default true) is set,
     * speaks the next exercise if "voz" is set, then moves on to P7.
     */
    private void onCountdownFinish() {
        this.progressBar.setProgress(0);
        if (this.sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (this.sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textoe = this.ejercicioNext;
            this.ttsManager.initQueue(text + textoe);
        }
        loadFragment(new P7());
    }

    /**
     * Swaps the fragment in the host activity's R.id.content_main; commit() queues the transaction
     * instead of applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
