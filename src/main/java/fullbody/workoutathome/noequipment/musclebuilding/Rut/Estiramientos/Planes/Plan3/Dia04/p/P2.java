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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M2;

/**
 * Rest screen shown before the second exercise of Dia04. A countdown of Dia04.timePause seconds
 * runs here, then the fragment swaps itself for M2. The flags isPaused and isCanceled are the only
 * way the running timer is stopped: each tick checks them and cancels itself.
 */
public class P2 extends Fragment {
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
        ejercicio0Name = Dia04.ejercicio01;
        ejercicioName = Dia04.ejercicio02;
        ejercicioDesc = Dia04.desc02;
        ejercicioGif = Dia04.gif02;
        ejercicioVideo = Dia04.video02;
        //Asignamos el nombre del ejercicio
        TextView ex_name;
        ex_name = rootView.findViewById(R.id.titulo);
        ex_name.setText(ejercicioName);
        //Ponemos el gif del ejercicio
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the exercise GIF from the string in Dia04.gif02, so it may be a URL or a
        // path.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejercicioNro = rootView.findViewById(R.id.ejer2);
        ejercicioNro.setImageResource(R.drawable.ic_ejercicios);
        int colorRes = R.color.color_rojo_dark;
        ejercicioNro.setColorFilter(ContextCompat.getColor(getContext(), colorRes), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicioNro.getLayoutParams().height = 100; // Cambia 100 por el nuevo tamaño en píxeles
        // These are captured into effectively final locals so the anonymous click listener below
        // can pass them as Intent extras.
        String titu=ejercicioName;String des=ejercicioDesc;String g=ejercicioGif;String v=ejercicioVideo;
        LinearLayout info=rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen sets isPaused, so the countdown cancels on its next
                // tick. Pressing continuar is the only way to resume it.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                P2.this.startActivity(intent);
            }
        });
        TextView pausa=rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws if timePause is not a plain integer string. The value is in
        // seconds and is also the divisor scale for the progress percentage.
        duration =Integer.parseInt(Dia04.timePause); // Duración en segundos
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink from the other side as the progress value
        // falls toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // One TTSManager is created per view, and every spoken cue in this fragment is queued
        // through it.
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
                // Pausing only raises the flag. The timer keeps running until its next tick, at
                // most 100 ms later, sees the flag and cancels itself.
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
                // isCanceled as well as isPaused stops the countdown, so it cannot fire onFinish
                // and load M2 a second time after the manual navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ex_notifi = ejercicio0Name;
                    ttsManager.initQueue(ex_notifi);
                }
                loadFragment(new M1());
            }
        });
        //Flecha derecha hacia adelante
        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping ahead speaks the upcoming exercise name, the same cue as a natural
                // finish, and then loads the same M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String exercise_notification = ejercicioName;
                    ttsManager.initQueue(exercise_notification);
                }
                loadFragment(new M2());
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
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it immediately.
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
                            // For example, with duration 30 the divisor is 300, so 15000 ms left
                            // gives 50 and the bar is half full. The formula assumes the bar's max
                            // is 100.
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
                        loadFragment(new M2());

                    }
                }.start();
            }
        });

        // Crear un CountDownTimer con un intervalo de 100 ms
        new CountDownTimer(millisInFuture, 100) { // 100 ms // intervalo de tiempo
            @Override
            public void onTick(long millisUntilFinished) {
                // The same check as in the resumed timer. A pause or navigation set from any
                // listener ends this timer here.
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
                    // Both audio cues default to on when the "pito" and "voz" preferences were
                    // never saved.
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
                loadFragment(new M2());
            }
        }.start();
        // Both timers run on their own after this returns. Only the flags, not the view's
        // lifecycle, stop them.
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
        // Leaving the screen pauses the countdown. It resumes only via continuar, never
        // automatically in onStart.
        isPaused = true; // Pausar el temporizador
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes this fragment from content_main. getActivity() must be non-null, so this
        // must only run while the fragment is attached.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
