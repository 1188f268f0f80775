/*
 * Drives the timed screen for the third exercise of the day. It takes the title, description, GIF
 * and video from Dia22's slot 03 fields, displays them, and counts down Dia22.timeSerie seconds on
 * a text readout and a percentage bar, starting as soon as the view exists. The buttons, lifecycle
 * callbacks and every timer share isPaused, isCanceled and timeRemaining: a tick that finds either
 * flag set cancels its timer, and continue builds a new timer from the stored remainder.
 * Completing the count or tapping the right arrow swaps in P4, while the left arrow swaps in P3;
 * voice and whistle cues depend on the "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Stays null until onCreateView builds and initialises it; all spoken cues are queued through
     * it.
     */
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, both arrows and onPause; only continue lowers it. Each running timer
     * checks it per tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows that leave this screen, and lowered again by continue.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time recorded by an unflagged tick; 0 at first, and the length of any timer
     * continue starts.
     */
    private long timeRemaining = 0;

    /**
     * Whole seconds per series; has to be above zero because ticks divide by duration * 10.
     */
    private int duration;
    String ejercicioNext, ejercicio, desc, gif, video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rect = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // GET INFO
        ejercicio = Dia22.ejercicio03;
        desc = Dia22.desc03;
        gif = Dia22.gif03;
        video = Dia22.video03;
        // Only the name from slot 04 is used, spoken by the right arrow and at the end of the
        // count.
        ejercicioNext = Dia22.ejercicio04;
        // SET INFO
        TextView titulo = rect.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // SET GIF
        gifImageView = rect.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // SET INFORMATION
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // SET EJER
        ImageView img = rect.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_tool_8);
        // The tool icon goes on the ejer3 view, matching this step's number, with its height fixed
        // at 100 pixels.
        img.getLayoutParams().height = 100; // height in pixels

        // CLICK INFO
        LinearLayout info = rect.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen stops the GIF and pauses the count; the timer cancels itself
                // on the next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                // Exercise data travels to DetailActCls as the extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // STARTS CRONOMETER
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia22.timeSerie);
        ImageView btnStart = rect.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues from where the count stopped: e.g. with 8700 ms stored, the new timer
                // runs 8700 ms and the readout shows 8.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer t = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the series left: duration 40 gives a divisor of 400,
                            // so 20000 ms maps to 50 and 40000 ms to 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Written only on live ticks, leaving the paused value for continue.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Flagged ticks change no view and cancel the timer, keeping
                            // timeRemaining as it was.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // An unflagged run to zero hands over to onCountdownFinish.
                        onCountdownFinish();
                    }
                };
                t.start();
                // Spoken unless voz has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // BTN PAUSE
        ImageView btnPause = rect.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not stopped directly; it cancels itself once the next tick reads
                // this flag.
                isPaused = true;
            }
        });

        // BTN LEFT
        ImageView btnLeft = rect.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before the swap so the old timer stops writing to this screen's
                // views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // The left arrow announces the pause string plus the current exercise's name.
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P3());
            }
        });

        // BTN RIGHT
        ImageView btnRight = rect.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left arrow but announces the next exercise and shows P4, the same
                // screen the finished count leads to.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P4());
            }
        });

        // PROGRESSBAR
        progressBar = rect.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks toward the other end as progress drops to 0.
        progressBar.setRotation(180);

        // TEXT TIMER
        textView = rect.findViewById(R.id.timer);
        // TEXT TO VOICE
        ttsManager = new TTSManager();
        // Created after the listeners are registered, which is fine because they use it only when
        // tapped, and before the first timer starts.
        ttsManager.init(getContext());

        // DURATION FROM TIMESERIE
        long durationInMilliseconds = duration * 1000;
        // Starts counting duration * 1000 ms at once, e.g. 45 s gives 45000 ms and a first readout
        // of 45; the views each tick writes to are already found.
        CountDownTimer timer = new CountDownTimer(durationInMilliseconds, 100) {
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

        return rect;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown waits for continue.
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
        // Backgrounding pauses the count so the timer cancels on its next tick.
        isPaused = true;
    }

    /**
     * Completes the series: bar to zero, whistle when pito is on (default true), next exercise
     * spoken when voz is on, then P4.
     */
    private void onCountdownFinish() {
        // SET PROGRESSBAR TO 0%
        progressBar.setProgress(0);
        // SOUND WHISTLE
        if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content of content_main in the host activity; requires an attached fragment
        // for getActivity(), and commit() queues the change.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
