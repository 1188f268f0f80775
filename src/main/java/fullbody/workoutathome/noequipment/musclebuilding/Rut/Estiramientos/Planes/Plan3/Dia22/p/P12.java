/*
 * Shows a timed rest screen: it reads exercise data from static fields of Dia22, shows one
 * exercise's title and animated GIF, and counts down Dia22.timePause seconds on a label and a
 * progress bar. When the first countdown ends it may whistle and speak that exercise's name, then
 * replaces itself with a new M12 in the activity's content_main container. The timers, the info,
 * pause, arrow and continue buttons, and onPause share isPaused, isCanceled and timeRemaining.
 * Setting either flag makes the running timer cancel itself on its next tick, and continue starts
 * a fresh timer from the last recorded timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p;

import android.content.Context;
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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M12;

public class P12 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Dia22.timePause; it is also the base of the
     * progress divisor in both timers.
     */
    private int duration;
    /**
     * Only used as the text spoken by the left arrow; the other ejercicio fields describe the
     * exercise shown on this screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Checked on every tick; the info, pause and arrow buttons and onPause set it, and only the
     * continue button clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrow buttons just before navigating away, so whichever
     * timer is running cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until a first tick records a
     * value, and it is the length the continue button restarts from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is created, so later changes to Dia22's fields do not reach an
        // already built screen.
        ejercicio0Name = Dia22.ejercicio11;
        ejercicioName = Dia22.ejercicio12;
        ejercicioDesc = Dia22.desc12;
        ejercicioGif = Dia22.gif12;
        ejercicioVideo = Dia22.video12;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Cargar el GIF en el GifImageView con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle; the GIF animation itself is started in
        // onStart and stopped by onPause, onStop and the info and pause buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The view is not laid out yet, so changing the existing params in place takes effect at
        // its first layout pass; the value is in pixels.
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Local copies captured by the click listener below, holding the values as they were at
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls gets the exercise under the keys titulo, desc, gif and video; the
                // countdown is paused first so it does not keep running behind that activity.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textNext = view.findViewById(R.id.textPausa);
        textNext.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a plain integer string; "30" gives 30
        // seconds.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn reverses the direction in which the bar fills on screen.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created and initialised before any handler can queue speech, since every spoken cue goes
        // through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds; 30 seconds gives 30000.
        long countDownDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the timer sees it on its next 100 ms tick and cancels,
        // leaving timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues play unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Stops the countdown, speaks the name held in ejercicio0Name and replaces this screen
        // with a new M11.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }

                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the countdown, speaks the shown exercise's name and replaces this
        // screen with a new M12.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                loadFragment(new M12());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false; // Deshabilitar la pausa
                isCanceled = false; // Deshabilitar la cancelación del temporizador

                // Runs for the saved remainder rather than the full duration, e.g. 12400 ms if
                // paused then. Its onFinish only navigates, with no whistle, voice or bar reset.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The label shows whole seconds rounded down: 2900 ms left displays 2.
                        if (!isPaused && !isCanceled) { // Verificar si está pausado o cancelado
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar similar a CircularProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is the remaining share as a percentage. With duration 30
                            // the divisor is 300, so 15000 ms left gives 50, and it falls from 100
                            // toward 0.
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A cancelled timer is not restarted; resuming always builds a new one
                            // from timeRemaining.
                            cancel(); // Cancelar el temporizador si está pausado
                        }
                    }

                    public void onFinish() {
                        // Lógica después de que el temporizador finalice al presionar el botón
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Initial countdown over the full duration, started as soon as the view is created and
        // ticking every 100 ms.
        new CountDownTimer(countDownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si está pausado o cancelado
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar similar a CircularProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado
                }
            }

            // Whistles when the "pito" preference is on (the default), speaks the exercise name if
            // voice is on, empties the bar, then replaces this screen with a new M12.
            public void onFinish() {
                // Lógica después de que el temporizador finalice

                if (sharedPref.getBoolean("pito", true)) {
                    // Obtener el contexto
                    Context context = getContext();

                    // Reproducir el sonido
                    SoundPool.playWhistle(context);
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs whenever the fragment becomes visible again, but isPaused set by onPause stays
        // true, so the countdown resumes only through the continue button.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF al pausar el fragmento
        // While the fragment is not in the foreground, the running timer cancels itself on its
        // next tick.
        isPaused = true; // Marcar el temporizador como pausado
    }

    /**
     * getActivity() requires the fragment to still be attached; whatever sits in content_main is
     * replaced and the change is committed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplazar el fragmento actual (R.id.content_main con el nuevo fragmento (fragment)
        transaction.commit();
    }
}
