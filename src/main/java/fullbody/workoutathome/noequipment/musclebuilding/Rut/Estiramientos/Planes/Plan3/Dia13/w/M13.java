/*
 * Runs one timed exercise screen in a day's sequence. onCreateView reads the thirteenth exercise's
 * title, description, GIF and video from static fields of Dia13, shows them, and starts a
 * countdown of Dia13.timeSerie seconds. The countdown and every button handler share isPaused,
 * isCanceled and timeRemaining. Pausing only raises a flag, and the next tick then cancels the
 * timer. The continue button starts a fresh timer from the stored remaining time. When time runs
 * out, or the right arrow is tapped, P14 replaces this screen and the next exercise is announced;
 * the left arrow loads P13 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P14;

public class M13 extends Fragment {
    /**
     * Exercise data copied from Dia13 in onCreateView; ejercicioNext is used only to announce the
     * following exercise.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; a running timer checks it on each tick and
     * cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows, which leave this screen, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick, which continue uses as the length of the
     * resumed countdown; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos de la clase estática Dia13
        ejercicio = Dia13.ejercicio13;
        desc = Dia13.desc13;
        gif = Dia13.gif13;
        video = Dia13.video13;
        ejercicioNext = Dia13.ejercicio14;

        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads whatever the gif string points to into the GIF view.
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into locals that the info listener below captures.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView0 = root.findViewById(R.id.ejer13);
        imageView0.setImageResource(R.drawable.ic_tool_8);
        int customHeight = 100;
        // Layout params measure height in pixels, so the marker image becomes 100 px tall
        // regardless of screen density.
        imageView0.getLayoutParams().height = customHeight;

        LinearLayout linear = root.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the animation and pauses the countdown; after
                // returning, the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Both keys read later, voz for speech and pito for the whistle, default to true, so each
        // is on until it is stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Series length in whole seconds; Integer.parseInt throws NumberFormatException if
        // timeSerie is not a plain integer, before any timer exists.
        duration = Integer.parseInt(Dia13.timeSerie); // Establecer la duración base de la serie

        ImageView continueButton = root.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer ticks, otherwise its first tick
                // would see the old pause and cancel it at once.
                isPaused = false;
                isCanceled = false;
                long timeToFinish = timeRemaining;
                // Counts down from the time stored by the last tick, e.g. paused at 12,300 ms
                // resumes with 12,300 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeToFinish, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            long secondsRemaining = millisUntilFinished / 1000;
                            // The integer division above truncates, so 4,999 ms shows as 4.
                            textView.setText(String.valueOf(secondsRemaining));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value just computed is the remaining share of the whole series
                            // on a 0 to 100 scale: with duration 30 the divisor is 300, so 30,000
                            // ms gives 100 and 4,500 ms gives 15.
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing or leaving never stops the timer directly; the first tick
                            // after a flag is raised lands here, so timeRemaining keeps the value
                            // from the last unpaused tick.
                            cancel(); // Cancelar la cuenta atrás si está en pausa o cancelada
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones cuando la cuenta atrás finaliza
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView imageView= root.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the animation stops here; the timer is cancelled by its own next tick once
                // isPaused is seen.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView imageView2= root.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick rather
                // than keep going after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The spoken text is the pausa string directly followed by the current
                    // exercise name, with no separator added.
                    String total=pausa+eje;
                    ttsManager.initQueue(total);
                }
                // Cargar el fragmento de pausa
                Fragment newFragment = new P13();
                loadFragment(newFragment);
            }
        });

        ImageView imageView3= root.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    String total2 = pausa+eje;
                    ttsManager.initQueue(total2);
                }
                // Cargar el fragmento de pausa
                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        // Rotated 180 degrees, the bar is drawn mirrored, so its fill shrinks from the opposite
        // end as progress falls.
        progressBar = root.findViewById(R.id.progressBar);
        // Establecer la rotación inicial
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        // Created after the listeners are attached; clicks are handled only after this view is
        // returned, so the field is set before any listener uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long timeToFinish = duration * 1000;
        // The first run lasts duration * 1000 ms, e.g. 30 seconds gives 30,000 ms, and ticks every
        // 100 ms; it handles the shared flags exactly like the resumed timer.
        CountDownTimer countDownTimer = new CountDownTimer(timeToFinish, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar la cuenta atrás si está en pausa o cancelada
                }
            }

            @Override
            public void onFinish() {
                // Acciones cuando la cuenta atrás finaliza
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays as onPause left it, so the countdown resumes
        // only through continue.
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
        // Going to the background pauses the countdown as the pause button does, but without the
        // spoken cue.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer: zeroes the bar, whistles and announces the next
     * exercise if enabled, then swaps in P14.
     */
    private void onCountdownFinish() {
        // Actualizar la barra de progreso a 0%
        progressBar.setProgress(0);
        //Emitir Sonidos
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Voz
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            String total2 =pausa+ eje;
            ttsManager.initQueue(total2);
        }

        // Cargar el fragmento de pausa
        Fragment newFragment = new P14();
        loadFragment(newFragment);
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; nothing is added to the back
     * stack, so back does not return here. getActivity() must be non-null, meaning this fragment
     * is still attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtén una referencia al FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Comienza una nueva transacción de Fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplaza el Fragment actual con el nuevo Fragment
        transaction.replace(R.id.content_main, fragment); // R.id.content_main es el identificador de tu contenedor para Fragments

        // Confirma los cambios
        transaction.commit();
    }
}
