/*
 * Runs one timed exercise screen. It reads the eighth exercise's name, description, animation and
 * video from static fields on Dia27, shows the animation, and counts down from Dia27.timeSerie
 * seconds with a text timer and a progress bar. The pause, info, back and forward controls share
 * the isPaused and isCanceled flags, and each running countdown checks them on every tick and
 * cancels itself when either is set. timeRemaining keeps the last ticked value, so the continue
 * control can start a fresh countdown from there. When time runs out or forward is tapped, the
 * screen can whistle and speak the next exercise's name, then swaps itself for P9; back swaps in
 * P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P9;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the navigation controls and onPause, and cleared only by the continue
     * control; while it is true a running countdown cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right control, so the old countdown stops instead
     * of running on behind the new screen; continuing clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which the continue control restarts
     * from; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia27.ejercicio08;
        desc = Dia27.desc08;
        gif = Dia27.gif08;
        video=Dia27.video08;
        ejercicioNext = Dia27.ejercicio09;

        TextView Ejercicio = view.findViewById(R.id.titulo);
        Ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener so the detail screen receives the values read when this
        // view was created.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String video1= video;

        ImageView tool = view.findViewById(R.id.ejer8);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Height in pixels, written into the layout params before the first layout pass, which
        // applies it without a separate layout request.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and flags the countdown as paused, so time does not run out
                // while the detail activity is in front; the continue control resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds. parseInt throws NumberFormatException if timeSerie is not a plain
        // integer, and the value must be positive because the progress math divides by duration *
        // 10.
        duration = Integer.parseInt(Dia27.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // reiniciamos las variables y el estado
                isPaused = false;
                isCanceled = false;
                // creamos un nuevo objeto CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificamos el estado de la pausa en cada iteración
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns time left into a percentage of the full set. With duration 30
                            // the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 2999
                            // gives 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference counts as on when it was never saved. ttsManager is
                // assigned later in onCreateView, before any tap can reach this code.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pause flag is set; isCanceled stays false, and timeRemaining keeps the
                // value that continue needs.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the running countdown cancels itself on its next tick
                // instead of updating the views of a screen that is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textEjercicio = ejercicio;
                    // Speaks the pause text followed by this screen's own exercise name, not the
                    // next one.
                    ttsManager.initQueue(text + textEjercicio);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textEjercicio = ejercicioNext;
                    ttsManager.initQueue(text + textEjercicio);
                }
                // Same destination and announcement as when time runs out in onCountdownFinish.
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the fill runs the other way and drains as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached but before the view is returned, so every
        // listener and onCountdownFinish find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 30 second set gives 30000 ms. Only this first countdown uses the full length; later
        // ones start from timeRemaining.
        int millisecondsFuture = duration * 1000;
        new CountDownTimer(millisecondsFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else cancel();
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
        // Restarts only the animation. A countdown stopped by onPause stays stopped until continue
        // is tapped.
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
        // Flags the countdown as paused so it cancels on its next tick, keeping its last value in
        // timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave a small nonzero value such as 1.
        progressBar.setProgress(0);
        // play whistle sound
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textEjercicio = ejercicioNext;
            ttsManager.initQueue(text + textEjercicio);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. The transaction replaces whatever
        // fills content_main and is not added to the back stack.
        FragmentManager fragmentActivity = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentActivity.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
