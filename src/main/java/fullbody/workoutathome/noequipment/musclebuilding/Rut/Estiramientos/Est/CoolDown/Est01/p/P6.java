/*
 * Shows a timed rest screen before the exercise-06 entries of CoolEnt01, filling the shared pause
 * layout with that exercise's title and GIF. It then counts down CoolEnt01.timePause seconds,
 * updating a seconds label and a rotated progress bar every 100 ms. The isPaused and isCanceled
 * fields link the click listeners, lifecycle callbacks and timers: setting either makes a running
 * timer cancel itself on its next tick. timeRemaining keeps the last ticked value so the play
 * button can start a fresh timer from there. Every screen change goes through loadFragment, to M5
 * for back and to M6 for next or when a countdown ends.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M6;

public class P6 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from CoolEnt01.timePause with Integer.parseInt, which
     * throws on non-numeric text. Both timers divide by duration * 10 to turn remaining
     * milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info region, the back and next buttons and onPause. A running
     * timer checks it on each tick and cancels itself, so clearing the flag alone never resumes
     * counting.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. The play button starts its new timer from this
     * value, so a pause keeps the countdown where it stopped.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The earlier exercise name is read only so the back button can announce it; the other
        // four values describe the exercise this pause leads into.
        ejercicio0Name = CoolEnt01.ejercicio05;
        ejercicioName = CoolEnt01.ejercicio06;
        ejercicioDesc = CoolEnt01.desc06;
        ejercicioGif = CoolEnt01.gif06;
        ejercicioVideo = CoolEnt01.video06;

        TextView ejercicioNameView = rootview.findViewById(R.id.titulo);
        ejercicioNameView.setText(ejercicioName);

        // Obtén el ImageView del layout XML
        gifImageView = rootview.findViewById(R.id.gifImageView);
        // Carga el GIF en el ImageView
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercNumber = rootview.findViewById(R.id.ejer6);
        ejercNumber.setImageResource(R.drawable.ic_ejercicios);
        ejercNumber.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Tints the ejer6 indicator icon and sets its height through the layout params, which is
        // measured in pixels.
        ejercNumber.getLayoutParams().height = 100;

        // These effectively final locals are captured by the info listener below and hold the
        // values read here at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout clickableRegion = rootview.findViewById(R.id.info);
        clickableRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación
                gifImageView.stopAnimation();
                // Freezes the countdown while the detail activity is open; nothing here clears the
                // flag again, so counting only continues after play is pressed.
                isPaused = true;
                // Crear un Intent para abrir la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textTitle = rootview.findViewById(R.id.textPausa);
        textTitle.setText(R.string.preparate);

        // Obtener acceso al SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Leer la duración de la pausa
        duration = Integer.parseInt(CoolEnt01.timePause);

        // Inicializa el ProgressBar.
        progressBar = rootview.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it shrinks from the opposite side as progress
        // falls from 100 to 0.
        progressBar.setRotation(180);
        // Inicializa el TextView.
        textView = rootview.findViewById(R.id.timer);

        // iniciar TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms, and a tick at 10000 ms would show "10"
        // and progress 10000 / 100 = 100.
        long initialTime = duration * 1000;

        ImageView pausa = rootview.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación
                gifImageView.stopAnimation();
                // Only freezes the timer; unlike back and next, it neither sets isCanceled nor
                // leaves the screen.
                isPaused = true;
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String res = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(res);
                }
            }
        });


        // Botón atras
        ImageView atras = rootview.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replacement so the running timer cancels itself on
                // its next tick rather than updating this screen's views.
                isCanceled = true;
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M5());
            }
        });

        // Botón Siguiente
        ImageView siguiente = rootview.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Skipping ahead plays no whistle; that happens only in the first timer's
                // onFinish.
                loadFragment(new M6());
            }
        });

        // Botón Play
        ImageView boton = rootview.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String res = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(res);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming creates a new timer from the saved value instead of restarting the
                // first one, which has already cancelled itself.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) { // Intervalo de conteo en milisegundos
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convierte milisegundos a segundos
                            // Progress is still measured against the full pause: with duration 10
                            // and 4000 ms left, 4000 / 100 gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // This finish only swaps the screen; it does not whistle, speak or reset
                        // the bar.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        new CountDownTimer(initialTime, 100) { // Intervalo de conteo en milisegundos
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 9900 ms displays as "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convierte milisegundos a segundos
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences default to true when never saved, so whistle
                // and voice are on unless switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento está oculto
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación si el fragmento se pausa
        gifImageView.stopAnimation();
        // onStart restarts only the animation, so after returning the countdown stays frozen until
        // play is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity. getActivity() is
     * dereferenced directly, so the fragment must be attached when this runs.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than running it at once, and the old screen is
        // not added to the back stack.
        transaction.commit();
    }

}
