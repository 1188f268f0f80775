/*
 * Shows the rest pause before the third exercise of this day and moves on to ExerciseFragment3
 * once the countdown from Dia06ActTime.timePause ends. The countdowns communicate through
 * isPaused, isCanceled and timeRemaining. A tick that sees either flag cancels its own timer, and
 * continue builds a new timer from the remaining milliseconds. Pausing, opening the details and
 * onPause set isPaused. The arrows cancel and jump to ExerciseFragment2 or ExerciseFragment3. The
 * "voz" and "pito" preferences, both defaulting to true, control whether names and cues are spoken
 * and whether the whistle plays at the end.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise.ExerciseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise.ExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the third exercise of this day; it counts down the pause and then moves
 * on to ExerciseFragment3.
 */
public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds taken from timePause; it sets the total countdown and scales the
     * progress bar.
     */
    private int duration;
    /**
     * Read on each tick of whichever countdown is running; when true, that timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons before they replace this fragment, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remainder recorded by the most recent active tick; continue restarts the countdown from it,
     * and it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    /**
     * The exercise behind this pause, announced when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads the second exercise's name for going back, and the third exercise's name,
        // description, gif and video for display.
        ejercicio0Name = Dia06ActTime.ejercicio02;
        ejercicioName = Dia06ActTime.ejercicio03;
        ejercicioDesc = Dia06ActTime.desc03;
        ejercicioGif = Dia06ActTime.gif03;
        ejercicioVideo = Dia06ActTime.video03;

        //NOMBRE
        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the upcoming exercise's animation with Glide into the view whose animation is
        // toggled by pause, resume and the lifecycle methods.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //EJERCICIO 3
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        // Tints the third marker of the exercise row dark red and sets its height to 100 pixels
        // through the layout params.
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;
        // Stores the details in final locals so the info listener can put them into the
        // DetailActCls intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and it stays paused after returning
                // until continue is pressed.
                isPaused = true;
                Intent miIntent = new Intent(getContext(), DetailActCls.class);
                miIntent.putExtra("titulo", titu);
                miIntent.putExtra("desc", des);
                miIntent.putExtra("gif", g);
                miIntent.putExtra("video", v);
                startActivity(miIntent);
            }
        });
        //PREPARATE
        TextView prepara = view.findViewById(R.id.textPausa);
        prepara.setText(R.string.preparate);
        //TIEMPO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // A non-numeric timePause makes parseInt throw; a value of "30" gives a 30000 ms
        // countdown.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The half turn reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //TIEMPO
        long totalTimeInMillis = (duration * 1000);
        //PAUSA
        ImageView bntPausa = view.findViewById(R.id.pausa);
        bntPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Setting the flag is all that pausing does: the timer stops itself on the
                // following tick, and timeRemaining holds the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String simulso = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(simulso);
                }

            }
        });
        //IZQUIERDO
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                // Both flags are raised first so the running countdown cannot finish later and
                // load ExerciseFragment3 over the previous exercise.
                loadFragment(new ExerciseFragment2());
            }
        });
        //DERECHO
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Jumps ahead without waiting; the flags stop the countdown so ExerciseFragment3
                // is not loaded twice.
                loadFragment(new ExerciseFragment3());
            }
        });
        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String simulso = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(simulso);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the paused one has already cancelled itself; it
                // counts down from timeRemaining. Its finish loads ExerciseFragment3 directly,
                // with no whistle and no spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Produces a percentage: with duration 30 the start gives 30000/300 =
                            // 100, and 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        //FRAGMENT3
                        loadFragment(new ExerciseFragment3());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts right away when the view is created, with ticks every 100 ms.
        new CountDownTimer(totalTimeInMillis, 100) {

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
                // The whistle and the spoken exercise name each play unless their preference
                // ("pito", "voz") is set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Forces the bar to empty at the end, because the last tick value can leave a
                // small remainder.
                progressBar.setProgress(0);
                //FRAGMENT3
                loadFragment(new ExerciseFragment3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation resumes here; the timer needs the continue button.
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
        // Pauses the countdown whenever the fragment leaves the foreground; the running timer
        // stops on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in R.id.content_main with the given one, using the hosting
        // activity's support fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
