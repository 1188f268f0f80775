package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M15;

/**
 * Rest screen shown before the sixteenth exercise. It counts down the pause time from M03Act, then
 * replaces itself with M15. The left arrow goes to M14 and the right arrow skips straight to M15.
 */
public class P15 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set. Continuar
     * restarts the countdown from this value. If no such tick has run yet, it is still 0.
     */
    private long timeRemaining =0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only so the left arrow can announce it.
        ejercicio0Name = M03Act.ejercicio14;
        ejercicioName = M03Act.ejercicio15;
        ejercicioDesc = M03Act.desc15;
        ejercicioGif = M03Act.gif15;
        ejercicioVideo = M03Act.video15;

        // Titulo
        TextView tit = rootView.findViewById(R.id.titulo);
        tit.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // cargar gif ejercicio
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // icono ejercicio
        ImageView ico = rootView.findViewById(R.id.ejer15);
        ico.setImageResource(R.drawable.ic_ejercicios);
        ico.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height in raw pixels, not density-independent units, so the icon's on-screen
        // size differs between screen densities.
        ico.getLayoutParams().height = 100; // 100 pixels

        // These locals are effectively final copies, which the Info listener below captures for
        // the detail screen extras.
        String titulo;
        String content;
        String gif;
        String video;
        titulo = ejercicioName;
        content = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        // Click en Info
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause gif
                gifImageView.stopAnimation();
                // Setting this flag makes the running countdown cancel itself on its next tick.
                // Opening the detail screen therefore freezes the rest time.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", content);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // ejercicio text View
        TextView text = rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener tiempo de respiro


        duration = Integer.parseInt(M03Act.timePause);


        //Declarámos el elemento 'ProgressBar' de la vista principal.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain in the opposite visual direction as progress
        // falls toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Inicializar
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the timer. For example, 20 seconds becomes 20000
        // ms.
        int durationT = 1000 * duration;

        // Pause
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause gif
                gifImageView.stopAnimation();
                // Only the flag stops the countdown; the tick sees it and cancels. timeRemaining
                // keeps the last value so Continuar can resume from there.
                isPaused = true; // Cambiar el estado a true
                // voz Pause
                if (sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause cancel count
                isPaused = true;
                // Both flags are set so the countdown cancels instead of later firing onFinish and
                // loading a second fragment over the one chosen here.
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz",true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // ir al anterior
                Fragment fragment;

                fragment = new M14();

                loadFragment(fragment);
            }
        });

        // Right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause cancel count
                isPaused = true;
                // Both flags are set for the same reason as the left arrow: the old countdown must
                // not reach onFinish after this navigation.
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz",true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // ir al Siguiente
                Fragment fragment;

                fragment = new M15();

                loadFragment(fragment);
            }
        });

        // Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voz Pause
                if (sharedPref.getBoolean("voz",true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // continuar gif
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, because the new timer checks
                // the same flags on every tick.
                isPaused = false; // Cambiar el estado a false
                isCanceled = false; // Cambiar el estado de cancel a false


                // Continuar cuenta atrás
                // Crear un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si Pause o cancel
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el progreso de la ProgressBar cada 100ms traduciendolos a un porcentaje entre 1-100.
                            int counterProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(counterProgress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Pasar al siguiente ejercicio
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // Crear un objeto 'CountDownTimer' al cual le añadímos un metodo 'onTick' que 'disminuirá'
        // la barra de progreso hasta completar el tiempo determinado en la variable 'durationT' y
        // con un intervalo de 100ms, es decir, cada 100ms la barra bajará hasta que llegue a 0ms.
        new CountDownTimer(durationT, 100) {
            @Override
            public void onTick(long millisUntilFinished) {//Métpdp que se ejecuta cada 100ms.
                // Si Pause o cancel
                if (isPaused || isCanceled) {
                    // Pausing or navigating stops this timer for good. Resuming always creates a
                    // new timer rather than restarting this one.
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Variable 'counterProgress' almacena el tiempo 'millisUntilFinished' y
                    // lo divide entre duration*10
                    int counterProgress = (int) (millisUntilFinished / (duration*10));

                    //Actualiza el progreso de la ProgressBar cada 100ms traduciendolos a un
                    // porcentaje entre 1-100.
                    progressBar.setProgress(counterProgress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {//Métpdp que se ejecuta cuando la barra llegue a 0ms.

                // The whistle and voice settings both default to on when the user has never set
                // them.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                // voz
                if (sharedPref.getBoolean("voz",true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                progressBar.setProgress(0);
                Fragment fragment;
                fragment = new M15();
                loadFragment(fragment);
            }
        }.start(); // Empezar descuento.

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Iniciar animación al enfocar fragmento
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Terminar animación al desenfocar fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación al pausar el fragmento
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown through the same flag as the pause button.
        // Returning does not resume it until Continuar is pressed.
        isPaused = true; // Cambiar el estado de pausa a true
    }

    /**
     * Replaces whatever occupies content_main, so the new screen takes the place of this one. This
     * needs an attached activity, because getActivity() is used here.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

}
