/*
 * Handles the exercise screen for the 04 fields of Dia24, with ejercicio05 announced as the next
 * one. A countdown starts once the view is built, and each running tick writes the seconds, a
 * percentage and timeRemaining. Any tick that sees isPaused or isCanceled cancels its own timer.
 * Continue starts a new timer from timeRemaining, so only the remaining time is kept while paused,
 * not a paused timer object. The left arrow speaks this exercise's own name, and the right arrow
 * and the finish speak the next one before loadFragment swaps the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.pause.ExercisePauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.pause.ExercisePauseFragment5;

/**
 * Screen for the fourth exercise: counts down Dia24.timeSerie seconds, then moves to
 * ExercisePauseFragment5; arrows go
 * to ExercisePauseFragment4 or ExercisePauseFragment5.
 */
public class M4 extends Fragment {

    /**
     * Seconds readout, updated on each running tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia24.timeSerie. It is used for the first timer's length and for the
     * progress percentage of every timer.
     */
    private int duration;
    /**
     * Set after the listeners are wired but before the view is returned, so every click handler
     * finds it ready.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * When true, the next tick of any live timer cancels it. Only Continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, next to isPaused, so a leftover timer never reaches
     * onCountdownFinish after the screen has been swapped.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick, which Continue resumes from. It is still 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Exercise 04 data and the name of exercise 05, which the right arrow and the finish path
     * announce.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static Dia24 values are read each time the view is created.
        ejercicio = Dia24.ejercicio04;
        desc =  Dia24.desc04;
        gif = Dia24.gif04;
        video = Dia24.video04;
        ejercicioNext = Dia24.ejercicio05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; animation is toggled by the lifecycle callbacks and the
        // buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info-panel click listener.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Obtén una referencia al diseño (layout) de información
        LinearLayout imageLayout = view.findViewById(R.id.info);

        // Obtén los parámetros de diseño actuales de la imagen
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();

        // Define la nueva altura en píxeles
        final int nuevaAltura = 100;

        // Actualiza la altura de la imagen
        imageParams.height = nuevaAltura;

        // Establece un OnClickListener en el LinearLayout
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crea un nuevo Intent para iniciar la nueva actividad
                gifImageView.stopAnimation();
                // The count pauses while the detail screen is open and stays paused after
                // returning until Continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasa los datos del ejercicio a la actividad de detalle
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Inicia la actividad utilizando el Intent
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a whole number throws NumberFormatException here, before any
        // timer starts.
        duration = Integer.parseInt(Dia24.timeSerie);
        ImageView descansarBtn = view.findViewById(R.id.continuar);
        descansarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs only for the saved remainder. For example, with 19,700 ms
                // saved it counts 19,700 ms down.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full duration, so the resumed percentage lines up
                            // with where the first timer left off.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Resume announcement, only when the "voz" preference is on (default true).
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausaBtn = view.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The live timer cancels itself on its next tick after this, and timeRemaining
                // keeps its last value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags go up before the swap so the current timer dies on its next tick
                // instead of firing onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Names this exercise (ejercicio04) after the pausa string. The right arrow
                    // and the finish use ejercicio05.
                    ttsManager.initQueue(text + ejercicio);
                }
                Fragment fragment = new ExercisePauseFragment4();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same stop as the left arrow, so the old timer cannot later load
                // ExercisePauseFragment5 again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                Fragment fragment = new ExercisePauseFragment5();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so its decreasing value shrinks from the other
        // end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown, started during view creation. duration * 1000 gives milliseconds, so 20
        // seconds becomes 20,000.
        new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left: with duration 20, 20,000 ms gives 20000 / 200 = 100 and
                    // 5,000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el CountDownTimer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Only reached if neither flag was raised before the count ended.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF only; a paused count still needs Continue.
        super.onStart();
        // Iniciar la animación del GifImageView al comenzar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView al detener el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // onPause does not cancel the timer itself; the flag makes the timer cancel on its next
        // tick.
        super.onPause();
        // Detener la animación del GifImageView al pausar el fragmento
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    /**
     * Called at zero: clears the bar, whistles and speaks the next exercise name if enabled, then
     * loads ExercisePauseFragment5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle is on unless the "pito" preference is set to false.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        Fragment fragment8 = new ExercisePauseFragment5();
        loadFragment(fragment8);
    }

    /**
     * Replaces the fragment in the activity's content_main container and commits without adding to
     * the back stack. It needs the fragment attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

}
