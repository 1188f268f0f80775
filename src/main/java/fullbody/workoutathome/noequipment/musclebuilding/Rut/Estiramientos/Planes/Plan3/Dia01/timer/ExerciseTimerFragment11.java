/*
 * Drives the countdown for exercise 11 of Dia01, taking its title, description, gif, video and the
 * following exercise's name from Dia01's static fields and its length in seconds from
 * Dia01.timeSerie. After the buttons are wired, onCreateView starts a 100 ms timer that refreshes
 * the seconds label, the progress bar and timeRemaining on every unpaused tick. Handlers, onPause
 * and the timers communicate only through the isPaused and isCanceled flags: setting either makes
 * the current timer cancel itself. Continue starts a new timer from the saved remainder. Both side
 * buttons also set isCanceled before navigating.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.timer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P12;

/**
 * Countdown screen for exercise 11. The left button returns to P11 with the
 * current exercise; the right button and finishing advance to P12.
 */
public class ExerciseTimerFragment11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds from Dia01.timeSerie; it must be positive, because duration * 10 divides the
     * remaining milliseconds.
     */
    private int duration;
    /**
     * Checked on every tick together with isCanceled; the active timer cancels itself as soon as
     * either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick, and is the starting point for
     * continue; it is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These values come from Dia01's static fields when the view is inflated.
        ejercicio = Dia01.ejercicio11;
        desc = Dia01.desc11;
        gif = Dia01.gif11;
        video = Dia01.video11;
        ejercicioNext = Dia01.ejercicio12;
        TextView mTextView = rootView.findViewById(R.id.titulo);
        mTextView.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from gif; playback begins in onStart.
        Glide.with(this).load(gif).into(gifImageView);

        // Almacena los datos en nuevas variables con nombres diferentes
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        // Sets ic_tool_8 on the ejer11 icon view with a layout height of 100 pixels.
        ImageView img = rootView.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        // The info panel pauses the countdown and animation, then opens DetailActCls with this
        // exercise's data; returning does not resume the timer.
        LinearLayout button = rootView.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un intent para pasar datos a la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar datos utilizando putExtra con las nuevas variables
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la actividad y pasar los datos
                startActivity(intent);
            }
        });
        // "voz" and "pito" are read with a default of true, so cues play unless the user has
        // switched them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException for a non-integer timeSerie, and then no view is
        // returned.
        duration = Integer.parseInt(Dia01.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // For example, a pause at 5600 ms makes the new timer run from 5600 ms down to
                // zero.
                long newDurationMillis = timeRemaining;

                // A new timer is needed because the paused one cancelled itself.
                new CountDownTimer(newDurationMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by truncation: 5600 ms shows 5.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with duration 40, 5600 ms gives 5600 / 400 = 14.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are only checked here, so a pause or skip takes effect on
                            // the next tick, up to 100 ms later.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken only when "voz" is on, after the new timer has been started.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    String textToSay = texto;
                    ttsManager.initQueue(textToSay);
                }
            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    String textToSay = texto;
                    ttsManager.initQueue(textToSay);
                }
                isPaused = true;
            }
        });
        // Cancels the countdown, speaks the pausa string plus the current exercise's name, then
        // replaces this screen with P11.
        ImageView detener = rootView.findViewById(R.id.left);
        detener.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancelar el bucle pendiente
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // Uses ejercicio rather than ejercicioNext, so the name spoken is this
                    // exercise's own.
                    String textToSay = texto + ejercicio;
                    ttsManager.initQueue(textToSay);
                }
                loadFragment(new P11());
            }
        });
        // Skips ahead, with the same flags, cue and target as onCountdownFinish but no whistle.
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel itself on its next tick
                // instead of counting on after P12 is shown.
                isPaused = true;
                isCanceled = true; // Cancelar el bucle pendiente
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String textToSay = texto + ejercicioNext;
                    ttsManager.initQueue(textToSay);
                }
                loadFragment(new P12());
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so the filled part shrinks toward the opposite
        // side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Must exist before the first timer can finish, because onCountdownFinish queues speech on
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened: 40 seconds becomes 40000 ms.
        long newDurationMillis = duration * 1000;

        // Started only after progressBar, textView and ttsManager are set, since its callbacks use
        // them.
        new CountDownTimer(newDurationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown resumes only through the continue button.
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
        // Any fragment pause also stops the countdown at its next tick.
        isPaused = true; // Marcar el temporizador como pausado
    }


    /**
     * When the countdown reaches zero: empty the bar, whistle if "pito" is on, speak the next
     * exercise if "voz" is on, then show P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String textToSay = texto + ejercicioNext;
            ttsManager.initQueue(textToSay);
        }
        loadFragment(new P12());
    }

    /**
     * Swaps the given fragment into content_main; getActivity() must be non-null, so this only
     * works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
