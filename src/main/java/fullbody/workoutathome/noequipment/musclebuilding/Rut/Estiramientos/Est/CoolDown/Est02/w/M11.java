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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P12;

/**
 * Timed screen for cool-down exercise 11, followed by the rest screen P12. Pausing works through
 * the flags below, checked on each tick.
 */
public class M11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Not acted on directly; the next timer tick sees it and cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last active tick's remaining milliseconds. The continue button restarts from here, so it is
     * zero until the first tick.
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

        // Reads slot 11 of the CoolEnt02 statics for this exercise, and slot 12 for the next one.
        ejercicio = CoolEnt02.ejercicio11;
        desc = CoolEnt02.desc11;
        gif = CoolEnt02.gif11;
        video = CoolEnt02.video11;
        ejercicioNext = CoolEnt02.ejercicio12;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Highlights this exercise's icon by setting a 100-pixel height on its existing layout
        // params.
        ImageView iconoImagen = view.findViewById(R.id.ejer11);
        iconoImagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iconoImagen.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is shown. The user resumes it
                // manually.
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

        // Must parse as an integer above zero; zero would make the progress division below divide
        // by zero.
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
                            // Percentage left: for example, with duration 40 and 10000 ms left,
                            // 10000/400 gives 25.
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
                // Marking it canceled keeps the old timer from reaching onFinish and loading P12
                // after the user has navigated.
                isCanceled = true;

                //Anunciar con voz la pausa y el ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }

                // Back to the rest screen of this exercise.
                P11 fragment = new P11();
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

                // Moves ahead to the rest screen before exercise 12, skipping the whistle.
                P12 fragment = new P12();
                loadFragment(fragment);
            }
        });

        // Configurar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite end.
        progressBar.setRotation(180);

        // Obtener referencia al TextView
        textView = view.findViewById(R.id.timer);

        //Inicializar el motor de voz
        ttsManager = new TTSManager();
        // Created before any timer or click can use it.
        ttsManager.init(getContext());

        // Multiplied as int, then widened to long. For example, 20 seconds gives 20000 ms.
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
        // The countdown halts when the screen is left and does not resume by itself.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Cleared explicitly, since the final tick may not have reached zero.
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
        P12  fragment = new P12();
        loadFragment(fragment);
    }

    /**
     * Requires an attached activity. It swaps the content_main container.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
