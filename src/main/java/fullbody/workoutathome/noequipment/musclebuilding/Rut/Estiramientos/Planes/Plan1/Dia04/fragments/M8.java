package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P9;

/**
 * Shows exercise eight of day four as a timed step with a countdown, GIF, voice prompts and
 * navigation to P8 or P9.
 */
public class M8 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the last tick; the resume timer starts from this value, so it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);
        // Datos del ejercicio
        ejercicio = Dia04.ejercicio08;
        desc = Dia04.desc08;
        gif = Dia04.gif08;
        video = Dia04.video08;
        // Used for the voice prompt on skip and on finish, which both move on to P9.
        ejercicioNext = Dia04.ejercicio09;
        //set Value Ejercicio
        TextView titu = rootView.findViewById(R.id.titulo);
        titu.setText(ejercicio);
        //GIF EQUIPMENT
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //set Value Ejercicio
        String titu2 = ejercicio;
        String des2 = desc;
        String g2 = gif;
        String v2 = video;

        //set Img
        ImageView imageViewMuscle = rootView.findViewById(R.id.ejer8);
        imageViewMuscle.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewMuscle.getLayoutParams();
        // A raw pixel value, not density scaled, so the image looks smaller on denser screens.
        params.height = 100; // La altura de la imagen se establece en 100 px
        // Writes into the same params object fetched above, so the new height takes effect once
        // layout runs.
        imageViewMuscle.getLayoutParams().height = params.height;

        //INFO CARD LISTENER
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the running timer at its next tick, so the countdown does not go on while
                // the detail screen is open.
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", des2);
                intent.putExtra("gif", g2);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });
        //--------------------
        // Inicializar las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //----------------------------------------
        // Obtenemos el Intervalo por Valor
        duration = Integer.parseInt(Dia04.timeSerie);
        //----------------------------------------
        // Continuar
        ImageView continuarButt = rootView.findViewById(R.id.continuar);
        continuarButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Captured before the new timer starts, because the ticks overwrite the field as
                // they run.
                long timeRemaining = M8.this.timeRemaining;
                // A fresh timer on each press; the old one is never cancelled here, it only stops
                // itself when it sees the flags set on a tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está en pausa o ha sido cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Calcular y mostrar el progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives percent left: duration 30 s and 15000 ms left gives 15000 /
                            // 300 = 50. A duration of 0 throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guartar el tiempo restante para reaunudar luego.
                            M8.this.timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // Anunciar la reanudación usando TTS
                    ttsManager.initQueue(text);
                }
            }
        });
        //---------------------------------------------------
        // Pausar
        ImageView stopButton = rootView.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Lógica para pausar la cuenta regresiva
                gifImageView.stopAnimation();
                // Verificar si está activada la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Si la voz está activada, reproducir audio
                    String text = getResources().getString(R.string.sn_pause);
                    // Anunciar la pausa usando TTS
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        //-----------------------------------------------------------
        // Botón Previo
        ImageView backButton = rootView.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well stops a timer that is still running, so its onFinish
                // cannot load P9 a second time.
                isCanceled = true;
                // Verificar si está activada la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Si la voz está activada, reproducir audio
                    String text = getResources().getString(R.string.pausa);
                    // Reproducir el nombre del ejercicio actual usando TTS
                    ttsManager.initQueue(text + ejercicio);
                }
                loadFragment(new P8());
            }
        });
        //-------------------------------------------------
        // Botón Siguiente
        ImageView nextButton = rootView.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Lógica para saltar al siguiente ejercicio
                isPaused = true;
                isCanceled = true;
                // Verificar si está activada la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Si la voz está activada, reproducir audio
                    String text = getResources().getString(R.string.pausa);
                    // Reproducir el nombre del próximo ejercicio usando TTS
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P9());
            }
        });
        //-------------------------------------------
        // Obtener el ProgressBar del diseño XML
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other side as the progress value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        //--------------------------------------
        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //------------------------------
        // Crear un CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está en pausa o ha sido cancelado
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Calcular y mostrar el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guartar el tiempo restante para reaunudar luego.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        //---------------------------------------------
        return  rootView;
    }
    // Función para iniciar el GIF cuando el Fragment se inicie
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    // Función para detener el GIF cuando el Fragment se detenga
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Función para detener el GIF cuando el Fragment se pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; the user has to press Continue to go on.
        isPaused = true;
    }
    /**
     * Runs only when a timer reaches zero without being paused or cancelled; it resets the bar,
     * plays a whistle and voice if the settings allow, then moves on to P9.
     */
    private void onCountdownFinish() {
        // Lógica para cuando la cuenta regresiva finaliza
        progressBar.setProgress(0);
        // Verificar si el pitido está activado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Verificar si la voz está activada
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // Reproducir el nombre del próximo ejercicio usando TTS
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P9());
    }
    /**
     * Replaces this fragment in content_main without adding to the back stack, so Back does not
     * return to it.
     */
    public void loadFragment(Fragment fragment) {
        // Obtenemos el FragmentManager asociado a esta actividad
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Obtenemos una transacción de fragmentos desde la fragmentManager
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplazamos el fragmento actual en el contenedor con ID "content_main" con el nuevo fragmento específico
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Ejecutamos la transacción para que se refleje el cambio en la interfaz de usuario
        fragmentTransaction.commit();
    }
}
