/*
 * Drives the rest screen before exercise 9: the upcoming exercise's name, description, GIF and
 * video come from M01Act's 09 fields and the previous exercise's name from ejercicio08. A
 * countdown of M01Act.timePause seconds ticks every 100 ms, writing whole seconds to the timer
 * text and the share left to the progress bar. Click handlers and onPause set the isPaused and
 * isCanceled flags, and the next tick cancels the countdown. The continue button clears the flags
 * and starts a fresh timer from timeRemaining. The forward arrow and a finished countdown load M9,
 * and the back arrow returns to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.exercise.M9;

public class P9 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;


    private int duration;

    private GifImageView gifImageView;


    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves this screen, so no later tick updates the countdown views.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's milliseconds left; 0 before any tick runs, and the start amount for the
     * resumed timer.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name, used only by the back arrow's speech.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 08 name belongs to the exercise before this rest, and the 09 fields to the one after
        // it.
        ejercicio0Name = M01Act.ejercicio08;
        ejercicioName = M01Act.ejercicio09;
        ejercicioDesc = M01Act.desc09;
        ejercicioGif = M01Act.gif09;
        ejercicioVideo = M01Act.video09;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        // Muestra el Gif en el fragment
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marca el icono del ejercicio actual
        ImageView icono = view.findViewById(R.id.ejer9);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // Cambia el color del icono
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height that enlarges the highlighted icon for position 9.
        icono.getLayoutParams().height = 100;


        // Values captured at view creation and passed as extras to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Abre el detalle del ejercicio
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details leaves the countdown paused until continue is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preferencias de Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(M01Act.timePause);
        // ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling value empties the bar from the other side.
        progressBar.setRotation(180);

        // TextView
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pre-Cuenta regresiva
        long totalTime = duration * 1000; // tiempo total en milisegundos
        long interval = 100; // intervalo en milisegundos



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // isCanceled stays false here, so continue can resume from timeRemaining.
                isPaused = true;

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the next tick cancel the countdown before M8 is shown
                // again.
                isCanceled = true;

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }

                M8 clase = new M8();
                loadFragment(clase);
            }
        });

        // Inicializar ImageView right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                M9 clase = new M9();
                loadFragment(clase);
            }
        });

        // Inicializar ImageView continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continuar con la cuenta regresiva donde se quedó
                long remainingTime = timeRemaining;
                // Fresh countdown from the saved time; for a 20 s rest resumed at 7300 ms the
                // first text is 7 and progress 7300 / 200 = 36.
                new CountDownTimer(remainingTime, interval) {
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

                    // Loads M9 only, without the whistle or spoken name that the first countdown's
                    // finish gives.
                    public void onFinish() {
                        // Avanzar al siguiente fragmento
                        M9 clase = new M9();
                        loadFragment(clase);
                    }
                }.start();
            }
        });



        // Empezar cuenta regresiva
        new CountDownTimer(totalTime, interval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The share of the rest still left, from 100 down toward 0: for 20 s, 20000 ms
                    // gives 20000 / 200 = 100 and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The tick cancels its own timer, so a pause shows within 100 ms and the last
                    // unpaused text and bar stay on screen.
                    cancel();
                }
            }

            public void onFinish() {

                // Sonidos
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                // Avanzar al siguiente fragmento
                progressBar.setProgress(0);
                M9 clase = new M9();
                loadFragment(clase);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // El fragment está visible para el usuario
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragment ya no es visible para el usuario
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background stops the countdown, and it resumes only through continue.
        isPaused = true;
    }

    /**
     * Replaces the content_main fragment in the host activity; the fragment must still be
     * attached, since getActivity() is dereferenced here, including from a timer finish.
     */
    public void loadFragment(Fragment fragment) {

        // Reemplaza el fragment actual por el nuevo Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
