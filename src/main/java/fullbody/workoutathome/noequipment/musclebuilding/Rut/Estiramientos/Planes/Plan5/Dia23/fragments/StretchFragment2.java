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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P3;

/**
 * Timed screen for the second stretch of Dia23. It counts down Dia23.timeSerie seconds, then moves
 * to P3. The left and right buttons leave early for P2 or
 * P3.
 */
public class StretchFragment2 extends Fragment {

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

        // Exercise data is read from static fields of Dia23 each time the view is created, so
        // those fields must already be set before this fragment is shown.
        ejercicio = Dia23.ejercicio02;
        desc = Dia23.desc02;
        gif = Dia23.gif02;
        video = Dia23.video02;
        ejercicioNext = Dia23.ejercicio03;

        TextView ejercicioTextView = rootView.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies are needed because the anonymous listener below captures these values.
        final String titu = ejercicio, des =  desc, g = gif, v = video;

        ImageView toolIcon = rootView.findViewById(R.id.ejer2);
        toolIcon.setImageResource(R.drawable.ic_tool_8); // Establecer la imagen aquí
        ViewGroup.LayoutParams layoutParams = toolIcon.getLayoutParams();
        // This height is in raw pixels, not dp, so the icon's size on screen depends on display
        // density.
        layoutParams.height = 100; // Establecer aquí la altura que desees en píxeles (px)

        // Obtener la referencia del LinearLayout de información por su ID
        LinearLayout infoIcon = rootView.findViewById(R.id.info);

        // Establecer el listener para detectar clics en el LinearLayout
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the countdown. It only restarts when the
                // continue button is pressed.
                gifImageView.stopAnimation();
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
                // Resuming clears both flags before starting a new timer from timeRemaining. The
                // old timer has already cancelled itself, or will do so on its next tick, because
                // it saw the flags set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear un nuevo temporizador de cuenta regresiva con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage when duration is in seconds: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every tick so a later resume continues from this point, to
                            // within 100 ms.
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
                    // ttsManager is assigned further down in onCreateView, before any click can
                    // reach here.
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
                // isCanceled is also set so that the pending tick cancels this screen's timer
                // before it is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prev_ejerc1 = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicio;
                    String prev_ejerc2 = ejercicio1;
                    ttsManager.initQueue(prev_ejerc1 + prev_ejerc2);
                }

                // Cargar nuevo fragmento
                loadFragment(new P2());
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
                loadFragment(new P3());
            }
        });

        // Obtener las referencias a las vistas
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the percentage falls.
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
        // Leaving the screen pauses the countdown; the user must press continue to resume.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero without having been cancelled. Plays the whistle and
     * announces the next exercise if those settings are on, then moves on.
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

        loadFragment(new P3());

    }

    /**
     * Replaces the whole content_main container. getActivity() must be non-null, so call this only
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
