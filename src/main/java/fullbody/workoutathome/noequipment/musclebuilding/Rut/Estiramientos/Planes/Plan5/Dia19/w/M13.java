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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P14;

/**
 * One timed exercise screen (item 13 of Dia19). It counts down Dia19.timeSerie seconds, then moves
 * on to P14. The left arrow goes to P13 and the right arrow skips to P14.
 */
public class M13 extends Fragment {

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
      * ejercicioNext is only used in the spoken announcement before P14 is loaded.
      */
     String desc,gif,video,ejercicio,ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= Dia19.ejercicio13;
        desc= Dia19.desc13;
        gif= Dia19.gif13;
        video= Dia19.video13;
        ejercicioNext= Dia19.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies, because the anonymous click listener below can only capture effectively
        // final locals.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageViewDetalle = view.findViewById(R.id.ejer13);
        imageViewDetalle.setImageResource(R.drawable.ic_tool_8); // Establecer el recurso del cuadro de imagen
        imageViewDetalle.getLayoutParams().height = 100;

        LinearLayout llDetalles = view.findViewById(R.id.info);
        llDetalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen pauses the exercise, so the countdown stops on its
                // next tick. Pressing continuar is the only way to resume.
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
        // Continuar starts a new timer from timeRemaining, the value saved on the last tick before
        // the pause. If the first timer is still running, both timers tick at once.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GifImageView
                gifImageView.startAnimation();

                // Reanudar la cuenta regresiva
                isPaused = false;
                // Clearing isCanceled is needed too, or the new timer would cancel itself on its
                // first tick.
                isCanceled = false;

                // Iniciar la cuenta regresiva
                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pausing only sets flags, so the timer stops at its next tick, up to 100
                        // ms later. timeRemaining keeps the last value that was shown.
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

                // The "voz" preference defaults to true, so speech is on until the user turns it
                // off.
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
                // The timer checks this flag on its next tick and cancels itself.
                isPaused = true;
            }
        });//fin del boton pausa

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(view1 -> {

            // Both flags are set so that the running timer stops before this fragment is replaced.
            // Otherwise its onFinish could later load P14 as well.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String Ptitulo = getResources().getString(R.string.pausa);
                String PTit_clase = ejercicio;
                ttsManager.initQueue(Ptitulo +PTit_clase);
            }

            // Cargar el fragmento P13 al hacer clic en el ImageView izquierdo
            loadFragment(new P13());
        });

        ImageView imageViewRigth = view.findViewById(R.id.right);
        imageViewRigth.setOnClickListener(view2 -> {

            // Same as the left arrow: stop the timer first, so it cannot finish and load P14 a
            // second time.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String Ptitulo = getResources().getString(R.string.pausa);
                String PTit_clase = ejercicioNext;
                ttsManager.initQueue(Ptitulo + PTit_clase);
            }

            // Cargar el fragmento P14 al hacer clic en el ImageView DERECHO
            loadFragment(new P14());
        });

        // Obtener referencias a la barra de progreso y al texto del contador
        progressBar = view.findViewById(R.id.progressBar);

        // Establecer la rotación deseada (180 grados)
        progressBar.setRotation(180);

        // The progress bar and timer text are assigned after the listeners. This is fine because
        // the listeners read them only when clicked.
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // Created before the first timer starts, so the announcements in onCountdownFinish have a
        // manager to use.
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva
        long millisUntilFinished = duration * 1000;
        // Integer.parseInt above throws NumberFormatException if timeSerie is not a whole number.
        // Example: timeSerie "30" gives 30000 ms. Progress is millis / (duration * 10), so 30000 /
        // 300 = 100 at the start, 50 at 15000 ms and 0 at the end. The 180° rotation makes the bar
        // shrink toward the other side.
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
     * Leaving the foreground pauses the countdown. It does not restart by itself; only continuar
     * resumes it.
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
     * Called only by a timer that reached zero without being paused or canceled. It whistles if
     * "pito" is on, then announces and loads P14.
     */
    private void onCountdownFinish() {
        // Actualizar la barra de progreso para que esté en su estado inicial
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String Ptitulo = getResources().getString(R.string.pausa);
            String PTit_clase = ejercicioNext;
            ttsManager.initQueue(Ptitulo + PTit_clase);
        }

        // Cargar el fragmento P14 al terminar la cuenta regresiva
        loadFragment(new P14());
    }

    // Cargar otro fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() is null if the fragment is detached, so this needs the fragment to still
        // be attached when it runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
