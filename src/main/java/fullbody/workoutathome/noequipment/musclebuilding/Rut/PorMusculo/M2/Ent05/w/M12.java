package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P13;

/**
 * Timed screen for exercise twelve. It counts down and then opens P13. The left button goes to P12
 * and the right button goes to P13.
 */
public class M12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each active tick, used by "continue" to resume.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values come from M2_5Activity static fields, which must already be set.
        ejercicio = M2_5Activity.ejercicio12;
        desc = M2_5Activity.desc12;
        gif = M2_5Activity.gif12;
        video = M2_5Activity.video12;
        ejercicioNext = M2_5Activity.ejercicio13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Almacenar las variables en variables finales y usarlas en clases internas y anónimas
        final String title2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;


        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);


        // tamaño altura imageView
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100; // altura en píxeles



        // abrir la actividad de detalle
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);

                // Iniciar la actividad DetailActCls con la intención
                startActivity(intent);


            }
        });



        // Preference flags default to true when they are missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtenemos el tiempo de la serie desde la clase M2_5Activity
        duration = Integer.parseInt(M2_5Activity.timeSerie);

        // Continuar la cuenta regresiva al hacer clic en el botón "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar un nuevo temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked only on each tick, so stopping lags by up to 100
                        // ms.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress from 0 to 100. For example, duration 20 with 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir "Continuar"
                    String vozcon = getResources().getString(R.string.sn_weiter);// texto "Continuar"
                    ttsManager.initQueue(vozcon); // pasa el texto a iniciar en la cola
                }
            }
        });



        // Detener temporalmente la cuenta regresiva al hacer clic en el botón "pausa"
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir "Pausa"
                    String vozpau = getResources().getString(R.string.sn_pause);// texto "Pausa"
                    ttsManager.initQueue(vozpau); // pasa el texto a iniciar en la cola
                }
                // Set after the voice prompt is queued. The timer stops on its next tick.
                isPaused = true;
            }
        });



        // Cargar ejercicio anterior al hacer clic en el botón izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // detiene temporalmente el temporizador
                // Also cancelled, so no timer's onFinish loads P13 after navigating away.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir "Pausa" + referencia al botón "left" (anterior)
                    String pause = getResources().getString(R.string.pausa);// texto "Pausa"
                    String left = ejercicio;
                    // Back to P12 announces this exercise, the one that comes after that pause.
                    String refe = pause + left; // Concatenar ejercicio + text apendido
                    ttsManager.initQueue(refe); // pasa el texto a iniciar en la cola
                }
                // Carga el fragmento de pausa anterior
                Fragment pausaA = new P12();
                loadFragment(pausaA);
            }
        });



        // Cargar ejercicio siguiente al hacer clic en el botón derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // detiene temporalmente el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir "Pausa" + referencia al botón "right" (siguiente)
                    String pause = getResources().getString(R.string.pausa);// texto "Pausa"
                    String right = ejercicioNext;
                    String refe = pause + right; // Concatenar ejercicio + text apendido
                    ttsManager.initQueue(refe); // pasa el texto a iniciar en la cola
                }

                // Carga el fragmento de pausa siguiente
                Fragment pausaS = new P13();
                loadFragment(pausaS);
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the value falls.
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created before any click can run the listeners that use it.
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva inmediatamente desde el tiempo de la serie
        long duration_ms = duration * 1000;
        // 100 ms ticks keep pause response short. The seconds shown are truncated.
        new CountDownTimer(duration_ms, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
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
        // Leaving the screen pauses the countdown until "continue" is pressed.
        isPaused = true;
    }


    // Cargar siguiente reutilizable
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el pito pool
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Reproducir "Pausa" + referencia al botón "right" (siguiente)
            String pause = getResources().getString(R.string.pausa);// texto "Pausa"
            String right = ejercicioNext;
            String refe = pause + right; // Concatenar ejercicio + text apendido
            ttsManager.initQueue(refe); // pasa el texto a iniciar en la cola
        }

        // Redirigir a la siguiente ventana de pausa

        Fragment pausa = new P13();
        loadFragment(pausa);


    }




    /**
     * Replaces content_main. This needs the fragment to be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
