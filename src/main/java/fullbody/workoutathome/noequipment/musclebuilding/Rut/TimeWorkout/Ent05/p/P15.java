package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M9;

/**
 * Pause screen shown before the exercise stored as ejercicio15 in Time05Act. Left goes to M9,
 * right and the end of the countdown go to M15.
 */
public class P15 extends Fragment {

    // Para el uso del pitito
    private SharedPreferences sharedPref;

    // Para el uso de la voz en Text To Speech
    private TTSManager ttsManager = null;


    // Info clase
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicio0Name, ejercicioDesc; //ejercicioName es el nombre del ejercicio actual

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;


    // Track the paused state of the timer
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    // Lo utilizamos para el progres bar y el temporizado
    private int duration;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Time05Act.ejercicio09;
        ejercicioName = Time05Act.ejercicio15;

            /*
             * Muestra el nombre del ejercicio actual
             */
        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        /*
         * Esta parte muestra el GIF, la info y el icono del ejercicio
         */

        ejercicioDesc = Time05Act.desc15;
        ejercicioGif = Time05Act.gif15;
        ejercicioVideo = Time05Act.video15;

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Icono del ejercicio
        ImageView icono = view.findViewById(R.id.ejer15);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height in raw pixels, not dp, so the icon's apparent size changes with screen density.
        icono.getLayoutParams().height = 100;

        // Al click en la info, vamos a la actividad con la info del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from running on behind the detail screen.
                // Coming back does not resume it; Continue must be tapped.
                isPaused = true;
                Intent next = new Intent(getContext(), DetailActCls.class);
                next.putExtra("titulo", titulo);
                next.putExtra("desc", desc);
                next.putExtra("gif", gif);
                next.putExtra("video", video);
                startActivity(next);
            }
        });





        /*
         *
         *
         * -------------------------- TIEMPO DE PAUSA ----------------------------------------------
         *
         *
         * */

        // Mensaje al usuario de que tiene que esperar
        TextView textPausa  = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preferencias del usuario (pitido y voz)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(Time05Act.timePause);

        // Se necesita rotar 180º para el relleno hacia un solo sentido
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // Agregamos el temporizador a un textView
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo total de la pausa en milisegundos
        long totalTime = duration * 1000;




        // Las funciones para el footer: Pausa, continuar, etc
        // Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Para que diga "Pausa"
                if (sharedPref.getBoolean("voz", true)) {
                    String textoTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoTTS);
                }
            }
        });


        // Atrás
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set together with isPaused so the check in onTick stops the timer
                // before the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Por voz nos dice el ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String textoTTS = ejercicio0Name;
                    ttsManager.initQueue(textoTTS);
                }
                // Carga el ejercicio anterior
                loadFragment(new M9());

            }
        });


        // Adelante
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Para que diga el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textoTTS = ejercicioName;
                    ttsManager.initQueue(textoTTS);
                }
                loadFragment(new M15());


            }
        });



        // Al continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Para que diga "Continuar"
                if (sharedPref.getBoolean("voz", true)) {
                    String textoTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoTTS);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Temporizador, en el que recuperamos el tiempo cuando se pausa
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si se pulsa a pausa
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Para el progressBar:
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first timer, this finish plays no whistle or voice and does not
                    // reset the bar before loading M15.
                    public void onFinish() {
                        loadFragment(new M15());
                    }

                }.start();

            }


        });



        // Temporizador de la pausa
        new CountDownTimer(totalTime, 100) {

            public void onTick(long millisUntilFinished) {
                // Pausamos el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Progress Bar
                    int progress = (int) (millisUntilFinished / (duration * 10 ));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante, por si se pausa
                    timeRemaining = millisUntilFinished;
                }

            }

            // Runs only when no tick saw isPaused or isCanceled before the time ran out. Left and
            // right set isCanceled so the timer cannot load a second fragment after they do.
            public void onFinish() {

                /*
                 * Para llamar al pitido del inicio
                 */
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                /*
                 * Para llamar al audio del nombre del ejercicio
                 */
                if (sharedPref.getBoolean("voz", true)) {
                    String textoTTS = ejercicioName;
                    ttsManager.initQueue(textoTTS);
                }

                // Reset Progress Bar
                progressBar.setProgress(0);
                // Carga el siguiente ejercicio
                loadFragment(new M15());

            }

        }.start();


        // Return the View
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is set in onCreateView, which the fragment lifecycle runs before onStart.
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
        // Leaving the screen stops the count. The timer is cancelled on its next tick, so only
        // Continue restarts it.
        gifImageView.stopAnimation();
        // Cambia el estado de pause, por lo que no contara cuando salga
        isPaused = true;

    }







    /*
     * --------------------------------------------------------------------------------------------------------------------
     *
     *
     * ------------------------------------------ PARA CARGAR EL SIGUIENTE FRAGMENT ----------------------------------------
     *
     *
     * --------------------------------------------------------------------------------------------------------------------
     * */

    // Para cargar el siguiente fragment en el contenedor content_main

    public void loadFragment(Fragment fragment) {
        // Inicia una transacción de fragments
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the FrameLayout with new Fragment
        fm.replace(R.id.content_main, fragment);
        // Plain commit. If called after the activity has saved its state, for example when a timer
        // finishes in the background, it can throw IllegalStateException.
        fm.commit(); // save the changes
    }






}
