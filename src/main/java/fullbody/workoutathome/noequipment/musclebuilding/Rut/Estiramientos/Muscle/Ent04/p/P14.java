/*
 * Shows a timed break before exercise 14 of the M04Act routine. It fills the screen from static
 * M04Act fields, then counts down M04Act.timePause seconds, updating a seconds label and a
 * progress bar every 100 ms; at the end it whistles, speaks the exercise name and replaces itself
 * with M14. The pause, info, previous and next controls, and onPause, set the shared
 * isPaused/isCanceled flags, and whichever timer is running cancels itself on its next tick. The
 * continue button starts a new timer from timeRemaining, which the last running tick saved.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name holds the preceding exercise's name (ejercicio13), which is spoken when the
     * user steps back; the other four describe exercise 14 and are also passed to the detail
     * screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager mTtsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Break length in whole seconds, parsed once in onCreateView; both timers use it as the
     * full-scale reference for the progress bar.
     */
    private int duration;
    private TextView textView;
    /**
     * Both timers read these on every tick and cancel themselves if either is true, so a stop
     * takes effect up to one 100 ms tick later; only the continue button clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Starts at 0 and is overwritten only on running ticks, so after a pause it holds the last
     * tick's value, not the exact moment of the pause.
     */
    private long timeRemaining = 0; // Variable to hold the remaining time when paused

    public P14() {
        // Constructor vacío requerido
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio de M04Act
        ejercicio0Name = M04Act.ejercicio13;
        ejercicioName = M04Act.ejercicio14 ;
        ejercicioDesc = M04Act.desc14;
        ejercicioGif = M04Act.gif14;
        ejercicioVideo = M04Act.video14;

        // Establecer los datos del ejercicio en las vistas
        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgproximo = rootView.findViewById(R.id.ejer14);
        imgproximo.setImageResource(R.drawable.ic_ejercicios);
        imgproximo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so the highlighted icon's size varies with
        // screen density.
        imgproximo.getLayoutParams().height = 100;

        // These values are copied into effectively final locals so the anonymous click listener
        // can capture them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout mensajeLinearLayout = rootView.findViewById(R.id.info);
        mensajeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Setting isPaused halts the countdown at its next tick, so the break doesn't run
                // out while the detail screen is open; the user resumes with the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Inicializar el TextView
        TextView label = rootView.findViewById(R.id.textPausa);
        label.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration of the timer from M04Act
        String timePause = M04Act.timePause;
        // parseInt throws NumberFormatException if timePause is not a plain integer, which aborts
        // creating the view.
        duration = Integer.parseInt(timePause);

        // Inicializar el ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it shrinks toward the opposite edge as the remaining
        // time falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        mTtsManager = new TTSManager();

        mTtsManager.init(getContext());


        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms, counted down in 100 ms
        // steps.
        int millisInFuture = duration * 1000;
        int countDownInterval = 100; // 100 ms

        // Inicializar imgpausa
        ImageView imgpause = rootView.findViewById(R.id.pausa);
        imgpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;
                // Speech stays on unless the "voz" preference is false; the same default-true
                // check guards every announcement in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);

                    mTtsManager.initQueue(pause);
                }
            }
        });

        ImageView imgmenos = rootView.findViewById(R.id.left);
        imgmenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before switching screens so the running timer cancels on its
                // next tick instead of counting on to its onFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // This announces the previous exercise's name, to match the M13 screen loaded
                    // next.
                    String speakMessage = ejercicio0Name;
                    mTtsManager.initQueue(speakMessage);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView imgmas = rootView.findViewById(R.id.right);
        imgmas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces this exercise's name, just as a natural finish
                    // does.
                    String speakMessage = ejercicioName;
                    mTtsManager.initQueue(speakMessage);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        // Inicializar imgContinuar
        ImageView imgContinuar = rootView.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);

                    mTtsManager.initQueue(pause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the canceled state

                // The new timer resumes from the last saved tick; if no tick has run yet,
                // timeRemaining is still 0.
                long remainingTime = timeRemaining; // Use the saved remaining time
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // This is the same flag check as the first timer's, so pausing again stops
                        // this timer too, and a later continue starts another one from the newly
                        // saved time.
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {


                            // Actualizar la cuenta regresiva
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Actualizar la barra de progreso
                            int progressPercentage = (int) ((millisUntilFinished / (duration * 10)));
                            // Remaining time as a percentage of the whole break: with duration 10
                            // the divisor is 100, so 7500 ms left gives 75. Long division
                            // truncates the result.
                            progressBar.setProgress(progressPercentage);

                            timeRemaining = millisUntilFinished; // Save the remaining time

                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's finish, this path moves to M14 without the
                        // whistle or the spoken name.
                        Fragment fragment = new M14();
                        loadFragment(fragment);

                    }
                };

                // Start the countdown timer
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();

                } else {


                    // Actualizar la cuenta regresiva
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Actualizar la barra de progreso
                    int progressPercentage = (int) ((millisUntilFinished / (duration * 10)));
                    // Another example: duration 30 gives a divisor of 300, so 12000 ms left shows
                    // 40.
                    progressBar.setProgress(progressPercentage);

                    // The time is saved only while the timer runs, so the continue button resumes
                    // from here.
                    timeRemaining = millisUntilFinished; // Save the remaining time


                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speakMessage = ejercicioName;
                    mTtsManager.initQueue(speakMessage);
                }
                // The bar is emptied before this fragment is replaced.
                progressBar.setProgress(0);

                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        };

        // Start the countdown timer
        countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts each time the fragment becomes visible; onStop stops it again.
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

        // Leaving the screen stops the countdown at its next tick. Returning does not clear the
        // flag, so the user must press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, because getActivity() returns null otherwise; commit()
        // applies the replacement of content_main asynchronously, not at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
