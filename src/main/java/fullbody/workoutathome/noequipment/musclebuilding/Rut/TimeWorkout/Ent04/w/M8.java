package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p.P9;

/**
 * Screen for the eighth timed exercise. It counts down Time04Act.timeSerie seconds, then moves on
 * to P9. The arrows jump to P8 or P9 early.
 */
public class M8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Series length in seconds. It is also the base of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio,ejercicioNext, desc, gif ,video;
    private TTSManager ttsManager = null;
    /**
     * When true, running timers cancel on their next tick.
     */
    private boolean isPaused = false;

    /**
     * Set by the arrow buttons so that an abandoned screen's timer never loads another fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick, used by continue to resume.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

         // Index 08 is this exercise and index 09 is announced as next.
         ejercicio = Time04Act.ejercicio08;
         desc =Time04Act.desc08;
         gif = Time04Act.gif08;
         video = Time04Act.video08;
         ejercicioNext = Time04Act.ejercicio09;

         TextView titulo = view.findViewById(R.id.titulo);
         titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView iconImageView = view.findViewById(R.id.ejer8);
        iconImageView.setImageResource(R.drawable.ic_tool_8);

// Alto deseado del icono en píxeles
        int desiredHeightInPixels = 100;

// Obtener los parámetros de diseño (LayoutParams) del ImageView
        ViewGroup.LayoutParams params = iconImageView.getLayoutParams();

// Establecer el alto deseado en píxeles en los parámetros de diseño
        params.height = desiredHeightInPixels;


        LinearLayout linearLayoutinfo = view.findViewById(R.id.info);
        linearLayoutinfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Detener y pausar la animación del GIF
                gifImageView.stopAnimation();
                // The countdown stays stopped while the detail screen is shown.
                isPaused = true;

                // Crear un Intent para iniciar la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Obtener el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Time04Act.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Reset the isCanceled flag


                // Reanudar desde el tiempo restante, con un intervalo de 100 milisegundos
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {cancel();}
                        else  {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calcular el progreso como un porcentaje del tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;


                    }}

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                // Verificar si la opción de voz en las preferencias está habilitada
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    // Si la opción de voz está habilitada, leer el texto en voz alta
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set later in onCreateView, before any click can arrive.
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Verificar si la opción de voz en las preferencias está habilitada
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    // Si la opción de voz está habilitada, leer el texto en voz alta
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so the old timer cancels instead of
                // finishing.
                isPaused = true;
                isCanceled = true;
                // Verificar si la opción de voz en las preferencias está habilitada
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    // Si la opción de voz está habilitada, leer el texto en voz alta
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio);
                }

                // Crear una instancia del fragmento
                P8 nuevoFragmento = new P8();
                // Cargar el fragmento
                loadFragment(nuevoFragmento);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Verificar si la opción de voz en las preferencias está habilitada
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    // Si la opción de voz está habilitada, leer el texto en voz alta
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }

                // Crear una instancia del fragmento
                P9 nuevoFragmento = new P9();
                // Cargar el fragmento
                loadFragment(nuevoFragmento);
            }
        });



        // These must be assigned before the timer starts, because its ticks update them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear y configurar el CountDownTimer (duración en milisegundos, intervalo de 100 milisegundos)
        new CountDownTimer(duration*1000, 100) {

                                             @Override
                                             public void onTick(long millisUntilFinished) {
                                                 if (isPaused||isCanceled) {cancel();}
                                                 else  {
                                                     textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                     // Calcular el progreso como un porcentaje del tiempo restante
                                                     int progress = (int) (millisUntilFinished / (duration * 10));
                                                     progressBar.setProgress(progress);
                                                     timeRemaining = millisUntilFinished;

                                                 }}

                                             @Override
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
        // Leaving the foreground stops the countdown until continue is pressed.
        isPaused = true; // Establecer la bandera en true cuando el fragmento se pausa
    }

    /**
     * Runs on an uncancelled finish. It plays the whistle, announces the next exercise, and then
     * loads P9.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        boolean pitoHabilitado = sharedPref.getBoolean("pito", true); // El segundo parámetro es el valor por defecto si la preferencia no existe
        if (pitoHabilitado) {
            // Si la opción de pito está habilitada, reproducir el sonido de pitido
            SoundPool.playWhistle(getContext());

        }

        // Verificar si la opción de voz en las preferencias está habilitada
        boolean vozHabilitada = sharedPref.getBoolean("voz", true);
        if (vozHabilitada) {
            // Si la opción de voz está habilitada, leer el texto en voz alta
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }

        // Crear una instancia del fragmento
        P9 nuevoFragmento = new P9();
        // Cargar el fragmento
        loadFragment(nuevoFragmento);

    }

    // Método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // Obtener el administrador de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el contenido actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        transaction.commit();
    }
}
