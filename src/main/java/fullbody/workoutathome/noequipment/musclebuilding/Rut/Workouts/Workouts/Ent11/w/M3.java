/*
 * Shows the third exercise of the Ent11 routine as a timed screen. It takes its title,
 * description, gif and video from Ent11Activity, plus the fourth exercise's name to announce next.
 * The countdown length is Ent11Activity.timeSerie seconds; each 100 ms tick updates the seconds
 * text, the progress bar and timeRemaining unless isPaused or isCanceled is set, in which case it
 * cancels itself. The continue button resumes by starting a fresh countdown from timeRemaining.
 * The back control loads P3, while the forward control and the countdown's end both load P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P4;

public class M3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds for this exercise; also sets the scale of the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by every running countdown on each tick, where either being true stops that countdown.
     * The back and forward controls set isCanceled, and the continue button resets both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran, and the value the continue button
     * restarts from. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio, ejercicioNext, desc, gif, video;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise values are copied once at view creation, so later changes on Ent11Activity
        // do not reach this screen.
        ejercicio = Ent11Activity.ejercicio03;
        desc = Ent11Activity.desc03;
        gif = Ent11Activity.gif03;
        video = Ent11Activity.video03;
        // Name of the following exercise, announced on the forward control and when time runs out.
        ejercicioNext = Ent11Activity.ejercicio04;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info listener, fixed to the values read above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The ejer3 icon is given ic_tool_8 and a height of 100 pixels, written into its current
        // layout params.
        ImageView iconoImageView = view.findViewById(R.id.ejer3);
        iconoImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconoImageView.getLayoutParams();
        params.height = 100; // Altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening details halts the timer at its next tick. The gif restarts in onStart on
                // return, but the countdown waits for the continue button.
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
        // The text must parse as an int number of seconds; otherwise NumberFormatException is
        // thrown during view creation.
        duration = Integer.parseInt(Ent11Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // The flags are cleared before start, or the first tick of the new countdown would
                // cancel it right away.
                isPaused = false;
                isCanceled = false;

                // For example, if the screen was paused at 20.6 s, timeRemaining is 20600 and the
                // countdown resumes from there.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voice is on by default: getBoolean returns true when "voz" has never been
                // saved.
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio);
                }
                // isPaused is set after the prompt is queued; the running countdown sees it on its
                // next tick.
                isPaused = true;
            }
        });

        ImageView iconoLeft = view.findViewById(R.id.left);
        iconoLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop this screen's countdown before P3 takes over. The spoken text is
                // the pausa string with the current title appended directly.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String orejercicio = ejercicio;
                    ttsManager.initQueue(pause+orejercicio);
                }
                loadFragment(new P3());
            }
        });

        ImageView iconoRight = view.findViewById(R.id.right);
        iconoRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This matches the back control, but it announces the next exercise and loads P4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String orejercicio = ejercicioNext;
                    ttsManager.initQueue(pause+orejercicio);
                }
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking fill drains from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Built after the listeners are set; only those listeners and onCountdownFinish use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 20 becomes 20000.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Detener el temporizador si está en pausa o cancelado
                } else {
                    // Integer division drops the fraction, so 19900 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the divisor is 200, so 20000 ms gives 100, 10000 ms gives
                    // 50, and 150 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Dividimos entre duration * 10 para obtener el progreso en porcentaje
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
        // Going to the background sets isPaused, so the countdown cancels on its next tick;
        // resuming needs the continue button.
        isPaused = true;
    }

    /**
     * On time-out this zeroes the bar and plays the whistle when "pito" is on. When "voz" is on,
     * it speaks the pausa string followed by the next exercise's name, then loads P4 into
     * content_main. The gif is left running here, and no end text is set.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ejercicio = getResources().getString(R.string.pausa);
            String orejercicio = ejercicioNext;
            ttsManager.initQueue(ejercicio+orejercicio);
        }

        Fragment fragment4 = new P4();
        loadFragment(fragment4);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main. getActivity() is used directly, so this must run
        // while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
