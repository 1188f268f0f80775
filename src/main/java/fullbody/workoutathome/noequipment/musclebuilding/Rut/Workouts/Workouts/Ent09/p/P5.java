/*
 * Shows a timed rest screen before the exercise held in Ent09Activity's 05 fields, then moves on
 * to ExerciseFragment5. onCreateView fills the layout from those static fields. It reads the rest
 * length in seconds from Ent09Activity.timePause and starts a countdown that ticks every 100 ms,
 * updating a seconds label and a reversed progress bar. The click handlers, lifecycle callbacks
 * and timers share isPaused, isCanceled and timeRemaining. A timer keeps updating only while both
 * flags are false; otherwise it calls cancel() on its next tick, leaving the last value in
 * timeRemaining. Continue clears the flags and starts a new timer from timeRemaining, while the
 * left and right buttons leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.exercise.ExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.exercise.ExerciseFragment5;

/**
 * Takes no arguments; every exercise value it shows is read from static fields of Ent09Activity in
 * onCreateView.
 */
public class P5 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info row, the left and right buttons and onPause; any
     * running timer checks it on each tick. Only the Continue button lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which also replace this fragment; like isPaused
     * it makes the next tick call cancel(), and Continue clears it.
     */
    private boolean isCanceled = false;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Spoken when the left button opens ExerciseFragment4; it is read from ejercicio04 rather than
     * the 05 fields used for everything else.
     */
    String ejercicio0Name;
    // Delcaraciones ---------------------------

    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Inicio ----------------------------------------------

        ejercicio0Name = Ent09Activity.ejercicio04;
        // These four values feed the title, the GIF, the detail screen extras and the spoken name
        // on finish.
        ejercicioName = Ent09Activity.ejercicio05;
        ejercicioDesc = Ent09Activity.desc05;
        ejercicioGif = Ent09Activity.gif05;
        ejercicioVideo = Ent09Activity.video05;

        TextView ejercicioNameTextView = view.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);
        // Kept as a field because the click handlers and onStart, onStop and onPause start and
        // stop its animation.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer5 icon with the exercise drawable tinted dark red; the height of 100 is in
        // pixels, not dp, because layout params take pixels.
        ImageView imgview = view.findViewById(R.id.ejer5);
        imgview.setImageResource(R.drawable.ic_ejercicios);
        imgview.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

// Ajusta el tamaño de la imagen después de haberla configurado
        imgview.getLayoutParams().height = 100; // Coloca aquí el tamaño deseado en píxeles

        // Local copies so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen raises isPaused first, so the countdown cancels on its next
        // tick; after returning, the user must press Continue to resume it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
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
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds. A non-numeric timePause makes parseInt throw here, before
        // any timer starts; "30" gives totalTime 30000 ms below.
        duration = Integer.parseInt(Ent09Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, which is set to the percentage still left, shrinks from
        // the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicia el TTS
        ttsManager = new TTSManager();
        // One TTSManager per fragment instance; every spoken prompt in this class goes through its
        // initQueue.
        ttsManager.init(getContext());
        // Configura el tiempo total en milisegundos
        long totalTime = duration * 1000;

        // Botones de sonidos------------------------------------------
        ImageView pausabutton = view.findViewById(R.id.pausa);
        pausabutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only raises the flag. The running timer notices on its next tick, at most about
                // 100 ms later, and stops with timeRemaining holding the last value shown.
                isPaused = true;
                // The "voz" preference defaults to true, so prompts are spoken unless voice has
                // been switched off; the same check guards every initQueue call here.
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }

        });
//boton izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the fragment is replaced, so this instance's timer
                // cancels on its next tick instead of updating the old view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Left goes to ExerciseFragment4 and announces the ejercicio04 name; right skips
                // the rest and goes to ExerciseFragment5, announcing this exercise's name.
                Fragment fragment = new ExerciseFragment4();
                loadFragment(fragment);

            }
        });
//boton derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new ExerciseFragment5();
                loadFragment(fragment);
            }
        });
//boton Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Clearing both flags lets the new timer below run from timeRemaining, the
                // millisecond value saved by the last tick before the pause.
                gifImageView.startAnimation();
                isPaused = false; // Restablecer el estado de pausa al continuar
                isCanceled = false;

                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the main timer: with duration 30 and 15000 ms left, the
                    // label shows "15" and progress is 15000 / 300 = 50. Each tick writes the
                    // value back to timeRemaining, so a later pause and Continue resume from
                    // there.
                    @Override
                    public void onTick(long remainingTime) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(remainingTime / 1000));
                            int progress = (int) (remainingTime / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = remainingTime; // Actualizar el tiempo restante
                        } else {
                            // Si el temporizador está en pausa o cancelado, cancelar la cuenta regresiva
                            cancel();
                        }
                    }

                    // Goes to ExerciseFragment5 without the whistle or spoken name that the main timer's onFinish
                    // plays.
                    @Override
                    public void onFinish() {
                        // El código se ejecutará cuando el temporizador llegue a 0
                        Fragment fragment = new ExerciseFragment5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


// CountDownTimer principal -------------------------------------------------
        // CountDownTimer creation
        CountDownTimer countdownTimer = new CountDownTimer(totalTime, 100) {
            // Created and started once per onCreateView, with totalTime and a 100 ms interval.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millisUntilFinished / (duration * 10) equals millisUntilFinished * 100 /
                    // (duration * 1000), the percentage of the rest still left: 12345 ms of 30 s
                    // gives 12345 / 300 = 41. The label uses integer division, so 2900 ms shows
                    // "2".
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved for the Continue button, which restarts the countdown from this value.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Paused or cancelled: calls cancel() and skips this tick's UI update.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // El código se ejecutará cuando el temporizador llegue a 0
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on, default true; the
                    // exercise name is then spoken if "voz" is on.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before ExerciseFragment5 replaces this fragment.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseFragment5();
                loadFragment(fragment);
            }
        };


        // start the timer
        countdownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until Continue is
        // pressed.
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
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag, the same way the
        // pause button does.
        isPaused = true;

    }

    //<------- Variable de tiempo restante ----------------->
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el temporizador


    /**
     * Puts the given fragment into R.id.content_main of the hosting activity and commits. It goes
     * through getActivity(), so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
