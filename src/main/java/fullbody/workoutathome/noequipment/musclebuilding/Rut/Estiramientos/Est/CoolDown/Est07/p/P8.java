/*
 * Shows the "get ready" countdown that comes before exercise 08 of the CoolEnt07 cool-down,
 * reading that exercise's name, description, gif and video from static fields of CoolEnt07.
 * onCreateView builds the view and starts a CountDownTimer of CoolEnt07.timePause seconds with 100
 * ms ticks. Each tick writes the whole seconds left and the percentage of time remaining to the
 * timer text and progress bar, and stores the time left in timeRemaining. The isPaused and
 * isCanceled flags are shared by every listener, both timers and onPause: when either is set, the
 * running timer cancels itself on its next tick, and the continue button starts a new timer from
 * timeRemaining. When a timer ends, or the back or forward button is pressed, loadFragment swaps
 * in M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise.M8;

public class P8 extends Fragment {
    /**
     * ejercicio0Name holds CoolEnt07.ejercicio07, which the back button announces; the other four
     * hold the 08 entries shown here and passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * While either flag is true, the running timer cancels itself on its next tick; only the
     * continue button clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; it stays 0 until the first
     * tick, so pressing continue before any tick passes 0 to the new timer.
     */
    private long timeRemaining = 0;

    public P8() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View preRest = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt07.ejercicio07;
        ejercicioName = CoolEnt07.ejercicio08;
        ejercicioDesc = CoolEnt07.desc08;
        ejercicioGif = CoolEnt07.gif08;
        ejercicioVideo = CoolEnt07.video08;

        TextView t_titulo = preRest.findViewById(R.id.titulo);
        t_titulo.setText(ejercicioName);

        gifImageView = preRest.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer8 view with color_rojo_dark and sets its height to 100; layout-param
        // heights are raw pixels, not dp.
        ImageView iconoFaceEjer = preRest.findViewById(R.id.ejer8);
        iconoFaceEjer.setImageResource(R.drawable.ic_ejercicios);
        iconoFaceEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconoFaceEjer.getLayoutParams().height = 100;

        // Final copies taken here are what the anonymous info listener below captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = preRest.findViewById(R.id.info);
        // Sets the pause flag before opening the detail screen, so the countdown is still stopped
        // on return until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = preRest.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences supply the voz switch that gates speech and the pito switch that
        // gates the whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless CoolEnt07.timePause is a plain integer string.
        duration = Integer.parseInt(CoolEnt07.timePause);

        progressBar = preRest.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips the end it fills from, so it drains in that direction
        // as the percentage falls.
        progressBar.setRotation(180);

        textView = preRest.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds converted to the timer's milliseconds; for example, timePause "10" gives
        // 10000.
        long milisegundos = (duration) * 1000;

        ImageView iconoPausa = preRest.findViewById(R.id.pausa);
        // Pausing only sets the flag: the timer stops itself on its next tick, at most 100 ms
        // later, and timeRemaining keeps the value from the last tick that updated the display.
        iconoPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensajeVoz);
                }
            }
        });

        ImageView botonAtras = preRest.findViewById(R.id.left);
        // Back sets both flags so the running timer stops instead of counting on, announces
        // CoolEnt07.ejercicio07 when voz is on, and replaces this screen with M7.
        botonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused=true;
            isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = ejercicio0Name;
                    ttsManager.initQueue(mensajeVoz);
                }
             loadFragment(new M7());
            }
        });

        ImageView botonAdelante = preRest.findViewById(R.id.right);
        // Forward skips the rest of the pause: it stops the timer the same way, announces exercise
        // 08 and goes straight to M8.
        botonAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             isPaused=true;
             isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = ejercicioName;
                    ttsManager.initQueue(mensajeVoz);
                }
             loadFragment(new M8());
            }
        });

        ImageView continuar = preRest.findViewById(R.id.continuar);
        // Resumes after a pause by clearing both flags and running a fresh timer for the stored
        // timeRemaining, with the same display logic as the first timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensajeVoz);
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                long millisecondsRemaining = timeRemaining;
                new CountDownTimer(millisecondsRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused == false & isCanceled == false) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, reaching zero here goes to M8 without the whistle or
                    // the spoken name.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                // The non-short-circuit & evaluates both flags; the display only changes while
                // neither is set.
                if (isPaused == false & isCanceled == false) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause still left. For example, with duration 10 and 7500
                    // ms remaining, 7500 / 100 gives 75; it falls from 100 toward 0, and the
                    // integer division truncates.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;

                } else {
                    // A paused or cancelled screen cancels this timer, so it never reaches
                    // onFinish; any resume is handled by the timer that continue creates.
                    cancel();
                }
            }

            // Reached only when the countdown runs out without being paused. It plays the whistle
            // and the announcement first, then empties the bar and moves on.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = ejercicioName;
                    ttsManager.initQueue(mensajeVoz);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return preRest;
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

    /**
     * Leaving the foreground sets isPaused, so the countdown stops at its next tick; onStart
     * restarts only the gif, so the user must press continue to resume counting.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused=true;
    }

    /**
     * Replaces whatever is in content_main of the host activity; getActivity() returns null once
     * the fragment is detached, so this has to run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
