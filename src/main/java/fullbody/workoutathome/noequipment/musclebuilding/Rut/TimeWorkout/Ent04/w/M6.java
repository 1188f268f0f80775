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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p.P7;

/**
 * Screen for the sixth timed exercise of this series. It runs one countdown of Time04Act.timeSerie
 * seconds, then moves on to P7. The left and right arrows jump to P6 or P7 early.
 */
public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Length of the series in whole seconds. It is used both to start the countdown and as the
     * base of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Filled from the static fields of Time04Act, so those fields must already be set when this
     * view is created.
     */
    String ejercicio,ejercicioNext, desc, gif ,video;
    private TTSManager ttsManager = null;
    /**
     * When true, every running timer cancels itself on its next tick, within 100 ms.
     */
    private boolean isPaused = false;

    /**
     * Set by the arrow buttons so that no timer keeps ticking or finishes after this screen has
     * been left.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick. The continue button restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

         // Index 06 is this exercise and index 07 is the one announced as next.
         ejercicio = Time04Act.ejercicio06;
         desc =Time04Act.desc06;
         gif = Time04Act.gif06;
         video = Time04Act.video06;
         ejercicioNext = Time04Act.ejercicio07;

         TextView titulo = view.findViewById(R.id.titulo);
         titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These copies are captured by the info click listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView iconImageView = view.findViewById(R.id.ejer6);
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
                // Pausing stops the countdown while the detail screen is open. The user resumes it
                // with the continue button.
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
                        // The flags are checked on each tick rather than the timer being cancelled
                        // directly, since the buttons keep no reference to it.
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
                    // ttsManager is created further down in onCreateView, but clicks can only come
                    // after that point, so it is never null here.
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
                // Both flags are set before the fragment is replaced, so the old timer cancels on
                // its next tick instead of firing onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                // Verificar si la opción de voz en las preferencias está habilitada
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    // Si la opción de voz está habilitada, leer el texto en voz alta
                    String text = getResources().getString(R.string.pausa);
                    // The same exercise name is spoken on the way back.
                    ttsManager.initQueue(text+ejercicio);
                }

                // Crear una instancia del fragmento
                P6 nuevoFragmento = new P6();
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
                P7 nuevoFragmento = new P7();
                // Cargar el fragmento
                loadFragment(nuevoFragmento);
            }
        });



        // These views must be assigned before the timer below starts, because its ticks write to
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that it drains from the opposite side as the percentage falls.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear y configurar el CountDownTimer (duración en milisegundos, intervalo de 100 milisegundos)
        new CountDownTimer(duration*1000, 100) {

                                             @Override
                                             public void onTick(long millisUntilFinished) {
                                                 // The check happens once per tick, so a pause takes
                                                 // effect within about 100 ms.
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
        // Leaving the foreground stops the countdown, and it resumes only through the continue
        // button.
        isPaused = true; // Establecer la bandera en true cuando el fragmento se pausa
    }

    /**
     * Runs when a countdown reaches zero without being cancelled. It plays the whistle, announces
     * the next exercise, and then loads P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // Both the whistle and the voice default to on when the preference is missing.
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
        P7 nuevoFragmento = new P7();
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
