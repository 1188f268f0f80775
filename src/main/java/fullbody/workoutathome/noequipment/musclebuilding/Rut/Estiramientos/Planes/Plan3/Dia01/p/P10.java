/*
 * Runs the rest countdown before exercise 10 of the Dia01 routine, showing that exercise's name
 * and animated image while a seconds label and a progress bar count down. Three fields link the
 * timers and the buttons. Every tick reads isPaused and isCanceled and cancels its timer once
 * either is true, and timeRemaining keeps the last milliseconds left so that Continuar can start a
 * fresh timer from there. Pause, info, left, right and onPause raise the flags, and only Continuar
 * lowers them. Voice prompts depend on the "voz" preference and the whistle on "pito", and every
 * exit goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.timer.ExerciseTimerFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M9;

/**
 * Rest screen shown before exercise 10 of Dia01. It counts down Dia01.timePause seconds, then
 * replaces itself with ExerciseTimerFragment10. The left and right buttons jump to M9 or
 * ExerciseTimerFragment10 at once.
 */
public class P10 extends Fragment{

    /**
     * Seconds label; each running tick writes the whole seconds left, rounded down by integer
     * division.
     */
    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia01.timePause. It sets the first timer's length and is
     * also the divisor in the progress formula, so a resumed timer still scales against the full
     * rest.
     */
    private int duration;
    private TTSManager ttsManager = null;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * A tick that finds this true cancels its own timer instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised only together with isPaused, by the left and right buttons just before they leave
     * this screen.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;
    /**
     * Milliseconds left as stored by the latest running tick. It is 0 until a tick runs, and
     * Continuar reads it as the length of the resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Set data
        ejercicio0Name = Dia01.ejercicio09;

        ejercicioName = Dia01.ejercicio10;
        ejercicioDesc = Dia01.desc10;
        ejercicioGif = Dia01.gif10;
        ejercicioVideo = Dia01.video10;
        // Set titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // Llamar el GifImageView de layout "fragment_clase_ejercicio_pause.xml"
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Mark current exercise
        ImageView ej10 = view.findViewById(R.id.ejer10);
        ej10.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN replaces the icon's colours with the red while keeping the icon's alpha shape.
        ej10.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in pixels. It is set before the view is attached, so the first
        // layout pass already uses it.
        ej10.getLayoutParams().height = 100;

        // detail
        final String copyEjercicio = ejercicioName;
        final String copyDesc = ejercicioDesc;
        final String copyGif = ejercicioGif;
        final String copyVideo = ejercicioVideo;

        LinearLayout buttonInfo = view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // stop Gif
                gifImageView.stopAnimation();

                // stop countdown
                isPaused = true;
                // open detail
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",copyEjercicio);
                intent.putExtra("desc", copyDesc);
                intent.putExtra("gif", copyGif);
                intent.putExtra("video",copyVideo);
                startActivity(intent);

            }
        });

        // Set Descanso
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set duracion countdown
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite end to the
        // default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown
        long MILLIS = duration * 1000;

        // Button Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // stop Gif
                gifImageView.stopAnimation();

                // Only the flag changes here. The running timer cancels itself on its next tick,
                // and Continuar later builds a new timer from timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombre);
                }
            }
        });

        // Button Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel on its next tick, so its
                // onFinish does not load ExerciseTimerFragment10 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                // Change Fragment
                Fragment newFragment = new M9();
                loadFragment(newFragment);
            }
        });

        // Button Right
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

                // Change Fragment
                Fragment newFragment = new ExerciseTimerFragment10();
                loadFragment(newFragment);
            }
        });

        //Button Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continuar speaks sn_weiter before it restarts the animation and the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombre);
                }

                // restart Gif
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks update the screen.
                isPaused = false;
                isCanceled = false;

                // Starts from the last stored milliseconds. For example, pausing with 12400 ms
                // left resumes from 12400, and the label shows 12.
                long startTime = timeRemaining;
                // CountDownTimer
                new CountDownTimer(startTime, 100){
                    public void onTick(long millisUntilFinished){

                        // If the user requests to stop the timer, stop and cancel it.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Display remaiming seconds
                            textView.setText(String.valueOf(millisUntilFinished/1000));

                            // Same formula as the first timer. Because duration is still the full
                            // rest, the bar continues from where it stopped.
                            int criticalTimerCheck = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(criticalTimerCheck);

                            // Stored only on running ticks, so after a pause it keeps the value
                            // from the last tick before the cancel.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown moves on to ExerciseTimerFragment10 without the whistle
                    // or the voice prompt
                    // that the first countdown plays.
                    public void onFinish(){

                        // Change Fragment
                        Fragment newFragment = new ExerciseTimerFragment10();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // CountDownTimer
        new CountDownTimer(MILLIS , 100){
            public void onTick(long millisUntilFinished){

                // If the user requests to stop the timer, stop and cancel it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Display remaiming seconds
                    textView.setText(String.valueOf(millisUntilFinished/1000));

                    // This gives the percent of the rest still left. With duration 30, 15000 ms
                    // left gives 15000/300 = 50, and the full 30000 gives 100.
                    int criticalTimerCheck = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(criticalTimerCheck);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish(){

                // The whistle and the spoken name both play when their keys are unset.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Reset progress bar
                progressBar.setProgress(0);

                // Change Fragment
                Fragment newFragment = new ExerciseTimerFragment10();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again, including on return
        // from DetailActCls. The countdown stays stopped until Continuar.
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

        // Leaving the foreground stops the countdown, so the rest cannot finish and replace the
        // fragment while another screen is showing.
        isPaused = true;
    }

    /*
     * This method loads a fragment into the screen
     */
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's R.id.content_main. No back-stack entry is
        // added, so popping the stack does not bring this rest screen back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
