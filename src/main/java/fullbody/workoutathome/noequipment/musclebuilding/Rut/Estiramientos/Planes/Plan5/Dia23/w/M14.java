package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P15;

/**
 * Timed exercise screen for exercise 14 of Dia23. After Dia23.timeSerie seconds it moves on to
 * P15, the rest screen before exercise 15.
 */
public class M14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the running timer cancel at its next tick, which is at most about 100 ms
     * later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick. Continue restarts the countdown from here, so paused time is
     * not lost.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView; // Usar GifImageView en lugar de ImageView

    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the fragment view
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia23.ejercicio14;
        desc = Dia23.desc14;
        gif= Dia23.gif14;
        video = Dia23.video14;
        ejercicioNext= Dia23.ejercicio15;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView); // Referencia a GifImageView
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView verEjercicio = (ImageView) view.findViewById(R.id.ejer14); // Asociamos la imagen con su respectivo objeto en el layout
        verEjercicio.setImageResource(R.drawable.ic_tool_8);
        verEjercicio.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info); // Se asocia el botón de información con su objeto
        info.setOnClickListener(new View.OnClickListener() { // Pausa y abre el detalle del ejercicio
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

         sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise. It gives the total time and also the progress divisor.
        duration = Integer.parseInt(Dia23.timeSerie); // Duración total del ejercicio

        ImageView pause = (ImageView) view.findViewById(R.id.continuar); // Se asocia el botón de continuar con su objeto
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is built from the saved remainder each time. The previous one
                // cancelled itself when it saw a flag.
                long remainingTime = timeRemaining;
                // Reiniciar el temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si está en pausa o cancelado
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar la cuenta regresiva
                        } else {
                            // Seconds are rounded down. For example, 4 500 ms shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining. With duration 20, 20 000 / 200 = 100 at the start
                            // and 5 000 / 200 = 25 near the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llamar al método cuando la cuenta regresiva finaliza
                    }
                };
                countDownTimer.start();
                boolean voz =  sharedPref.getBoolean("voz", true);
                if(voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text); // Anunciar que se continúa
                }
            }
        });

        pause = (ImageView) view.findViewById(R.id.pausa); // Se asocia el botón de pausa con su objeto
        pause.setOnClickListener(new View.OnClickListener() { // Define lo que va a realizar el programa cuando el botón de pausa es presionado
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz =  sharedPref.getBoolean("voz", true);
                if(voz) {
                    String text = getResources().getString(R.string.sn_pause); // Obtenemos el string que se tiene previsto reproducir como voz
                    ttsManager.initQueue(text); // Reproducimos el audio
                }
                // Pausing only sets the flag. The tick that follows cancels the timer and leaves
                // timeRemaining as it was.
                isPaused = true;
            }
        });

        pause = (ImageView) view.findViewById(R.id.left); // Se asocia el botón de retroceso con su objeto
        pause.setOnClickListener(new View.OnClickListener() { // Vuelve a la pausa previa a este ejercicio
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before leaving, so the old timer cannot reach onFinish and
                // open another screen.
                isCanceled = true;
                boolean voz =  sharedPref.getBoolean("voz", true);
                if(voz) {
                    String text = getResources().getString(R.string.pausa);
                    // The announcement is the "pausa" string plus this exercise's name, since P14
                    // leads back into exercise 14.
                    text+= ejercicio;
                    ttsManager.initQueue(text);
                }
                // Back returns to P14, the rest screen before this exercise.
                loadFragment(new P14());
            }
        });

        pause = (ImageView) view.findViewById(R.id.right); // Se asocia el botón de avance con su objeto
        pause.setOnClickListener(new View.OnClickListener() { // Salta a la pausa previa al siguiente ejercicio
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting the flags first stops the old timer from loading P15 a second time.
                isCanceled = true;
                boolean voz =  sharedPref.getBoolean("voz", true);
                if(voz) {
                    String text = getResources().getString(R.string.pausa);
                    text+= ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Forward opens P15, the same target as the natural finish.
                loadFragment(new P15());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created here, so it is set before any button handler or finish step runs.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Configurar el temporizador
        long totalTime = duration * 1000; // Tiempo en milisegundos
        // Starts right away. Ticks every 100 ms refresh the label, the bar and timeRemaining.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si está en pausa o cancelado
                if (isPaused || isCanceled) {
                    cancel(); // Pausar la cuenta regresiva
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamar al método cuando la cuenta regresiva finaliza
            }
        };
        countDownTimer.start();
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
        // Leaving the screen pauses the countdown, and only the continue button resumes it.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero uncancelled. The bar is reset, the whistle and voice play if
     * their preferences allow, and then P15 opens.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito =  sharedPref.getBoolean("pito", true);
        if(pito){
            SoundPool.playWhistle(getContext());
        }
        boolean voz =  sharedPref.getBoolean("voz", true);
        if(voz) {
            String text = getResources().getString(R.string.pausa);
            text+= ejercicioNext;
            ttsManager.initQueue(text);
        }


        loadFragment(new P15());
    }


    public void loadFragment(Fragment fragment) {

        // The next fragment replaces this one in content_main without a back stack entry.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
