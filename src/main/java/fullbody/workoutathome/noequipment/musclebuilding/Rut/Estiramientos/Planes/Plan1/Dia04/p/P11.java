/*
 * Runs the rest countdown that comes before exercise 11 of Dia04, taking the exercise data and the
 * pause length from static fields of Dia04. onCreateView builds the screen, starts a
 * CountDownTimer that ticks every 100 ms, and wires the info, pause, continue, left and right
 * handlers. These handlers share the isPaused, isCanceled and timeRemaining fields with the timer.
 * A timer stops itself on the first tick after either flag is set, leaving timeRemaining at the
 * last tick shown, and continue starts a new timer from that value. When the countdown ends, or an
 * arrow is pressed, loadFragment swaps content_main to ExerciseTimerFragment10 or
 * ExerciseTimerFragment11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments.ExerciseTimerFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments.ExerciseTimerFragment11;

/**
 * Rest screen shown before exercise 11 of this day. It counts down the pause, then replaces itself
 * with ExerciseTimerFragment11; the arrows jump back to ExerciseTimerFragment10 or straight on to
 * ExerciseTimerFragment11.
 */
public class P11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; a running timer checks it on every tick and
     * cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows and cleared only by continue; a timer treats it exactly like
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; continue restarts
     * from this value, and it stays 0 if no such tick happened.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; it sets the timer length and also scales the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Name of exercise 10, spoken when the left arrow goes back to ExerciseTimerFragment10.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        
        // Datos del ejercicio anterior y del actual
        ejercicio0Name = Dia04.ejercicio10;
        ejercicioName = Dia04.ejercicio11;
        ejercicioDesc = Dia04.desc11;
        ejercicioGif = Dia04.gif11;
        ejercicioVideo = Dia04.video11;

                /// Nombre / Imagen
        TextView ejercicioNombre = view.findViewById(R.id.titulo);
        ejercicioNombre.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the GifImageView; the animation is then started in onStart
        // and stopped in onPause and onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView exerImagen = view.findViewById(R.id.ejer11);
        exerImagen.setImageResource(R.drawable.ic_ejercicios);
        exerImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = exerImagen.getLayoutParams();
        // The params object is changed in place before the first layout pass, so the 100 px height
        // applies without a requestLayout call.
        layoutParams.height = 100;


        // Single-element arrays hold the values read above for the anonymous info listener, which
        // sends them as the titulo, desc, gif and video extras.
        final String[] titu = {ejercicioName};
        final String[] des = {ejercicioDesc};
        final String[] g = {ejercicioGif};
        final String[] v = {ejercicioVideo};

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF antes de iniciar una nueva actividad
                gifImageView.stopAnimation();
                // The countdown stops at its next tick so it does not run out while DetailActCls
                // is open; coming back does not restart it, only continue does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu[0]);
                intent.putExtra("desc", des[0]);
                intent.putExtra("gif", g[0]);
                intent.putExtra("video", v[0]);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer; for
        // example "30" gives a 30 second pause.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it drains from the other side as progress falls
        // toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        
        // Initialize TTSManager
        ttsManager = new TTSManager();
        // TTS is set up here, before any handler or timer can queue speech.
        ttsManager.init(getContext());
        // For example a 30 second pause gives 30000 ms.
        long durationInMillis = duration * 1000;


        // Botón pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener el GIF
                gifImageView.stopAnimation();

                // Only the flag changes here; the timer itself cancels on its next tick, keeping
                // timeRemaining for continue.
                isPaused = true;

                // The voz preference defaults to true, so speech is on unless it was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running countdown cancels itself on its next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new ExerciseTimerFragment10();
                // Goes back to the exercise 10 timer without waiting for the pause to end.
                loadFragment(fragment);
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest of the pause and opens exercise 11 at once.
                Fragment fragment = new ExerciseTimerFragment11();
                loadFragment(fragment);
            }
        });

        // Botón continuar
        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Reanudar la reproducción del GIF
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it again.
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se quedó
                long resumeTime = timeRemaining;

                // A fresh timer is created because the earlier one cancelled itself. It starts
                // from the last recorded tick, so up to about 100 ms of the pause is repeated.
                // When it finishes it only loads ExerciseTimerFragment11, with no whistle or spoken
                // name.
                new CountDownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new ExerciseTimerFragment11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Iniciar la cuenta regresiva de la pausa
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Agregar la condición para verificar si está en pausa o ha sido cancelado
                    // Integer division truncates to whole seconds, so 9950 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the remaining time onto 0 to 100 of the full pause: with duration 30,
                    // 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante para reanudarlo más tarde
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa
                }
            }

            @Override
            public void onFinish() {
                // The pito preference defaults to true, so the whistle plays unless it was turned
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Leer texto con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Reiniciar la barra de progreso al finalizar el temporizador
                progressBar.setProgress(0);

                // Cargar el siguiente fragmento
                Fragment fragment = new ExerciseTimerFragment11();
                // Only this first timer plays the whistle and speaks the name before opening
                // exercise 11.
                loadFragment(fragment);
            }
        };
        // Starts as soon as the view is created, before onStart runs.
        countDownTimer.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again; the countdown is not
        // resumed here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detenemos el GIF cuando el fragmento se cierra
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Also runs when DetailActCls covers the screen, so the countdown stops there as well.
        super.onPause();
        // Detenemos el GIF cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        isPaused = true; // Establecer isPaused a true para cancelar el temporizador
    }

    /**
     * Replaces whatever occupies content_main with the given fragment; the transaction is not
     * added to the back stack, so Back does not return to this pause. getActivity() is non-null
     * only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap on the main thread instead of running it at once.
        fragmentTransaction.commit();
    }

}
