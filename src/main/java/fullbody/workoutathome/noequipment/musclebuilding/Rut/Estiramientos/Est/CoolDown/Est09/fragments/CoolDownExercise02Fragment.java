/*
 * Runs one timed cool-down exercise screen using CoolEnt09's second entry: it shows the title and
 * animated GIF, counts down CoolEnt09.timeSerie seconds, and offers buttons to pause, resume, open
 * details, or move back or forward. onCreateView reads the exercise data, wires the buttons,
 * creates the TTSManager and then starts the first countdown. Each tick writes the seconds left,
 * the progress bar and timeRemaining, and cancels its own timer once isPaused or isCanceled is
 * set. Resume starts a new countdown from timeRemaining. When a countdown ends, onCountdownFinish
 * whistles, announces the next exercise if enabled, and replaces the content with P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P3;

public class CoolDownExercise02Fragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise data copied from CoolEnt09 in onCreateView; ejercicioNext is the name spoken when
     * finishing or skipping forward.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from CoolEnt09.timeSerie; it is both the countdown total
     * (times 1000) and the progress divisor (times 10), so it must be non-zero.
     */
    private int duration;
    /**
     * Both flags are checked on every tick; setting either one makes the running countdown cancel
     * itself at its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; resume restarts from this value,
     * and it stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = CoolEnt09.ejercicio02;
        desc = CoolEnt09.desc02;
        gif = CoolEnt09.gif02;
        video = CoolEnt09.video02;
        ejercicioNext = CoolEnt09.ejercicio03;
        TextView textView1 = root.findViewById(R.id.titulo);
        textView1.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);

          Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshots passed to the detail Intent, since the anonymous listener can only capture
        // effectively final locals.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        @SuppressLint("ResourceType") ImageView toolImage = root.findViewById(R.id.ejer2);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels set before the view is laid out, so it takes effect on the first layout
        // pass.
        toolImage.getLayoutParams().height = 100;
        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the timer; nothing here restarts the
        // timer on return, so the user has to press the continue button.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador al abrir el detalle

                // Crear la instancia del Intent
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar datos al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la actividad DetailActCls
                startActivity(intent);

            }
        });
        // The "voz" and "pito" flags are read from this store, and both default to true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // in that case the view is never returned.
        duration = Integer.parseInt(CoolEnt09.timeSerie);

        // Asignar el botón de continuar
        ImageView btnPause = root.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new countdown from timeRemaining instead of
        // reusing the timer that cancelled itself.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local shadows the duration field, which is why the progress line below
                // reaches the field through CoolDownExercise02Fragment.this.
                long duration = timeRemaining; // Restaurar el tiempo restante
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the milliseconds left divided by duration*10, a
                            // percentage of the full length: with duration 30, 15000 ms left gives
                            // 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (CoolDownExercise02Fragment.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken after the new countdown starts; an unset "voz" still speaks because of
                // the true default.
                if (sharedPref.getBoolean("voz", true)) {
                    String daten = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(daten);
                }
            }
        });
        // Asignar el botón de pausa
        ImageView btnStop = root.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag; the timer cancels itself on its next tick,
        // so timeRemaining keeps the last value it showed.
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String daten = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(daten);
                }
                isPaused = true;

            }
        });

        ImageView btnAtras5 = root.findViewById(R.id.left);
        btnAtras5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown stops before the screen is replaced;
                // this button speaks the current exercise's own name and loads P2.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(frase + ejercicio);
                }

                loadFragment(new P2());
            }
        });

        ImageView btnForw5 = root.findViewById(R.id.right);
        btnForw5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward speaks the next exercise's name, as a natural finish does, and
                // loads P3.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(frase + ejercicioNext);
                }
                loadFragment(new P3());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Assigned before the first timer starts; the click handlers and onCountdownFinish use
        // this instance and only run after onCreateView has set it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;
        // Started last, after textView, progressBar and ttsManager are assigned, because its
        // callbacks use all three.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (CoolDownExercise02Fragment.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;



    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not resumed here.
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
        isPaused = true; // Pausar el temporizador cuando se sale de la pantalla
    }

    /**
     * Common end for both countdowns, called from each onFinish: it resets the bar, whistles if
     * "pito" is on, announces the next exercise if "voz" is on, then loads P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String frase = this.getResources().getString(R.string.pausa);
            ttsManager.initQueue(frase + ejercicioNext);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; commit() schedules the
     * change rather than applying it at once, so code after this call still runs in this fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
