package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M4;

/**
 * Rest screen shown before exercise 04 of Dia02; it counts down Dia02.timePause seconds, then
 * replaces itself with M4 inside R.id.content_main.
 */
public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio03;
        ejercicioName = Dia02.ejercicio04;

        ejercicioDesc = Dia02.desc04;
        ejercicioGif = Dia02.gif04;
        ejercicioVideo = Dia02.video04;

        // Final copies so the click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView); // Carga el GIF en el GifImageView

        ImageView ejercicio4 = view.findViewById(R.id.ejer4);
        ejercicio4.setImageResource(R.drawable.ic_ejercicios);
        ejercicio4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in raw pixels, not dp. It is set after layout params are created, so it takes
        // effect at the next layout.
        ejercicio4.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; the user must press
                // continue on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Inicialización de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtiene la duración (en segundos) desde Dia02.timePause
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar); // Encuentra el ProgressBar
        progressBar.setRotation(180); // Rota el ProgressBar 180 grados
        textView = view.findViewById(R.id.timer); // Encuentra el TextView

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication happens before widening to long, so a duration above about 2,147,483
        // seconds overflows.
        long duracion = duration * 1000; // Convierte la duración a milisegundos

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                boolean pausa = sharedPref.getBoolean("voz", true);
                if (pausa) {

                    String textoPattern = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPattern);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels on its next
                // tick instead of finishing and loading M4 a second time.
                isPaused = true;
                isCanceled = true;

                // Anuncia por voz el ejercicio anterior
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to the exercise screen before this rest.
                Fragment nuevoFragment = new M3();
                loadFragment(nuevoFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Anuncia por voz el ejercicio siguiente
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest and opens the next exercise straight away.
                Fragment nuevoFragment = new M4();
                loadFragment(nuevoFragment);
            }
        });

        ImageView start = view.findViewById(R.id.continuar);
        // Each press creates another timer. A press while one is already running leaves two timers
        // ticking and both calling loadFragment on finish.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean word = sharedPref.getBoolean("voz", true);
                if (word) {

                    String textoPattern = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoPattern);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Must be cleared as well as isPaused, or the new timer cancels itself on its
                // first tick.
                isCanceled = false; // Restablece el indicador de cancelación
                long remainingTime = timeRemaining;

                // Inicia el temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si el contador está en pausa y no está cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // Actualiza el ProgressBar
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Cancela el temporizador si está pausado o cancelado
                        }
                    }

                    // Unlike the first timer, this finish neither whistles, announces the next
                    // exercise nor clears the bar.
                    @Override
                    public void onFinish() {

                        // Crea un nuevo fragmento
                        Fragment nuevoFragment = new M4();

                        // Cambia al nuevo fragmento
                        loadFragment(nuevoFragment);
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el contador está en pausa y no está cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // Actualiza el ProgressBar
                    // Last value seen before a pause; the continue button restarts from here, so
                    // it must be written only while the timer is running.
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {

                // Pitando el silvato
                boolean whistle = sharedPref.getBoolean("pito", true);
                if (whistle) {

                    SoundPool.playWhistle(getContext());
                }

                // Anuncia por voz el ejercicio siguiente
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0); // Reinicia el ProgressBar al finalizar

                // Crea un nuevo fragmento
                Fragment nuevoFragment = new M4();

                // Cambia al nuevo fragmento
                loadFragment(nuevoFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Inicia la animación del GIF cuando el fragmento es visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el fragmento deja de ser visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el fragmento está en pausa
        // Leaving the screen also stops the countdown. Coming back requires pressing continue,
        // which resumes from timeRemaining.
        isPaused = true; // Indica que el fragmento está en pausa

    }

    /**
     * Replaces whatever is in R.id.content_main. getActivity() is null if the fragment has been
     * detached, for example when a timer fires late.
     */
    public void loadFragment(Fragment fragment) {
        // Obtiene el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Inicia una transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el fragmento actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit la transacción
        fragmentTransaction.commit();
    }
}
