package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.pause.ExercisePauseFragment08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.pause.ExercisePauseFragment09;

/**
 * Timed screen for exercise eight of this day: counts down the set time, then moves on to
 * ExercisePauseFragment09; the
 * side arrows leave early to ExercisePauseFragment08 or ExercisePauseFragment09.
 */
public class M8 extends Fragment {

    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a live tick; the resume button restarts a fresh countdown
     * from this value, so it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data is read from static fields on Dia16, so they must be filled before
        // this fragment is created.
        ejercicio= Dia16.ejercicio08;
        desc= Dia16.desc08;
        gif= Dia16.gif08;
        video= Dia16.video08;
        ejercicioNext= Dia16.ejercicio09;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken here are what the info click handler sends to DetailActCls.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;
        ImageView imageView8=view.findViewById(R.id.ejer8);
        imageView8.setImageResource(R.drawable.ic_tool_8);
        // Height is set in raw pixels, not dp, so it looks different across screen densities.
        imageView8.getLayoutParams().height = 100;

        LinearLayout layoutInfo=view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag is set here: the running countdown sees it on its next tick and
                // cancels itself, and time left is kept in timeRemaining.
                isPaused = true;

                // Aquí creas un Intent para abrir la actividad que deseas mostrar
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo); // Pasar el título
                intent.putExtra("desc", finalDesc); // Pasar la descripción
                intent.putExtra("gif", finalGif); // Pasar el GIF
                intent.putExtra("video", finalVideo); // Pasar el Video
                startActivity(intent);

            }
        });

        // Aquí comienza tu fragmento M8
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia16.timeSerie is whole seconds; a non-numeric value throws here and the screen never
        // builds.
        duration = Integer.parseInt(Dia16.timeSerie); // Asignar el valor de timeSerie a duration

        // Obtener una referencia al ImageView
        ImageView continuarImageView=view.findViewById(R.id.continuar);

        // Agregar un OnClickListener al ImageView
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears both flags first, or the new timer's first tick would see the old flags
                // and cancel itself at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el ejercicio con el tiempo restante
                long millisInFuture = timeRemaining;

                // A new timer is started on each press; the old one has already cancelled itself
                // if the pause flag was seen. Pressing resume while not paused starts a second
                // timer beside the running one.
                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si el ejercicio está en pausa o cancelado
                            // Actualizar el TextView y el ProgressBar mientras se completa el tiempo
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives percent left when the bar max is 100: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50. duration 0 would divide by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el CountDownTimer si el ejercicio está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Realizar estas acciones cuando completa el tiempo
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar la reanudación si la opción de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String readDesc = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView; that always runs before
                    // any click can arrive.
                    ttsManager.initQueue(readDesc);
                }
            }
        });

        // Obtener una referencia al ImageView
        ImageView pausaImageView=view.findViewById(R.id.pausa);

        // Agregar un OnClickListener al ImageView
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String readDesc = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(readDesc);
                }

                // The running timer notices this flag on its next tick, within 100 ms, and
                // cancels.
                isPaused = true;
            }
        });

        // Obtener una referencia al ImageView
        ImageView regresar=view.findViewById(R.id.left);

        // Agregar un OnClickListener al ImageView
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View argument) {

                isPaused = true;
                // isCanceled as well as isPaused, so a later resume cannot revive this screen's
                // timer after leaving.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String readDesc = getResources().getString(R.string.pausa);
                    String pause = ejercicio;
                    ttsManager.initQueue(readDesc+pause);
                }

                // Goes back to ExercisePauseFragment08; the spoken text names this exercise.
                loadFragment(new ExercisePauseFragment08());
            }
        });

        // Obtener una referencia al ImageView
        ImageView adelante=view.findViewById(R.id.right);

        // Agregar un OnClickListener al ImageView
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View argument) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String readDesc = getResources().getString(R.string.pausa);
                    String pause = ejercicioNext;
                    ttsManager.initQueue(readDesc+pause);
                }

                // Skips ahead to ExercisePauseFragment09, the same target as when time runs out.
                loadFragment(new ExercisePauseFragment09());
            }
        });

        // Aquí termina tu fragmento

        // Obtener una referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar, which shrinks as progress falls, drains from the other
        // side.
        progressBar.setRotation(180);
        // Obtener una referencia al TextView
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is done in int before widening to long; 30 s gives 30000 ms.
        long millisInFuture = duration * 1000; // Convertir la duración a milisegundos

        // This first countdown starts as soon as the view is built, before the fragment is shown.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el ejercicio está en pausa o cancelado
                    // Actualizar el TextView y el ProgressBar mientras se completa el tiempo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el CountDownTimer si el ejercicio está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {
                // Realizar estas acciones cuando completa el tiempo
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
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause, so the timer cancels itself on its next tick and
        // waits for the resume button.
        isPaused=true;
    }

    /**
     * Runs once the timer reaches zero without being cancelled: reset the bar, whistle and voice
     * if the "pito"/"voz" settings allow (both on by default), then advance.
     */
    private void onCountdownFinish() {
        // Reiniciar el progreso del ProgressBar

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) { // Reproducir sonido si la opción de pito está activada
            SoundPool.playWhistle(getContext());
        }

        // Anunciar el siguiente ejercicio si la opción de voz está activada
        if (sharedPref.getBoolean("voz", true)) {
            String readDesc = getResources().getString(R.string.pausa);
            String pause = ejercicioNext;
            ttsManager.initQueue(readDesc+pause);
        }
        // Cargar el siguiente fragmento
        loadFragment(new ExercisePauseFragment09());
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so back does not
     * return to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y iniciar una transacción de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el contenido del fragmento con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }
}
