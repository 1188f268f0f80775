/*
 * Drives the cool-down screen for CoolEnt09's fourth exercise: it shows the title and GIF, runs a
 * countdown of CoolEnt09.timeSerie seconds, and responds to pause, resume, detail, back and
 * forward. onCreateView reads the exercise fields, attaches listeners, creates the TTSManager and
 * starts the countdown last. Ticks write the remaining seconds, progress and timeRemaining while
 * the flags are clear, and otherwise cancel their timer. Resume starts a new countdown from
 * timeRemaining. When a countdown finishes, onCountdownFinish whistles and speaks the fifth
 * exercise's name if enabled, then replaces the content with P5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P5;

public class CoolDownExercise04Fragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Read from CoolEnt09 in onCreateView; ejercicioNext is the fifth exercise's name, spoken on
     * skip-forward or finish.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds from CoolEnt09.timeSerie; it is the countdown length once multiplied by 1000 and the
     * progress divisor once multiplied by 10, so it must not be zero.
     */
    private int duration;
    /**
     * The ticks read these flags, and a true value in either makes the current timer cancel itself
     * on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the most recent unpaused tick; resume counts down from
     * here, and it is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = CoolEnt09.ejercicio04;
        desc = CoolEnt09.desc04;
        gif = CoolEnt09.gif04;
        video = CoolEnt09.video04;
        ejercicioNext = CoolEnt09.ejercicio05;
        TextView textView1 = root.findViewById(R.id.titulo);
        textView1.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies for the detail listener, as anonymous classes may capture only effectively
        // final locals.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        @SuppressLint("ResourceType") ImageView toolImage = root.findViewById(R.id.ejer4);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // The pixel height is set on the layout params before layout, so it applies when the view
        // is first measured.
        toolImage.getLayoutParams().height = 100;
        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Showing details stops the GIF and pauses the countdown; returning does not restart it,
        // so the user resumes with the continue button.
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
        // Holds the "voz" and "pito" flags, each defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // If timeSerie is not an integer string, Integer.parseInt throws NumberFormatException and
        // onCreateView ends without returning the view.
        duration = Integer.parseInt(CoolEnt09.timeSerie);

        // Asignar el botón de continuar
        ImageView btnPause = root.findViewById(R.id.continuar);
        // Resume resets both flags and starts a brand-new countdown from timeRemaining, because
        // the paused one has already cancelled itself.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local hides the duration field; the progress line therefore reads the field
                // as CoolDownExercise04Fragment.this.duration.
                long duration = timeRemaining; // Restaurar el tiempo restante
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress equals the milliseconds left over duration*10, a
                            // percentage: duration 40 with 10000 ms left gives 10000/400 = 25.
                            int progress = (int) (millisUntilFinished / (CoolDownExercise04Fragment.this.duration * 10));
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

                // The continue phrase is queued after the countdown starts, unless "voz" is stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String daten = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(daten);
                }
            }
        });
        // Asignar el botón de pausa
        ImageView btnStop = root.findViewById(R.id.pausa);
        // Pause stops the GIF and, after the optional phrase, sets the flag; the timer then
        // cancels on its next tick, so timeRemaining keeps its last shown value.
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
                // Setting both flags halts the countdown before the screen is replaced; this
                // button speaks the current exercise's name and loads P4.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(frase + ejercicio);
                }

                loadFragment(new P4());
            }
        });

        ImageView btnForw5 = root.findViewById(R.id.right);
        btnForw5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward does what a completed countdown does: it announces ejercicioNext
                // and loads P5.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(frase + ejercicioNext);
                }
                loadFragment(new P5());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite end as progress decreases.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created before the countdown starts, so the button handlers and onCountdownFinish find
        // it assigned when they run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;
        // Started only after textView, progressBar and ttsManager are set, since its callbacks use
        // all of them.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (CoolDownExercise04Fragment.this.duration * 10));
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
        // Resumes only the GIF animation; the countdown keeps whatever paused state it had.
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
     * Shared finish step for both countdowns: it zeroes the bar, whistles if "pito" is on, speaks
     * the next exercise if "voz" is on, and swaps in P5.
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
        loadFragment(new P5());
    }

    /**
     * Swaps the given fragment into R.id.content_main; commit() schedules rather than performs the
     * swap, so statements after the call still run in this fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
