/*
 * Shows the twelfth exercise of the Dia21 routine and times it. onCreateView reads the exercise's
 * name, description, gif and video from static fields of Dia21, fills the shared exercise layout
 * and starts a countdown of Dia21.timeSerie seconds in 100 ms ticks. Ticks refresh the seconds
 * text and progress bar, or call cancel() after isPaused or isCanceled has been set by the pause,
 * detail, previous or next buttons or by onPause. Continue starts a new timer from timeRemaining;
 * when a countdown ends, onCountdownFinish may whistle and speak, then replaces this fragment with
 * P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P13;

public class M12  extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Data for the exercise on screen plus the name of the next one, all taken from Dia21 in
     * onCreateView.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Set with isPaused by previous and next, so the timer stops at its next tick instead of
     * acting on the replaced view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the starting point for continue; 0 until a tick
     * has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio= Dia21.ejercicio12;
        desc= Dia21.desc12;
        gif= Dia21.gif12;
        video= Dia21.video12;
        // Used by the next-button prompt and the finish prompt to announce the exercise that
        // follows.
        ejercicioNext= Dia21.ejercicio13;
        // Encuentra el TextView para el título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio); // Establece el título

        // Encuentra el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the Dia21 string; the animation is started and stopped by the
        // lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Asigna el OnClickListener al botón de detalles
        String titu=ejercicio;
        // Locals captured by the detail listener, holding the values as read when the view was
        // built.
        String des=desc;
        String g=gif;
        String v= video;
        ImageView ejercicio1 = (ImageView) view.findViewById(R.id.ejer12);
        ejercicio1.setImageResource(R.drawable.ic_tool_8);
        // A pixel height, applied when the view is first laid out since it has not been measured
        // yet.
        ejercicio1.getLayoutParams().height = 100;
        LinearLayout detailsButton = view.findViewById(R.id.info);
        // Showing details pauses the countdown, which only resumes when continue is pressed after
        // coming back.
        detailsButton.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo",titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif",g);
            intent.putExtra("video",v);
            startActivity(intent);
        });

        // Cargar configuración desde SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if timeSerie is not an integer string; the result is
        // seconds, later scaled to milliseconds.
        duration = Integer.parseInt(Dia21.timeSerie);

        // Inicializa el ImageView para continuar estirando
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(v2 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Every press builds a fresh timer from timeRemaining; the paused timer calls cancel()
            // at its first tick after the flag was set.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Falls from 100 to 0: with duration 40 the divisor is 400, so 40000 ms
                        // gives 100 and 10000 ms gives 25.
                        int progress = (int)(millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Flags are read only at a tick, so stopping happens on the next tick, and
                        // timeRemaining holds the last unpaused value.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            // The "voz" default is true, so the prompt is spoken unless the setting was disabled.
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }

        });

        // Inicializa el ImageView para pausar el estiramiento
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(v3 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;
        });

        // Inicializa el ImageView para ir al fragmento de pausa anterior
        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(v4 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                // Speaks this exercise's name after the pausa string, while the next button speaks
                // ejercicioNext.
                String text = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(text);
            }
            // Carga el fragmento de pausa anterior
            loadFragment(new P12());
        });

        // Inicializa el ImageView para ir al siguiente fragmento de pausa
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(v5 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(text);
            }
            // Carga el siguiente fragmento de pausa
            loadFragment(new P13());
        });

        // Inicializa la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);

        // Gira la barra de progreso 180 grados
        progressBar.setRotation(180);

        // Inicializa el TextView y configura el CountDownTimer
        textView = view.findViewById(R.id.timer);
        // Assigned before the view is returned, so it is ready whenever a listener reads the field
        // on a click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 gives the start in milliseconds; a timeSerie of "40" counts down 40000
        // ms in 100 ms ticks.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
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
        // Pausing the fragment also pauses the countdown; onStart only restarts the gif, so
        // continue is needed to resume.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Resets the bar, since the final tick can leave it slightly above 0.
        progressBar.setProgress(0);
        // Whistle ("pito") and voice each depend on their own preference, both defaulting to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // Advances to P13, the fragment the next button also opens.
        loadFragment(new P13());

    }

    public void loadFragment(Fragment fragment) {
        // Must run while attached, because getActivity() returns null after detaching; the new
        // fragment replaces this one in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
