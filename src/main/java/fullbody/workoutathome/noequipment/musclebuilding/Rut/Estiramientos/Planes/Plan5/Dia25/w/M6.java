/*
 * Runs the timed screen for the sixth exercise of the Dia25 routine, taking its name, description,
 * GIF and video from Dia25's static fields. onCreateView wires the info, continue, pause, left and
 * right buttons and starts a countdown of Dia25.timeSerie seconds. Those handlers and the timer
 * coordinate only through isPaused, isCanceled and timeRemaining. A set flag makes the current
 * timer cancel itself on its next tick, and continue restarts from the stored remainder. Left
 * returns to P6, while right and a finished countdown move on to P7 through loadFragment, after
 * optional whistle and speech cues.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P7;

public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause. Each 100 ms tick checks it, so the countdown
     * stops within one tick. Only continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused when left or right leaves the screen, so the old timer cannot finish
     * and load P7 later. Continue lowers it again.
     */
    private boolean isCanceled = false; // Agregamos una variable para verificar si se canceló
    /**
     * Remaining milliseconds recorded on the last unpaused tick. Continue starts its new timer
     * from here.
     */
    private long timeRemaining = 0; // Agregamos una variable para almacenar el tiempo restante
    /**
     * Set from Dia25 slots 06 and 07 in onCreateView. ejercicioNext is only spoken, never
     * displayed.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia25.ejercicio06 ;
        desc = Dia25.desc06;
        // The gif value is handed to Glide, which loads it asynchronously into the GIF view.
        gif = Dia25.gif06 ;
        video = Dia25.video06;
        ejercicioNext = Dia25.ejercicio07;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final locals so the anonymous info listener can capture them.
        final String titulo = ejercicio;
        final String ti2 = desc;
        final String ti3 = gif;
        final String ti4 = video;

        // This screen marks slot ejer6. The height is set on the existing params before the first
        // layout, so no separate setLayoutParams call is made.
        ImageView toolImage = view.findViewById(R.id.ejer6);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = toolImage.getLayoutParams();
        layoutParams.height = 100; // Establece la altura fija en píxeles

        LinearLayout toolClick = view.findViewById(R.id.info);
        toolClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. Coming back does not resume it
                // until continue is pressed.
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
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds from Dia25.timeSerie. A non-numeric string throws NumberFormatException
        // before any timer exists.
        duration = Integer.parseInt(Dia25.timeSerie);


        ImageView ibtnStartPause = view.findViewById(R.id.continuar);
        ibtnStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reseteamos isCanceled al reanudar

                // The previous timer has already cancelled itself, so continue builds a new one.
                // For example, if the screen was paused at 8200 ms left, this timer runs 8.2 s and
                // then calls onCountdownFinish.
                new CountDownTimer(timeRemaining, 100) { // Usamos el tiempo restante actual
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to a percentage of duration. With duration 20
                            // the divisor is 200, so 20000 ms left gives 100 and 5000 ms gives 25.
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
                // voz defaults to true, so the resume cue is spoken unless the preference has been
                // stored as false.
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
                // Both flags go up before the replace, so this timer stops on its next tick rather
                // than later calling onCountdownFinish.
                isPaused = true;
                isCanceled = true; // Establecemos isCanceled a true para cancelar el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    // Left announces the current exercise after the pausa string. Right and the
                    // finish path announce ejercicioNext.
                    String nextExerciseContent = ejercicio;
                    ttsManager.initQueue(textToSpeech + nextExerciseContent);
                }
                Fragment nextFragment = new P6();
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
                // Skipping jumps straight to P7, the same destination as a finished countdown.
                Fragment nextFragment = new P7();
                loadFragment(nextFragment);
            }
        });

        // Bar and label are bound before the first timer starts, since onTick updates them.
        // ttsManager is likewise created before any listener can run.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it empties toward the other side as progress
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds. For example, timeSerie "20" gives 20000.
        long initialTime = duration * 1000; // Tiempo inicial en milisegundos

        // The countdown begins immediately on view creation with a 100 ms tick.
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
        // The GIF plays only while the fragment is started. onStop and onPause stop it.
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
        // Any pause of the fragment halts the countdown. Resuming the fragment leaves it stopped
        // until continue is tapped.
        isPaused = true;
    }

    /**
     * Shared end point of both timers. It empties the bar, whistles if pito is on (default true),
     * and speaks pausa plus the next exercise if voz is on. It then loads P7.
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
        Fragment nextFragment = new P7();
        loadFragment(nextFragment);

    }

    /**
     * Replaces the content_main container of the hosting activity, with no addToBackStack call. It
     * relies on getActivity() being non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
