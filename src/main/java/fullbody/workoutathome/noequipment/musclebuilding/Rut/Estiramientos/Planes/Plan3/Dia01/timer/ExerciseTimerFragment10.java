/*
 * Counts down exercise 10 of Dia01, using that day's static fields for its text, animation, video
 * and next exercise's name, and Dia01.timeSerie for its length in seconds. onCreateView attaches
 * the button handlers and then starts a timer that ticks every 100 ms, updating the seconds label,
 * the progress bar and timeRemaining. Every running timer watches the shared isPaused and
 * isCanceled flags and cancels itself once either is set. The continue button builds a new timer
 * from timeRemaining. Unlike pause, both side buttons set isCanceled before navigating away.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P11;

/**
 * Countdown screen for exercise 10. The left button goes back to a pause screen naming the current
 * exercise; the right button and finishing both go ahead to P11.
 */
public class ExerciseTimerFragment10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Length in seconds from Dia01.timeSerie; zero would make the divisor duration * 10 zero in
     * every tick.
     */
    private int duration;
    /**
     * Shared by the timers, the buttons and onPause; any true value makes the active timer cancel
     * itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so it keeps the last value shown before a pause; it stays 0
     * until the first such tick.
     */
    private long timeRemaining = 0;

    String ejercicio,ejercicioNext, desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from Dia01's static fields each time the view is created.
        ejercicio = Dia01.ejercicio10;
        desc = Dia01.desc10;
        gif = Dia01.gif10;
        video = Dia01.video10;
        ejercicioNext = Dia01.ejercicio11;
        TextView mTextView = rootView.findViewById(R.id.titulo);
        mTextView.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The animation is loaded here but only starts playing when onStart calls startAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Almacena los datos en nuevas variables con nombres diferentes
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        // Sets the ejer10 icon view to ic_tool_8 and gives it a layout height of 100 pixels.
        ImageView img = rootView.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        // Tapping info halts the animation and sets isPaused before opening DetailActCls with this
        // exercise's title, description, gif and video; the countdown stays stopped afterwards.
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
        // Both preference keys used below default to true, so voice and whistle are on unless
        // turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A timeSerie that is not an integer makes parseInt throw NumberFormatException while the
        // view is built.
        duration = Integer.parseInt(Dia01.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // For example, if the pause came at 8300 ms, the new timer starts from 8300 ms,
                // not from the full duration.
                long newDurationMillis = timeRemaining;

                // A fresh timer is used because the paused one has cancelled itself and is not
                // restarted.
                new CountDownTimer(newDurationMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds by truncation: 8300 ms displays as 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives percent remaining: for duration 20, 8300 ms left gives 8300 /
                            // 200 = 41 after integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling inside onTick means a pause or skip is noticed within one
                            // 100 ms interval.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is queued after the timer has started, and only when "voz" is on.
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
        ImageView detener = rootView.findViewById(R.id.left);
        detener.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Stops the running timer on its next tick before this screen is replaced, so it
                // does not keep counting.
                isPaused = true;
                isCanceled = true; // Cancelar el bucle pendiente
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // This names the current exercise, not the next one, to match going back to
                    // P10.
                    String textToSay = texto + ejercicio;
                    ttsManager.initQueue(textToSay);
                }
                // Replaces this screen with P10.
                loadFragment(new P10());
            }
        });
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels itself rather than keep counting
                // after P11 is loaded.
                isPaused = true;
                isCanceled = true; // Cancelar el bucle pendiente
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The pausa string is joined straight onto the next exercise's name with no
                    // separator.
                    String textToSay = texto + ejercicioNext;
                    ttsManager.initQueue(textToSay);
                }
                loadFragment(new P11());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Mirrors the bar by rotating it 180 degrees, so the fill recedes toward the other end as
        // progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Built before the first timer starts so onCountdownFinish can queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long: 20 seconds becomes 20000 ms.
        long newDurationMillis = duration * 1000;

        // Started after progressBar, textView and ttsManager are assigned, because its callbacks
        // use each of them.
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
        // Restarts only the animation; a countdown stopped by onPause waits for the continue
        // button.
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
        // Pausing the fragment also stops the countdown on its next tick.
        isPaused = true; // Marcar el temporizador como pausado
    }


    /**
     * When a timer reaches zero: empty the bar, whistle if "pito" is on, announce the next
     * exercise if "voz" is on, and load P11.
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
        loadFragment(new P11());
    }

    /**
     * Puts the given fragment into content_main in place of the current one; requires the fragment
     * to be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
