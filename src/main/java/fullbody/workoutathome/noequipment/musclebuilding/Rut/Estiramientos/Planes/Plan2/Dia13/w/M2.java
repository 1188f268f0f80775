/*
 * Runs the timed screen for the second exercise of Dia13. It shows the exercise name and
 * animation, counts Dia13.timeSerie seconds down on a text readout and a progress bar, then plays
 * the optional whistle and voice cue and replaces itself with P3. The pause, continue, info and
 * arrow buttons steer the countdown only through the shared isPaused, isCanceled and timeRemaining
 * fields. No timer is stopped from outside: each one checks those flags on its 100 ms tick and
 * cancels itself. Left goes to P2 and right to P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continue. Together with isPaused it makes any
     * running timer cancel itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left as of the last tick that ran unpaused. The continue button starts
     * its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Length of the step in seconds, parsed from Dia13.timeSerie. The progress formula divides by
     * duration * 10, so it must not be 0.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Step data comes from static fields of Dia13, read once here. The 02 entries describe
        // this exercise, and ejercicio03 is used only in the spoken announcement of what follows.
        ejercicio = Dia13.ejercicio02;
        desc = Dia13.desc02;
        gif = Dia13.gif02;
        video = Dia13.video02;

        ejercicioNext = Dia13.ejercicio03;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Local copies captured by the info listener, so the detail screen gets the values as they
        // were when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams8 = imageView.getLayoutParams();
        // Marks this step's slot (ejer2) with the icon and a height of 100 pixels, which takes
        // effect when the freshly inflated view is laid out.
        layoutParams8.height = 100;

        LinearLayout infoWo = view.findViewById(R.id.info);
        infoWo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the animation and setting isPaused lets the running timer cancel on its
                // next tick while the detail screen is open. Coming back restarts only the
                // animation, through onStart, and the timer waits for continue.
                gifImageView.stopAnimation();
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort onCreateView.
        duration = Integer.parseInt(Dia13.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer starts from timeRemaining rather than the full duration, so a
                // pause with 12.3 s left resumes from about 12.3 s.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            String time = String.valueOf(seconds);
                            textView.setText(time);
                            // Progress is a percentage. With duration 30 the divisor is 300, so
                            // 30000 ms gives 100, 15000 ms gives 50 and 0 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The voz preference defaults to true when it was never saved, so voice cues are
                // on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weitermachen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weitermachen);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausar);
                }
                // Only the flag is set. The timer notices it on its next tick, about 100 ms later
                // at most, and timeRemaining keeps the value from the tick before.
                isPaused = true;

            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick instead of counting on after this screen is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_p = getResources().getString(R.string.pausa);
                    // Announces the current exercise name, whereas the right arrow announces the
                    // next one.
                    ttsManager.initQueue(sn_p + ejercicio);
                }
                loadFragment(new P2());

            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_p + ejercicioNext);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar shrinks toward the opposite end as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached. That works because each listener reads the
        // ttsManager field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first countdown starts as soon as the view is built and runs duration * 1000 ms, for
        // example 30000 ms when timeSerie is 30.
        new CountDownTimer(1000 * duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    String time = String.valueOf(seconds);
                    textView.setText(time);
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
        // Leaving the screen pauses the countdown. onStart later restarts the animation, but the
        // timer resumes only through the continue button.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // Forces the bar empty, since the last tick may have left it a percent or two above 0.
        progressBar.setProgress(0);
        // The pito preference, like voz, defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_p = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_p + ejercicioNext);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main without adding to the back stack. getActivity() must
        // return an attached activity at this point.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
