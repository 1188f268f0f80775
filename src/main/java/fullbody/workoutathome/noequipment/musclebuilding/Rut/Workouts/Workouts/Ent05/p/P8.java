package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Temporizador en funcionamiento {POR-DEFECTO}
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Por si pausa el temporizador

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Leer la información del ejercicio desde la actividad:
        ejercicio0Name = Ent05Activity.ejercicio07;
        ejercicioName = Ent05Activity.ejercicio08;
        ejercicioDesc = Ent05Activity.desc08;
        ejercicioGif = Ent05Activity.gif08;
        ejercicioVideo= Ent05Activity.video08;
        // Mostrarla en sus respectivos componentes:
        // [1] Título:
        TextView titulTextview = view.findViewById(R.id.titulo);
        titulTextview.setText(ejercicioName);
        // [1.1] Gif:
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView iconImageView = view.findViewById(R.id.ejer8);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Ajustar la altura a 100 píxeles
        ViewGroup.LayoutParams params = iconImageView.getLayoutParams();
        // The height is in raw pixels, so its physical size depends on screen density.
        params.height = 100;
        // [2] Detalles:
        LinearLayout detalles = view.findViewById(R.id.info);

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl= ejercicioVideo;

        // Establecer un OnClickListener en el botón
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from details, until Continuar is
                // pressed.
                isPaused = true;
                // Iniciar la nueva actividad y enviar los datos mediante un Intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Inicar la actividad:
                startActivity(intent);
            }
        });
        // [2] Título Pausa:
        TextView p = view.findViewById(R.id.textPausa);
        p.setText(R.string.preparate);
        // Obtener tiempo:
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be an integer number of seconds, or parseInt throws before any view is
        // wired.
        duration = Integer.parseInt(Ent05Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the falling progress value drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int SEGUNDOS = 1000;
        // duration * SEGUNDOS is computed as an int product, then widened to long. For example, 45
        // s gives 45000 ms.
        long startTime = duration * SEGUNDOS; // Tiempo total
        //Tiempo para mostrat la cuenta regresiva.
        long interval = 100; // 0.1 segundos

        // Pausar: ImageView
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausar el timer:
                gifImageView.stopAnimation();
                isPaused = true;
                // [7] Audio: "Sonido pausar":
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(palabra);
                }
            }
        });
        //Previous: ImageView
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Indicar al temporizador que se pausó.
                // Cancelar el timer:
                isCanceled = true;
                // [7] Audio: "Sonido anterior":
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = ejercicio0Name;
                    ttsManager.initQueue(palabra);
                }

                // Going back opens the previous exercise screen, not its pause.
                Fragment newFragmnet = new M7();
                loadFragment(newFragmnet);
            }
        });
        //Next: ImageView
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Indicar al temporizador que se pausó.
                // Cancelar el timer:
                isCanceled = true;
                // [7] Audio: "Sonido siguiente":
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = ejercicioName;
                    ttsManager.initQueue(palabra);
                }
                // Skipping goes to the exercise that follows this pause, the same target as when
                // the countdown ends.
                Fragment newFragmnet = new M8();
                loadFragment(newFragmnet);
            }
        });
        // Continuar: ImageView
        ImageView iniciar = view.findViewById(R.id.continuar);
        iniciar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // [7] Audio: "Sonido continuar":
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);
                }
                gifImageView.startAnimation();
                isPaused = false; // El temporizador se reanuda
                // The flags are cleared before start so that the new timer's first tick does not
                // cancel it.
                isCanceled = false;
                // Crear y comenzar un nuevo temporizador con el tiempo restante
                long startTime = timeRemaining; // Tiempo restante
                long interval = 100; // 0.1 segundos
                new CountDownTimer(startTime, interval) {
                    @Override
                    public void onTick(long length) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(length / 1000)); // Cambia a segundos
                            // This uses the same percentage as the first countdown, measured
                            // against the full pause, so a resumed bar picks up from the paused
                            // level. For example, a 20 s pause with 5000 ms left gives 5000 / 200
                            // = 25.
                            int progressTime = (int) (length / (duration * 10));
                            // Actualiza el ProgressBar
                            progressBar.setProgress(progressTime);
                            // Guardar el tiempo restante:
                            timeRemaining = length;
                        } else { // Por si se pausó, o canceló.
                            this.cancel(); // Detener ese timer.
                        }

                    }
                    @Override
                    public void onFinish() {
                        // Este método se llama cuando el temporizador ha terminado
                        Fragment newFragment1 = new M8();
                        loadFragment(newFragment1);
                    }
                }.start();
            }
        });
        // Contador time:
        new CountDownTimer(startTime, interval) {
            //Este método se llama cuando el temporizador se actualiza
            @Override
            public void onTick(long millisUntilFinished) {

                // Pause and navigation only set flags. This timer stops itself on its next tick
                // after seeing them.
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Cambia a segundos
                    // Remaining time as a percentage of the whole pause: duration * 10 ms is one
                    // percent. For example, a 30 s pause with 15000 ms left gives 15000 / 300 =
                    // 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza el ProgressBar
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante:
                    timeRemaining = millisUntilFinished;

                } else { // Por si se pausó, o canceló.
                    // A cancelled timer is never restarted. Continuar creates a fresh one from
                    // timeRemaining, so this one must stay stopped or both would update the views.
                    this.cancel(); // Detener ese timer.
                }

            }

            // Este método se llama cuando el temporizador ha terminado
            @Override
            public void onFinish() {
                // [6] Audio: "Sonido pito":
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = ejercicioName;
                    ttsManager.initQueue(palabra);
                }
                // Poner el progreso en 0
                progressBar.setProgress(0);
                // Ir al siguiente ejercicio al término del tiempo de pausa
                Fragment newFragment = new M8();
                loadFragment(newFragment);
            }
        }.start(); // Inicia el timer

        return view;
    }

    // Iniciar el GIF cuando el Fragment se vuelve visible:
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on each onStart, even though the countdown may still be paused.
        gifImageView.startAnimation();
    }

    // Detener el GIF si el Fragment fue detenido:
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelar el GIF al pausar:
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. The timer cancels itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragmento){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the container content with the new Fragment
        transaction.replace(R.id.content_main, fragmento);
        transaction.commit();
    }
}
