/*
 * Runs the rest countdown between the fourth and fifth exercises of the Hiit07Act routine and
 * shows the name and animation of the exercise that comes next. onCreateView reads the exercise
 * data and the pause length in seconds from static fields of Hiit07Act, wires the buttons and
 * starts the first timer. The timers and buttons share isPaused, isCanceled and timeRemaining: a
 * button sets a flag, the running timer cancels itself on its next tick, and the continue button
 * starts a new timer from the last saved remaining time. Every way out goes through loadFragment,
 * which puts M4 or M5 in R.id.content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M5;

/**
 * Rest screen shown before exercise 5 of the Hiit07Act routine. It counts down the pause set in
 * Hiit07Act.timePause, then replaces itself in R.id.content_main with M5.
 */
public class HiitPauseFragment5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Hiit07Act.timePause. It is also the base of the
     * progress divisor.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, back and forward buttons and by onPause. Every running timer reads
     * it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only by the back and forward buttons, which leave this screen.
     * The continue button clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display, which is where the continue
     * button resumes. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // ejercicio0Name holds the previous exercise (4) and is spoken when going back. The other
        // four fields describe exercise 5, which follows this rest.
        ejercicio0Name = Hiit07Act.ejercicio04;
        ejercicioName = Hiit07Act.ejercicio05;
        ejercicioDesc = Hiit07Act.desc05;
        ejercicioGif = Hiit07Act.gif05;
        ejercicioVideo = Hiit07Act.video05;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //glide
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // iconos ejercicios
        ImageView ejer5 = v.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks the fifth icon in the row with the red tint and sets its height to 100 pixels,
        // because layout params are in pixels.
        ejer5.getLayoutParams().height = 100;

        // send data a través de un clic en info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Opening the details stops the animation and pauses the countdown. When the user comes
        // back, only the continue button restarts it.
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
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Hiit07Act.timePause);

        // Progress Bar
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side to a normal fill.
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
                // This only raises the flag. The timer stops itself on its next tick, and
                // timeRemaining keeps the value from the tick before.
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
                // Both flags stop the countdown before the screen is replaced, so the countdown
                // cannot reach onFinish and load M5 on top of M4.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNext = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNext);
                }
                loadFragment(new M4());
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

                // Skips the rest of the pause and loads exercise 5 at once, after speaking its
                // name.
                loadFragment(new M5());
            }
        });

        // Botón de retomar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Resumes by starting a new timer for timeRemaining, because the old one cancelled
                // itself. For example, if the pause came with 12400 ms left, the new timer runs
                // for 12.4 s and its first display shows 12.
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
                            // Integer division truncates, so 2999 ms shows as 2.
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer, this one goes straight to M5 with no whistle and
                        // no spoken name.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // Temporizador de la pausa
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Nothing cancels this timer from outside. It checks both flags here and cancels
                // itself, so a pause takes hold within one tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Gives the percent of the pause still left. With a duration of 30 the divisor
                    // is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Defaults to true when the setting was never saved, and the same holds for voz.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String whistleTextName = ejercicioName;
                    ttsManager.initQueue(whistleTextName);
                }
                // Empties the bar, because the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer.start();


        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped in onPause stays stopped until continue
        // is pressed.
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
        // Leaving the screen halts the countdown through the shared flag, which the timer checks
        // on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment mFragment) {
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Swaps this fragment out of R.id.content_main without adding the change to the back
        // stack.
        mFragmentTransaction.replace(R.id.content_main, mFragment);
        mFragmentTransaction.commit();
    }

}
