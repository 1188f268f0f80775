/*
 * Runs the countdown pause shown before exercise 04 of the Ent18 routine. It takes that exercise's
 * name, description, GIF and video, plus the pause length in seconds, from static fields of
 * Ent18Activity. A timer ticking every 100 ms updates a seconds label and a rotated progress bar
 * and saves the remaining milliseconds in timeRemaining. Handlers only raise isPaused or
 * isCanceled, and the next tick cancels the timer when it sees one. Continue starts a fresh timer
 * from timeRemaining; finishing or the right arrow swaps in M4, and the left arrow swaps in M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M3;

/**
 * All listeners and both timers are anonymous inner classes sharing this instance's fields, so the
 * flags and timeRemaining carry state between clicks and ticks.
 */
public class P3 extends Fragment {
    private TextView textView;
    /**
     * Pause length in seconds; duration * 10 is one percent of it in milliseconds, the unit of the
     * progress scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false; // Variable para controlar si el temporizador está en pausa
    private boolean isCanceled = false; // Variable para controlar si el temporizador está cancelado

    // Variable para almacenar el tiempo restante del temporizador cuando se pausa
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent18Activity.ejercicio02;
        ejercicioName = Ent18Activity.ejercicio03;
        ejercicioDesc = Ent18Activity.desc03;
        ejercicioGif = Ent18Activity.gif03;
        ejercicioVideo = Ent18Activity.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Inicializa el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Inicializar y mostrar animación
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iconPausa = view.findViewById(R.id.ejer3);
        iconPausa.setImageResource(R.drawable.ic_ejercicios);
        iconPausa.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = iconPausa.getLayoutParams();
        params.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final  String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration =  Integer.parseInt(Ent18Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // tiempo en milisegundos
        long startTime = duration * 1000;
        ImageView continuar = view.findViewById(R.id.continuar);
        ImageView pausa = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Al hacer clic en el botón Pause, detenemos el temporizador
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sndVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sndVoice);
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                String ejercicioName_String = ejercicio0Name;
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName_String);

                loadFragment(new M2());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                String ejercicioName_String = ejercicioName;
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName_String);

                loadFragment(new M3());
            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sndVoice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sndVoice);
                }

                // Al hacer clic en el botón Continue, continuamos el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante cuando se pausó
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante cuando se actualiza el progreso
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M3());

                    }
                }.start();
            }
        });

        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el temporizador en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante cuando se actualiza el progreso
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext()); // SONIDO de FIN DE TIEMPO
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicioName);
                progressBar.setProgress(0);

                loadFragment(new M3());

            }

        }.start();
        return view;
    }
    String ejercicioName;
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicioGif;

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asegurarse de que la animación se detenga al pausar el fragmento
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
