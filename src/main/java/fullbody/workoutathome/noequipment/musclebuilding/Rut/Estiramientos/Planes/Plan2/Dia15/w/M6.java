/*
 * Runs the timed screen for the sixth exercise of this day's plan. It loads that exercise's name,
 * description, GIF and video from static fields of Dia15, displays them, and counts down
 * Dia15.timeSerie seconds on a text readout and a progress bar. Every listener and timer shares
 * isPaused, isCanceled and timeRemaining. Pausing or navigating sets the flags, the live timer
 * cancels itself on its next tick, and continuar starts a fresh timer from the saved time.
 * Finishing or the right arrow swaps in P7, and the left arrow P6. Whistle and voice cues depend
 * on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P7;

public class M6 extends Fragment {
    /**
     * Updated only from timer ticks, as is progressBar; both are assigned just before the first
     * timer starts.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise, parsed from Dia15.timeSerie; used for the first timer's length and for
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Built and initialised in onCreateView ahead of the first timer, so the click handlers and
     * onCountdownFinish can queue speech on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; the running timer keeps going until its next
     * onTick reads this flag and calls cancel.
     */
    private boolean isPaused = false;
    /**
     * Tested alongside isPaused; only the arrow handlers set it, and continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent live tick; continuar restarts from here, and it is 0
     * before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia15.ejercicio06;
        desc = Dia15.desc06;
        gif = Dia15.gif06;
        video = Dia15.video06;
        ejercicioNext = Dia15.ejercicio07;
        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies let the anonymous info listener capture this exercise's details.
        final String titulo = ejercicio;
        final String descrip = desc;
        final String gifInfo = gif;
        final String videoInfo = video;
        ImageView imgInfo = view.findViewById(R.id.ejer6);
        imgInfo.setImageResource(R.drawable.ic_tool_8);
        // The height goes into the layout params in pixels before the view is attached, so it
        // applies from the first layout.
        ViewGroup.LayoutParams params = imgInfo.getLayoutParams();
        params.height = 100;
        LinearLayout clickInfo = view.findViewById(R.id.info);
        clickInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and raising isPaused halts the countdown while DetailActCls is
                // shown; it restarts only when continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen gets the exercise through the extras "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gifInfo);
                intent.putExtra("video", videoInfo);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie throws NumberFormatException here, before any timer is created.
        duration = Integer.parseInt(Dia15.timeSerie);
        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the time saved at the last live tick, not from the
                // full duration.
                long val = timeRemaining;
                CountDownTimer timer = new CountDownTimer(val, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percent. With duration 45 the first
                            // tick near 45000 ms gives 45000 / 450 = 100, and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored on each live tick so continuar can resume from it.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Hit on the first tick after a pause or navigation; this tick's time
                            // is dropped, leaving timeRemaining at the previous tick's value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The "voz" and "pito" preferences both count as on when they have never been set.
                boolean voiceState = sharedPref.getBoolean("voz", true);
                if (voiceState) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });
        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voiceState = sharedPref.getBoolean("voz", true);
                if (voiceState) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });
        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voiceState = sharedPref.getBoolean("voz", true);
                if (voiceState) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextEx = ejercicio;
                    // The left arrow names the current exercise, whereas the right arrow and
                    // onCountdownFinish name the next one. The string resource and the name are
                    // concatenated with no separator.
                    ttsManager.initQueue(pausa + "" + nextEx);
                }
                // Raising both flags first makes the running timer cancel on its next tick rather
                // than finishing and loading P7.
                loadFragment(new P6());
            }
        });
        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voiceState = sharedPref.getBoolean("voz", true);
                if (voiceState) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextEx = ejercicioNext;
                    ttsManager.initQueue(pausa + "" + nextEx);
                }
                loadFragment(new P7());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other side as progress drops from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as an int and then widened: 45 seconds becomes 45000 ms.
        long val = (duration * 1000);
        // Initial countdown, started as soon as the view exists; its onTick mirrors the one built
        // by continuar.
        CountDownTimer timer = new CountDownTimer(val, 100) {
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
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only while the fragment is started, and onStop halts it.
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
        // Leaving the screen also stops the countdown through this flag; it never restarts by
        // itself, only through continuar.
        this.isPaused = true;
    }

    /**
     * Called when a timer hits zero uncancelled. It clears the bar, whistles if "pito" is on,
     * announces the next exercise if "voz" is on, then shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pitoState = sharedPref.getBoolean("pito", true);
        if (pitoState) {
            SoundPool.playWhistle(getContext());
        }
        boolean voiceState = sharedPref.getBoolean("voz", true);
        if (voiceState) {
            String pausa = getResources().getString(R.string.pausa);
            String nextEx = ejercicioNext;
            ttsManager.initQueue(pausa + "" + nextEx);
        }
        loadFragment(new P7());
    }

    /**
     * Swaps the given fragment into content_main of the host activity. getActivity() must be
     * non-null, so this works only while the fragment is attached; commit queues the change
     * instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
