/*
 * Shows the fourth exercise of the Dia20 routine from Dia20's static fields and counts down
 * Dia20.timeSerie seconds while its GIF plays. Timer ticks update the text, the progress bar and
 * timeRemaining. Because no timer reference is kept, the pause, info, previous and next handlers
 * set isPaused or isCanceled and the next tick cancels the timer. Continue starts a new timer from
 * timeRemaining. When time is up, onCountdownFinish whistles, announces the next exercise and
 * swaps in P5; previous swaps in P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P5;

public class M4 extends Fragment {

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
     * Seconds per series, parsed from Dia20.timeSerie; sets the starting time and divides the
     * progress value.
     */
    private int duration;
    /**
     * Any running timer cancels itself on its next tick while this holds; continue is the only
     * place that resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the navigation buttons, with the same stopping effect as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time saved by a running tick, where continue restarts; 0 until the first
     * tick.
     */
    private long timeRemaining = 0;

    /**
     * Name spoken on skip forward or when the series ends.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio04;
        desc = Dia20.desc04;
        gif = Dia20.gif04;
        video = Dia20.video04;
        ejercicioNext = Dia20.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        final String  title = ejercicio;
        final String  description = desc;
        final String gifUrl  = gif;
        final String videoUrl  = video;

        ImageView imagenEquipo = view.findViewById(R.id.ejer4);

        imagenEquipo.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are pixels, so this fixes the icon at 100 px regardless of density.
        imagenEquipo.getLayoutParams().height = 100;

        LinearLayout tlAlerta1 = view.findViewById(R.id.info);
        tlAlerta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while details are shown; continue is needed afterwards.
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
        // NumberFormatException is thrown here if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia20.timeSerie);

        // Continuar
        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();


                // Both flags must be false for the new timer's ticks to run; it counts down from
                // timeRemaining.
                isPaused =  false;
                isCanceled = false;

                // Reanudar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds rounded down, so 29999 ms displays 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to 0–100: with duration 45 the divisor is 450, so 45000 ms
                            // gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or navigation press stops the timer here within one 100 ms
                            // tick, leaving timeRemaining at its last running value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" and "pito" read as true when never saved, so speech and whistle are on by
                // default.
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
                // The running timer cancels on its next tick rather than continuing after P4
                // replaces this fragment.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaAtras = getResources().getString(R.string.pausa);
                    String nombEj = ejercicio;
                    // The pausa string and current exercise name are joined with no separator.
                    ttsManager.initQueue( cuentaAtras + nombEj );
                }

                Fragment nuevoFragmento = new P4();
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
                // Keeps the old timer from reaching onCountdownFinish after P5 is already on
                // screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaAtras = getResources().getString(R.string.pausa);
                    String nombEj = ejercicioNext;
                    // Names the next exercise, as onCountdownFinish does at the end of the series.
                    ttsManager.initQueue( cuentaAtras + nombEj );
                }

                Fragment nuevoFragmento = new P5();
                loadFragment(nuevoFragmento);
            }
        });

        // barra de tiempo
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar so it drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Creating it after the listeners is fine because they and onCountdownFinish only use it
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            // Ticks every 100 ms; progressBar and textView are assigned first because every tick
            // updates them.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer is finished for good; continue creates a new one from
                    // timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Called only when a timer counts down fully without cancelling itself.
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts; the countdown waits for continue.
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
        // Any move away from the screen pauses the countdown, and no lifecycle method resumes it.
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
            // Speaks the pausa string immediately followed by the next exercise's name.
            ttsManager.initQueue( cuentaAtras + nombEj );
        }

        // Advances as the next button does, without setting flags because the timer is already
        // done.
        Fragment nuevoFragmento = new P5();
        loadFragment(nuevoFragmento);
    }
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaced without a back stack entry, so back does not return to this fragment.
        transaction.replace(R.id.content_main, fragment); // 'content_main' es el ID del contenedor en tu actividad
        transaction.commit();
    }
}
