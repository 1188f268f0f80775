/*
 * Runs a single timed exercise: it takes ejercicio06, desc06, gif06 and video06 from static fields
 * of M7_4Activity, shows the title and an animated image, and counts down M7_4Activity.timeSerie
 * seconds with a progress bar and a seconds label. The handlers for pause, resume, back, forward
 * and info change the shared isPaused and isCanceled flags, and each countdown reads them and
 * records timeRemaining on every 100 ms tick. At the end of a countdown the code may play a
 * whistle and speak the next exercise name, then loadFragment swaps in P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P7;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio;
    String ejercicioNext;
    /**
     * A running timer cancels itself on the first tick that sees this true, so stopping lags the
     * flag by at most one 100 ms tick.
     */
    private boolean isPaused = false; // Variable de estado
    /**
     * Only the back and forward buttons set this, and resume clears it; either this or isPaused is
     * enough to stop a timer.
     */
    private boolean isCanceled = false; // Variable de estado
    /**
     * Updated on every tick and used as the start of the next resumed countdown. The slice between
     * the last tick and the pause is given back, and the value is 0 before any tick has run.
     */
    private long timeRemaining = 0; // Tiempo restante
    String gif;
    String desc;
    String video;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // M7_4Activity must have filled these static fields before this view is built;
        // ejercicioNext only feeds speech.
        ejercicio = M7_4Activity.ejercicio06;
        desc = M7_4Activity.desc06;
        gif = M7_4Activity.gif06;
        video = M7_4Activity.video06;
        ejercicioNext = M7_4Activity.ejercicio07;
        TextView infoBtn = rootView.findViewById(R.id.titulo);
        infoBtn.setText(ejercicio);





        gifImageView = rootView.findViewById(R.id.gifImageView);


        // The image loads asynchronously; its animation is then started and stopped by onStart,
        // onStop, onPause and the handlers.
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies of the fields captured by the info listener below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView equip = rootView.findViewById(R.id.ejer6);
        equip.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = equip.getLayoutParams();
        // A raw pixel value, so the icon's visible height changes with screen density.
        params.height = 100;  // Set desired height in pixels
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info screen pauses the countdown. On return only the animation restarts in
                // onStart, and isPaused stays true, so the timer waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pasar el valor como extra
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Both "voz" and "pito" default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie is a decimal integer. A value of
        // 0 would make the progress divisor duration * 10 zero.
        duration = Integer.parseInt(M7_4Activity.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built from timeRemaining, since the previous one cancelled itself
                // after seeing isPaused.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer
                            return;
                        }
                        // Whole seconds, rounded down: 9999 ms shows 9.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Worked example with duration 45: the divisor is 450, so 45000 ms gives
                        // 100, 22500 ms gives 50 and 449 ms gives 0.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Update remaining time
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String porhinzuf = getResources().getString(R.string.sn_weiter); // Obtener el string de los recursos
                    ttsManager.initQueue(porhinzuf);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                gifImageView.stopAnimation();
                // Speech is queued first, and the flag then stops the timer on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String porhinzuf = getResources().getString(R.string.sn_pause); // Obtener el string de los recursos
                    ttsManager.initQueue(porhinzuf);
                }
                isPaused = true;
            }
        });

        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags before the swap keeps the old timer from finishing and calling
                // onCountdownFinish, which would load P7 after this jump to P6.
                isPaused = true;
                isCanceled = true; // Cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    // The name is appended straight to the pausa string.
                    String porhinzuf = getResources().getString(R.string.pausa); // Obtener el string de los recursos
                    ttsManager.initQueue(porhinzuf + ejercicio);
                }
                loadFragment(new P6());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward loads P7, the same fragment the countdown loads when it ends normally.
                isPaused = true;
                isCanceled = true; // Cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String porhinzuf = getResources().getString(R.string.pausa); // Obtener el string de los recursos
                    ttsManager.initQueue(porhinzuf + ejercicioNext);
                }
                loadFragment(new P7());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it drains toward the opposite side as the progress
        // value falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        // It is built after the listeners are wired but before the first countdown, so it exists
        // before any click, tick or finish can reach it.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // Start the countdown
        long durationInMillis = duration * 1000;
        // The countdown is duration * 1000 ms, calculated in int and then widened (45 gives
        // 45000), ticking every 100 ms with the same body as the resume timer.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Update remaining time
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
        // This runs again when the user comes back from the detail screen; it restarts the
        // animation but not the countdown.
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
        // Leaving the foreground pauses the countdown until continuar is tapped.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is forced to 0 because the final tick may leave 1 or more; for example 500 ms
        // with duration 45 gives 1.
        progressBar.setProgress(0);
        // First the optional whistle, then the optional announcement of the next exercise, then
        // the switch to P7.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String porhinzuf = getResources().getString(R.string.pausa); // Obtener el string de los recursos
            ttsManager.initQueue(porhinzuf + ejercicioNext);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // The replace swaps the content of R.id.content_main and commits asynchronously. Removing
        // this fragment triggers onPause, which sets isPaused.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
