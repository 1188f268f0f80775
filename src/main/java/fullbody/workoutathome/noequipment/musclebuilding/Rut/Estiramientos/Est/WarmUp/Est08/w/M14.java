/*
 * Shows a timed warm-up step. onCreateView loads its name, description, GIF and video from
 * WaEnt08's static fields, then counts down WaEnt08.timeSerie seconds, showing whole seconds and a
 * draining progress bar. Pause, info, arrow and lifecycle handlers talk to the running timer only
 * through the isPaused and isCanceled flags, which make the timer cancel itself on its next tick.
 * Continuing builds a new timer from the stored timeRemaining. Finishing, or the right arrow,
 * announces the next exercise and swaps in P15; the left arrow re-announces this exercise and
 * swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds from WaEnt08.timeSerie. It serves both as the timer's start value and
     * as the divisor base for progress.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Assigned only after all listeners are registered. That still works, because the listeners
     * cannot fire before onCreateView returns.
     */
    private TTSManager ttsManager=null;

    /**
     * Read on every tick. Any handler that sets it stops the countdown within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this. The continue button clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused. It holds 0 before the first tick, and it is the
     * start value for the timer created by the continue button.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read a single time here; the listeners and onCountdownFinish use these fields, not
        // WaEnt08 directly.
        ejercicio=WaEnt08.ejercicio14;
        desc=WaEnt08.desc14;
        gif=WaEnt08.gif14;
        video=WaEnt08.video14;
        ejercicioNext=WaEnt08.ejercicio15;

        TextView nombre=rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicio);



        // Cargar el GIF con Glide en el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the anonymous info listener can capture the values read above.
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v=video;




        final int imageResourceId = R.drawable.ic_tool_8;
        ImageView imageView = rootView.findViewById(R.id.ejer14);
        imageView.setImageResource(imageResourceId);

        int desiredHeight = 100; // Alto deseado

        // Obtiene los parámetros de diseño del ImageView y actualiza el alto
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is set in pixels, not dp, by changing the existing params before layout, so
        // the first measure picks it up.
        layoutParams.height = desiredHeight;

        LinearLayout layoutClick=rootView.findViewById(R.id.info);

        // Tapping the info panel pauses both the GIF and the countdown before DetailActCls opens,
        // so the timer does not keep running while the detail screen is shown.
        layoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

// Crear un Intent para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

// Pasar los datos del ejercicio como extras
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

// Iniciar la nueva actividad
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as a nonzero integer. A non-numeric string throws here, and 0 leads to a
        // division by zero in the progress formula.
        duration = Integer.parseInt(WaEnt08.timeSerie);

        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        // The earlier timer cancelled itself once a flag was set, so resuming starts a second
        // timer from timeRemaining instead of restarting the first.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reiniciar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continuar el temporizador desde donde se interrumpió
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: 20 seconds with 5000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The stop happens here, on the first tick after a flag change, not in
                            // the button handlers.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Leer las preferencias
                boolean isVozEnabled = sharedPref.getBoolean("voz", true);

                // Speech is on by default, because a missing "voz" preference reads as true.
                if (isVozEnabled) {
                    // Usar Text-to-Speech para leer la cadena "sn_weiter"
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the GIF animation
                gifImageView.stopAnimation();
                // Obtener el valor de la preferencia "voz"
                boolean isVozEnabled = sharedPref.getBoolean("voz", true);

                if (isVozEnabled) {
                    // Usar Text-to-Speech para leer la cadena "sn_pause"
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Only isPaused is set, but the tick check treats it the same as isCanceled, so
                // the countdown stops either way.
                isPaused = true;
            }
        });

        ImageView fragmentleft =rootView.findViewById(R.id.left);
        // Leaves for P14 with the current exercise name spoken after the pausa text.
        fragmentleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                // Obtener el valor de la preferencia "voz"
                boolean isVozEnabled = sharedPref.getBoolean("voz", true);

                if (isVozEnabled) {
                    // Anunciar la pausa seguida del ejercicio actual
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // The exercise name is concatenated directly onto the pausa string.
                    textToSpeak += ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                P14 pauseFragment14 = new P14();
                loadFragment(pauseFragment14);
            }
        });

        ImageView fragmentright = rootView.findViewById(R.id.right);
        // Leaves for P15, the same screen the finished countdown opens, after speaking
        // ejercicioNext.
        fragmentright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Obtener el valor de la preferencia "voz"
                boolean isVozEnabled = sharedPref.getBoolean("voz", true);

                if (isVozEnabled) {
                    // Anunciar la pausa seguida del siguiente ejercicio
                    String textToSpeak2 = getResources().getString(R.string.pausa);
                    textToSpeak2 += ejercicioNext;
                    ttsManager.initQueue(textToSpeak2);
                }

                P15 pauseFragment = new P15();
                loadFragment(pauseFragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Inicia la barra de progreso desde abajo
        textView = rootView.findViewById(R.id.timer);

        // Built before the first timer starts, so the speech in onCountdownFinish always finds an
        // initialized manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Integer seconds times 1000, widened to long after the int multiplication; 20 becomes
        // 20000 ms.
        long millisInFuture = duration * 1000;

        // This first timer starts as soon as the view is built; later runs come only from the
        // continue button.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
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
        // Pause the GIF animation
        gifImageView.stopAnimation();
        // The next tick cancels the timer, and onStart does not restart it, so after coming back
        // the countdown waits for continue.
        isPaused = true;
    }

    /**
     * Triggered by onFinish of whichever timer ran out. It clears the bar, plays an optional
     * whistle ("pito", default true), may speak the pause phrase plus ejercicioNext, and moves to
     * P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Silbato al terminar, si está activado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Leer las preferencias
        boolean isVozEnabled = sharedPref.getBoolean("voz", true);

        if (isVozEnabled) {
            // Anunciar la pausa seguida del siguiente ejercicio
            String textToSpeak = getResources().getString(R.string.pausa);
            textToSpeak += ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // Cargar el fragmento de pausa después de finalizar el temporizador
        P15 pauseFragment = new P15();
        loadFragment(pauseFragment);
    }
    /**
     * Needs an attached fragment, since getActivity() must return the host activity. The new
     * fragment replaces R.id.content_main without being added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // Obtiene el FragmentManager de la actividad que contiene este fragmento
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Inicia una transacción de fragmentos
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el contenido de tu vista con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirma la transacción de fragmentos
        fragmentTransaction.commit();
    }

}
