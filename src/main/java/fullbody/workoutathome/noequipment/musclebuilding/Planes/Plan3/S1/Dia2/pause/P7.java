package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise.ExerciseTimerFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise.ExerciseTimerFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 07 of this day. It counts down the pause from
 * Dia02ActTime.timePause, then replaces itself with ExerciseTimerFragment7. Left goes back to ExerciseTimerFragment6 and right skips ahead
 * to ExerciseTimerFragment7.
 */
public class P7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;


    private TTSManager ttsManager = null;

    /**
     * A timer is never stopped directly. Any handler that sets isPaused or isCanceled makes the
     * running timer cancel itself on its next tick, within 100 ms.
     */
    private boolean isPaused = false;
    private  boolean isCanceled = false;
    /**
     * Milliseconds left on the last timer that ticked. Continuar restarts from this value, so it
     * must be written on every unpaused tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name, spoken when the user steps back to ExerciseTimerFragment6.
        ejercicio0Name = Dia02ActTime.ejercicio06;
        ejercicioName = Dia02ActTime.ejercicio07;


            ejercicioDesc = Dia02ActTime.desc07;
            ejercicioGif = Dia02ActTime.gif07;
            ejercicioVideo = Dia02ActTime.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Encuentra referencias del GifImageView en el layout
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconName = view.findViewById(R.id.ejer7);
        iconName.setImageResource(R.drawable.ic_ejercicios);
        iconName.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconName.getLayoutParams().height = 100;

        // Local copies so the anonymous click listener can capture them as effectively final
        // values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the countdown. The user must press
                // continuar to resume it.
                gifImageView.stopAnimation();    // Pausar gif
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

        // The "voz" and "pito" flags read below both default to true, so speech and whistle are on
        // until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración del temporizador desde Dia02ActTime
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees so that the bar appears to drain in the opposite direction as the
        // progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of 30 gives 30000 ms.
        final long totalTime = duration * 1000; // total time in milliseconds




        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();    // Pausar gif

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseString);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Detener el temporizador
                // Both flags are set so that whichever timer is running cancels on its next tick
                // and cannot call loadFragment a second time after this navigation.
                isCanceled = true; // Marcar como cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String to = ejercicio0Name;
                    ttsManager.initQueue(to);
                }
                Fragment fragment = new ExerciseTimerFragment6();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Detener el temporizador
                isCanceled = true; // Marcar como cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String to = ejercicioName;
                    ttsManager.initQueue(to);
                }
                // Skipping ahead opens the same ExerciseTimerFragment7 screen the countdown would open, and announces
                // its name first.
                Fragment fragment = new ExerciseTimerFragment7();
                loadFragment(fragment);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseString);
                }

                gifImageView.startAnimation();    // Reiniciar gif

                // Reset the pause and cancel flags
                isPaused = false;
                isCanceled = false;

                // Initialize the countdown timer with the remaining time
                long timeRemaining = P7.this.timeRemaining;
                // This resumed timer's onFinish goes straight to ExerciseTimerFragment7 without the whistle, the
                // spoken name or resetting the bar to 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress percentage and update the ProgressBar
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);

                            // Save the time remaining
                            P7.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels on the first tick after a pause or cancel. The elapsed value
                            // was already stored by the last unpaused tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        Fragment fragment = new ExerciseTimerFragment7();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });




        // First countdown, started as soon as the view is created.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress percentage and update the ProgressBar
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);

                    // Save the time remaining
                    P7.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {


                // The whistle and the voice play only when the full countdown ends naturally.
                if (sharedPref.getBoolean("pito", true)) {
                    // Sonido del silbato
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String to = ejercicioName;
                    ttsManager.initQueue(to);
                }

                // Update the ProgressBar to 0% when the timer finishes
                progressBar.setProgress(0);

                Fragment fragment = new ExerciseTimerFragment7();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop GIF animation

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown, which stays paused until continuar is pressed.
        gifImageView.stopAnimation();   // Stop the GIF animation when paused
        isPaused = true;
    }



    /**
     * Replaces whatever is in content_main. This needs the fragment to still be attached, because
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener FragmentManager y FragmentTransaction
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el contenido actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Finalizar y aplicar los cambios
        fragmentTransaction.commit();
    }
}
