/*
 * Runs the cool-down screen for CoolEnt09's third exercise: it shows its title and GIF, counts
 * down CoolEnt09.timeSerie seconds, and handles the pause, resume, detail, back and forward
 * buttons. onCreateView loads the exercise fields, sets every listener, creates the TTSManager and
 * starts the first countdown last. Every tick updates the seconds text, the progress bar and
 * timeRemaining, or cancels its timer once isPaused or isCanceled is set. Resume starts a new
 * countdown from timeRemaining. On finish, onCountdownFinish optionally whistles and speaks the
 * fourth exercise's name, then swaps in P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P4;

public class CoolDownExercise03Fragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled from CoolEnt09 in onCreateView; ejercicioNext holds the fourth exercise's name for
     * the forward and finish announcements.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Length in seconds from CoolEnt09.timeSerie; it sets the countdown total (times 1000) and is
     * the progress divisor (times 10), so zero cannot be used.
     */
    private int duration;
    /**
     * Each tick checks these flags; once either is true, the timer cancels itself on that tick
     * instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by an unpaused tick, used as the start of a resumed
     * countdown; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = CoolEnt09.ejercicio03;
        desc = CoolEnt09.desc03;
        gif = CoolEnt09.gif03;
        video = CoolEnt09.video03;
        ejercicioNext = CoolEnt09.ejercicio04;
        TextView textView1 = root.findViewById(R.id.titulo);
        textView1.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the detail listener, which needs effectively final locals.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        @SuppressLint("ResourceType") ImageView toolImage = root.findViewById(R.id.ejer3);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // A pixel height written before layout, so it applies the first time the view is measured.
        toolImage.getLayoutParams().height = 100;
        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before showing details; coming back does not
        // resume it, so the continue button is needed.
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
        // Source of the "voz" and "pito" switches, both treated as true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException here, which
        // aborts view creation.
        duration = Integer.parseInt(CoolEnt09.timeSerie);

        // Asignar el botón de continuar
        ImageView btnPause = root.findViewById(R.id.continuar);
        // Resume clears both flags and builds a fresh countdown from timeRemaining, since the
        // paused timer has already cancelled itself.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local hides the duration field, so the progress formula below uses
                // CoolDownExercise03Fragment.this.duration to get the seconds value.
                long duration = timeRemaining; // Restaurar el tiempo restante
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by duration*10 gives a 0 to 100 scale: for
                            // duration 20, 5000 ms left gives 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (CoolDownExercise03Fragment.this.duration * 10));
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

                // The resume announcement follows the timer start and is skipped only when "voz"
                // is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String daten = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(daten);
                }
            }
        });
        // Asignar el botón de pausa
        ImageView btnStop = root.findViewById(R.id.pausa);
        // Pausing sets the flag after the optional announcement; the countdown stops at its next
        // tick, leaving timeRemaining at the last shown value.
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
                // Both flags stop the running countdown before the swap; the left button speaks
                // the current exercise name and loads P3.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(frase + ejercicio);
                }

                loadFragment(new P3());
            }
        });

        ImageView btnForw5 = root.findViewById(R.id.right);
        btnForw5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward matches the finish path: it announces ejercicioNext and loads P4.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(frase + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // With the 180-degree rotation the bar empties toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created before the first countdown so that onCountdownFinish and the button handlers
        // always find it set when they run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;
        // Started after textView, progressBar and ttsManager exist, because onTick and onFinish
        // use them.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (CoolDownExercise03Fragment.this.duration * 10));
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
        // Only the GIF is restarted; the timer stays paused until the continue button is pressed.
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
     * Called by either countdown's onFinish: it clears the bar, plays the whistle if "pito" is on,
     * speaks the next exercise if "voz" is on, and loads P4.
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
        loadFragment(new P4());
    }

    /**
     * Puts the given fragment into R.id.content_main in place of this one; commit() queues the
     * transaction, so the caller keeps running before the replacement happens.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
