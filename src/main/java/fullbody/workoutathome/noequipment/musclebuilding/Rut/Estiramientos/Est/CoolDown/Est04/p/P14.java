package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M14;

/**
 * Rest screen shown before the cooldown step whose name, description, gif and video come from
 * CoolEnt04 index 14; the previous step is M13 and the next is M14.
 */
public class P14 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para rastrear el estado de pausa
    private boolean isCanceled = false; // Variable para rastrear si el temporizador fue cancelado
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtén las datos de ejercicio y sus detalles
        ejercicio0Name = CoolEnt04.ejercicio13;
        ejercicioName = CoolEnt04.ejercicio14;
        ejercicioDesc = CoolEnt04.desc14;
        ejercicioGif = CoolEnt04.gif14 ;
        ejercicioVideo = CoolEnt04.video14;

        // Asigna el nombre del ejercicio al TextView correspondiente
        TextView selectedExerciseTextView = view.findViewById(R.id.titulo);
        selectedExerciseTextView.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el archivo Gif usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Info
        ImageView icon = view.findViewById(R.id.ejer14);
        icon.setImageResource(R.drawable.ic_ejercicios);
        int iconColor3 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtén el color correcto
        icon.setColorFilter(iconColor3, PorterDuff.Mode.SRC_IN); // Establece el tinte
        icon.getLayoutParams().height = 100; // Ajusta el alto

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info) ;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa la animación
                gifImageView.stopAnimation();
                // Pausing here keeps the rest from running out while the detail screen is open;
                // the user has to tap continue after returning.
                isPaused = true;
                // Crea un Intent para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasa las variables como extras en el intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Inicia la actividad usando el intent
                startActivity(intent);
            }
        });

        //En pausa
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; text that is not an integer throws here, before
        // the view is returned.
        duration = Integer.parseInt(CoolEnt04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the other direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager() ;
        ttsManager.init(getContext());

        // int arithmetic: duration above about 2147483 seconds overflows before the widening to
        // long.
        long totalDuration = duration*1000;

        //Botón pausa
        ImageView volumeAlert = view.findViewById(R.id.pausa); // Obtén una referencia al ImageView
        volumeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GifImageView
                gifImageView.stopAnimation(); // Detiene la animación
                isPaused = true;
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // <<
        ImageView cool = view.findViewById(R.id.left); // Obtén una referencia al ImageView
        cool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the running timer on its next tick, so it cannot call
                // loadFragment after this screen has been replaced.
                isCanceled = true;
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak00 = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak00);
                }
                // Goes back to the step before, whose name was announced just above.
                loadFragment(new M13());
            }
        });

        // >>
        ImageView cool00 = view.findViewById(R.id.right); // Obtén una referencia al ImageView
        cool00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip forward: the timer is stopped the same way as for back, and the next step's
                // name is announced.
                isPaused = true;
                isCanceled = true;
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak00 = ejercicioName;
                    ttsManager.initQueue(textToSpeak00);
                }
                loadFragment(new M14());
            }
        });

        // [>] Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar); // Obtén una referencia al ImageView
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak01 = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(textToSpeak01);
                }
                // Inicia la animación
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                //Boton de continuar
                // Crea un nuevo temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // The timer cannot be stopped from outside, so every tick checks the flags
                        // and cancels itself; a paused timer stops on its next 100 ms tick, not at
                        // once.
                        if(isPaused || isCanceled) {
                            this.cancel();
                        } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the percent of the rest left: with duration 10,
                        // totalDuration is 10000 ms, and at 4000 ms left 4000 / (10 * 10) gives
                        // 40. If duration is 0 this divides by zero.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // timeRemaining is written only on ticks that run, so after a pause it
                        // holds the last shown value and the resumed timer starts from there.
                        timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                    }
                    }

                    // Reached only if no tick saw a pause or cancel before the time ran out;
                    // unlike the first timer, this path plays no whistle and speaks no name.
                    public void onFinish() {
                        // Carga el siguiente ejercicio
                        loadFragment(new M14());
                    }
                }.start();

            }
        });

        //  Time
        new CountDownTimer(totalDuration, 100) {
            // Same per-tick check as the resume timer; once paused this timer is gone and only the
            // continue button restarts the countdown.
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    this.cancel();
                } else {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            // Whistle and spoken name of the next step both default to on when the "pito" and
            // "voz" preferences were never saved.
            public void onFinish() {
                // Check shared preference and play whistle sound if "pito" is set to true
                if (sharedPref.getBoolean("pito", true)) {
                    // Play whistle sound
                    SoundPool.playWhistle(getContext());
                }
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName ;
                    ttsManager.initQueue(textToSpeak);
                }
                // Sets the bar to empty, since the last tick can leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Inicia la animación del archivo Gif cuando el fragmento se inicia
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();

        // Detiene la animación del archivo Gif cuando la actividad/fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación y pausa el temporizador cuando la actividad/fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the tick check; onStart restarts only the
        // gif, not the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main; getActivity() is null once the fragment is
        // detached, so a late timer callback would fail here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
