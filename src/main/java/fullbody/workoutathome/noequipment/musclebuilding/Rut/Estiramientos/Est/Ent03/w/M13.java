/*
 * Runs one timed exercise step: it fills the shared exercise layout with entry 13 of WEnt03 (name,
 * description, GIF and video) and then counts down WEnt03.timeSerie seconds on a text timer and a
 * progress bar. The pause, continue, info, left and right buttons, and the fragment's own onPause,
 * control the countdown only through the isPaused and isCanceled flags and the timeRemaining
 * field, because the timer objects are locals that are never kept. When a countdown ends,
 * onCountdownFinish plays sounds according to the preferences and swaps in P14. The left button
 * swaps in P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, parsed once from WEnt03.timeSerie. It also sets the
     * progress scale: 30 gives a divisor of 300.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by continue.
     * Each tick checks it, and when it is true the tick cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before leaving, and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue starts its new timer from
     * this value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video;
    /**
     * Name of the following exercise, which the right button and the finish step announce.
     */
    String ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from WEnt03's static fields once, when the view is created.
        ejercicio = WEnt03.ejercicio13;
        desc = WEnt03.desc13;
        gif = WEnt03.gif13;
        video = WEnt03.video13;
        ejercicioNext = WEnt03.ejercicio14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener reads these locals, fixed to the values the fields held at view
        // creation.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // The height is changed on the params object of a view that has just been inflated and not
        // yet laid out, so the 100-pixel height takes effect at the first layout.
        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses, so the next tick cancels the
                // countdown and timeRemaining keeps the time for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        // The "voz" and "pito" keys are read with a default of true, so speech and whistle are on
        // unless they are stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer, and that
        // fails view creation.
        duration = Integer.parseInt(WEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Restablecer la variable isCanceled en false al comenzar un nuevo temporizador
                isCanceled = false;
                // A new timer is needed because the earlier one cancelled itself. For example,
                // after a pause at 12,400 ms this timer runs for 12.4 s, and progress keeps the
                // same scale because the divisor still uses the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 30 (divisor 300): 15,000 ms left gives 50 and
                            // 30,000 ms gives 100, so the value falls as time runs.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // Actualizar el tiempo restante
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
                    String msg = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView. That works here because
                    // clicks only arrive after onCreateView has returned.
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // The running timer stops at its next tick, within about 100 ms, and timeRemaining
                // holds the last shown value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the current countdown cancels itself at its next tick
                // instead of running on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string with the current exercise name appended
                    // directly, with no separator added here.
                    msg += ejercicio;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    msg += ejercicioNext;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P14());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so that it fills and drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar el temporizador-------------
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is the only way to stop this timer, since it
                    // is not kept in a field.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }
    /**
     * Reached from the onFinish of either timer. It forces the bar to empty whatever the last tick
     * left, whistles if "pito" is set, announces the next exercise if "voz" is set, and moves on
     * to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            msg += ejercicioNext;
            ttsManager.initQueue(msg);
        }
        loadFragment(new P14());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown is not resumed, so the user has to press
        // continue.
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
        // Leaving the screen sets isPaused, so the countdown stops at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main. getActivity() must be non-null, so the
     * fragment has to still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
