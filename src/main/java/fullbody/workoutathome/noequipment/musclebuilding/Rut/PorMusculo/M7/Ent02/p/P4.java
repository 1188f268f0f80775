/*
 * Shows the rest countdown that comes before the fifth step of the M7_2Activity routine, then
 * replaces itself with M4. The exercise name, description, GIF, video and rest length come from
 * static fields of M7_2Activity, read when the view is built. A first countdown starts at once.
 * The pause, info and navigation controls and onPause never stop a timer directly; they set
 * isPaused or isCanceled, and the next tick sees the flag and cancels the timer. timeRemaining
 * keeps the last shown value, the continue button starts a new countdown from it, and either
 * countdown ends by loading M4 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M4;

public class P4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from M7_2Activity.timePause; it sets the starting
     * milliseconds and the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * exercise that follows this rest.
     */
    String  ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Shared by every listener, both countdowns and onPause: once this or isCanceled is true, any
     * running countdown calls cancel() on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was accepted; the continue button restarts from
     * here, so it is still 0 if no tick ran before a pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back button uses the exercise 03 name, while everything shown on this screen belongs
        // to exercise 04.
        ejercicio0Name = M7_2Activity.ejercicio03;
        ejercicioName = M7_2Activity.ejercicio04;
        ejercicioDesc = M7_2Activity.desc04;
        ejercicioGif = M7_2Activity.gif04;
        ejercicioVideo = M7_2Activity.video04;
        TextView exerciseNameTextView = view.findViewById(R.id.titulo);
        exerciseNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the indicator with id ejer4 as the current step. SRC_IN recolours only the
        // drawable's opaque pixels, and the height is set in pixels before the first layout pass.
        ImageView ejercicio1ImageView = view.findViewById(R.id.ejer4);

        ejercicio1ImageView.setImageResource(R.drawable.ic_ejercicios); // Load the new drawable resource
        ejercicio1ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Apply color filter

        // Ajustar la altura del indicador del ejercicio actual
        ejercicio1ImageView.getLayoutParams().height = 100;

        // These locals are effectively final, so the anonymous info listener can capture them.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el gif del ejercicio
                gifImageView.stopAnimation();
                // The running countdown cancels itself on its next tick, before the detail screen
                // opens; the user resumes with the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView exercisePauseTextView = view.findViewById(R.id.textPausa);
        exercisePauseTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String duracion = M7_2Activity.timePause;
        // Throws NumberFormatException unless timePause is a plain decimal integer such as "30".
        duration = Integer.parseInt(duracion);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //girar a la izquierda

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Each voice cue below is queued only when the "voz" preference is true, which is also its
        // default when unset.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of "30" gives 30000.
        long durationMillis = duration * 1000;

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener el gif del ejercicio
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // aqui configuramos y retornamos el ejercicio03
        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before switching makes the old countdown call cancel() on its
                // next tick, so it stops rather than keep counting toward its own jump to M4.
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Cancel the countdown timer
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to the previous exercise screen, M3.
                loadFragment(new M3());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips what is left of the rest and goes straight to M4.
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Cancel the countdown timer
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Iniciar el gif del ejercicio
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer exists, or its first tick would
                // see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Starting from the saved remainder, not the full duration, makes the label and
                // the bar carry on from where they stopped.
                long startTime = timeRemaining; // Get the time remaining
                CountDownTimer timer = new CountDownTimer(startTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Check that the countdown is neither paused nor canceled
                        // Aqui es en milisegundos
                        if (!isPaused && !isCanceled) {
                            // Code to update your UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso con el progreso restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The remaining milliseconds divided by duration*10 give a value that
                            // falls from 100 to 0: with duration 30 the divisor is 300, so 30000
                            // ms left gives 100 and 15000 ms gives 50. The label truncates, so
                            // 29950 ms reads 29.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Save the time remaining
                        } else {
                            cancel(); // Cancel the countdown timer if it was paused or canceled
                        }
                    }

                    // Unlike the first countdown's finish, this one plays no whistle, speaks
                    // nothing and does not reset the bar before loading M4.
                    public void onFinish() {
                        // Cargar el siquiente fragmente
                        // Ejercicio04
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });

        // The first countdown covers the full rest length with 100 ms ticks and starts while the
        // view is still being created.
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Check that the countdown is neither paused nor canceled
                // Aqui es en milisegundos
                if (!isPaused && !isCanceled) {
                    // Code to update your UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso con el progreso restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Uses the same 100-to-0 scale as the resumed countdown.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save the time remaining
                } else {
                    cancel(); // Cancel the countdown timer if it was paused or canceled
                }
            }

            // Whistles when "pito" is true (its default), announces the upcoming exercise, clears
            // the bar and then moves on to M4.
            public void onFinish() {
                // pito
                if (sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext()); // Reproduce el sonido del silbato
                }
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Volver a establecer la barra de progreso
                progressBar.setProgress(0);

                // Cargar el siquiente fragmente
                // Ejercicio04
                Fragment fragment = new M4();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF; isPaused keeps its value, so a countdown stopped by onPause does
        // not resume here.
        super.onStart();
        // Iniciar el gif del ejercicio
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el gif del ejercicio
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el gif del ejercicio
        gifImageView.stopAnimation();
        // A countdown running when the fragment pauses cancels itself on its next tick; only the
        // continue button starts counting again.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment holds content_main in the host activity, this one included;
     * commit schedules the change instead of applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el siquiente fragmente
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
