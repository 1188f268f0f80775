/*
 * Shows the third exercise of the Dia20 routine from Dia20's static fields and counts down
 * Dia20.timeSerie seconds while its GIF plays. Each CountDownTimer tick writes the seconds left,
 * the progress bar and timeRemaining. The timer is never stored, so the pause, info, previous and
 * next handlers stop it by setting isPaused or isCanceled and letting the next tick cancel it.
 * Continue starts a new timer from timeRemaining. On completion onCountdownFinish whistles, speaks
 * the next exercise and swaps in P4; previous swaps in P3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P4;

public class M3 extends Fragment {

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
     * Series length in seconds, from Dia20.timeSerie; it sets the starting time and scales the
     * progress bar.
     */
    private int duration;
    /**
     * While true, any running timer cancels itself on its next tick; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation buttons; it stops the timer just as isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last running tick, the starting point for continue; 0
     * before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Following exercise's name, spoken on skip forward and when time runs out.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio03;
        desc = Dia20.desc03;
        gif = Dia20.gif03;
        video = Dia20.video03;
        ejercicioNext = Dia20.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        final String  title = ejercicio;
        final String  description = desc;
        final String gifUrl  = gif;
        final String videoUrl  = video;

        ImageView imagenEquipo = view.findViewById(R.id.ejer3);

        imagenEquipo.setImageResource(R.drawable.ic_tool_8);
        // Height is set in raw pixels, so the icon is 100 px tall on every density.
        imagenEquipo.getLayoutParams().height = 100;

        LinearLayout tlAlerta1 = view.findViewById(R.id.info);
        tlAlerta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open and needs continue to start
                // again.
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
        // A non-numeric timeSerie throws NumberFormatException here and the view is not created.
        duration = Integer.parseInt(Dia20.timeSerie);

        // Continuar
        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();


                // Clearing both flags lets the new timer's ticks run; it starts from
                // timeRemaining, not from the full duration.
                isPaused =  false;
                isCanceled = false;

                // Reanudar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, rounded down: 9999 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 0–100: with duration 20 the divisor is 200, so 20000 ms gives
                            // 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels within one 100 ms tick of a pause or navigation press;
                            // timeRemaining keeps the last running value.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Both "voz" and "pito" default to true when the preference has never been saved.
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
                // Makes the still-running timer cancel on its next tick instead of going on after
                // P3 replaces this fragment.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaAtras = getResources().getString(R.string.pausa);
                    String nombEj = ejercicio;
                    // Speaks the pausa string and the current exercise name joined with no
                    // separator.
                    ttsManager.initQueue( cuentaAtras + nombEj );
                }

                Fragment nuevoFragmento = new P3();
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
                // Stops the timer so it cannot later reach onCountdownFinish after P4 is already
                // shown.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaAtras = getResources().getString(R.string.pausa);
                    String nombEj = ejercicioNext;
                    // Names the next exercise, the same announcement onCountdownFinish makes.
                    ttsManager.initQueue( cuentaAtras + nombEj );
                }

                Fragment nuevoFragmento = new P4();
                loadFragment(nuevoFragmento);
            }
        });

        // barra de tiempo
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar so it empties from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Safe to create after the listeners exist, since they and onCountdownFinish use it only
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            // Ticks every 100 ms; the timer starts last because each tick writes to progressBar
            // and textView, assigned just above.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled the timer cannot be restarted; continue builds a new one from
                    // timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Runs only when a timer reaches zero without cancelling itself.
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; the countdown stays paused until continue.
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
        // Pauses the countdown whenever the fragment leaves the foreground; nothing resumes it
        // without continue.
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
            // The pausa string is followed directly by the next exercise's name.
            ttsManager.initQueue( cuentaAtras + nombEj );
        }

        // Moves forward like the next button, with no flags to set because the timer has already
        // finished.
        Fragment nuevoFragmento = new P4();
        loadFragment(nuevoFragmento);
    }
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replace is not added to the back stack, so back does not return here.
        transaction.replace(R.id.content_main, fragment); // 'content_main' es el ID del contenedor en tu actividad
        transaction.commit();
    }
}
