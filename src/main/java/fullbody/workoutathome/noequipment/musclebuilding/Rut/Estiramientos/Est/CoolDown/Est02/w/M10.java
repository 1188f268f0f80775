package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P11;

/**
 * One timed exercise screen of the cool-down sequence: counts down, shows the exercise animation,
 * and then hands over to the following rest screen. Pausing is cooperative, through the two flags
 * below.
 */
public class M10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Read on every timer tick. Setting it true does not stop the timer at once; the next tick
     * sees it, calls cancel() and leaves timeRemaining at the last shown value.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. The continue button starts a fresh timer from
     * this value, so it is only meaningful once the first timer has ticked at least once.
     */
    private long timeRemaining = 0;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from static fields of CoolEnt02, index 10 for this screen and
        // 11 for the next one.
        ejercicio = CoolEnt02.ejercicio10;
        desc = CoolEnt02.desc10;
        gif = CoolEnt02.gif10;
        video = CoolEnt02.video10;
        ejercicioNext = CoolEnt02.ejercicio11;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Marks this exercise's icon in the sequence strip. The height is set on the view's
        // existing layout params, in pixels.
        ImageView iconoImagen = view.findViewById(R.id.ejer10);
        iconoImagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iconoImagen.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Pauses the timer before the detail screen opens. It does not restart on return;
                // the user has to press continue.
                isPaused = true;
                // Lanza el nuevo Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //Coger el valor de si tiene que o no pitar
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer. It must be above zero,
        // or the progress division below divides by zero.
        duration = Integer.parseInt(CoolEnt02.timeSerie);

        // Configurar el listener para el botón de inicio
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear y comenzar el temporizador con el tiempo restante
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Progress as a percentage: ms / (duration*10). For example, with
                            // duration 30 and 15000 ms left, 15000/300 gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                cdt.start();

                //Decirle al usuario con voz que se continúa
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        // Configurar el listener para el botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //Decirle al usuario con voz que se ha puesto en pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador y retroceder a la pausa de este ejercicio
                isPaused = true;
                // Canceled as well as paused, so any running timer stops at its next tick instead
                // of firing onFinish after the screen has been replaced.
                isCanceled = true;

                //Anunciar con voz la pausa y el ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }

                // Returns to the rest screen of this same exercise.
                P10 fragment = new P10();
                loadFragment(fragment);
            }
        });

        // Ir con el ejercicio siguiente si se pulsa en el botón derecho
        ImageView nextEx = view.findViewById(R.id.right);
        nextEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador y avanzar a la pausa del siguiente ejercicio
                isPaused = true;
                isCanceled = true;

                //Anunciar con voz la pausa y el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }

                // Skips straight to the rest screen before exercise 11, without the whistle.
                P11 fragment = new P11();
                loadFragment(fragment);
            }
        });

        // Configurar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other side as the percentage falls.
        progressBar.setRotation(180);

        // Obtener referencia al TextView
        textView = view.findViewById(R.id.timer);

        //Inicializar el motor de voz
        ttsManager = new TTSManager();
        // Initialised before the first timer starts. The click handlers above also rely on
        // ttsManager not being null.
        ttsManager.init(getContext());

        // Computed in int before widening to long. For example, 30 gives 30000 ms.
        long totalTime = duration * 1000; // Tiempo total en milisegundos

        // Iniciar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    // Gestionar el inicio y la detención de la animación del GIF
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
        // Leaving the screen pauses the countdown through the flag. It stays paused until continue
        // is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forced to zero because the last tick can leave the bar slightly above zero.
        progressBar.setProgress(0);
        //Coger si quiere el pito
        //Emitir el pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Coger si quiere la voz
        //Decirle con voz que el ejercicio se ha terminado y que va a empezar el siguiente
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa) +ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        P11 fragment = new P11();
        loadFragment(fragment);
    }

    /**
     * Needs the fragment to be attached, since it uses getActivity(). It replaces whatever is in
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
