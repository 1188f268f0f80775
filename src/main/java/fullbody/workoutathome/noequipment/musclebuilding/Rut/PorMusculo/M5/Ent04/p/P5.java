/*
 * Runs the rest countdown shown before the fifth exercise of this routine. It reads the exercise
 * name, description, GIF and video from static fields of M5_4Activity, shows the title and the
 * GIF, and counts down the pause length parsed from M5_4Activity.timePause. Ticks that run update
 * the seconds label, the progress bar and timeRemaining. On finishing, it may whistle and speak
 * the exercise name depending on the "pito" and "voz" preferences, then loads M5. Pausing, opening
 * details or leaving the screen set isPaused so the timer cancels itself on its next tick;
 * continue starts a new timer from timeRemaining, and left or right jump to M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M5;

public class P5 extends Fragment {
    /**
     * Holds ejercicio04, the previous exercise, spoken when the left button returns to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every tick reads these flags. A true value makes the tick cancel its timer rather than touch
     * the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each running tick and used as the length of the timer created by continue; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest. It is also the base of the progress divisor, so it must be nonzero for
     * ticks to work.
     */
    private int duration;
    private SharedPreferences sharedPref;

    public P5() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied from the activity's static fields at view creation.
        ejercicio0Name = M5_4Activity.ejercicio04;
        ejercicioName = M5_4Activity.ejercicio05;
        ejercicioDesc = M5_4Activity.desc05;
        ejercicioGif = M5_4Activity.gif05;
        ejercicioVideo = M5_4Activity.video05;

        TextView nombreText = rootView.findViewById(R.id.titulo);
        nombreText.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView diaImageView = rootView.findViewById(R.id.ejer5);
        diaImageView.setImageResource(R.drawable.ic_ejercicios);

        // Establecer el color de la imagen
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        diaImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Establecer el tamaño de la imagen
        int reduccionFactor = 100;
        // The height of 100 is in raw pixels, not density-independent units.
        ViewGroup.LayoutParams layoutParams = diaImageView.getLayoutParams();
        layoutParams.height = reduccionFactor;

        // Captured by the listener so the detail screen receives these values as they were when
        // the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout detailButton = rootView.findViewById(R.id.info);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener la animación de los GIFs
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown via the flag; it does not resume by
                // itself on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Preparárte
        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtenemos el valor de duración como una cadena
        String durationString = M5_4Activity.timePause;
        // Convertimos la cadena a un entero
        duration = Integer.parseInt(durationString);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipping the bar makes it empty toward the other side as progress drops from 100 toward
        // 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds; a 45 second pause becomes 45000 ms.
        long time = duration * 1000;

        // Funcionalidad botón de pausa
        ImageView controlesTime = rootView.findViewById(R.id.pausa);
        controlesTime.setOnClickListener(view -> {

            // Detener la animación de los GIFs
            gifImageView.stopAnimation();

            // Marca el intervalo en pausa
            isPaused = true;

            // Speech defaults to on when the "voz" key has never been saved.
            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                // Obtenemos el valor de la cadena para el icono pausa de controles
                String playControl = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(playControl); // Anunciamos la pausa
            }
        });

        // Funcionalidad botón retroceder
        ImageView left = rootView.findViewById(R.id.left);
        // Setting both flags stops the current timer on its next tick, so its onFinish cannot
        // later load M5 on top of M4.
        left.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                String ejercicio = ejercicio0Name;
                ttsManager.initQueue(ejercicio); // Hablamos el nombre del ejercicio
            }
            // Mostrar el ejercicio anterior
            M4 exercisePauseFragment = new M4();
            loadFragment(exercisePauseFragment);
        });

        // Funcionalidad botón avanzar
        ImageView right = rootView.findViewById(R.id.right);
        // Forward speaks this exercise's name and loads M5 at once, stopping the countdown through
        // the same flags.
        right.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                String ejer = ejercicioName;
                ttsManager.initQueue(ejer); // Hablamos el nombre del ejercicio
            }
            // Mostrar el ejercicio siguiente
            M5 exercisePauseFragment = new M5();
            loadFragment(exercisePauseFragment);
        });

        // Funcionalidad botón boton de play - boton continuar
        ImageView controlesContinuar = rootView.findViewById(R.id.continuar);
        controlesContinuar.setOnClickListener(view -> {

            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                // Obtenemos el valor de la cadena para el icono play de controles
                String playControl = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(playControl); // Anunciamos que se continúa
            }

            // Continuar GIF
            gifImageView.startAnimation();

            // Actualizar el contador con el tiempo restante
            // Continuar el intervalo
            isPaused = false;
            // Clearing both flags lets the new timer's ticks run; leftover true values would make
            // it cancel on its first tick.
            isCanceled = false;
            // Starting point of the resumed timer; pausing at 8300 ms gives a new 8300 ms
            // countdown.
            long time2 = timeRemaining;
            new CountDownTimer(time2, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Actualizar el contador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // The divisor is duration times 10. With duration 20 it is 200, so 20000
                        // ms maps to 100 and 5000 ms maps to 25. A zero duration throws
                        // ArithmeticException here.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // The resumed timer's finish loads M5 directly and skips the whistle and
                    // spoken name.
                    M5 exerciseFragmentOne = new M5();
                    loadFragment(exerciseFragmentOne);
                }
            }.start();
        });

        // Initial countdown over the full pause, started while the view is still being built.
        new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows seconds by integer division, so 999 ms shows "0".
                if (!isPaused && !isCanceled) {
                    // Actualizar el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is what ends this timer when any control or
                    // onPause has set a flag.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el sonido
                boolean pito = sharedPref.getBoolean("pito", true);
                if(pito){
                    SoundPool.playWhistle(getContext());

                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio); // Hablamos el nombre del ejercicio
                }
                // Restaurar el progreso
                progressBar.setProgress(0);

                // After the rest ends, M5 takes this fragment's place.
                M5 exerciseFragment4 = new M5();
                loadFragment(exerciseFragment4);
            }
        }.start();

        return rootView;

    }

    /**
     * Restarts the GIF only; a countdown cancelled by onPause needs continue to restart.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Fragment visible - volver a ejecutar

        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Fragment no visible - pausar ejecución

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el contador

        gifImageView.stopAnimation();
        // Leaving the foreground sets the flag so the countdown stops on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null when the fragment is detached, so this must run while the fragment
        // is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Committed without addToBackStack, so the replaced rest screen is not restored by Back.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
