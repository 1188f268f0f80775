package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M3;

/**
 * Rest screen shown before the third exercise of Dia04. It counts down Dia04.timePause seconds,
 * then replaces itself with M3. The isPaused and isCanceled flags are checked on every tick, and a
 * set flag makes the timer cancel itself.
 */
public class P3 extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Variable para guardar el tiempo restante

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Obtenemos los datos dependiendo del ejercicio que se vaya a ejecutar
        ejercicio0Name = Dia04.ejercicio02;
        ejercicioName = Dia04.ejercicio03;
        ejercicioDesc = Dia04.desc03;
        ejercicioGif = Dia04.gif03;
        ejercicioVideo = Dia04.video03;
        //Asignamos el nombre del ejercicio
        TextView ex_name;
        ex_name = rootView.findViewById(R.id.titulo);
        ex_name.setText(ejercicioName);
        //Ponemos el gif del ejercicio
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF source is the string in Dia04.gif03, loaded by Glide.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejercicioNro = rootView.findViewById(R.id.ejer3);
        ejercicioNro.setImageResource(R.drawable.ic_ejercicios);
        int colorRes = R.color.color_rojo_dark;
        ejercicioNro.setColorFilter(ContextCompat.getColor(getContext(), colorRes), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicioNro.getLayoutParams().height = 100; // Cambia 100 por el nuevo tamaño en píxeles
        // Effectively final copies let the anonymous listener put them into the Intent.
        String titu=ejercicioName;String des=ejercicioDesc;String g=ejercicioGif;String v=ejercicioVideo;
        LinearLayout info=rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel on its next tick. Only continuar
                // restarts it, from timeRemaining.
                isPaused=true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                P3.this.startActivity(intent);
            }
        });
        TextView pausa=rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is an integer string. The value is in
        // seconds.
        duration =Integer.parseInt(Dia04.timePause); // Duración en segundos
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //Millissegundos de pausa
        long millisInFuture = duration * 1000;
        //boton de pausa
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag. The timer notices it within one 100 ms tick and
                // cancels.
                isPaused = true;
                //Reproducimos la voz "pausa"
                if (sharedPref.getBoolean("voz",true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
            }
        });
        //Flecha izquierda atras
        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled keeps the running timer from reaching onFinish and loading M3
                // after the user has already navigated.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ex_notifi = ejercicio0Name;
                    ttsManager.initQueue(ex_notifi);
                }
                loadFragment(new M2());
            }
        });
        //Flecha derecha hacia adelante
        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String exercise_notification = ejercicioName;
                    ttsManager.initQueue(exercise_notification);
                }
                // Skipping forward announces exercise 03 and loads M3, just as a natural finish
                // does.
                loadFragment(new M3());
            }
        });

        //boton de reanudar y continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Reproducimos la voz "Next"
                if (sharedPref.getBoolean("voz",true)) {
                    String textoreanudar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoreanudar);
                }
                gifImageView.startAnimation();
                // Both flags are cleared first, otherwise the new timer's first tick would cancel
                // it.
                isPaused = false; // Continuar con el temporizador
                isCanceled = false;

                // Continuar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) { // 100 ms para tick más rápido
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Formatear el tiempo restante en segundos y actualizar el texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular la posición actual de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Convertir el tiempo a porcentaje
                            // For example, with duration 20 the divisor is 200, and 5000 ms left
                            // gives 25, a quarter-full bar assuming max 100.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Cargar el siguiente fragmento
                        loadFragment(new M3());

                    }
                }.start();
            }
        });

        // Crear un CountDownTimer con un intervalo de 100 ms
        new CountDownTimer(millisInFuture, 100) { // 100 ms // intervalo de tiempo
            @Override
            public void onTick(long millisUntilFinished) {
                // The shared check: any listener or onPause setting a flag ends this timer here.
                if (!isPaused && !isCanceled) {
                    // Formatear el tiempo restante en segundos y actualizar el texto
                    String timeLeft = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeLeft);

                    // Calcular la posición actual de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Convertir el tiempo a porcentaje

                    // Actualizar la barra de progreso
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
                }
            }
            @Override
            public void onFinish() {
                //Si se acaba la cuenta regresiva se reproduce el silbato
                if (sharedPref.getBoolean("pito",true)) {
                    // The "pito" and "voz" preferences both default to true when unset.
                    SoundPool.playWhistle(getContext());
                }
                //Si está activado se reproduce la voz
                if (sharedPref.getBoolean("voz",true)) {
                    String ex_notification = ejercicioName;
                    ttsManager.initQueue(ex_notification);
                }
                // Actualizar la barra al valor final (0)
                progressBar.setProgress(0);
                // Load next fragment here
                loadFragment(new M3());
            }
        }.start();
        // The countdown outlives this call and is ended only through the flags.
        return rootView;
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
        // The timer does not restart on return to the screen. The user must press continuar.
        isPaused = true; // Pausar el temporizador
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This needs an attached fragment, because getActivity() is dereferenced. The replace
        // detaches this screen from content_main.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
