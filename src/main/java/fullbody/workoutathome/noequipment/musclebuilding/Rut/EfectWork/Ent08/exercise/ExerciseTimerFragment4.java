/*
 * Runs one timed exercise step. When the view is created, it reads the exercise's title,
 * description, gif and video, plus the next exercise's name, from static fields of Ent08Act. It
 * then shows the title and gif and starts a countdown that refreshes a seconds counter and a
 * progress bar every 100 ms. Pause, the info screen, onPause and the arrow buttons share two
 * flags, isPaused and isCanceled, and a running timer cancels itself on the first tick that sees
 * either one set. Continue starts a fresh timer from the last remaining time. When the countdown
 * ends, an optional whistle and spoken cue play before the host container swaps in the next
 * screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P5;

/**
 * Timer screen for exercise 4 of the Ent08 routine. The left arrow leads to P4, while
 * the right arrow and the end of the countdown lead to P5.
 */
public class ExerciseTimerFragment4 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info screen, onPause and both arrows, and cleared only by continue; a
     * timer stops on its next tick after this turns true, so pausing takes effect within about 100
     * ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before navigating away; tick callbacks treat it the same
     * as isPaused.
     */
    private boolean isCanceled = false;
    String ejercicio,desc,video,gif, ejercicioNext;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Millisecond count from the last unpaused tick; continue restarts from this value, so at most
     * one tick's worth of time is lost across a pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent08Act.ejercicio04;
        desc = Ent08Act.desc04;
        gif = Ent08Act.gif04;
        video = Ent08Act.video04;
        ejercicioNext = Ent08Act.ejercicio05;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Cargar el gif animado

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies, captured by the info listener, so the detail screen gets
        // the values read here when the view was built.
        String titulotemp = ejercicio;
        String desctemp = desc;
        String giftemp = gif;
        String videotemp = video;
        ImageView tool = view.findViewById(R.id.ejer4);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so this fixes the icon at 100 px regardless of
        // screen density.
        tool.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail screen opens; coming back does not resume
                // it, because nothing clears isPaused until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulotemp);
                intent.putExtra("desc", desctemp);
                intent.putExtra("gif", giftemp);
                intent.putExtra("video", videotemp);
                startActivity(intent);
            }
        });

        // Obtener la duración en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duration in seconds, used for the first timer's length and as the progress-bar divisor;
        // parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Ent08Act.timeSerie);
        ImageView btn = view.findViewById(R.id.continuar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isCanceled = false;
                // Reanudar el temporizador con el tiempo restante
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds rounded down, e.g. 2999 ms left
                            // displays "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablar = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned near the end of onCreateView, but click handlers
                    // cannot run before the view is returned, so it is set by then.
                    ttsManager.initQueue(textoHablar);
                }
            }
        });

        btn = view.findViewById(R.id.pausa);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoHablar);
                }
                isPaused = true;
            }
        });

        btn = view.findViewById(R.id.left);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick instead of
                // running on to onCountdownFinish and loading a second fragment.
                isCanceled = true;
                // Mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The resource text and the exercise name are joined with no separator added,
                    // so any spacing must come from the string resource.
                    String textoHablar = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textoHablar);
                }
                P4 nuevoFragment = new P4();
                loadFragment(nuevoFragment);
            }
        });

        btn = view.findViewById(R.id.right);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                // Mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablar = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textoHablar);
                }
                P5 nuevoFragment = new P5();
                loadFragment(nuevoFragment);
            }
        });

        // Inicializar la barra de progreso y el texto de visualización
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the shrinking progress value drain from the opposite
        // end.
        progressBar.setRotation(180);
        // progressBar and textView must be assigned before the timer below starts, since its tick
        // callback writes to both.
        textView = view.findViewById(R.id.timer);

        // Iniciar el temporizador
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // First countdown of the full duration, e.g. 30 seconds becomes 30000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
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
        // Reanudar la animación del gif cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif cuando el fragmento deja de ser visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del gif cuando el fragmento entra en pausa
        gifImageView.stopAnimation();
        // Nothing sets isPaused back to false on resume, so the user has to press continue to
        // restart the countdown.
        isPaused = true;  // asegurarse de que el temporizador también se detenga
    }


    private void onCountdownFinish() {
        // The last tick can leave a nonzero value on the bar, so it is zeroed explicitly when time
        // runs out.
        progressBar.setProgress(0);
        // Whistle is governed by the "pito" preference and the spoken cue by "voz"; both default
        // to on when never set.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Mensaje de voz
        if (sharedPref.getBoolean("voz", true)) {
            String textoHablar = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textoHablar);
        }
        P5 nuevoFragment = new P5();
        loadFragment(nuevoFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Goes through getActivity(), so this must only run while the fragment is attached; the
        // new fragment replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
