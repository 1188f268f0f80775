/*
 * Runs one timed exercise as a fragment, using the title, description, GIF, video and
 * next-exercise name held in M06Act's 02 and 03 fields, and counts down with a text timer and a
 * progress bar. The pause, info, back and next buttons and onPause all set shared flags. A running
 * timer reads these flags on each tick and cancels itself, while continue starts a fresh timer
 * from the last remaining time. When the countdown ends or next is pressed, it may whistle and
 * speak, then replaces itself with P3. Back replaces it with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P3;

public class M2 extends Fragment {

     /**
      * Filled in onCreateView. ejercicio is spoken by the back button, and ejercicioNext by the
      * next button and at the end of the countdown.
      */
     String ejercicio,desc,gif,video,ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds, parsed from M06Act.timeSerie. Integer.parseInt throws
     * NumberFormatException if that text is not a decimal integer, which aborts view creation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, back, next and onPause. A timer that sees it on a tick cancels itself
     * instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, which leave this fragment. Continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value, so
     * it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so later changes to M06Act show only when the view is
        // rebuilt.
        ejercicio = M06Act.ejercicio02;
        desc = M06Act.desc02;
        gif = M06Act.gif02;
        video = M06Act.video02;
        ejercicioNext = M06Act.ejercicio03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info click handler, holding the values as they were when
        // the view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // Set the height of the ejer2 image view
        ejer2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the timer. On return, onStart restarts the GIF,
                // but the timer stays paused until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del ejercicio de M06Act
        duration = Integer.parseInt(M06Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new timer seeded with timeRemaining rather than reusing the old one,
                // which stopped itself after seeing isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example with duration 30: paused with 12400 ms left, the new timer runs 12400 ms
                // and the bar resumes at 41.
                long timerDuration = timeRemaining;
                new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0..100 by dividing by duration*10. With
                            // duration 30, 30000 ms gives 100 and 15000 ms gives 50. The integer
                            // division truncates.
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
                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                boolean isTtsEnabled = sharedPref.getBoolean("voz", true);
                if (isTtsEnabled) {
                    String resumeExercise = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeExercise);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Asignar un onClickListener al botón de pausa
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Verificar si la reproducción de texto a voz está habilitada
                boolean isTtsEnabled = sharedPref.getBoolean("voz", true);
                // Si la reproducción de texto a voz está habilitada, anunciar la pausa
                if (isTtsEnabled) {
                    String pauseExercise = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseExercise);
                }
                // Only sets the flag. The timer notices it on its next tick and cancels, leaving
                // timeRemaining at the last running tick.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        // Asignar un onClickListener al botón de atrás
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el ejercicio
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick instead of
                // writing to views of the fragment being replaced.
                isCanceled = true;
                boolean isTtsEnabled = sharedPref.getBoolean("voz", true);
                // Si la reproducción de texto a voz está habilitada, anunciar el ejercicio
                if (isTtsEnabled) {
                    String pause = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // The pause text and the exercise name are joined with no separator, so any
                    // spacing must come from the string resource.
                    String fulltext=pause+next;
                    ttsManager.initQueue(fulltext);
                }
                // Back goes to P2, while next and the end of the countdown go to P3.
                loadFragment(new P2());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Asignar un onClickListener al botón de siguiente
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el ejercicio
                isPaused = true;
                isCanceled = true;
                boolean isTtsEnabled = sharedPref.getBoolean("voz", true);
                // Si la reproducción de texto a voz está habilitada, anunciar el siguiente ejercicio
                if (isTtsEnabled) {
                    String pause = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    String fulltext=pause+next;
                    ttsManager.initQueue(fulltext);
                }
                loadFragment(new P3());
            }
        });

        // Configurar la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);

        // Configurar el TextView
        textView = view.findViewById(R.id.timer);

        // Crear la instancia de TTSManager
        ttsManager = new TTSManager();
        // The listeners above read this field only when clicked, so it is set by then.
        // onCountdownFinish also needs it.
        ttsManager.init(getContext());


        // Iniciar el temporizador
        long timerDuration = duration * 1000;
        // Runs duration*1000 ms, computed as an int. It starts only after textView and progressBar
        // are found, because onTick writes to both.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // timeRemaining is updated only on running ticks, so a pause keeps the last
                    // value shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, detener el temporizador
                    cancel();
                }


            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, but not the timer.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, whistles if "pito" (default true)
     * allows, and speaks the pause text plus the next exercise if "voz" allows. Then it moves to
     * P3.
     */
    private void onCountdownFinish() {
        // Set the progress bar to 0%
        progressBar.setProgress(0);

        // Verificar si el sonido está habilitado
        boolean isSoundEnabled = sharedPref.getBoolean("pito", true);

        // Reproducir el sonido del pito solo si está habilitado
        if (isSoundEnabled) {
            SoundPool.playWhistle(getContext());
        }

        boolean isTtsEnabled = sharedPref.getBoolean("voz", true);
        if (isTtsEnabled) {
            String pause = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            String fulltext=pause+next;
            ttsManager.initQueue(fulltext);
        }

        loadFragment(new P3());
    }


    /**
     * Replaces whatever content_main holds. commit schedules the transaction rather than running
     * it at once, and without addToBackStack the system back button does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
