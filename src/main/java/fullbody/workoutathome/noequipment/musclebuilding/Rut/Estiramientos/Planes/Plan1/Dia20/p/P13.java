/*
 * Counts down the pause before the exercise stored in Dia20's fields numbered 13, showing its name
 * and GIF, then replaces itself with M13 when time runs out. onCreateView reads the static fields,
 * wires the buttons and starts a 100 ms ticking timer that updates the seconds label, the progress
 * bar and timeRemaining. The pause button, onPause, the info panel and the left and right buttons
 * set isPaused or isCanceled, which makes the next tick cancel whichever timer is running.
 * Continue builds a new timer from timeRemaining. Left goes back to M12 and right skips ahead to
 * M13, and both speak a name when "voz" is enabled.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M13;

public class P13 extends Fragment {
    private int duration; // Duración de la pausa en segundos
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. While it is true any running timer cancels itself, and it is reset
     * only by the continue button.
     */
    private boolean isPaused = false; // Agrega una variable para rastrear si está en pausa
    /**
     * Raised only when navigating away with left or right, so a timer still counting cannot reach
     * onFinish and replace the fragment again.
     */
    private boolean isCanceled = false; // Agrega una variable para rastrear si se canceló el temporizador de exercise
    /**
     * Holds 0 until the first tick runs, so continuing before that starts a timer with no time
     * left.
     */
    private long timeRemaining = 0; // Agrega una variable para almacenar el tiempo restante
    private GifImageView gifImageView;
    String ejercicio0Name;//para el ejercicio anterior
    String ejercicioName;//para el ejercicio siguiente
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia20's twelfth name is kept only so the left button can announce where it returns to.
        ejercicio0Name = Dia20.ejercicio12;
        ejercicioName = Dia20.ejercicio13;
        ejercicioDesc = Dia20.desc13;
        ejercicioGif = Dia20.gif13;
        ejercicioVideo = Dia20.video13;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        ImageView ejer13 = v.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        // Colors the ejer13 icon red and fixes its height at 100 pixels, the unit of layout-param
        // heights.
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is frozen before the detail screen opens and is not resumed
                // automatically on return.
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

        // The pause length comes from Dia20.timePause as text. A non-numeric value makes parseInt
        // throw, and zero would make the progress division throw.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty toward the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView pausa = v.findViewById(R.id.pausa);
        // For example, a timePause of 20 gives 20000 ms to count.
        long timeInMillis = duration * 1000;

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With no saved "voz" value, spoken cues are on.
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
                // Raising both flags stops every timer at its next tick, so none of them later
                // runs onFinish and loads another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                // Cargar el fragment del ejercicio anterior
                loadFragment(new M12());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early and opens M13, speaking the upcoming exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Cargar el fragment del ejercicio
                loadFragment(new M13());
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
                // Clearing the flags must happen before the new timer ticks, or it would cancel
                // itself immediately.
                isPaused = false;
                isCanceled = false;
                // Counts only what was left at the last recorded tick, rather than restarting the
                // whole pause.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales time left against the full pause. With duration 20, 10000 ms
                            // left gives 10000 / 200 = 50, and the full 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer only navigates to M13. The whistle and spoken name belong
                    // to the first timer's finish.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Starts counting the full pause as soon as the view exists.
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
                    // With no saved "pito" value, the whistle plays.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Forces the bar to zero, because the final tick can leave a small non-zero value.
                progressBar.setProgress(0);
                // Cargar el fragment del ejercicio
                loadFragment(new M13());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only while the fragment is started. Any countdown stopped by onPause
        // stays stopped here.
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
        // Putting the screen in the background freezes the countdown, and only continue restarts
        // it.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main and commits without a back-stack entry,
     * so this pause screen is not kept behind the new one.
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
