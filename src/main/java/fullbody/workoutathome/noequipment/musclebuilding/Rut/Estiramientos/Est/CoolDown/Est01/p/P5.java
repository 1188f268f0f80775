/*
 * Shows the countdown rest screen that comes before the fifth cool-down exercise. It reads that
 * exercise's name, description, GIF and video from static fields of CoolEnt01, and the rest length
 * in seconds from CoolEnt01.timePause. A CountDownTimer started in onCreateView updates the
 * seconds text and the progress bar on each tick and stores the time left in timeRemaining; at
 * zero it may whistle and speak the name, then swaps in M5. Pause, info, back, forward and onPause
 * set isPaused (back and forward also set isCanceled), so the running timer cancels itself on its
 * next tick; continue clears both and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p;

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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M5;

public class P5 extends Fragment {
    /**
     * Default preferences, checked at each cue, so "voz" (speech) and "pito" (whistle) changes
     * apply at the next event; both default to true.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds. It is also the base of the progress divisor, so a value of 0
     * makes the progress division throw.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds exercise 4's name for the back cue; the remaining fields describe
     * exercise 5.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Every tick checks isPaused and isCanceled; if either is true, the timer calls cancel() and
     * leaves the display untouched.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue resumes the countdown from here.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is stored beside the data for the exercise shown here.
        ejercicio0Name = CoolEnt01.ejercicio04;
        ejercicioName = CoolEnt01.ejercicio05;
        ejercicioDesc = CoolEnt01.desc05;
        ejercicioGif = CoolEnt01.gif05;
        ejercicioVideo = CoolEnt01.video05;

        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the ejercicioGif string into the GIF view; the listeners and lifecycle
        // methods then start and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //ejercicio 5
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        // Tints the ejer5 icon of the shared pause layout dark red and sets its height to 100
        // pixels.
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;
        //Info clic
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The details screen pauses the countdown, and the timer stays stopped after
                // returning: onPause sets isPaused too, and only continue clears it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent launchNext = new Intent(getContext(), DetailActCls.class);
                launchNext.putExtra("titulo", titu);
                launchNext.putExtra("desc", des);
                launchNext.putExtra("gif", g);
                launchNext.putExtra("video", v);
                startActivity(launchNext);
            }
        });


        //texto
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //duracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; a non-numeric timePause throws NumberFormatException before the view is
        // returned.
        duration = Integer.parseInt(CoolEnt01.timePause);

        //timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar fill from the side opposite its default orientation.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long, e.g. 15 s becomes 15000 ms.
        long sec = duration * 1000;

        //pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops only the countdown; the text, the bar and timeRemaining keep their values
                // from the last tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(s);
                }
            }
        });


        //retroceder
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the running timer cancels on its next tick, so it does not
                // continue toward onFinish and M5.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken name is exercise 4's, matching the M4 screen loaded below.
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M4());

            }
        });

        //avanzar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Moving forward speaks the same cue the timer gives when it expires.
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M5());


            }
        });

        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(s);
                }

                gifImageView.startAnimation();
                // Both flags are reset first, or the new timer would cancel itself on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remainder instead of the full duration, e.g. if paused at
                // 4200 ms, the new timer counts down from 4200.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del TextView para mostrar el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso en función del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The bar value runs from 100 down to 0: with duration 15, 6000 ms
                            // left gives 6000 / (15 * 10) = 40.
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el CountDownTimer en caso de que se detenga artificialmente
                            cancel();
                        }
                    }

                    // After a resume, expiry loads M5 directly, with no whistle or spoken name,
                    // unlike the first timer.
                    public void onFinish() {
                        // Se ejecuta cuando el CountDownTimer ha finalizado
                        loadFragment(new M5());
                    }
                }.start();

            }
        });


        // The initial countdown runs over the whole duration from the moment the view is created,
        // with a 100 ms interval argument.
        new CountDownTimer(sec, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del TextView para mostrar el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el CountDownTimer en caso de que se detenga artificialmente
                    cancel();
                }
            }

            public void onFinish() {

                // Each cue runs only when its preference is true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Clears the bar before M5 takes over the container.
                progressBar.setProgress(0);
                loadFragment(new M5());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; a countdown halted in onPause waits for the continue control.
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
        // Any exit from the screen, such as opening the details activity, halts the countdown
        // through isPaused.
        isPaused = true;
    }


    /**
     * Puts the given fragment into the host activity's content_main container in place of this
     * one. The fragment must still be attached, because the host is taken from getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentActivity activity = getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
