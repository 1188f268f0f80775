package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P6;

/**
 * Timed screen for exercise slot 05 of Ent11Activity. It counts down timeSerie seconds and then
 * moves to P6. The left button goes to P5 and the right button skips ahead to P6.
 */
public class M5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, ejercicioNext;
    private GifImageView gifImageView;



    String video;
    String desc;
    String gif;

    /**
     * Pause and cancel are only flags. Each running timer reads them on its next tick and cancels
     * itself, so setting either one stops the countdown within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Tiempo restante cuando se pausa


    public M5() {
        // Constructor vacío requerido por Android
    }

    /**
     * The final countdown must start after textView and progressBar are assigned, because every
     * tick writes to both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent11Activity.ejercicio05;
        desc = Ent11Activity.desc05;
        gif = Ent11Activity.gif05;
        video = Ent11Activity.video05;
        ejercicioNext = Ent11Activity.ejercicio06;


        TextView txt =  rootView.findViewById(R.id.titulo);
        txt.setText(ejercicio);


        // Encuentra el GifImageView en tu XML
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Carga el GIF desde una URL utilizando Glide (en tiempo real)
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // These copies are captured by the info listener and keep the values read when the view
        // was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video ;

        ImageView tool1 = rootView.findViewById(R.id.ejer5);
        tool1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool1.getLayoutParams();
        // This is in raw pixels, not dp, so the icon's size varies with screen density. The params
        // object is changed in place and takes effect at the view's first layout.
        params.height = 100; // 100 píxeles


        // BOTON INFO
        LinearLayout infoButton = rootView.findViewById(R.id.info);

        // Opening the detail screen sets the pause flag, so the countdown stops on its next tick
        // and waits for the continue button.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar el título y la descripción como extras en el Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Inicializa las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // BOTON CONTINUAR
        ImageView Resume = rootView.findViewById(R.id.continuar);
        // timeSerie must hold a whole number of seconds as a decimal string; parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Ent11Activity.timeSerie);


        // Continue starts a new timer from timeRemaining, the last value recorded by an unpaused
        // tick. That value can lag by up to one 100 ms interval, which the resumed countdown gives
        // back.
        Resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Establecer la bandera de cancelación a false al reanudar el timer

                // Reanudar el temporizador en el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir milisegundos a segundos
                            // This is the same percentage formula as in the first timer below.
                            int progress = (int) (millisUntilFinished / (duration*10)); // Calcular el progreso en porcentaje
                            progressBar.setProgress(progress); // Actualizar el progreso en la ProgressBar
                            // Actualizar el tiempo restante cada vez que el temporizador se ejecuta
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();



                // Anunciar la palabra usando TextToSpeech solo si el flag 'voz' está activado
                if (sharedPref.getBoolean("voz", true)) {
                    // voz defaults to true, so speech stays on until the setting is stored as
                    // false.
                    String weiterText = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(weiterText);
                }
            }
        });

        // BOTON PAUSA
        ImageView pausaButton = rootView.findViewById(R.id.pausa);

        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Verificar si la configuración 'voz' está habilitada
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);

                if (isVoiceEnabled) {
                    // Anunciar "PAUSA"
                    String pauseText = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(pauseText);
                }

                // Pausar el temporizador y activar la bandera de pausa
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so this screen's timer stops once the fragment is replaced.
                // The announcement names the current exercise, not the next one.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador al hacer clic en el botón left

                // Verificar si la configuración 'voz' está habilitada
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);

                if (isVoiceEnabled) {
                    // Anunciar la pausa con el nombre del ejercicio actual
                    String nextText = getResources().getString(R.string.pausa) + ejercicio;

                    ttsManager.initQueue(nextText);
                }


                // Left leads to P5. The right button and the natural finish both lead to P6.
                loadFragment(new P5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same exit as the natural finish but without the whistle, and it also
                // stops the running timer.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador al hacer clic en el botón right

                // Verificar si la configuración 'voz' está habilitada
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);

                if (isVoiceEnabled) {
                    // Anunciar la pausa con el nombre del siguiente ejercicio
                    String nextText = getResources().getString(R.string.pausa) + ejercicioNext;

                    ttsManager.initQueue(nextText);
                }


                loadFragment(new P6());
            }
        });

        // BARRITA DE PROGRESO Y TEXTO

        progressBar = rootView.findViewById(R.id.progressBar);
        // The value falls from 100 toward 0, and the rotation makes the bar shrink from the
        // opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // The listeners use ttsManager only on a click, which cannot happen before this view is
        // returned, so creating it here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 s gives 30000 ms.
        long totalMillis = duration * 1000; // Convertir segundos a milisegundos

        new CountDownTimer(totalMillis, 100) { // Contar cada 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the value, so 2950 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir milisegundos a segundos
                    // duration*10 is one percent of the total milliseconds, so progress runs from
                    // 100 down to 0. For 30 s, 15000 ms left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration*10)); // Calcular el progreso en porcentaje
                    progressBar.setProgress(progress); // Actualizar el progreso en la ProgressBar
                    // Actualizar el tiempo restante cada vez que el temporizador se ejecuta
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está pausado o cancelado
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();





        return rootView;
    }
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the foreground sets the pause flag, so the countdown stops and does not restart by
     * itself. onStart restarts only the GIF, and the user must press continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        isPaused = true; // Establecer la bandera de pausa al pausar el fragmento
    }

    /**
     * Progress is set to zero, then the optional whistle plays, then the next exercise is
     * announced and the screen is replaced.
     */
    private void onCountdownFinish() {
        // Poner el progreso en 0 al finalizar el temporizador
        progressBar.setProgress(0);

        // pito, like voz, defaults to enabled when nothing is stored.
        boolean isWhistleEnabled = sharedPref.getBoolean("pito", true);

        if (isWhistleEnabled) {
            SoundPool.playWhistle(getContext());

        }

        // Anunciar la pausa con el nombre del siguiente ejercicio solo si el flag 'voz' está activado
        if (sharedPref.getBoolean("voz", true)) {
            String nextText = getResources().getString(R.string.pausa) + ejercicioNext ;

            ttsManager.initQueue(nextText);
        }

        loadFragment(new P6());
    }

    /**
     * This replaces whatever fragment is in content_main. It needs the fragment to be attached,
     * because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
