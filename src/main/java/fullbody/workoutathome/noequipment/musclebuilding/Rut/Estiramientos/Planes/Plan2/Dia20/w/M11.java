/*
 * Shows exercise 11 of the day as a timed screen: onCreateView takes the exercise data, the name
 * of exercise 12 and the set length from Dia20's static fields, fills the layout and starts a
 * countdown that ticks every 100 ms. On each unpaused tick the remaining seconds and a 0–100
 * progress value are shown, and the time left is kept in timeRemaining so continue can start a new
 * timer from there. Pausing, opening the detail screen, back, forward and onPause stop the count
 * only through the isPaused and isCanceled flags, which each timer reads on every tick. When the
 * count ends, or forward is tapped, P12 takes over content_main; back loads P11. Whistle and
 * speech depend on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P12;

public class M11 extends Fragment{

    /**
     * Seconds per set from Dia20.timeSerie; used for the start time and as the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Any timer that sees this set on a tick cancels itself, so pausing takes effect at the next
     * tick.
     */
    private boolean isPaused=false;
    /**
     * Raised only by back and forward alongside isPaused; continue lowers both again.
     */
    private boolean isCanceled=false;
    /**
     * Time left at the last unpaused tick; continue resumes from it, and it is 0 until the first
     * tick.
     */
    private long timeRemaining=0;
    /**
     * Read from Dia20 at view creation; ejercicioNext is spoken on moving to the next screen.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container, false);

        // Slot 11 of Dia20's fields is this exercise; slot 12 is announced as the next.
        ejercicio =Dia20.ejercicio11;
        desc =Dia20.desc11;
        gif =Dia20.gif11;
        video=Dia20.video11;
        ejercicioNext=Dia20.ejercicio12;

        // Iniciar el título con el nombre de la serie actual
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture the values read above.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        // The view with id ejer11 gets ic_tool_8 and a layout height of 100 pixels.
        ImageView img = view.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height=100;

        LinearLayout layout = view.findViewById(R.id.info);
        // The detail screen opens with the animation stopped and isPaused raised, so the timer
        // halts on its next tick; extras use the keys titulo, desc, gif and video.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes Integer.parseInt throw NumberFormatException, and view
        // creation fails.
        duration=Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // The flags are lowered first, or the new timer would cancel itself on its first tick; it
        // runs from timeRemaining with the same tick logic and ends in onCountdownFinish.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millisUntilFinished / (duration * 10) is the percent left: with
                            // duration 40 the divisor is 400, so 40000 ms gives 100, 20000 gives
                            // 50 and 399 gives 0.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" is on unless the user set it false; ttsManager already exists, since
                // onCreateView creates it before returning.
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises isPaused, leaving timeRemaining at the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused=true;
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        // Both flags stop the running timer before the swap; the cue is the pause string plus this
        // exercise's name, then P11 is loaded.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P11());
            }
        });
        ImageView adelante = view.findViewById(R.id.right);

        // Forward speaks ejercicioNext and loads P12, matching where the finished countdown goes.
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P12());
            }
        });
        // Obtener la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the value falls toward
        // 0.
        progressBar.setRotation(180);

        // Obtener el TextView
        textView = view.findViewById(R.id.timer);

        // Built before the first timer starts; listeners use it only on click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar cuenta regresiva
        long totalTimeMillis = duration * 1000;
        // duration * 1000 is int arithmetic widened to long; 40 seconds gives 40000 ms.
        new CountDownTimer(totalTimeMillis, 100) { // Actualizar cada 100 milisegundos

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }else {

                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso de ProgressBar
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    // Stored only on unpaused ticks, so a pause keeps the last displayed time.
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
    /**
     * Restarts only the animation; a countdown stopped by onPause waits for continue.
     */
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
        // Detiene la animación del GifImageView en onPause
        gifImageView.stopAnimation();
        // Leaving the foreground, for example for DetailActCls, flags the countdown to stop.
        isPaused=true;
    }

    /**
     * Called by both the initial and the resumed timer: it clears the bar, whistles if "pito"
     * (default true) is on, speaks the next name if "voz" is on, and loads P12.
     */
    private void onCountdownFinish() {
        // Al terminar la cuenta regresiva, pasar a la pausa del siguiente ejercicio
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P12());
    }

    /**
     * Replaces the content of content_main through the host activity's support fragment manager;
     * the fragment must be attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit only schedules the replacement, so statements after loadFragment still run here.
        transaction.commit();
    }
}
