/*
 * Runs the rest countdown before the next exercise of this day's routine. The next exercise's
 * name, description, GIF and video come from static fields of Dia23, and the countdown length
 * comes from Dia23.timePause. All ticks and buttons share the isPaused, isCanceled and
 * timeRemaining fields. Pause and navigation buttons set the flags, the running countdown then
 * cancels itself on its next tick, and continue starts a fresh countdown from the saved
 * timeRemaining. When a countdown ends, or the user skips ahead, loadFragment swaps in M8, and the
 * back button swaps in M7. Whistle and spoken cues follow the "pito" and "voz" preferences, which
 * both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise.M8;

public class P8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; continue restarts
     * from this value, and it stays 0 if no such tick has happened.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept so the back button can speak it; this pause leads
        // into exercise 08.
        ejercicio0Name = Dia23.ejercicio07;
        ejercicioName = Dia23.ejercicio08;
        ejercicioDesc= Dia23.desc08;
        ejercicioGif = Dia23.gif08;
        ejercicioVideo= Dia23.video08;

        // Vincular elementos del layout
        // Nombre
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIF
        // Using Glide to load and show the GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide only loads the GIF into the view; its animation is started and stopped separately
        // by onStart, onStop and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView music = root.findViewById(R.id.ejer8);
        music.setImageResource(R.drawable.ic_ejercicios);
        music.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams ivLayoutParams = music.getLayoutParams();
        // The params object is changed in place before the root is attached, so the 100-pixel
        // height applies at first layout.
        ivLayoutParams.height = 100;

        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;
        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details also pauses the countdown, and only the continue button restarts
                // it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo1);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);
                startActivity(intent);
            }
        });

        TextView text = root.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // Read the default preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Leer la duracion de la pausa
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Voz en Off
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long totalTimeCountInMilliseconds = 1000 * duration;


        root.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The flag alone stops time: the countdown checks it on each tick and cancels
                // itself, while timeRemaining keeps the last unpaused value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Agrega un mensaje a la cola
                    final String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        root.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of updating views after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Agrega un mensaje a la cola
                    ttsManager.initQueue(ejercicio0Name);
                }


                // Cambiar de Fragment
                Fragment ExerciseFragment7 = new M7();
                loadFragment(ExerciseFragment7);
            }
        });
        root.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Agrega un mensaje a la cola
                    ttsManager.initQueue(ejercicioName);
                }

                // Cambiar de Fragment
                Fragment ExerciseFragment8 = new M8();
                loadFragment(ExerciseFragment8);
            }
        });
        root.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    // Agrega un mensaje a la cola
                    final String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();

                // Reset the flags to continue
                isPaused = false;
                // Both flags must be cleared before the new countdown starts, because its onTick
                // cancels it at once if either is still set.
                isCanceled = false;

                // Create a new timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor duration * 10 is one hundredth of the total
                            // milliseconds, so progress runs from 100 down to 0. A duration of 0
                            // makes the divisor zero, and the division throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment ExerciseFragment8 = new M8();
                        loadFragment(ExerciseFragment8);
                    }
                }.start();
            }
        });

        // This countdown starts as soon as the view is created and covers the whole pause.
        new CountDownTimer(totalTimeCountInMilliseconds, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, with duration 30 and 15000 ms left, 15000 / 300 = 50, so the
                    // bar is half full.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancelling inside onTick ends this countdown for good; continue then creates
                    // a new one instead of resuming it.
                    cancel();
                }

            }

            public void onFinish() {

                // Leer preferencia del pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Agrega un mensaje a la cola
                    ttsManager.initQueue(ejercicioName);
                }

                // Poner progress en 0
                progressBar.setProgress(0);

                // Cambiar de fragment
                Fragment ExerciseFragment8 = new M8();
                // The swap needs the fragment still attached, since loadFragment dereferences
                // getActivity.
                loadFragment(ExerciseFragment8);

            }
        }.start();

        return root;
    }

    /**
     * Only the GIF resumes here; the countdown stays paused after onPause until continue is
     * pressed.
     */
    @Override
    public void onStart() {

        super.onStart();

        // Start the animation when the fragment becomes visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();

        // Stop the animation when the fragment is no longer visible
        gifImageView.stopAnimation();
    }

    /**
     * When the screen leaves the foreground, marking the fragment paused makes the countdown
     * cancel itself on its next tick.
     */
    @Override
    public void onPause() {

        super.onPause();

        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();

        // Stop the timer when the fragment is paused
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies the activity's content_main container; it only works
     * while this fragment is attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
