/*
 * Runs the pause countdown shown before the exercise whose name, description, GIF and video sit in
 * Dia20's fields numbered 12, then replaces itself with M12 when the count ends. onCreateView
 * reads those fields, wires the buttons and starts a timer that ticks every 100 ms, writing the
 * seconds label, the progress bar and timeRemaining. Pausing, leaving the foreground, opening
 * details or navigating sets isPaused or isCanceled, and the next tick of a running timer then
 * cancels it. The continue button starts a new timer from timeRemaining. Left and right jump to
 * M11 or M12, with spoken cues when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M12;

public class P12 extends Fragment {
    private int duration; // Duración de la pausa en segundos
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick. Once it is true the running timer cancels itself, and only the continue
     * button clears it again.
     */
    private boolean isPaused = false; // Agrega una variable para rastrear si está en pausa
    /**
     * Set only by the left and right buttons, so a timer that is still pending cannot finish later
     * and load a second fragment.
     */
    private boolean isCanceled = false; // Agrega una variable para rastrear si se canceló el temporizador de exercise
    /**
     * Stays 0 until the first tick, so pressing continue before any tick starts a timer with
     * nothing left to count.
     */
    private long timeRemaining = 0; // Agrega una variable para almacenar el tiempo restante
    private GifImageView gifImageView;
    String ejercicio0Name;//para el fragment anterior
    String ejercicioName;//para el fragment de ejercicio actual (12)
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Names are read from static Dia20 fields each time the view is created. The previous
        // exercise's name is used only for the left button's announcement.
        ejercicio0Name = Dia20.ejercicio11;
        ejercicioName = Dia20.ejercicio12;
        ejercicioDesc = Dia20.desc12;
        ejercicioGif = Dia20.gif12;
        ejercicioVideo = Dia20.video12;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        ImageView ejer12 = v.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon with id ejer12 red and sets its height to 100 pixels, because heights in
        // layout params are in pixels.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before the detail screen opens, so the countdown stays frozen after
                // returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView timer = v.findViewById(R.id.textPausa);
        timer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia20.timePause must hold a base-10 integer string, or parseInt throws. It must also be
        // above zero, because the progress formula divides by it.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView pausa = v.findViewById(R.id.pausa);
        // Whole pause length in milliseconds. For example, a timePause of 30 gives 30000.
        long timeInMillis = duration * 1000;

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombre);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so any timer, first or resumed, cancels at its next tick
                // instead of later firing onFinish and navigating a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                // Cargar el fragment del ejercicio anterior
                loadFragment(new M11());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M12, announcing the upcoming
                // exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Cargar el fragment del ejercicio
                loadFragment(new M12());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombre);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would see them and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value saved by a tick, not from the full duration, so only
                // the remaining seconds are counted.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 0 to 100 of the full pause. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing. It only moves on to M12.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs the full pause length.
        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Reproducir el sonido del silbato
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle also defaults to on when the "pito" preference is missing.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Empties the bar, since the last tick can leave a non-zero value. For example,
                // with duration 1, 90 ms left gives 90 / 10 = 9.
                progressBar.setProgress(0);
                // Cargar el fragment del ejercicio
                loadFragment(new M12());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only between onStart and onStop. onStart does not restart a countdown
        // that onPause froze.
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
        // Leaving the foreground freezes the countdown at its next tick, and it resumes only
        // through the continue button.
        isPaused = true;
    }

    /**
     * Swaps the fragment inside R.id.content_main of the host activity. No back-stack entry is
     * added, so this pause screen is not kept behind the new one.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentTransaction
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();

        // Reemplazar el fragment actual con el nuevo
        transaction.replace(R.id.content_main, fragment);

        // Hacer commit de la operación
        transaction.commit();
    }
}
