/*
 * Timed screen for Dia10's ejercicio03, built from desc03, gif03 and video03 in the shared
 * exercise layout. It counts down Dia10.timeSerie seconds and then loads P4. Pause, info, left,
 * right and onPause all set isPaused, and each running timer cancels itself on its next tick once
 * a flag is set. Resume starts a new timer from timeRemaining, which only unpaused ticks update.
 * Right skips straight to P4, the screen the finished countdown also loads.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause.StretchPauseExercise3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P4;

public class M3 extends Fragment {

    /**
     * Assigned late in onCreateView, but listeners use it only on a tap, after the view exists.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Checked by the timers on every tick. It is cleared only by the resume button.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away with left or right.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first unpaused tick. It holds the milliseconds left at the last running
     * tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static Dia10 values, read each time the view is created.
        ejercicio = Dia10.ejercicio03;
        desc = Dia10.desc03;
        gif = Dia10.gif03;
        video = Dia10.video03;
        ejercicioNext = Dia10.ejercicio04;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Carga y muestra el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, holding the values present when the view was
        // built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // ejer3 gets the ic_tool_8 drawable and a 100-pixel height.
        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams3 = ejer3.getLayoutParams();
        layoutParams3.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pauses before DetailActCls opens, which receives the titulo, desc, gif and video
                // extras. onStart restarts only the GIF afterwards.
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

        // parseInt throws NumberFormatException if Dia10.timeSerie is not an integer string.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resume creates a second timer from timeRemaining, because the earlier one
                // cancelled itself at the tick after pausing.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));

                            // Porcentaje del tiempo restante
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            // With duration 45, the divisor is 450. At 45,000 ms this gives 100,
                            // at 22,500 ms 50 and at 449 ms 0.
                            progressBar.setProgress(percentage);
                            // Updated only here, so a paused screen keeps the last value for
                            // resume.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached at the first tick after any pause or cancel.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume prompt sn_weiter is spoken after the timer starts, when "voz" is on
                // or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                // The timer sees this at its next tick and cancels itself.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer before the screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String s = pausa + ejercicio;
                    ttsManager.initQueue(s);
                }
                // Left goes back to this exercise's preview screen, StretchPauseExercise3Fragment.
                // It does not go to the
                // previous exercise.
                loadFragment(new StretchPauseExercise3Fragment());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward stops the timer the same way and announces the next exercise.
                // It plays no whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String s = pausa + ejercicioNext;
                    ttsManager.initQueue(s);
                }
                // Same destination as onCountdownFinish.
                loadFragment(new P4());
            }
        });

        // Set before the first timer starts, because its ticks update textView and progressBar.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the other side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Starts at once with duration * 1000 ms; for example, 20 seconds gives 20,000 ms in 100
        // ms ticks.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));

                    // Porcentaje del tiempo restante
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown paused by onPause waits for the resume button.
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
        // Any screen change or app switch pauses the countdown too.
        isPaused = true;
    }

    /**
     * Called by a timer that ran to the end. It sets the bar to 0, whistles if "pito" is on
     * (default on), announces the next exercise if "voz" is on, then loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String s = pausa + ejercicioNext;
            ttsManager.initQueue(s);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() provides the manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Not added to the back stack, so Back does not reopen this countdown.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
