package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.exercise.M9;

/**
 * Rest screen shown before exercise 09, with the exercise 09 name, gif and details; back goes to
 * M8, forward or timer end goes to M9.
 */
public class P9 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Timers do not stop themselves; each tick checks these flags and cancels when either is set,
     * so setting them is how pause and navigation stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on every tick so that continuar can start a new timer from
     * where the last one stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise name, spoken when going back to M8.
        ejercicio0Name = Time02Act.ejercicio08;// para pausa
        ejercicioName = Time02Act.ejercicio09;// para pausa

        // Obtener información del ejercicio de Time02Act
        ejercicioDesc = Time02Act.desc09;
        ejercicioGif = Time02Act.gif09;
        ejercicioVideo = Time02Act.video09;

        // Nombre del ejercicio
        TextView nombreTextView = view.findViewById(R.id.titulo);
        nombreTextView.setText(ejercicioName);

        // GiF del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // pintar icono
        ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels, not dp.
        ejer.getLayoutParams().height = 100; // alto del icono

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Agregar el evento de clic al botón para abrir la nueva actividad
        LinearLayout verDetallesBtn = view.findViewById(R.id.info);
        verDetallesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the details counts as a pause; the countdown resumes only through
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                // Crear una nueva actividad y pasar los extras
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // textview en pendiente de ejecución
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Cargar de las preferencias los valores
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds, taken as a string from Time02Act.
        duration = Integer.parseInt(Time02Act.timePause);

        // Referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it empties in the opposite direction as the time runs down.
        progressBar.setRotation(180);

        // Referencia al TextView
        textView = view.findViewById(R.id.timer);

        //iniciar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración en milisegundos
        int durationMillis = duration * 1000;

        // Referencia a los ImageViews
        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView backImageView = view.findViewById(R.id.left);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment so the running timer cancels on
                // its next tick rather than calling loadFragment again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ss = ejercicio0Name;
                    ttsManager.initQueue(ss);
                }

                // Cargar el fragment anterior
                loadFragment(new M8());

            }
        });
        ImageView nextImageView = view.findViewById(R.id.right);
        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as back: stop the timer first, then skip to M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ss = ejercicioName;
                    ttsManager.initQueue(ss);
                }

                // Cargar el siguiente fragment
                loadFragment(new M9());

            }
        });
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);// motivación
                }

                gifImageView.startAnimation();
                // Both flags must be cleared, or the new timer would cancel on its first tick.
                isPaused = false;// reactivar fragment
                isCanceled = false;// reactivar fragment

                // Create a CountDownTimer to track remaining time and update the ProgressBar
                long remainingTime = timeRemaining; // Use the saved timeRemaining value
                // This timer ends without the whistle or the spoken name, unlike the first one.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Check if the fragment is paused or canceled
                            cancel(); // Stop the timer if the fragment is paused or canceled
                            return;
                        }

                        // Text CountDownTimer
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update the ProgressBar based on the remaining time
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Save the remaining time in a member variable for later use
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragment
                        loadFragment(new M9());
                    }
                }.start();


            }
        });

        // Create a CountDownTimer to track remaining time and update the ProgressBar
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Check if the fragment is paused or canceled
                    cancel(); // Stop the timer if the fragment is paused or canceled
                    return;
                }

                // Text CountDownTimer
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Update the ProgressBar based on the remaining time
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Save the remaining time in a member variable for later use
                timeRemaining = millisUntilFinished;
            }

            // Normal end of the rest: optional whistle and spoken exercise name, then M9.
            @Override
            public void onFinish() {

                // whistle sound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ss = ejercicioName;
                    ttsManager.initQueue(ss);
                }

                // reset progress
                progressBar.setProgress(0);

                // Cargar el siguiente fragment
                loadFragment(new M9());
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
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the countdown through the flag; it does not restart on return
        // until continuar is pressed.
        gifImageView.stopAnimation();
        // Pause the countDownTimer if the fragment is paused
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main; this fragment is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
