/*
 * Shows the second exercise of the Dia20 routine, read from Dia20's static fields, and counts down
 * Dia20.timeSerie seconds while its GIF plays. An anonymous CountDownTimer updates the timer text
 * and progress bar and stores what is left in timeRemaining. No reference to that timer is kept,
 * so pause, info, previous and next stop it only by setting isPaused or isCanceled, which its next
 * tick checks before it cancels itself. Continue starts a fresh timer from timeRemaining. A
 * finished timer calls onCountdownFinish, which whistles, announces the next exercise and swaps in
 * P3; previous swaps in P2 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P3;

public class M2 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Series length in whole seconds, used both as the starting time and as the divisor that
     * scales the progress bar.
     */
    private int duration;
    /**
     * Any running timer cancels itself on its next tick while this is true; continue is the only
     * place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment; like isPaused it makes the next tick cancel the
     * timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, which is where continue restarts; it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Name of the following exercise, spoken when skipping forward or when the countdown ends.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio02;
        desc = Dia20.desc02;
        gif = Dia20.gif02;
        video = Dia20.video02;
        ejercicioNext = Dia20.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        final String  title = ejercicio;
        final String  description = desc;
        final String gifUrl  = gif;
        final String videoUrl  = video;

        ImageView imagenEquipo = view.findViewById(R.id.ejer2);

        imagenEquipo.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are in pixels, so the equipment icon becomes 100 px tall whatever
        // the screen density.
        imagenEquipo.getLayoutParams().height = 100;

        LinearLayout tlAlerta1 = view.findViewById(R.id.info);
        tlAlerta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown so time does not run out while it
                // is showing; continue is needed to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer, which aborts creating
        // the view.
        duration = Integer.parseInt(Dia20.timeSerie);

        // Continuar
        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();


                // Both flags are cleared before the new timer starts so its ticks run; each press
                // starts a separate timer from timeRemaining.
                isPaused =  false;
                isCanceled = false;

                // Reanudar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds rounded down, so 14999 ms
                            // displays 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0–100: with duration 30 the divisor is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or navigation request takes effect here, up to one 100 ms
                            // tick after the press; timeRemaining keeps the last running value.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" and "pito" settings default to true when never stored, so speech and
                // whistle stay on unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaAtras = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cuentaAtras);
                }

            }
        });

        // Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaAtras = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cuentaAtras);
                }

                // Pausar el temporizador
                isPaused = true;
            }
        });

        // Anterior
        ImageView prevPage = view.findViewById(R.id.left);
        prevPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Without this the old timer would keep ticking after P2 replaces this fragment;
                // its next tick now cancels it.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaAtras = getResources().getString(R.string.pausa);
                    String nombEj = ejercicio;
                    // The pausa string is joined to the current exercise name with no separator
                    // added here.
                    ttsManager.initQueue( cuentaAtras + nombEj );
                }

                Fragment nuevoFragmento = new P2();
                loadFragment(nuevoFragmento);
            }
        });

        // Siguiente
        ImageView nextPage = view.findViewById(R.id.right);
        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el temporizador
                isPaused = true;
                // Stops the running timer so it cannot reach onCountdownFinish after P3 has
                // already been shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaAtras = getResources().getString(R.string.pausa) ;
                    String nombEj = ejercicioNext;
                    // Announces the next exercise, matching what onCountdownFinish says when time
                    // runs out.
                    ttsManager.initQueue( cuentaAtras + nombEj );
                }

                Fragment nuevoFragmento = new P3();
                loadFragment(nuevoFragmento);
            }
        });

        // barra de tiempo
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite side to the
        // default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are registered, which works because they and
        // onCountdownFinish only use it once onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            // Ticks are requested every 100 ms; progressBar and textView are assigned just above
            // because every tick writes to both.
            @Override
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

            @Override
            public void onFinish() {
                // Reached only when a timer runs to the end without cancelling itself.
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; the countdown stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown; onResume is not overridden, so nothing resumes
        // it automatically.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Acciones a realizar cuando la cuenta regresiva finaliza

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String cuentaAtras = getResources().getString(R.string.pausa);
            String nombEj = ejercicioNext;
            // Speaks the pausa string followed directly by the next exercise's name.
            ttsManager.initQueue( cuentaAtras + nombEj );
        }

        // Moves forward the same way as the next button, with no flags set because the timer has
        // already ended.
        Fragment nuevoFragmento = new P3();
        loadFragment(nuevoFragmento);
    }
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // No addToBackStack call, so back does not return to this fragment once it is replaced.
        transaction.replace(R.id.content_main, fragment); // 'content_main' es el ID del contenedor en tu actividad
        transaction.commit();
    }
}
