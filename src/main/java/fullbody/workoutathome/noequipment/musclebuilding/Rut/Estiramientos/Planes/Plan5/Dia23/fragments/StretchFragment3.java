package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P4;

/**
 * Timed screen for the third stretch of Dia23. It counts down Dia23.timeSerie seconds, then moves
 * to P4. The left and right buttons go to P3 or
 * P4.
 */
public class StretchFragment3 extends Fragment {

    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicio,gif,ejercicioNext,desc,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from static fields of Dia23, which must be set before this fragment
        // is created.
        ejercicio = Dia23.ejercicio03;
        desc = Dia23.desc03;
        gif = Dia23.gif03;
        video = Dia23.video03;
        ejercicioNext = Dia23.ejercicio04;

        TextView ejercicioTextView = rootView.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies are needed because the anonymous listener below captures these values.
        final String titu = ejercicio, des =  desc, g = gif, v = video;

        ImageView toolIcon = rootView.findViewById(R.id.ejer3);
        toolIcon.setImageResource(R.drawable.ic_tool_8); // Establecer la imagen aquí
        ViewGroup.LayoutParams layoutParams = toolIcon.getLayoutParams();
        // This height is in raw pixels, not dp.
        layoutParams.height = 100; // Establecer aquí la altura que desees en píxeles (px)

        // Obtener la referencia del LinearLayout de información por su ID
        LinearLayout infoIcon = rootView.findViewById(R.id.info);

        // Establecer el listener para detectar clics en el LinearLayout
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays frozen after returning from the detail screen until continue
                // is pressed.
                isPaused = true;
                loadFragment();
            }
            private void loadFragment() {
                Intent t = new Intent(getContext(), DetailActCls.class);
                t.putExtra("titulo", titu);
                t.putExtra("desc", des);
                t.putExtra("gif", g);
                t.putExtra("video", v);
                startActivity(t);
            }
        });

        // Inicializar las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la serie
        duration = Integer.parseInt(Dia23.timeSerie);

        // Obtener una referencia al ImageView en el layout para el botón de continuar
        ImageView botonContinuar = rootView.findViewById(R.id.continuar);
        // Establecer el listener de clic en el ImageView
        botonContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh timer is built from timeRemaining. The previous one stops itself on its
                // next tick because the flags were set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear un nuevo temporizador de cuenta regresiva con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 20 and 5000 ms left, 5000 /
                            // 200 = 25.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored on every tick so that resuming continues from here, to within
                            // 100 ms.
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

                if (sharedPref.getBoolean("voz", true)) {
                    String pleaseClickNext = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set later in onCreateView, before any click can happen.
                    ttsManager.initQueue(pleaseClickNext);
                }

            }
        });

        // Obtener una referencia al ImageView en el layout para el botón de pausa
        ImageView botonPausa = rootView.findViewById(R.id.pausa);

        // Establecer el listener de clic en el ImageView
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String please_click_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(please_click_pause);
                }

                // Detener la ejecución del temporizador
                isPaused = true;
            }
        });

        ImageView botonLeft = rootView.findViewById(R.id.left);

        // Establecer el listener de clic en el ImageView
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la ejecución del temporizador y cambiar isPause a true y isCanceled a true
                isPaused = true;
                // The pending tick cancels this timer before the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prev_ejerc1 = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicio;
                    String prev_ejerc2 = ejercicio1;
                    ttsManager.initQueue(prev_ejerc1 + prev_ejerc2);
                }

                // Cargar nuevo fragmento
                loadFragment(new P3());
            }
        });

        // Obtener una referencia al ImageView en el layout del botón derecho
        ImageView botonRight = rootView.findViewById(R.id.right);

        // Establecer el listener de clic en el ImageView
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la ejecución del temporizador y cambiar isPause a true y isCanceled a true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String next_ejerc1 = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicioNext;
                    String next_ejerc2 = ejercicio1;
                    ttsManager.initQueue(next_ejerc1 + next_ejerc2);
                }

                // Cargar nuevo fragmento
                loadFragment(new P4());
            }
        });

        // Obtener las referencias a las vistas
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Inicializar el componente TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear instancia de CountDownTimer
        CountDownTimer mCountDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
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

        // Iniciar el contador de cuenta regresiva
        mCountDownTimer.start();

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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs to zero uncancelled. Plays the optional whistle and voice
     * cue, then advances.
     */
    private void onCountdownFinish() {
        // Resetear la barra de progreso
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String next_ejerc1 = getResources().getString(R.string.pausa);
            String ejercicio1 = ejercicioNext;
            String next_ejerc2 = ejercicio1;
            ttsManager.initQueue(next_ejerc1 + next_ejerc2);
        }

        loadFragment(new P4());

    }

    /**
     * Needs an attached fragment because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
