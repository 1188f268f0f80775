package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause.ExercisePauseFiveFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One exercise screen in the day's sequence. It counts down the series time, shows the exercise
 * GIF and moves to the next screen when time runs out or a side arrow is tapped.
 */
public class M5 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Series length in seconds, read from Dia02ActTime.timeSerie. It must be nonzero because every
     * tick divides by duration * 10.
     */
    private int duration;

    /***AJUSTES DE LA APP**/
    private SharedPreferences sharedPref;

    /*** Pasar valores EjercicioActivity Actual**/
    String ejercicio, desc, gif, video;

    /**
     * Name of the following exercise. It is spoken before switching to the next screen.
     */
    String ejercicioNext;

    /***Sonido***/
    private TTSManager ttsManager = null;
    // Definir variables como miembros de la clase para mantener su estado
    private boolean isPaused = false;
    /**
     * Once set, the running timer cancels itself on its next tick. Resume clears it and starts a
     * fresh timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, saved on every active tick. Resume restarts from this value, so a pause
     * loses at most one 100 ms tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows slot 05 of Dia02ActTime, and ejercicioNext takes slot 06. Other
        // screens use other slots.
        ejercicio = Dia02ActTime.ejercicio05;
        desc = Dia02ActTime.desc05;
        gif = Dia02ActTime.gif05;
        video = Dia02ActTime.video05;

        ejercicioNext =  Dia02ActTime.ejercicio06;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        // Obtener instancia del GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView); // Cargar y mostrar el archivo GIF en el GifImageView

        // Create a local copy of values of ejercicio, desc, gif, video
        // para DetailActCls info ejercicio
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView2 = view.findViewById(R.id.ejer5);
        imageView2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView2.getLayoutParams();
        // Raw pixels, not dp, so the icon's apparent size changes with screen density.
        layoutParams.height = 100; // Establece la altura deseada en píxeles

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener la animación del GifImageView
                gifImageView.stopAnimation();

                // Pausing here keeps the countdown from running out while the detail screen is
                // open. Continue has to be tapped to resume.
                isPaused = true; // Detener el temporizador sin cancelarlo

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // setta datos para ejercicio info
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });
        /**Cargar ajustes (como musica)*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia02ActTime.timeSerie); // seconds

        /**Para continuar...start*/
        ImageView imgcontinuar = view.findViewById(R.id.continuar);
        imgcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reiniciar la animación del GifImageView
                gifImageView.startAnimation();
                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;
                // Restaurar el temporizador al tiempo restante guardado
                long timeRemaining = M5.this.timeRemaining;

                // Configurar un nuevo CountDownTimer para el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or cancelled timer stops itself here instead of being held
                        // anywhere. Each resume therefore creates a new timer rather than
                        // restarting the old one.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to a value of about 100 down to 0. With duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para poder reanudar más tarde
                            M5.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Llamar al método que se ejecuta al finalizar el temporizador
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String sntext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sntext);
                }

            }
        });
        /**Para continuar...end*/

        /**Para hacer pausa...start*/
        ImageView imgpausa = view.findViewById(R.id.pausa);
        imgpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GifImageView
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sntext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sntext);
                }

                // The flag is set after the spoken prompt is queued. The timer stops on its next
                // tick, up to 100 ms later.
                isPaused = true; // Detener el temporizador sin cancelarlo
            }
        });
        /**Para hacer pausa...end*/

        ImageView nextButton = view.findViewById(R.id.left);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the old timer cannot reach onFinish and replace the screen
                // a second time after this switch.
                isPaused = true; // Detener el temporizador sin cancelarlo
                isCanceled = true; // Detener el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String sntext = getResources().getString(R.string.pausa);
                    // This arrow announces this screen's own exercise name while loading ExercisePauseFiveFragment.
                    String sn_next = ejercicio;

                    ttsManager.initQueue(sntext + sn_next);
                }

                // Cargar el Fragment correspondiente
                Fragment nextFragment = new ExercisePauseFiveFragment();
                loadFragment(nextFragment);
            }
        });

        ImageView nextButton2 = view.findViewById(R.id.right);
        nextButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Detener el temporizador sin cancelarlo
                isCanceled = true; // Detener el temporizador

                if(sharedPref.getBoolean("voz",true)) {
                    String sntext = getResources().getString(R.string.pausa);
                    // This arrow announces the following exercise and loads P6, the same target as
                    // when time runs out.
                    String sn_next = ejercicioNext;

                    ttsManager.initQueue(sntext + sn_next);
                }
                // Cargar el Fragment correspondiente
                Fragment nextFragment = new P6();
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the remaining time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        /**
         * Pasar Speak TextToSpeak a la clase TTSManager
         * TextToSpeak start...*/
        ttsManager = new TTSManager();
        // Must be created before the first timer starts, since the finish and button handlers use
        // ttsManager.
        ttsManager.init(getContext());
        /** TextToSpeak end*/

        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para poder reanudar más tarde
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Llamar al método que se ejecuta al finalizar el temporizador
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /*** Para seguir el ciclo de vida y detener la animación del GifImageView***/
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Ejecutar la animación al entrar en la actividad
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación al salir de la actividad
    }

    /** Para seguir el ciclo de vida fragment y pausar detener la animación */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando se pausa
        // Leaving the screen pauses the countdown. onStart restarts only the animation, so the
        // timer waits for continue.
        isPaused = true; // Detener el temporizador sin cancelarlo
    }

    /**
     * Runs once the timer reaches zero while unpaused. It plays the whistle ("pito", default on),
     * announces the next exercise and loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        /**  TEXT TO SPEACH-start*/
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sntext = getResources().getString(R.string.pausa);
            String sn_next = ejercicioNext;
            ttsManager.initQueue(sntext + sn_next);
        }
        /*TEXT TO SPEACH-end*/

        Fragment nextFragment = new P6();
        loadFragment(nextFragment);
    }

    //loadFragment
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to still be attached. getActivity() returns null after detach.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
