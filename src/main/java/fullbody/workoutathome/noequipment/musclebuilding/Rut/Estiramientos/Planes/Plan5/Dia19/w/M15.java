package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises.MFinal;

/**
 * Last exercise screen of Dia19 (item 15). When the countdown ends it shows the end text and loads
 * MFinal instead of another exercise.
 */
public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * There is no ejercicioNext, because nothing follows this exercise.
     */
    String desc,gif,video,ejercicio;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= Dia19.ejercicio15;
        desc= Dia19.desc15;
        gif= Dia19.gif15;
        video= Dia19.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies, so the anonymous detail listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageViewDetalle = view.findViewById(R.id.ejer15);
        imageViewDetalle.setImageResource(R.drawable.ic_tool_8); // Establecer el recurso del cuadro de imagen
        imageViewDetalle.getLayoutParams().height = 100;

        LinearLayout llDetalles = view.findViewById(R.id.info);
        llDetalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen pauses the countdown. Only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Inicializar el objeto SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la serie
        duration = Integer.parseInt(Dia19.timeSerie);
        // comienza el ejercicio
        ImageView imageView = view.findViewById(R.id.continuar);
        // Continuar starts a new timer from the saved timeRemaining.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GifImageView
                gifImageView.startAnimation();

                // Reanudar la cuenta regresiva
                isPaused = false;
                // Must be cleared, or the new timer would cancel itself on its first tick.
                isCanceled = false;

                // Iniciar la cuenta regresiva
                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Flags are polled every 100 ms, and timeRemaining keeps the last shown
                        // value for the next resume.
                        if (isPaused || isCanceled) {
                            // Si se pausó o se canceló, cancelar la cuenta regresiva
                            cancel();
                        } else {
                            // Actualizar el texto del contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso actual
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualizar la barra de progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });

        //hace referencia a si se pulsa el boton PAUSA
        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GifImageView
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // The timer cancels itself on its next tick.
                isPaused = true;
            }
        });//fin del boton pausa

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(view1 -> {

            // Stops the timer before leaving, so it cannot finish later and load MFinal.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String Ptitulo = getResources().getString(R.string.pausa);
                String PTit_clase = ejercicio;
                ttsManager.initQueue(Ptitulo +PTit_clase);
            }

            // Cargar el fragmento P15 al hacer clic en el ImageView izquierdo
            loadFragment(new P15());
        });

        // Último ejercicio: ocultar el botón derecho
        ImageView imageViewRigth = view.findViewById(R.id.right);
        // Hidden because there is no next exercise. The left arrow and the countdown are the only
        // ways out.
        imageViewRigth.setVisibility(View.GONE);

        // Obtener referencias a la barra de progreso y al texto del contador
        progressBar = view.findViewById(R.id.progressBar);

        // Establecer la rotación deseada (180 grados)
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // Created before the first countdown can finish and announce the end.
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva
        long millisUntilFinished = duration * 1000;
        // Example: timeSerie "30" gives 30000 ms. Progress is millis / 300, which runs from 100
        // down to 0. A non-numeric timeSerie makes the parseInt call above throw.
        new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si se pausó o se canceló, cancelar la cuenta regresiva
                    cancel();
                } else {
                    // Actualizar el texto del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso actual
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualizar la barra de progreso
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    /**
     * The countdown pauses when the fragment leaves the foreground, and resumes only through
     * continuar.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del GifImageView
        gifImageView.stopAnimation();

        // Pausar la cuenta regresiva
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without a pause or cancel. The end text, the stopped
     * animation and the optional whistle and speech all happen before MFinal replaces this
     * fragment.
     */
    private void onCountdownFinish() {
        // Actualizar la barra de progreso para que esté en su estado inicial
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String PTit_clase = getResources().getString(R.string.end);
            ttsManager.initQueue(PTit_clase);
        }

        // Cargar el fragmento final
        loadFragment(new MFinal());


    }

    // Cargar otro fragmento
    public void loadFragment(Fragment fragment) {
        // Needs an attached activity, because getActivity() returns null after the fragment is
        // detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
