/*
 * Drives the timed screen for the exercise in Dia13's 06 fields: title, Glide-loaded GIF, and a
 * countdown of Dia13.timeSerie seconds shown as whole seconds and as a progress bar. Pausing,
 * opening the info panel or onPause sets isPaused, which makes the running timer cancel itself at
 * its next tick; continue starts a new timer from timeRemaining. Finishing the countdown
 * optionally whistles and announces exercise 07 before replacing this screen with P7, and the left
 * and right arrows go straight to P6 or P7. Spoken and whistle cues depend on the "voz" and "pito"
 * preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P7;

public class M6 extends Fragment {

    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private int duration;


    private TTSManager ttsManager = null;

    /**
     * Shared stop signals read by every tick; a tick that sees either one cancels its own timer.
     * Only continue resets them to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the last unpaused tick, used as the start value when continue
     * is tapped; 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia13.ejercicio06;
        desc = Dia13.desc06;
        gif = Dia13.gif06;
        video = Dia13.video06;

        ejercicioNext = Dia13.ejercicio07;

        TextView titu = v.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);


        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        String titulo = ejercicio;
        String desc_ = desc;
        String gif_ = gif;
        String video_ = video;

        ImageView ejer = v.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is in pixels, not dp, so its size on screen varies with display
        // density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia13.timeSerie); // Duration in seconds

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // The paused timer is not kept in a field, so continue creates a new one; pausing
                // at 8700 ms left resumes from 8700 and shows 8.
                long timeToResume = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remainder to 100..0: with duration 20 the divisor is 200,
                            // so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause and navigation rely on this self-cancel, so the label and bar
                            // keep the last values written before the flag was set.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });



        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(msg + ejercicio);
                }

                loadFragment(new P6());
            }
        });

        // Skipping forward stops the timer through the flags, announces R.string.pausa joined with
        // exercise 07, and opens P7 without the whistle or progress reset.
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(msg + ejercicioNext);
                }
                loadFragment(new P7());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // The manager is created before any tap can reach the listeners above, which read the
        // field when they run.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Start countdown timer
        long milliseconds = duration * 1000;
        // First countdown, started immediately with the full duration and a 100 ms tick; duration
        // * 1000 is computed as int, so 20 s becomes 20000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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


        return v;
    }

    /**
     * Restarts only the GIF; a countdown stopped by onPause is not resumed here and waits for
     * continue.
     */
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
        isPaused = true;
    }

    /**
     * Common end of every timer's run: zero the bar, whistle when "pito" is on, speak
     * R.string.pausa plus exercise 07 when "voz" is on, then show P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            ttsManager.initQueue(msg + ejercicioNext);
        }
        loadFragment(new P7());
    }

    /**
     * Replaces the content of R.id.content_main in the host activity; this needs getActivity() to
     * be non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
