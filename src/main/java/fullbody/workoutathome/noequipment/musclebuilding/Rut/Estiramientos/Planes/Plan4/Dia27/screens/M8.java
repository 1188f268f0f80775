/*
 * Runs one timed exercise step: onCreateView reads the Dia27 fields suffixed 08, shows the title
 * and GIF, and starts a countdown of Dia27.timeSerie seconds that drives the timer text and
 * progress bar. The countdown callbacks and the button listeners share isPaused, isCanceled and
 * timeRemaining. Pausing sets a flag that makes the live timer cancel itself on its next tick, and
 * resuming builds a fresh timer from timeRemaining. When the countdown ends or the right arrow is
 * tapped, an optional whistle and speech play and P9 replaces this fragment; the left arrow loads
 * P8.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P9;

public class M8 extends Fragment {

    /**
     * ejercicioNext holds the following exercise's title, which is spoken whenever this screen
     * moves forward to P9.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused is set by pause, info, both arrows and onPause, while isCanceled is set only by the
     * arrows; either flag makes the active timer cancel itself from onTick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; resume restarts from it, and it stays 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0;

    public M8() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia27.ejercicio08;
        desc = Dia27.desc08;
        gif = Dia27.gif08;
        video = Dia27.video08;
        ejercicioNext = Dia27.ejercicio09;

        final TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        this.gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by gif into the GifImageView, and onStart and onStop start and
        // stop its animation.
        Glide.with(this).load(gif).into(this.gifImageView);

        // These final copies are captured by the info listener so the detail screen receives the
        // values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        ImageView ejer = v.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets this position's indicator to 100 pixels high; the layout params apply at the first
        // layout pass.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opening the detail screen pauses the exercise, and the countdown only continues
                // once the user taps resume after returning.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a nonzero whole number of seconds: parseInt throws on other
        // text, and the progress divisor duration * 10 would be zero.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // A new timer starts from the saved remainder rather than reusing the old one; for
                // example, pausing with 12400 ms left resumes a 12400 ms countdown.
                long remains = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remains, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time as a percentage of the full duration,
                            // even after a resume: with duration 30, 15000 ms left gives 15000 /
                            // 300 = 50.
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

                    // ttsManager is assigned later in onCreateView, but clicks only arrive after
                    // that method returns, so the field is set by then.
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
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                isPaused = true;
                // Both flags are set so the running timer stops on its next tick instead of
                // counting down behind the next fragment.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    final String sn1 = getResources().getString(R.string.pausa);
                    final String sn2 = ejercicio;
                    final String sn = sn1;

                    // The pausa string and the title are joined with no separator, so any spacing
                    // has to come from the string resource.
                    ttsManager.initQueue(sn + sn2);

                }
                loadFragment(new P8());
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
                    // Moving forward announces the next exercise, just as onCountdownFinish does.
                    final String sn2 = ejercicioNext;
                    final String sn = sn1;

                    ttsManager.initQueue(sn + sn2);

                }
                loadFragment(new P9());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it drains from the opposite side as progress
        // falls toward 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duration2 = duration;
        // The first countdown runs for duration seconds in milliseconds; for example, timeSerie
        // "30" gives 30000.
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
        // Restarts only the GIF each time the fragment becomes visible, for example after
        // returning from the detail screen; the countdown is not restarted here.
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
        // Leaving the screen marks it paused, so the countdown cancels on its next tick and the
        // user must tap resume.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle if the "pito" preference is on (default true), and speaks
     * the next exercise if "voz" is on. Then it replaces this screen with P9, the same target as
     * the right arrow.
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
        loadFragment(new P9());

    }

    /**
     * Replaces whatever occupies content_main in the host activity. getActivity() must be
     * attached, and commit schedules the swap rather than running it immediately.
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
