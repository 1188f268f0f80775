/*
 * Runs the timed screen for the fifth exercise of this day's plan. It reads that exercise's name,
 * description, GIF and video from static fields of Dia15, shows them, and counts down
 * Dia15.timeSerie seconds with a text readout and a progress bar. The fields isPaused, isCanceled
 * and timeRemaining are shared by every listener and timer. Pausing or leaving sets the flags, the
 * running timer cancels itself on its next tick, and continuar starts a new timer from the saved
 * time. Finishing or the right arrow replaces this fragment with P6, and the left arrow with P5.
 * Whistle and spoken cues are gated by the "pito" and "voz" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P6;

public class M5 extends Fragment {
    /**
     * Both textView and progressBar are written from timer ticks, so they must be assigned before
     * the first timer starts at the end of onCreateView.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Length of one exercise in seconds, parsed from Dia15.timeSerie; it scales both the first
     * timer and the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Created and initialised in onCreateView before the first timer starts, so the click handlers
     * and onCountdownFinish can queue speech on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a timer does not stop at once but cancels itself
     * the next time its onTick sees this flag.
     */
    private boolean isPaused = false;
    /**
     * Checked together with isPaused; set only by the arrow handlers and cleared again by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continuar starts its new timer from this
     * value, so it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia15.ejercicio05;
        desc = Dia15.desc05;
        gif = Dia15.gif05;
        video = Dia15.video05;
        ejercicioNext = Dia15.ejercicio06;
        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Copied into final locals so the anonymous info listener captures this exercise's values.
        final String titulo = ejercicio;
        final String descrip = desc;
        final String gifInfo = gif;
        final String videoInfo = video;
        ImageView imgInfo = view.findViewById(R.id.ejer5);
        imgInfo.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the layout params before the view is attached, so the
        // first layout pass uses it.
        ViewGroup.LayoutParams params = imgInfo.getLayoutParams();
        params.height = 100;
        LinearLayout clickInfo = view.findViewById(R.id.info);
        clickInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused makes the running timer cancel itself, so
                // the countdown waits while DetailActCls is open and resumes only through
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the exercise under the extra keys "titulo", "desc", "gif"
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
        // Throws NumberFormatException if timeSerie is not an integer string, before any timer
        // exists.
        duration = Integer.parseInt(Dia15.timeSerie);
        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the time saved by the last live tick before the pause, not from the
                // full duration.
                long val = timeRemaining;
                CountDownTimer timer = new CountDownTimer(val, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of time left. With duration 30 the timer
                            // starts at 30000 ms, giving 30000 / 300 = 100, and at 7500 ms it
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every live tick so a later continuar picks up at this
                            // point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after a pause or navigation; that tick's
                            // value is not saved, so timeRemaining keeps the previous tick's time.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Both cue preferences default to true when never set.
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
                    // The left arrow speaks the current exercise's name, while the right arrow and
                    // onCountdownFinish speak the next one's. The string resource and the name are
                    // joined with nothing between them.
                    ttsManager.initQueue(pausa + "" + nextEx);
                }
                // The flags are set before the fragment is replaced, so the running timer stops at
                // its next tick instead of reaching onFinish and loading P6.
                loadFragment(new P5());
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
                loadFragment(new P6());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls
        // from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed as an int before widening: 30 seconds gives 30000 ms.
        long val = (duration * 1000);
        // First countdown, started as soon as the view is built; its onTick matches the one
        // continuar creates.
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
        // The GIF animates only while the fragment is started; onStop stops it again.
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
        // Leaving the screen also halts the countdown through the flag; nothing restarts it
        // automatically, so the user must press continuar.
        this.isPaused = true;
    }

    /**
     * Runs when a timer reaches zero without being cancelled. It zeroes the bar, plays a whistle
     * if "pito" is on, speaks the next exercise if "voz" is on, then moves to P6.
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
        loadFragment(new P6());
    }

    /**
     * Replaces whatever fills content_main in the host activity with the given fragment. It needs
     * getActivity() to be non-null, so it must run while this fragment is attached; commit
     * schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
