/*
 * Shows the exercise from the Dia27 fields suffixed 09 and counts down Dia27.timeSerie seconds on
 * the timer text and a progress bar. The countdown callbacks and the button listeners share the
 * isPaused and isCanceled flags and timeRemaining. A set flag makes the live timer cancel itself
 * at its next tick, while resume starts a new timer from the remaining milliseconds. Finishing the
 * countdown or tapping the right arrow plays the optional whistle and speech and loads P10; the
 * left arrow reloads P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P9;

public class M9 extends Fragment {
    /**
     * ejercicioNext is the title of the exercise after this one, spoken on every forward move to
     * P10.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The pause, info and arrow listeners and onPause raise isPaused, and only the arrows raise
     * isCanceled; the tick handler stops the timer when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent live tick, used as the length of the timer built on
     * resume; 0 until the first tick.
     */
    private long timeRemaining = 0;


    public M9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia27.ejercicio09;
        desc = Dia27.desc09;
        gif = Dia27.gif09;
        video = Dia27.video09;
        ejercicioNext = Dia27.ejercicio10;

        final TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        this.gifImageView = v.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif value, while the lifecycle methods below
        // control when it animates.
        Glide.with(this).load(gif).into(this.gifImageView);

        // Snapshot of the exercise data handed to the detail activity as the extras titulo, desc,
        // gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        ImageView ejer = v.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The indicator for this position gets a fixed 100-pixel height, applied at the view's
        // first layout.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping info stops the GIF and pauses the countdown, which stays stopped until
                // resume is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);

                startActivity(i);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise, shared by both timers and the progress formula; the text must be a
        // nonzero integer, or parseInt throws or the divisor duration * 10 becomes zero.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resume never reuses a cancelled timer: it builds one lasting timeRemaining, for
                // example 8300 ms if paused at 8.3 s.
                long remains = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remains, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is one percent of the full duration in milliseconds;
                            // with duration 45, 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    final String sn1 = getResources().getString(R.string.sn_weiter);

                    // The field is read at click time, after onCreateView has created ttsManager.
                    ttsManager.initQueue(sn1);

                }

            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String sn1 = getResources().getString(R.string.sn_pause);


                    ttsManager.initQueue(sn1);

                }
                // The flag is set after the speech is queued, and the timer notices it at its next
                // tick.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Raising both flags before leaving makes this screen's timer stop instead of
                // finishing behind the new fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String sn1 = getResources().getString(R.string.pausa);
                    final String sn2 = ejercicio;
                    final String sn = sn1;

                    // Announces the pausa text followed directly by the current title, then
                    // reloads P9.
                    ttsManager.initQueue(sn + sn2);

                }
                loadFragment(new P9());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String sn1 = getResources().getString(R.string.pausa);
                    // The next title is announced here just as when the countdown finishes on its
                    // own.
                    final String sn2 = ejercicioNext;
                    final String sn = sn1;

                    ttsManager.initQueue(sn + sn2);

                }
                loadFragment(new P10());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the other side as progress counts down.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duration2 = duration;
        // Converts the seconds to milliseconds for the first run; for example, timeSerie "20"
        // gives 20000.
        CountDownTimer countDownTimer = new CountDownTimer(duration2 * 1000, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on start; the countdown waits for the resume button.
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
        // Any loss of foreground pauses the countdown, which then cancels at its next tick.
        isPaused = true;
    }


    /**
     * Runs at the end of the countdown: it zeroes the bar, whistles when "pito" is on (default
     * true), speaks the next title when "voz" is on (default true), then moves to P10.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            final String sn1 = getResources().getString(R.string.pausa);
            final String sn2 = ejercicioNext;
            final String sn = sn1;

            ttsManager.initQueue(sn + sn2);

        }
        loadFragment(new P10());

    }

    /**
     * Puts the given fragment into the host activity's content_main container; the activity must
     * still be attached, and the change is committed for later execution.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
