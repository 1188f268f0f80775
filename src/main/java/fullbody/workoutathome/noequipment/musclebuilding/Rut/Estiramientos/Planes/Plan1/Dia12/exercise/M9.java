package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P9;

/**
 * One timed exercise screen of the day's list. It counts down Dia12.timeSerie seconds, then
 * whistles, announces the next exercise and replaces itself with P10. Only one live timer is meant
 * to run at a time: every tick checks isPaused and isCanceled, and a timer that sees either flag
 * cancels itself for good.
 */
public class M9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * These are copied from Dia12's static fields when the view is created. Later changes to Dia12
     * are not seen until the view is created again.
     */
    String ejercicio, desc, gif, video, ejercicioNext;


    private TTSManager ttsManager = null;
    /**
     * Setting this stops the running timer at its next tick, within 100 ms. Resuming builds a new
     * timer from timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * This is set only when leaving for another fragment, so a timer still queued after the
     * replace cancels instead of updating views.
     */
    private boolean isCanceled = false;

    /**
     * This is the starting length of the timer made by Continuar. If it is still 0, that timer
     * finishes immediately and goes on to P10.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * This is in whole seconds. A non-numeric timeSerie throws when the view is created, and 0
     * makes the progress division throw.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio09;
        desc = Dia12.desc09;
        gif = Dia12.gif09;
        video = Dia12.video09;
        ejercicioNext = Dia12.ejercicio10;

        TextView fashionTextView = view.findViewById(R.id.titulo);
        fashionTextView.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Datos DETAILACTCLS
        final String titulo = ejercicio,
                descripcion = desc,
                gifUrl = gif,
                videoUrl = video;

        //Imagen del ejercicio//
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // This changes the LayoutParams in place. The 100 px height takes effect at the next
        // layout pass.
        layoutParams.height = 100; // Cambiar el valor para ajustar el alto de la imagen
        //Imagen del ejercicio//

        LinearLayout tapToInfo = view.findViewById(R.id.info);
        tapToInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener gif
                gifImageView.stopAnimation();
                // Pausing while the detail screen is open stops the countdown until Continuar is
                // tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        // Obtener la referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // This must run before either timer is built, because both read duration.
        duration = Integer.parseInt(Dia12.timeSerie);

        //IMAGEN CONTINUAR//
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones a realizar cuando se toca la imagen

                gifImageView.startAnimation();

                isPaused = false;
                // Crear un nuevo temporizadorCountDownTimer con el tiempo restante
                isCanceled = false;
                // This builds a new timer over the saved remaining time. Two taps without a pause
                // leave two timers running, and each of them calls onCountdownFinish.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar las vistas con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This turns the remaining time into a 0–100 value. For example, with
                            // duration 40, 20000 ms / 400 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Obtener el valor de la variable "voz" desde SharedPreferences
                boolean mostrarVoz = sharedPref.getBoolean("voz", true);

                // Voz con indicacion //

                // Verificar si se debe mostrar la voz
                if (mostrarVoz) {
                    // Reproducir la voz con el texto indicado

                    String textoASonar = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, which always finishes before
                    // any click.
                    ttsManager.initQueue(textoASonar);
                }
            }
        });


        // Implementar funcionalidad para los botones de pausa y reinicio
        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Detener Gif
                gifImageView.stopAnimation();

                // Obtener el valor de la variable "voz" desde SharedPreferences
                boolean mostrarVoz = sharedPref.getBoolean("voz", true);

                // Voz con indicacion //

                // Verificar si se debe mostrar la voz
                if (mostrarVoz) {
                    // Reproducir la voz con el texto indicado

                    String textoASonar = getResources().getString(R.string.sn_pause);
                    // The countdown stops only at the next tick after the flag below is set.
                    ttsManager.initQueue(textoASonar);
                }


                // Pausar el temporizador
                isPaused = true;
            }

        });

        ImageView imageViewTime0 = (ImageView) view.findViewById(R.id.left);
        imageViewTime0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;

                // Both flags are set before leaving, so no tick left in the queue touches the
                // views being replaced.
                isCanceled = true;

                // Obtener el valor de la variable "voz" desde SharedPreferences
                boolean mostrarVoz = sharedPref.getBoolean("voz", true);

                // Voz con indicacion //

                // Verificar si se debe mostrar la voz
                if (mostrarVoz) {
                    // Reproducir la voz con el texto indicado

                    String textoPausa = getResources().getString(R.string.pausa);
                    String textoASonar = ejercicio;
                    ttsManager.initQueue(textoPausa + textoASonar);
                }

                // This goes back to P9. The speech names the current exercise.
                loadFragment(new P9());
            }
        });

        ImageView imageViewTime1 = (ImageView) view.findViewById(R.id.right);
        imageViewTime1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;

                isCanceled = true;

                // Obtener el valor de la variable "voz" desde SharedPreferences
                boolean mostrarVoz = sharedPref.getBoolean("voz", true);

                // Voz con indicacion //

                // Verificar si se debe mostrar la voz
                if (mostrarVoz) {
                    // Reproducir la voz con el texto indicado

                    String textoPausa = getResources().getString(R.string.pausa);
                    String textoASonar = ejercicioNext;
                    ttsManager.initQueue(textoPausa + textoASonar);
                }

                // Skipping ahead works like finishing, but without the whistle.
                loadFragment(new P10());
            }
        });




        // Obtener referencias a los elementos de la vista
        progressBar = view.findViewById(R.id.progressBar);//Barra de Progreso
        // The bar is rotated so that a falling progress drains from the opposite side.
        progressBar.setRotation(180); //Rotar la barra de progreso

        textView = view.findViewById(R.id.timer);//Texto de Timer

        //////////////////////////////
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //////////////////////////////

        //Crear temporizador

        long millisTime = duration * 1000;

        // This is the first timer, ticking every 100 ms. Lifecycle callbacks only pause it through
        // the flag.
        new CountDownTimer(millisTime, 100) {
            // Update de cada 100 ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if timer is paused
                    // Actualizar texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10)); // Update de cada 100ms
                    // Actualizar barra de progreso
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el timer
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Invocar el metodo onCountdownFinish()
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF. The countdown waits for Continuar.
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
        // Leaving the screen pauses the countdown at its next tick and keeps timeRemaining.
        isPaused = true;
    }

    /**
     * This needs the fragment to still be attached, because of getResources and getActivity.
     */
    private void onCountdownFinish() {
        // Ajustar la progressBar a 0
        progressBar.setProgress(0);

        // Obtener el valor de la variable "pito" desde SharedPreferences
        boolean mostrarPito = sharedPref.getBoolean("pito", true);

        // Pito //

        // Verificar si se debe mostrar el pito
        if (mostrarPito) {
            // Reproducir el pito
            SoundPool.playWhistle(getContext());

        }

        // Obtener el valor de la variable "voz" desde SharedPreferences
        boolean mostrarVoz = sharedPref.getBoolean("voz", true);

        // Voz con indicacion //

        // Verificar si se debe mostrar la voz
        if (mostrarVoz) {
            // Reproducir la voz con el texto indicado

            String textoPausa = getResources().getString(R.string.pausa);
            String textoASonar = ejercicioNext;
            ttsManager.initQueue(textoPausa + textoASonar);
        }

        loadFragment(new P10());
    }

    //Metodo para cargar fragmento al presionar boton
    public void loadFragment(Fragment fragment) {
        // getActivity() is null after detach, which makes a late call throw here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
