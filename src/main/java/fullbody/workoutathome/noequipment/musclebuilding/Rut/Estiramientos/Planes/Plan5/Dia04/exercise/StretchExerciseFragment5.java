/*
 * Runs one timed stretch from the ejercicio05, desc05, gif05 and video05 fields of Dia04, with
 * Dia04.ejercicio06 as the name announced next. onCreateView fills the screen, wires the buttons
 * and starts a countdown of Dia04.timeSerie seconds. The buttons and onPause never stop a timer
 * directly: they set isPaused or isCanceled, and the running timer cancels itself on its next
 * tick, leaving the last remaining milliseconds in timeRemaining for the continue button to
 * restart from. A finished countdown goes through onCountdownFinish to P6, while the back button
 * loads P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P5;

// Ejercicio 5
public class StretchExerciseFragment5 extends Fragment {
    /**
     * Started in onStart and stopped by the info and pause buttons, onStop and onPause, so the
     * animation follows the timer's paused state.
     */
    private GifImageView gifImageView;
    /**
     * Package-private copies of this exercise's Dia04 data; ejercicioNext is only spoken, never
     * displayed.
     */
    String ejercicio, desc, ejercicioNext, gif, video;
    /**
     * Series length in seconds, parsed from Dia04.timeSerie; it scales both the first timer
     * (duration * 1000 ms) and the progress formula.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick: true makes the timer cancel itself on its next tick instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrow buttons so the timer stops before this fragment is
     * replaced; only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen, so a resumed timer starts where
     * the paused one stopped; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ver = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Text
        ejercicio = Dia04.ejercicio05;
        // Dia04 fields are read when the view is created, so changes made to them later do not
        // reach a screen already shown.
        desc = Dia04.desc05;
        gif = Dia04.gif05;
        video = Dia04.video05;
        ejercicioNext = Dia04.ejercicio06;

        //titulo
        TextView titulo = ver.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Gif
        gifImageView = ver.findViewById(R.id.gifImageView);
        // Glide loads the gif source asynchronously into the GifImageView, so the image may appear
        // after the view is returned.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, holding the values this view was created
        // with.
        String t = ejercicio;
        String d = desc;
        String gifurl = gif;
        String v = video;

        //Gifs 8
        ImageView gifs = ver.findViewById(R.id.ejer5);
        gifs.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on params the view is created with, before its first layout,
        // so no extra layout request is needed.
        gifs.getLayoutParams().height = 100;

        //info
        LinearLayout info = ver.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the exercise; the user resumes it with the continue
                // button after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", t);
                i.putExtra("desc", d);
                i.putExtra("gif", gifurl);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        //Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duracion
        duration = Integer.parseInt(Dia04.timeSerie);

        //Boton continuar
        ImageView continuar = ver.findViewById(R.id.continuar);
        // Each press builds a new timer from timeRemaining; the earlier timer has already
        // cancelled itself once a tick saw isPaused set.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //reanuda el contador con el tiempo restante
                long time = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            //la barra de progreso disminuye poco a poco
                            int time = (int) (l / (duration * 10));
                            // Same mapping as the first timer: remaining ms divided by duration*10
                            // gives 0 to 100, e.g. 15000 ms of a 30 s series gives 50.
                            progressBar.setProgress(time);
                            timeRemaining = l;
                        } else {
                            // The timer stops itself here, so a pause takes effect within one 100
                            // ms interval and leaves timeRemaining at its last value.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true, so voice prompts play unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(instrucciones);
                }
            }
        });

        //Boton pausa
        ImageView pausa = ver.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instrucciones);
                }
                // Setting the flag is enough: the running timer cancels on its next tick and keeps
                // timeRemaining for the continue button.
                isPaused = true;
            }
        });

        //Boton izquierdo
        ImageView izquierda = ver.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the swap so the old timer cancels at its next tick
                // instead of reaching onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this exercise's own name.
                    ttsManager.initQueue(instrucciones + ejercicio);
                }
                // Back goes to P5; the whistle is played only on a finished countdown, never on a
                // skip.
                loadFragment(new P5());
            }
        });

        //Boton derecho
        ImageView derecha = ver.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instrucciones = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(instrucciones + ejercicioNext);
                }
                // Skipping forward lands on P6, the same fragment a finished countdown loads.
                loadFragment(new P6());
            }
        });

        //Progreso
        progressBar = ver.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the side it fills from while its value falls from
        // 100 toward 0.
        progressBar.setRotation(180);

        //Tiempo
        textView = ver.findViewById(R.id.timer);
        // The manager is created before the first timer starts, because onCountdownFinish and the
        // buttons call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //contador con la duracion de la serie
        long time = duration * 1000;
        // Ticks every 100 ms; with duration 30 the timer runs 30000 ms and the label shows l /
        // 1000, counting 29 down to 0.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    //la barra de progreso disminuye poco a poco
                    int time = (int) (l / (duration * 10));
                    progressBar.setProgress(time);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built, before onStart starts the gif
        // animation.
        countDownTimer.start();
        return ver;
    }

    //Gif
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a timer paused by onPause stays stopped until the
        // continue button is pressed.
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
        // Leaving the screen stops the countdown at its next tick, so a finish cannot swap
        // fragments while the fragment is paused.
        isPaused = true;
    }

    //siguiente
    private void onCountdownFinish() {
        // Empties the bar directly, since the last tick usually leaves a small nonzero value.
        progressBar.setProgress(0);
        // "pito" also defaults to true, so the whistle plays unless it was turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String instrucciones = getResources().getString(R.string.pausa);
            ttsManager.initQueue(instrucciones + ejercicioNext);
        }
        // Moves on to P6, as the forward button does.
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main without adding to the back stack; getActivity()
        // must be non-null, so this needs the fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
