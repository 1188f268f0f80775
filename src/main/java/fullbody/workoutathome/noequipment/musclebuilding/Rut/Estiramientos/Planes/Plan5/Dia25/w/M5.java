/*
 * Runs the timed screen for the fifth exercise of the Dia25 routine inside the hosting activity's
 * content_main container. onCreateView reads the exercise name, description, GIF and video from
 * Dia25's static fields, wires the info, continue, pause, left and right buttons, and then starts
 * a countdown of Dia25.timeSerie seconds. The countdown and the buttons share isPaused, isCanceled
 * and timeRemaining. When either flag is set, the running timer cancels itself on its next tick,
 * and continue starts a fresh timer from timeRemaining. When a countdown ends, onCountdownFinish
 * plays the optional whistle and speech cues and hands over to P6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.pause.PauseExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P6;

/**
 * One timed exercise screen of the Dia25 sequence: it counts down Dia25.timeSerie seconds for
 * exercise 05, then replaces itself with P6. Left goes back to PauseExerciseFragment5, right skips
 * to P6.
 */
public class M5 extends Fragment  {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. A running timer checks it on every 100 ms tick
     * and cancels itself, so the countdown halts within one tick. Only the continue button clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through left or right, so the abandoned timer stops
     * instead of finishing later. Continue resets it.
     */
    private boolean isCanceled = false; // Agregamos una variable para verificar si se canceló
    /**
     * Milliseconds left as of the last unpaused tick. Continue restarts from this value, so the
     * time between that tick and the cancel is not counted.
     */
    private long timeRemaining = 0; // Agregamos una variable para almacenar el tiempo restante
    /**
     * Filled from Dia25 in onCreateView. ejercicioNext is only used as the name spoken when moving
     * on.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 05 of Dia25 supplies this screen. ejercicio06 feeds only the spoken cue before P6.
        ejercicio = Dia25.ejercicio05 ;
        desc = Dia25.desc05;
        gif = Dia25.gif05 ;
        video = Dia25.video05;
        ejercicioNext = Dia25.ejercicio06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value asynchronously into the view. onStart then starts its
        // animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies so the anonymous info listener can capture them.
        final String titulo = ejercicio;
        final String ti2 = desc;
        final String ti3 = gif;
        final String ti4 = video;

        // Each screen sets the tool icon on its own slot view, ejer5 here. The height is changed
        // in place on the existing params before the view is first laid out, so it applies at that
        // layout.
        ImageView toolImage = view.findViewById(R.id.ejer5);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = toolImage.getLayoutParams();
        layoutParams.height = 100; // Establece la altura fija en píxeles

        LinearLayout toolClick = view.findViewById(R.id.info);
        toolClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return; the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", ti2);
                intent.putExtra("gif", ti3);
                intent.putExtra("video", ti4);
                startActivity(intent);
            }
        });


                // duration is whole seconds parsed from Dia25.timeSerie. A non-numeric value
                // throws NumberFormatException here, before any timer starts.
                sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia25.timeSerie);


        ImageView ibtnStartPause = view.findViewById(R.id.continuar);
        ibtnStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reseteamos isCanceled al reanudar

                // The old timer has already cancelled itself, so continue builds a new one from
                // timeRemaining. For example, if the screen was paused at 12400 ms left, the new
                // timer runs 12.4 s and then calls onCountdownFinish.
                new CountDownTimer(timeRemaining, 100) { // Usamos el tiempo restante actual
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full duration. With duration 30 the
                            // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // voz defaults to true, so speech cues play unless that preference has been stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);

                }
            }
        });
        ImageView ibtnpause = view.findViewById(R.id.pausa);
        ibtnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
                isPaused = true;
            }
        });

        ImageView btnleft = view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so this screen's timer cancels itself
                // instead of reaching onFinish and loading P6 over the pause screen.
                isPaused = true;
                isCanceled = true; // Establecemos isCanceled a true para cancelar el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    // Left speaks the pausa string followed by this exercise's name. Right and the
                    // finish path use the next exercise's name.
                    String nextExerciseContent = ejercicio;
                    ttsManager.initQueue(textToSpeech + nextExerciseContent);
                }
                Fragment nextFragment = new PauseExerciseFragment5();
                loadFragment(nextFragment);
            }
        });

        ImageView btnright = view.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Establecemos isCanceled a true para cancelar el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    String nextExerciseContent = ejercicioNext;
                    ttsManager.initQueue(textToSpeech + nextExerciseContent);
                }
                // Skipping loads P6 directly, the same target onCountdownFinish uses.
                Fragment nextFragment = new P6();
                loadFragment(nextFragment);
            }
        });

        // These views are assigned before the first timer starts below, because onTick writes to
        // them. ttsManager is also created before any click can reach the listeners above.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds. For example, timeSerie "30" gives 30000.
        long initialTime = duration * 1000; // Tiempo inicial en milisegundos

        // The first countdown starts as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(initialTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // The GIF animation follows visibility: it starts here and stops in onStop and onPause.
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
        gifImageView.stopAnimation(); // Detener la animación del GIF cuando se pausa el Fragment
        // Leaving the screen also halts the countdown. Only the continue button clears this flag,
        // so the timer stays stopped after the fragment resumes.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, whistles if pito is on (default
     * true), and speaks the pausa string plus the next exercise name if voz is on. It then
     * replaces this screen with P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa);
            String nextExerciseContent = ejercicioNext;
            ttsManager.initQueue(textToSpeech + nextExerciseContent);
        }
        // Hacer algo después de que la cuenta regresiva haya terminado
        Fragment nextFragment = new P6();
        loadFragment(nextFragment);

    }

    /**
     * Replaces whatever is in content_main of the hosting activity, with no addToBackStack call.
     * getActivity() must be non-null, so the fragment has to still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
