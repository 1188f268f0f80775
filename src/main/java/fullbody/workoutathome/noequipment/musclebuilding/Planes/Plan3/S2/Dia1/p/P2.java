/*
 * Runs the rest countdown shown before the second exercise of the day. It reads the names,
 * description, GIF, video and pause length from static fields of Dia01ActTime, shows them, and
 * starts a CountDownTimer that ticks every 100 ms. The timer and every button share the isPaused
 * and isCanceled flags: a handler sets a flag, and the running timer sees it on its next tick and
 * cancels itself, leaving the last remaining time in timeRemaining. The continuar button starts a
 * fresh timer from that value. When a countdown ends or an arrow is pressed, loadFragment swaps in
 * M1 or M2, with whistle and speech controlled by the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {

    /**
     * Pause length in seconds, parsed from Dia01ActTime.timePause; also the divisor that scales
     * remaining time to the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, both arrows and onPause; every timer checks it on each tick and cancels
     * itself when true, so a stop takes effect at the next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running after navigation cancels itself
     * instead of updating the views.
     */
    private boolean isCanceled = false; // Bandera para indicar si el temporizador ha sido cancelado
    /**
     * Updated on every active tick; it stays 0 until the first tick, so pressing continuar before
     * any tick starts a 0 ms timer.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Index 01 is the exercise before this rest and 02 the one after it, matching the M1 and
        // M2 targets of the arrows.
        ejercicio0Name = Dia01ActTime.ejercicio01;
        ejercicioName = Dia01ActTime.ejercicio02;
        ejercicioDesc = Dia01ActTime.desc02;
        ejercicioGif = Dia01ActTime.gif02;
        ejercicioVideo = Dia01ActTime.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer2 indicator with the exercise icon tinted dark red; the height of 100 is
        // in raw pixels, as layout params take pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;
        // Clase donde se muestra el detalle del ejercicio al hacer clic
        String titu = ejercicioName;
        // These locals, together with titu, are captured by the listener below and hold the values
        // present when the view was created.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the countdown, so it cannot finish
        // while that screen covers it; the user resumes with continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener el GIF y pausar el temporizador
                gifImageView.stopAnimation();
                isPaused = true;

                // Abrir el detalle del ejercicio
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titu);
                detalle.putExtra("desc", des);
                detalle.putExtra("gif", g);
                detalle.putExtra("video", v);
                startActivity(detalle);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; "30" gives a 30-second rest.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so as progress falls it empties from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // init runs once here; every spoken prompt below goes through initQueue on this same
        // instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long; 30 gives 30000 ms.
        long durationInMillis = duration * 1000;

        // Botón de pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer cancels itself on its next tick, and timeRemaining
        // keeps the last value for continuar.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Botón para cargar el fragmento anterior
        ImageView flecha_izq = view.findViewById(R.id.left);
        // Going back speaks the previous exercise name and replaces this fragment with M1;
        // isCanceled keeps the old timer from touching the views afterwards.
        flecha_izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador antes de cargar el nuevo fragmento
                isPaused = true;
                isCanceled = true; // Indicar que el temporizador ha sido cancelado

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Cargar el nuevo fragmento
                loadFragment(new M1());
            }
        });

        // Botón para cargar el siguiente fragmento
        ImageView flecha_der = view.findViewById(R.id.right);
        // Skipping ahead speaks the upcoming exercise name and loads M2, the same target the
        // countdown reaches on its own.
        flecha_der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador antes de cargar el nuevo fragmento
                isPaused = true;
                isCanceled = true;

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Cargar el nuevo fragmento
                loadFragment(new M2());
            }
        });

        // Botón para reanudar el temporizador
        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts; if either stayed true, the new timer
        // would cancel itself on its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se quedó
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 29999 ms shows as 29.
                            String input = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(input);

                            // Scales remaining ms to 0..100: for a 30 s pause, 30000 / 300 = 100
                            // at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }


                    @Override
                    public void onFinish() {
                        // When this resumed timer ends, it moves to M2 without the whistle, the
                        // spoken name or the bar reset that the first timer performs.
                        loadFragment(new M2());
                    }
                };

                countDownTimer.start();
            }
        });

        // Iniciar el temporizador inicial
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String input = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(input);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice are separate switches; each defaults to on when the preference
                // was never stored.
                boolean sonido1 = sharedPref.getBoolean("pito", true);
                if(sonido1) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sonido2 = sharedPref.getBoolean("voz", true);
                if (sonido2) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The bar is zeroed here because the last tick can leave a non-zero value on it.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as after returning
        // from the detail screen; the countdown stays paused until continuar.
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
        // Leaving the foreground also pauses the countdown, so it cannot finish and switch
        // fragments while this fragment is not resumed.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main in the host activity; commit() schedules
     * the replacement rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
