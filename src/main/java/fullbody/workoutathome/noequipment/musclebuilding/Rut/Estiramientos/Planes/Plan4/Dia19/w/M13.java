/*
 * Runs one timed exercise of the Dia19 routine, exercise 13. onCreateView reads the exercise's
 * name, description, GIF and video from static fields of Dia19, shows the name and animated GIF,
 * and starts a countdown of Dia19.timeSerie seconds that updates a second counter and a progress
 * bar every 100 ms. The listeners, lifecycle callbacks and every timer started here share isPaused
 * and isCanceled: setting either makes the running timer cancel itself on its next tick.
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer from
 * there. A finished timer whistles, announces the next exercise and swaps in P14 through
 * loadFragment; the arrows swap fragments early.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.pause.ExercisePauseFragment13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P14;

/**
 * Fragment that counts down Dia19 exercise 13 with a progress bar, voice cues and a GIF, then
 * hands over to P14 or, by the arrows, to ExercisePauseFragment13 or P14.
 */
public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; 0 until the first such tick, and
     * the value the continue button resumes from.
     */
    private long timeRemaining = 0;
    /**
     * Length of one series in whole seconds; also the divisor that turns remaining milliseconds
     * into a percentage.
     */
    private int duration;
    /**
     * Exercise data copied from Dia19 in onCreateView; ejercicioNext is the name spoken when
     * moving on to exercise 14.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        TextView tableTitleTextView = rootView.findViewById(R.id.titulo);
        ejercicio = Dia19.ejercicio13;
        desc = Dia19.desc13;
        gif = Dia19.gif13;
        video = Dia19.video13;
        ejercicioNext = Dia19.ejercicio14;

        tableTitleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF source from Dia19.gif13 into the view; onStart and onStop later
        // start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener; they hold the values read when the view was
        // created.
        String finalTitulo1 = ejercicio;
        String finalGif1 = gif;
        String finalVideo1 = video;
        String finalDesc1 = desc;

        // Marks this exercise's slot, ejer13, in the shared layout with the ic_tool_8 icon at a
        // height of 100 pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout imageContainer = rootView.findViewById(R.id.info);
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown: the next tick sees isPaused and
                // cancels the timer, so after returning the user must press continue to resume.
                isPaused = true;

                // Crear un nuevo Intent para la actividad DetailActCls usando la clase existente
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The keys titulo, desc, gif and video are the extras DetailActCls receives.
                intent.putExtra("titulo", finalTitulo1);
                intent.putExtra("desc", finalDesc1);
                intent.putExtra("gif", finalGif1);
                intent.putExtra("video", finalVideo1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless Dia19.timeSerie is a plain decimal
        // integer, so that value must be a whole number of seconds.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer el valor de isCanceled a false
                // Resumes from the milliseconds saved by the last tick that ran unpaused, not from
                // the full duration, by starting a new timer.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Solo si el temporizador no está pausado ni cancelado
                            // Integer division shows whole seconds: 29950 ms left displays 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full series: with duration 30
                            // the timer starts at 30000 ms, and at 15000 ms left progress is 15000
                            // / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Manejar el final del temporizador
                    }
                }.start();
                // Spoken cues play unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });
        ImageView pausaImageView = rootView.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Only the flag changes here; the running timer cancels itself on its next 100 ms
                // tick, and timeRemaining keeps its value for the continue button.
                isPaused = true;
            }
        });

        ImageView flechaLeftImageView = rootView.findViewById(R.id.left);
        flechaLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the timer cancels itself
                // on its next tick instead of counting on after this screen is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioSaltar = ejercicio;
                    // Speaks the pausa text followed directly by this exercise's name, with no
                    // separator added.
                    ttsManager.initQueue(texto + ejercicioSaltar);
                }
                loadFragment(new ExercisePauseFragment13());
            }
        });
        ImageView flechaRightImageView = rootView.findViewById(R.id.right);
        flechaRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The right arrow names the next exercise and loads P14, the same target as a
                    // finished countdown.
                    String ejercicioSaltar = ejercicioNext;
                    ttsManager.initQueue(texto + ejercicioSaltar);
                }
                loadFragment(new P14());
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // The listeners above use ttsManager only when clicked, and it is created here before any
        // click can happen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first run covers the whole series: duration seconds times 1000, so 30 gives 30000
        // ms, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Solo si el temporizador no está pausado ni cancelado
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
                onCountdownFinish(); // Manejar el final del temporizador
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación al iniciar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación al detener el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación al pausar el fragmento
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag. onStart restarts only
        // the GIF, so the timer resumes only from the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces an empty bar, since the last tick may have left a small nonzero value.
        progressBar.setProgress(0);
        // The whistle plays unless the "pito" preference has been stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejercicioSaltar = ejercicioNext;
            ttsManager.initQueue(texto + ejercicioSaltar);
        }
        // Moves on to P14, the same fragment the right arrow opens.
        loadFragment(new P14());
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this timer. getActivity() is dereferenced, so the fragment must still be attached
     * when a click or a timer calls this.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y comenzar una transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento actual por el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        transaction.commit();
    }
}
