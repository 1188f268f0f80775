/*
 * Counts down the rest between the fifth and sixth exercises of the Hiit07Act routine and shows
 * the name and animation of exercise 6. onCreateView takes the exercise data and the pause length
 * in seconds from static fields of Hiit07Act, sets up the buttons and starts the first timer. The
 * timers and buttons share the flags isPaused and isCanceled and the value timeRemaining: buttons
 * set flags, a timer that sees a flag cancels itself on its next tick, and continue starts a new
 * timer from the saved remaining time. Every exit calls loadFragment, which places M5 or M6 in
 * R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M6;

/**
 * Rest screen shown before exercise 6 of the Hiit07Act routine. It counts down
 * Hiit07Act.timePause, then replaces itself with M6.
 */
public class HiitPauseFragment6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest parsed from Hiit07Act.timePause. It also scales the progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Raised by the pause, info, back and forward buttons and by onPause. Each timer polls it on
     * every tick and stops itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons, which leave the screen. The continue button
     * resets it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that ran, which the continue button uses as
     * its new timer length. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // ejercicio0Name is exercise 5, announced when going back. The other fields describe
        // exercise 6, which comes after this rest.
        ejercicio0Name = Hiit07Act.ejercicio05;
        ejercicioName = Hiit07Act.ejercicio06;
        ejercicioDesc = Hiit07Act.desc06;
        ejercicioGif = Hiit07Act.gif06;
        ejercicioVideo = Hiit07Act.video06;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //glide
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // iconos ejercicios
        ImageView ejer6 = v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the sixth icon in red and sets its height to 100 pixels.
        ejer6.getLayoutParams().height = 100;

        // send data a través de un clic en info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Pauses the countdown and the animation before opening the detail screen. The timer
        // resumes only through continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        // Pausa texto
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtén la duración de la pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Hiit07Act.timePause);

        // Progress Bar
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar empties from the other side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //texttospeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el temporizador con la duración proporcionada
        long durationInMillis = duration * 1000;

        // Botón de pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not stopped here. It cancels itself on its next tick, and
                // timeRemaining holds the value of the previous tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String messageSn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(messageSn);
                }
            }
        });

        // Botón de retroceder
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the countdown, so its onFinish cannot later load M6
                // over M5.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNext = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNext);
                }
                loadFragment(new M5());
            }
        });
        // Botón de adelantar
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNext = ejercicioName;
                    ttsManager.initQueue(ejercicioNext);
                }

                // Jumps straight to exercise 6 after announcing its name.
                loadFragment(new M6());
            }
        });

        // Botón de retomar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Starts a new timer for timeRemaining, because the previous timer cancelled
                // itself. For example, pausing with 8700 ms left gives an 8.7 s timer whose
                // display starts at 8.
                if (sharedPref.getBoolean("voz", true)) {
                    String messageSn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(messageSn);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Obtener el tiempo restante en milisegundos
                long remainingTime = timeRemaining;


                // Crear un temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncating division, so 1999 ms shows 1.
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // With a duration of 20 the divisor is 200, so 10000 ms left gives 50,
                            // the percent of the rest still to go.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // This end skips the whistle and the spoken name that the first timer
                        // gives.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // Temporizador de la pausa
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick, so a button press stops the timer within
                // one tick interval.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Gives the percent left, 100 at the start and falling toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Both the whistle and speech default to on when the setting was never stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String whistleTextName = ejercicioName;
                    ttsManager.initQueue(whistleTextName);
                }
                // Empties the bar, because the final tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer.start();


        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only. A countdown halted by onPause waits for the continue button.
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
        // Stops the countdown through the shared flag when the screen is left.
        isPaused = true;
    }

    public void loadFragment(Fragment mFragment) {
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Replaces whatever fragment R.id.content_main holds, with no back-stack entry.
        mFragmentTransaction.replace(R.id.content_main, mFragment);
        mFragmentTransaction.commit();
    }

}
