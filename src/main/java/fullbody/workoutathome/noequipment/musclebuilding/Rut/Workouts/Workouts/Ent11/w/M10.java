/*
 * Runs the timed screen for exercise ten of this routine. It takes the exercise's name,
 * description, animation and video from static fields of Ent11Activity, plays the animation, and
 * counts down timeSerie seconds in 100 ms ticks that refresh a seconds label and a progress bar.
 * Pause, info and onPause only raise isPaused, and every tick checks the flags and cancels its
 * timer once one is set; play builds a new timer from timeRemaining. Left moves to P10 and
 * announces this exercise, while right or the end of the countdown moves to P11 and announces
 * exercise eleven.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P11;

public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Seconds per run, parsed from Ent11Activity.timeSerie; it also sets the scale of the progress
     * value.
     */
    private int duration;
    /**
     * Raised by pause, left, right, info and onPause; only play lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right, which both leave this screen, so a tick arriving later cancels the
     * timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; play restarts from here, so before any tick it is still
     * 0.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows slot ten; ejercicioNext names slot eleven, spoken when moving forward.
        ejercicio = Ent11Activity.ejercicio10;
        desc = Ent11Activity.desc10;
        gif = Ent11Activity.gif10;
        video = Ent11Activity.video10;
        ejercicioNext = Ent11Activity.ejercicio11;

        TextView toolbarTitle = view.findViewById(R.id.titulo);
        toolbarTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies of the fields taken when the view is built, handed to the detail screen as
        // extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejer1 = view.findViewById(R.id.ejer10);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the marker is 100 px tall on every screen density.
        ejer1.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from the detail screen until play is
                // pressed.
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

        // timeSerie must parse as a positive integer: a non-number makes parseInt throw
        // NumberFormatException, and 0 would divide by zero in the progress formula.
        duration = Integer.parseInt(Ent11Activity.timeSerie);

        ImageView iconPlay = view.findViewById(R.id.continuar);
        iconPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se detuvo
                long millisInFuture = timeRemaining;
                // A new timer is started on each press; the previous one cancelled itself on the
                // first tick after the pause.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The same scale as the first timer keeps the bar continuous: with
                            // duration 20 and 8000 ms left, 8000 / 200 gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                        } else {
                            // Si el temporizador ha sido pausado o cancelado, detenerlo
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true; ttsManager exists by now because it is created before
                // onCreateView returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mssg);
                }
            }
        });

        ImageView iconPause = view.findViewById(R.id.pausa);
        iconPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mssg);
                }
                isPaused = true; // Pausar el temporizador
            }
        });
        // Unlike pause, left leaves this screen for P10 and stops the countdown for good.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Pausar el temporizador
                // Both flags are raised so the running timer cancels itself on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg1 = getResources().getString(R.string.pausa);
                    String mssg = ejercicio;
                    // The announcement here uses this exercise's own name, whereas right and the
                    // finish use the next one.
                    ttsManager.initQueue(mssg1 + mssg);
                }

                P10 pauseFragment = new P10();
                loadFragment(pauseFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                // The running timer sees these flags on its next tick and cancels itself.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg1 = getResources().getString(R.string.pausa);
                    String mssg = ejercicioNext;
                    // The pause string is spoken followed directly by exercise eleven's name, with
                    // nothing added between them.
                    ttsManager.initQueue(mssg1 + mssg);
                }

                // Same destination as onCountdownFinish, so skipping and finishing both lead to
                // P11.
                P11 pauseFragment = new P11();
                loadFragment(pauseFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn mirrored and drains the opposite way as progress
        // drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set, which works because none of them runs before this
        // method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 20 becomes 20000.
        int millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With neither flag set, a tick shows whole seconds (19950 ms shows 19) and saves
                // the remaining time; otherwise it cancels its own timer, so any pause takes hold
                // within 100 ms.
                if (!isPaused && !isCanceled) {
                    // Actualiza la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the run: with duration 20, 20000 ms gives
                    // 100, 10000 ms gives 50, and the end gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                } else {
                    // Si el temporizador ha sido pausado o cancelado, detenerlo
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts when the fragment becomes visible; the countdown waits for
        // play.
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
        // Leaving the foreground pauses the countdown, and it is still paused on return.
        isPaused = true; // Pausar el temporizador
    }
    private void onCountdownFinish() {
        // Sets the bar to exactly 0, because the final tick can leave a small value.
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle sounds unless the user turned it off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mssg1 = getResources().getString(R.string.pausa);
            String mssg = ejercicioNext;
            ttsManager.initQueue(mssg1+mssg);
        }
        // P11 follows when time runs out, as it does after right.
        P11 fragment = new P11();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Must run while the fragment is attached, because getActivity() supplies the fragment
        // manager; replace swaps this fragment out of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
