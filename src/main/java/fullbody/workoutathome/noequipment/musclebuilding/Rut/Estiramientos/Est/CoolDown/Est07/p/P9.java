/*
 * Runs the countdown screen shown before exercise 09 of the CoolEnt07 cool-down, taking that
 * exercise's name, description, gif and video from static fields of CoolEnt07. onCreateView
 * inflates the pause layout, wires the buttons, and starts a CountDownTimer of CoolEnt07.timePause
 * seconds that ticks every 100 ms. On each tick, the remaining whole seconds and the remaining
 * percentage go to the text and progress bar, and the time left is saved in timeRemaining. All
 * listeners, both timers and onPause share the isPaused and isCanceled flags: setting either makes
 * the live timer cancel itself on its next tick, and continue starts a new timer from
 * timeRemaining. Finishing, back and forward all go through loadFragment to M8 or M9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise.M9;

public class P9 extends Fragment {
    /**
     * ejercicio0Name holds CoolEnt07.ejercicio08, spoken by the back button; the remaining fields
     * describe exercise 09 for the title, gif and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signals: any tick that sees either flag set cancels its timer, and only the
     * continue handler resets both to false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Time left at the most recent displayed tick; it starts at 0, so continuing before the first
     * tick hands 0 to the new timer.
     */
    private long timeRemaining = 0;

    public P9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View preRest = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt07.ejercicio08;
        ejercicioName = CoolEnt07.ejercicio09;
        ejercicioDesc = CoolEnt07.desc09;
        ejercicioGif = CoolEnt07.gif09;
        ejercicioVideo = CoolEnt07.video09;

        TextView t_titulo = preRest.findViewById(R.id.titulo);
        t_titulo.setText(ejercicioName);

        gifImageView = preRest.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Styles the ejer9 view with the ic_ejercicios icon and color_rojo_dark, and sets a height
        // of 100 raw pixels through its layout params.
        ImageView iconoFaceEjer = preRest.findViewById(R.id.ejer9);
        iconoFaceEjer.setImageResource(R.drawable.ic_ejercicios);
        iconoFaceEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconoFaceEjer.getLayoutParams().height = 100;

        // The info listener reads these final locals, fixed at this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = preRest.findViewById(R.id.info);
        // Stops the gif and sets the pause flag before launching DetailActCls with the four
        // extras, so the countdown waits for continue after the user comes back.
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

        // Supplies the voz flag that controls speech and the pito flag that controls the whistle;
        // both default to true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here if CoolEnt07.timePause is not an integer string.
        duration = Integer.parseInt(CoolEnt07.timePause);

        progressBar = preRest.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar fill from the other end, so it shrinks that way as the
        // countdown runs.
        progressBar.setRotation(180);

        textView = preRest.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts the pause from seconds to milliseconds; for example, a timePause of "15" gives
        // 15000.
        long milisegundos = (duration) * 1000;

        ImageView iconoPausa = preRest.findViewById(R.id.pausa);
        // Only raises the flag and optionally speaks sn_pause; the timer cancels itself on its
        // next tick, within 100 ms, and timeRemaining holds the last displayed value.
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
        // Back stops the countdown by setting both flags, announces CoolEnt07.ejercicio08 if voz
        // is on, and loads M8 in place of this screen.
        botonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused=true;
            isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = ejercicio0Name;
                    ttsManager.initQueue(mensajeVoz);
                }
                loadFragment(new M8());
            }
        });

        ImageView botonAdelante = preRest.findViewById(R.id.right);
        // Forward ends the pause early: it stops the countdown the same way, speaks the exercise
        // 09 name and loads M9.
        botonAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             isPaused=true;
             isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = ejercicioName;
                    ttsManager.initQueue(mensajeVoz);
                }
             loadFragment(new M9());
            }
        });

        ImageView continuar = preRest.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a second timer for timeRemaining that updates the
        // display exactly as the first one does.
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

                    // When this resumed timer runs out, it loads M9 without the whistle or the
                    // spoken name that the first timer's finish gives.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                // Both flags are evaluated, since & does not short-circuit; text and bar update
                // only when neither is set.
                if (isPaused == false & isCanceled == false) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the pause as a whole percentage. For example, duration 15
                    // with 6000 ms left gives 6000 / 150 = 40; the value runs from 100 down toward
                    // 0.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;

                } else {
                    // After a pause or cancel this timer stops here and never calls onFinish;
                    // counting resumes only through the timer that continue creates.
                    cancel();
                }
            }

            // Runs only when the first countdown completes without interruption: the whistle and
            // announcement come first, then the bar is cleared and M9 replaces this screen.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = ejercicioName;
                    ttsManager.initQueue(mensajeVoz);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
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
     * Going to the background sets isPaused, so the timer halts on its next tick; onStart resumes
     * only the gif animation, so the countdown needs continue to restart.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused=true;
    }

    /**
     * Swaps the content_main container of the host activity to the given fragment; getActivity()
     * is null after detachment, so callers need this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
