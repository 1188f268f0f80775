package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M2;

/**
 * Pause screen shown before the second exercise of this cool-down; it counts down the pause time,
 * then replaces itself with M2.
 */
public class P2 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left on the countdown. Each tick of a running timer stores it here, so the play
     * button can resume from it. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio0Name; // Declaración a nivel de clase
    String ejercicioName; // Declaración a nivel de clase
    String ejercicioDesc; // Declaración a nivel de clase
    String ejercicioGif; // Declaración a nivel de clase
    String ejercicioVideo; // Declaración a nivel de clase


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is kept only to speak it when the user goes back to ExerciseFragment.
        ejercicio0Name = CoolEnt02.ejercicio01;
        ejercicioName = CoolEnt02.ejercicio02;
        ejercicioDesc = CoolEnt02.desc02;
        ejercicioGif = CoolEnt02.gif02;
        ejercicioVideo = CoolEnt02.video02;

        // ---------------------------------------------------------------------------
        // Nombre ejercicio-------------
            TextView resultTextView = view.findViewById(R.id.titulo);
            resultTextView.setText(ejercicioName);

        // gif imageview-----------------------------------------------------------
            gifImageView = view.findViewById(R.id.gifImageView);
            Glide.with(this)
                    .load(ejercicioGif)
                    .into(gifImageView);

        //icon cambiarlo---
            ImageView leftArrow = view.findViewById(R.id.ejer2);

            leftArrow.setImageResource(R.drawable.ic_ejercicios);
            leftArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
            // Cambiar la altura a la deseada
            ViewGroup.LayoutParams layoutParams = leftArrow.getLayoutParams();
            // Only the layout params object is changed here. The new height applies when the view
            // is next laid out.
            layoutParams.height = 100; // Nueva altura en píxeles

        //--Ejercicio info------------------------------------------------------------------------------------------------------------------
            // Variables para los valores
            String titu = ejercicioName;
            String des = ejercicioDesc;
            String g = ejercicioGif;
            String v = ejercicioVideo;
            // Obtener la referencia al LinearLayout
            LinearLayout info = view.findViewById(R.id.info);

            // Establecer el OnClickListener en el LinearLayout
            info.setOnClickListener(clicked -> {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Setting the flag lets the running timer cancel itself on its next tick before
                // the detail screen opens.
                isPaused = true;
                // Crear un Intent para iniciar la actividad Detalle
                Intent i = new Intent(getContext(), DetailActCls.class);
                // Pasar los valores a través de extras en el Intent
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                // Iniciar la actividad Detalle
                startActivity(i);
            });
        // Texto de pausa--------------------------------------------------------------------------------------------------------------------
            TextView txt = view.findViewById(R.id.textPausa);
            txt.setText(R.string.preparate);

        //--PAUSA-------------------------------------------------------------------------------------------
            // Obtener la preferencia de sonido
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // CoolEnt02.timePause must hold an integer number of seconds, or parseInt throws and
            // the screen is never created.
            duration = Integer.parseInt(CoolEnt02.timePause); // En segundos
            // Encuentra el ProgressBar en tu diseño
            progressBar = view.findViewById(R.id.progressBar);
            // The bar is turned 180 degrees, so the progress falling from full toward 0 appears to
            // drain in the opposite direction.
            progressBar.setRotation(180);
            // Encuentra el TextView en tu diseño
            textView = view.findViewById(R.id.timer);
            //Iniciar TTS-----------
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // CONTADOR ------------------------------------------------------
            long mInitialTime = (duration * 1000);

            // parar gif
            ImageView pausa = view.findViewById(R.id.pausa);
            // Pausing only raises the flag. The timer stops itself within about 100 ms, at its
            // next tick, after it last saved timeRemaining.
            pausa.setOnClickListener(clicked -> {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String nextEx = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextEx);
                }

            });

        //--Boton para el fragment anterior-----------------------------------------------
            ImageView left = view.findViewById(R.id.left);
            left.setOnClickListener(clicked -> {
                // Both flags are set so the running timer cancels on its next tick, rather than
                // calling loadFragment(new M2()) after this screen has already moved to ExerciseFragment.
                isPaused = true;
                isCanceled = true;
                // EJERCICIO----
                if(sharedPref.getBoolean("voz", true)){
                    String nextEx = ejercicio0Name;
                    ttsManager.initQueue(nextEx);
                }
                loadFragment(new ExerciseFragment());
            });

        //--Boton para el fragment siguiente-----------------------------------------------
            ImageView right = view.findViewById(R.id.right);
            // The flags stop the countdown so its onFinish cannot load M2 a second time.
            right.setOnClickListener(clicked -> {
                isPaused = true;
                isCanceled = true;
                // EJERCICIO----
                if(sharedPref.getBoolean("voz", true)){
                    String nextEx = ejercicioName;
                    ttsManager.initQueue(nextEx);
                }
                loadFragment(new M2());
            });

        //--BOTON PLAY----------------------------------------------------------------------------------------
            ImageView play = view.findViewById(R.id.continuar);
            play.setOnClickListener(clicked -> {
                if(sharedPref.getBoolean("voz", true)){
                    String nextEx = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextEx);
                }
                // iniciar el gif
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once.
                isPaused = false; // Resetear la variable de pausa
                isCanceled = false;
                // Each press creates a fresh timer from timeRemaining. On finishing it loads M2
                // without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) { // Intervalo de actualización de 100ms
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar temporizador si se ha pausado o cancelado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example: with duration 30, 30000 ms / 300 = 100 at the start
                            // and 15000 / 300 = 50 halfway, so the bar runs from 100 down to 0.
                            // With duration 0 this divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Convierte milisegundos a progreso del ProgressBar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }
                    public void onFinish() {
                        // Ir al siguiente ejercicio
                        loadFragment(new M2());
                    }
                };

                countDownTimer.start();
            });
        //----------------------------------------------------------------------------------------------------------
        // TEMPORIZADOR--------------------------------------------------------------------------------------------
            CountDownTimer mCountDownTimer = new CountDownTimer(mInitialTime, 100) { // Intervalo de actualización de 100ms
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel(); // Cancelar temporizador si se ha pausado o cancelado
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10)); // Convierte milisegundos a progreso del ProgressBar
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }
                }
                // onFinish is reached only if no tick saw a raised flag. The whistle and voice
                // each follow their own preference, and both default to on.
                public void onFinish() {
                    if(sharedPref.getBoolean("pito", true)){
                        SoundPool.playWhistle(getContext());
                    }
                    // EJERCICIO----
                    if(sharedPref.getBoolean("voz", true)){
                        String nextEx = ejercicioName;
                        ttsManager.initQueue(nextEx);
                    }
                    // The last tick rarely reaches exactly 0, so the bar is cleared here before
                    // the next fragment is loaded.
                    progressBar.setProgress(0);
                    loadFragment(new M2());
                }
            };
            mCountDownTimer.start();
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
        // Leaving the screen pauses the countdown. It resumes only through the play button.
        isPaused = true;
    }

    /**
     * replace swaps out whatever occupies content_main, so this fragment and its view are removed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // reemplaza el contenedor actual con el nuevo fragmento
        transaction.commit();
    }
}
