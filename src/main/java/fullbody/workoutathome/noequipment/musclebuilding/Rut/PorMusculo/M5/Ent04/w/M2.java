/*
 * Runs a timed exercise screen fed by the 02-suffixed static fields of M5_4Activity, which give
 * the name, description, GIF and video, with ejercicio03 named as the next exercise. It counts
 * down timeSerie seconds with a timer that ticks every 100 ms. Every tick checks the shared
 * isPaused and isCanceled flags, so the pause, detail, back and forward controls stop the timer
 * just by setting a flag. The timer then cancels itself on its next tick, and timeRemaining keeps
 * the last ticked value so the continue control can start a new timer from there. When time runs
 * out, or a direction control is used, the fragment may whistle and speak, then replaces itself in
 * content_main with P2 going back or P3 going forward.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P3;

public class M2 extends Fragment {

    /**
     * These are copied once in onCreateView; ejercicioNext is the name spoken when moving forward.
     */
    String ejercicio;
    String  desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise, parsed from M5_4Activity.timeSerie; it must be positive, because each
     * tick divides by duration * 10.
     */
    private int duration;
    /**
     * Read by each tick of whichever timer is running; once set, that timer cancels itself at its
     * next tick, up to 100 ms later. Only the continue control clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the back and forward controls, which also leave this screen; the continue control
     * clears it.
     */
    private boolean isCanceled = false;  // Bandera para manejar la cancelación
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue control restarts from
     * this value, which stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The values are read once, so later changes to these static fields don't reach a screen
        // that already exists.
        ejercicio = M5_4Activity.ejercicio02;
        desc = M5_4Activity.desc02;
        gif =M5_4Activity.gif02;
        video = M5_4Activity.video02;
        ejercicioNext = M5_4Activity.ejercicio03;


        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the click listener below capture the values as they are now.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView herramienta = view.findViewById(R.id.ejer2);
        ViewGroup.LayoutParams params = herramienta.getLayoutParams();
        herramienta.setImageResource(R.drawable.ic_tool_8);
        int desiredHeight = 100; // Altura deseada en píxeles
        // The params object from the view is changed in place; the new height applies when the
        // view is laid out.
        params.height = desiredHeight;


        LinearLayout cardView = (LinearLayout) view.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crear un Intent para iniciar la actividad de detalle
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and returning doesn't restart it until
                // continue is pressed.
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
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(M5_4Activity.timeSerie);

        // Configurar el ImageView para el botón "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el temporizador con el tiempo restante
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;  // Reiniciar bandera de cancelación
                // A new timer starts from the saved time, because the old timer cancelled itself.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si fue pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full time still left, in hundredths:
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50, and the full
                            // 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            // The tick that sees a flag doesn't save its time, so timeRemaining
                            // holds the value from the tick before it.
                            cancel(); // Cancela si fue pausado o cerrado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // voz defaults to true when unset, so the app speaks unless voz is turned off.
                if (sharedPref.getBoolean("voz", true)) {

                    String mytext2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mytext2);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timer isn't stopped directly; it sees isPaused on its next tick and cancels,
                // leaving timeRemaining for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    String mytext2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mytext2);
                }
                // Pausar el temporizador
                isPaused = true;
            }
        });


        // Configurar el ImageView para izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador y volver a la pausa anterior
                isPaused = true;
                // isCanceled is set too, so the timer stops before this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mytext2 = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicio;
                    // Speaks the current exercise, since the rest screen before it leads back into
                    // this exercise.
                    ttsManager.initQueue(mytext2 + ejercicio2);
                }
                loadFragment(new P2());
            }
        });

        // Configurar el ImageView para avanzar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador y pasar a la pausa siguiente
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mytext2 = getResources().getString(R.string.pausa);
                    // Speaks the next exercise, which the rest screen P3 leads into.
                    String ejercicio2 = ejercicioNext;
                    ttsManager.initQueue(mytext2+ejercicio2);
                }
                loadFragment(new P3());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Made after the listeners are set; that works because they only fire after onCreateView
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 30 gives 30000 ms.
        int durationInMillis = duration * 1000;

        // The first countdown starts as soon as the view is built, before onStart runs.
        new CountDownTimer(durationInMillis, 100) {  // Actualizar cada 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si fue pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel(); // Cancela si fue pausado o cerrado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF cuando el Fragment es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF cuando el Fragment no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF cuando el Fragment está en pausa
        gifImageView.stopAnimation();
        // The timer stops when the fragment pauses; onStart only restarts the GIF, so the
        // countdown waits for continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a value above 0, so the bar is set to empty here.
        progressBar.setProgress(0);
        // pito defaults to true when unset, like voz.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String mytext2 = getResources().getString(R.string.pausa);
            String ejercicio2 = ejercicioNext;
            ttsManager.initQueue(mytext2+ejercicio2);
        }

        // Pasar a la pausa del siguiente ejercicio
        loadFragment(new P3());
    }


    // Método para reemplazar el fragmento actual
    public void loadFragment(Fragment fragment) {
        // getActivity() must not be null, so this works only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // No back stack entry is added, so this fragment is removed from content_main and is not
        // restored by Back.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
