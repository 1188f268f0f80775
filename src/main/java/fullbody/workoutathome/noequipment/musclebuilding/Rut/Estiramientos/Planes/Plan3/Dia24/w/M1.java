/*
 * Builds the exercise-01 screen from Dia24's static fields and drives it with a 100 ms countdown
 * whose ticks write the remaining seconds and a percentage to the timer label and progress bar.
 * The handlers and timers share isPaused, isCanceled and timeRemaining. Pausing, opening the info
 * screen, tapping left or leaving the fragment sets isPaused, so the running timer cancels itself,
 * and continuar starts a fresh timer from timeRemaining. Only the right button and the end of the
 * countdown navigate, both to P2 with a spoken cue naming exercise 02. The left button acts as a
 * second pause.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P2;

/**
 * First exercise of Dia24. It counts down timeSerie seconds and then replaces itself with P2,
 * which also happens if the user skips it.
 */
public class M1 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Assigned near the end of onCreateView. Click handlers and timer callbacks run later, so they
     * see the created instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right handlers and by onPause, and cleared only by
     * continuar. A timer whose onTick sees it set calls cancel().
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button before it navigates to P2, and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished from a tick that was not cancelled, used as the start for
     * continuar. It is 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Also the divisor base of the progress formula, where duration * 10 must be non-zero.
     */
    private int duration; // duration in seconds
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video;
    /**
     * Name of exercise 02, spoken after the pausa string whenever the screen moves on to P2.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static Dia24 values are read once, so later changes are not reflected on this
        // screen.
        ejercicio = Dia24.ejercicio01;
        desc = Dia24.desc01;
        gif = Dia24.gif01;
        video = Dia24.video01;

        ejercicioNext = Dia24.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into final locals so the anonymous info listener can capture them.
        final String tit = ejercicio;
        final String descrip = desc;
        final String gife = gif;
        final String vide = video;

        ImageView ej1 = view.findViewById(R.id.ejer1);
        ej1.setImageResource(R.drawable.ic_tool_8);

        // Establecer el tamaño de los íconos programáticamente
        ViewGroup.LayoutParams params01 = ej1.getLayoutParams();
        params01.height = 100; // Puedes ajustar el valor según lo desees

        // Both calls return ej1's own layout params, so the icon's height ends at 100 pixels.
        ViewGroup.LayoutParams params02 = ej1.getLayoutParams();
        params02.height = 100; // Puedes ajustar el valor según lo desees

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Returning does not resume it,
                // and continuar must be tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gife);
                intent.putExtra("video", vide);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for a non-integer timeSerie. For example, "20" gives 20
        // seconds, which becomes 20000 ms for the first timer.
        duration = Integer.parseInt(Dia24.timeSerie); // duration in seconds

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared first, otherwise the new timer's first onTick would
                // cancel it.
                isPaused = false;
                isCanceled = false; // set isCanceled to false
                // Resumes from timeRemaining rather than the full duration. If no tick was
                // recorded yet, this is 0.
                new CountDownTimer(timeRemaining, 100) { // 100 ms interval
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // check isCanceled flag
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // convert milliseconds to seconds
                            // Percentage of time left. With duration 20 the divisor is 200, so
                            // 20000 ms gives 100 and 5000 ms gives 25, truncated by integer
                            // division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so spoken cues play unless disabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String valorVoz = getResources().getString(R.string.sn_weiter);
                    // speak the name immediately
                    ttsManager.initQueue(valorVoz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String valorVoz = getResources().getString(R.string.sn_pause);

                    // speak the name immediately
                    ttsManager.initQueue(valorVoz);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works as a pause. It stops the GIF, queues sn_pause and sets isPaused, without
                // navigating or setting isCanceled.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String valorVoz = getResources().getString(R.string.sn_pause);

                    // speak the name immediately
                    ttsManager.initQueue(valorVoz);
                }

                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before replacing the fragment makes the running timer cancel
                // itself in its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String valorVoz = getResources().getString(R.string.pausa);
                    String valorVozTwo = ejercicioNext;

                    // speak the name immediately
                    ttsManager.initQueue(valorVoz+valorVozTwo);
                }
                // Skipping forward reaches P2 like a finished countdown, but without the whistle.
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains the other way as progress falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialized before the first timer starts, so onCountdownFinish can queue its cue.
        ttsManager.init(getContext());

        // The first timer runs duration * 1000 ms, so 20 seconds gives 20000 ms.
        new CountDownTimer(duration * 1000, 100) { // 100 ms interval
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // check isCanceled flag
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // convert milliseconds to seconds
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Only ticks that were not cancelled record the remaining time, keeping the
                    // value last shown.
                    timeRemaining = millisUntilFinished;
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
        // Restarts just the GIF. isPaused set by onPause stays set until continuar is tapped.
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
        // Leaving the screen stops the countdown in its next tick, while timeRemaining is kept.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0); // set to 0 to ensure the indicator is complete

        // The "pito" preference defaults to true, so the whistle plays unless disabled.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String valorVoz = getResources().getString(R.string.pausa);
            String valorVozTwo = ejercicioNext;

            // speak the name immediately
            ttsManager.initQueue(valorVoz+valorVozTwo);
        }

        // Moves on to P2, the same destination as the right button.
        loadFragment(new P2());
    }

    /**
     * Requires an attached fragment because getActivity() is dereferenced. The replacement is
     * committed asynchronously into content_main.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit the transaction
        fragmentTransaction.commit();
    }
}
