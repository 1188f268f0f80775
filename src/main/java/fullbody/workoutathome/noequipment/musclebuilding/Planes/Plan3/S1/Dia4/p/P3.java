/*
 * Runs a rest countdown before an upcoming exercise. onCreateView copies that exercise's name,
 * description, GIF and video, the previous exercise's name and the pause length from
 * Dia04ActTime's static fields, fills the pause layout and starts a timer straight away. The
 * timers and the button listeners share isPaused, isCanceled and timeRemaining. Each tick either
 * stores the time left or cancels its own timer once a flag is set. Continue clears the flags and
 * starts another timer from the stored time. Fragment changes go through loadFragment, voice cues
 * depend on the "voz" preference and the whistle on "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise.NextExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise.ExerciseScreenThreeFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the third exercise of this day. It counts down the pause, then replaces
 * itself with ExerciseScreenThreeFragment. Back goes to NextExerciseFragment and next goes to ExerciseScreenThreeFragment.
 */
public class P3 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken on back. The other four describe the
     * upcoming exercise and are copied from Dia04ActTime each time the view is created.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Pause length in whole seconds. It sets the timer length and is the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Flags read by every tick. isPaused comes from pause, the info panel and onPause, isCanceled
     * only from back and next, and continuar resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished from a tick that passed the flag check. It is 0 until
     * such a tick has run, and continuar restarts from it.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView; // Usar GifImageView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        ejercicio0Name = Dia04ActTime.ejercicio02;
        ejercicioName = Dia04ActTime.ejercicio03;
        ejercicioDesc = Dia04ActTime.desc03;
        ejercicioGif = Dia04ActTime.gif03;
        ejercicioVideo = Dia04ActTime.video03;

        TextView txt = (TextView) view.findViewById(R.id.titulo);
        txt.setText(ejercicioName);

        // Inicializa el GifImageView y carga el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif string. onStart, onStop, onPause and the
        // listeners then start or stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = (ImageView) view.findViewById(R.id.ejer3);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        int colorBackground = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN paints the icon's shape, taken from its alpha, solidly in color_rojo_dark.
        ejercicios.setColorFilter(colorBackground, PorterDuff.Mode.SRC_IN);
        // The height is 100 raw pixels, written into the layout params before the view is first
        // laid out.
        ejercicios.getLayoutParams().height = 100;
        // These finals freeze the values at view creation for the listener, which passes them to
        // DetailActCls as titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout actividades = (LinearLayout) view.findViewById(R.id.info);
        actividades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown at its next tick. It stays paused after
                // returning until continuar is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtén el valor del SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia04ActTime.timePause;

        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer of whole seconds such as "30".
        duration = Integer.parseInt(timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half turn makes the bar drain from the opposite side as the value drops.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up before any listener or timer can pass text to ttsManager.
        ttsManager.init(getContext());

        // Duración del temporizador en milisegundos
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only isPaused is set. The running timer cancels itself on its next tick, and the
                // stored timeRemaining is left for continuar.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String snPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPausa);
                }
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set too, so the running timer's next tick cancels it rather than
                // letting it finish behind the loaded screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                // Back returns to the previous exercise, NextExerciseFragment, and announces its name.
                loadFragment(new NextExerciseFragment());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Moving ahead sets both flags so the countdown cancels itself on its next tick
                // before the upcoming exercise is announced and loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Replaces this screen right away without waiting for the pause to finish.
                loadFragment(new ExerciseScreenThreeFragment());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                gifImageView.startAnimation();
                // The flags are reset before the new timer is built, so its ticks pass the check
                // and keep updating the label, bar and timeRemaining.
                isPaused = false;
                isCanceled = false;

                long newTime = timeRemaining; // Restaura el tiempo restante
                // Counts from the saved remaining time. Its onFinish only moves on to ExerciseScreenThreeFragment, with no
                // whistle, voice or progress reset.
                CountDownTimer timer = new CountDownTimer(newTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el CountDownTimer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The divisor is still based on the full pause, so after a resume the
                            // bar carries on from its last value, for example 12000 ms left of 30
                            // s gives 40.
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el fragmento está en pausa o cancelado, cancela el CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Carga el siguiente fragmento sin retraso
                        loadFragment(new ExerciseScreenThreeFragment());
                    }
                };
                timer.start();
            }
        });

        // Created and started from onCreateView with duration times 1000 milliseconds, for example
        // 45 seconds gives 45000, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and exit act only through this check, so they take effect on the next
                // tick. The label truncates, for example 4999 ms shows "4".
                if (!isPaused && !isCanceled) {
                    // Actualiza el CountDownTimer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The value is the remaining percent of the pause. With duration 30 the
                    // divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el fragmento está en pausa o cancelado, cancela el CountDownTimer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When time runs out the whistle plays unless "pito" is off, and the upcoming
                // exercise's name is spoken unless "voz" is off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Actualiza la barra de progreso una vez que el temporizador haya terminado
                progressBar.setProgress(0);

                // Carga el siguiente fragmento sin retraso
                loadFragment(new ExerciseScreenThreeFragment());
            }
        };

        // Starts before the view is returned, so counting begins when the screen is created.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF whenever the fragment becomes visible. isPaused stays set, so the
        // countdown still needs continuar.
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
        // Any trip to the background, such as opening DetailActCls, pauses the countdown. Only
        // continuar resumes it, not onStart.
        isPaused = true;
    }

    // Method to load a new fragment
   public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the support
        // FragmentManager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplaza el contenido principal con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction is not added to the back stack, and commit schedules it to run later
        // rather than immediately.
        fragmentTransaction.commit();
    }

}
