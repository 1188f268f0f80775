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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P9;

/**
 * One timed exercise screen of the day's list. It counts down Dia12.timeSerie seconds, then
 * whistles, announces the next exercise and replaces itself with P9. Only one live timer is meant
 * to run at a time: every tick checks isPaused and isCanceled, and a timer that sees either flag
 * cancels itself for good.
 */
public class M8 extends Fragment {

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
     * Setting this stops the running timer at its next tick, within 100 ms. Resuming does not
     * restart that timer; it builds a new one from timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * This is set only when leaving for another fragment. Every tick also checks it, so a timer
     * still queued after the replace cancels instead of updating views.
     */
    private boolean isCanceled = false;

    /**
     * This is updated on every live tick and is the starting length of the timer made by
     * Continuar. It stays 0 if Continuar is tapped before the first tick, and a zero-length timer
     * goes straight to onFinish.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * This is in whole seconds, parsed from Dia12.timeSerie. A non-numeric value throws
     * NumberFormatException when the view is created. A value of 0 makes the progress division
     * below throw ArithmeticException.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio08;
        desc = Dia12.desc08;
        gif = Dia12.gif08;
        video = Dia12.video08;
        ejercicioNext = Dia12.ejercicio09;

        TextView fashionTextView = view.findViewById(R.id.titulo);
        fashionTextView.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF URL asynchronously into the view, so the animation may start before
        // the image is there.
        Glide.with(this).load(gif).into(gifImageView);

        // Datos DETAILACTCLS
        final String titulo = ejercicio,
                descripcion = desc,
                gifUrl = gif,
                videoUrl = video;

        //Imagen del ejercicio//
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // This changes the LayoutParams object in place without calling setLayoutParams. The new
        // height of 100 px, not dp, takes effect at the next layout pass.
        layoutParams.height = 100; // Cambiar el valor para ajustar el alto de la imagen
        //Imagen del ejercicio//

        LinearLayout tapToInfo = view.findViewById(R.id.info);
        tapToInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener gif
                gifImageView.stopAnimation();
                // The detail screen covers this one. Pausing here stops the countdown while the
                // user reads, and Continuar resumes it.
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

        // This must run before either timer is built, because both use duration for millisTime and
        // for progress.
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
                // This is a fresh timer over the saved remaining time. The old one has already
                // cancelled itself on a paused tick. Tapping Continuar twice without a pause
                // starts two timers that both tick and both call onCountdownFinish.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar las vistas con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This turns the remaining time into a 0–100 value. For example, with
                            // duration 30, 30000 ms / 300 = 100 at the start and 15000 / 300 = 50
                            // halfway.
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
                    // ttsManager is assigned further down in onCreateView. A click cannot happen
                    // before onCreateView returns, so it is already set here.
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
                    // The timer is stopped by the flag below, not here. It keeps running up to one
                    // more 100 ms tick before it cancels itself.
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

                // Both flags are set before the replace, so no tick left in the queue can touch
                // the views of a fragment that is going away.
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

                // This goes back to P8. The speech names the current exercise, not the previous
                // one.
                loadFragment(new P8());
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
                loadFragment(new P9());
            }
        });




        // Obtener referencias a los elementos de la vista
        progressBar = view.findViewById(R.id.progressBar);//Barra de Progreso
        // The bar is rotated 180 degrees so that, as progress falls from 100 to 0, it drains from
        // the opposite side.
        progressBar.setRotation(180); //Rotar la barra de progreso

        textView = view.findViewById(R.id.timer);//Texto de Timer

        //////////////////////////////
        ttsManager = new TTSManager();
        // The listeners above use this on click, so it must be ready before the first tick or
        // click.
        ttsManager.init(getContext());
        //////////////////////////////

        //Crear temporizador

        long millisTime = duration * 1000;

        // This is the first timer for the whole duration, ticking every 100 ms. Neither it nor the
        // resume timer is cancelled when the fragment is stopped.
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
        // This restarts the GIF when the fragment comes back into view. It does not resume the
        // countdown, which needs Continuar.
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
        // Leaving the screen pauses the countdown at its next tick. The remaining time is kept in
        // timeRemaining for Continuar.
        isPaused = true;
    }

    /**
     * This can run from either the first timer or a resume timer. It uses getResources and
     * getActivity, which need the fragment to still be attached.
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

        // This replaces the fragment in R.id.content_main with P9. The commit is asynchronous.
        loadFragment(new P9());
    }

    //Metodo para cargar fragmento al presionar boton
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so a callback that arrives late
        // would throw here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
