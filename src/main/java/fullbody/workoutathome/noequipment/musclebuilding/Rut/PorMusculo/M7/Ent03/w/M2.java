/*
 * Runs one timed exercise step. It shows the second exercise's name and GIF, taken from static
 * fields of M7_3Activity, and counts down the series time read from M7_3Activity.timeSerie. When
 * the count ends, or on the right arrow, it replaces itself with P3; the left arrow goes to P2.
 * Pause, info and lifecycle pauses never stop a timer directly: they set isPaused or isCanceled,
 * and the running timer's next tick cancels itself. timeRemaining keeps the last ticked value so
 * the continue button can build a fresh timer from it. Spoken cues go through TTSManager when
 * "voz" is on, and a whistle plays at the end when "pito" is on.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P3;

public class M2 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration; // Duración total del temporizador en segundos
    private TTSManager ttsManager = null;
    /**
     * Both timers read this on every tick, and once it is true the next tick cancels that timer,
     * so a pause takes effect at the following tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left as of the last active tick. The continue button starts a new timer from
     * this value, and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Set together with isPaused when leaving through the arrows. Only the continue button clears
     * it again.
     */
    private boolean isCanceled = false;

    /**
     * The next name is spoken when moving forward or finishing; the current name is spoken when
     * going back.
     */
    String ejercicio,ejercicioNext;
    String desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied from static fields of M7_3Activity, so they must be set there before this view is
        // created. This step uses the 02 slots and reads the 03 name as the upcoming one.
        ejercicio = M7_3Activity.ejercicio02;
        desc = M7_3Activity.desc02;
        gif = M7_3Activity.gif02;
        video = M7_3Activity.video02;
        ejercicioNext = M7_3Activity.ejercicio03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info click listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Swaps the ejer2 image for ic_tool_8 and sets its height to 100. Layout params heights
        // are in pixels, not dp.
        ImageView ejercicio02 = view.findViewById(R.id.ejer2);
        ejercicio02.setImageResource(R.drawable.ic_tool_8);
        ejercicio02.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Stopping the GIF and setting isPaused makes the running timer cancel on its next
                // tick, so time does not run while the detail screen is open. timeRemaining keeps
                // the value for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                // The exercise data travels as extras under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a decimal integer of seconds, or parseInt throws
        // NumberFormatException and no view is returned. The same value is the base of the
        // progress percentage below.
        duration = Integer.parseInt(M7_3Activity.timeSerie);


        ImageView down = view.findViewById(R.id.continuar);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by clearing both flags and building a new timer from timeRemaining; the
                // cancelled timer object is not reused. Its ticks keep the progress scale of the
                // full duration.
                gifImageView.startAnimation();
                isPaused = false; // set isPaused to false when the timer is started
                isCanceled = false;
                final long remainingTime = timeRemaining; // Set the remaining time to continue from where it left off
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // check if the timer should be paused or canceled
                            cancel(); // cancel the timer
                        } else {
                            // Integer division truncates, so 2999 ms shows 2 and the final second
                            // shows 0.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Progreso en porcentaje del tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // millisUntilFinished / (duration * 10) gives the percent of the whole
                            // series still left. With duration 30 the divisor is 300, so 15000 ms
                            // left gives 50 and 30000 gives 100.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                timer.start(); // start the timer

                // Announces resuming with sn_weiter. Like every voice cue here, the "voz"
                // preference counts as on when it was never set.
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    String alles = weiter;
                    ttsManager.initQueue(alles);
                }

            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the animation and the flag change here. The timer stops on its next tick,
                // and timeRemaining holds where it was.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    String pausa = pause;
                    ttsManager.initQueue(pausa);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before switching, so the running timer cancels on its next
                // tick instead of running on to onCountdownFinish after this fragment has been
                // replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String alles = pause + ejercicio;
                    ttsManager.initQueue(alles);
                }

                // Going back loads P2, and the spoken cue names the current exercise.
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead mirrors the finish path without the whistle: stop this timer,
                // announce the next exercise, show P3.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String alles = pause + ejercicioNext;
                    ttsManager.initQueue(alles);
                }

                loadFragment(new P3());
            }
        });

        // Assigned before the first timer starts, because its ticks write to textView and
        // progressBar and its finish uses ttsManager. The click listeners above only read these
        // fields after the view is shown.
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the shrinking fill drain from the opposite end.
        progressBar.setRotation(180); // Gira la barra 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the whole series, converting duration from seconds to milliseconds
        // (30 becomes 30000). It starts as soon as the view is created, before the user presses
        // anything.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save the remaining time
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
        // The GIF animates whenever the fragment becomes visible, even while the countdown is
        // paused. The timer is not restarted here.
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
        // Leaving the screen pauses the countdown through the flag. No lifecycle method here
        // resumes it, so the user must press continue.
        gifImageView.stopAnimation();
        isPaused = true; // set isPaused to true when the fragment is paused

    }


    private void onCountdownFinish() {
        // Clears whatever small value the last tick left, so the bar ends empty.
        progressBar.setProgress(0);

        // The whistle and the voice cue each follow their own preference, and both count as on
        // when unset.
        if(sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }


        if(sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String alles = pause + ejercicioNext;
            ttsManager.initQueue(alles);
        }




        // The automatic advance goes to P3, the same target as the right arrow.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while it is
        // attached. The given fragment replaces whatever is in content_main of the host activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Asegúrate de que este ID coincida con el contenedor de tus fragments en el layout de la actividad
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement instead of running it at once, so code after a
        // loadFragment call still runs on this fragment.
        transaction.commit();
    }
}
