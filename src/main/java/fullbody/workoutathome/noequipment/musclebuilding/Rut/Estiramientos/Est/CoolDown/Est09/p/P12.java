/*
 * Shows the rest countdown that comes before exercise 12 of this cool-down routine. The title, GIF
 * and detail extras come from static fields of CoolEnt09, and the countdown lasts
 * CoolEnt09.timePause seconds. A CountDownTimer ticks every 100 ms: each tick shows the whole
 * seconds left, sets a percentage on the progress bar and stores the remaining milliseconds in
 * timeRemaining. The pause, detail, previous and next controls and onPause all set isPaused, so
 * the next tick cancels the timer; the continue control clears the flags and starts a new timer
 * from timeRemaining. M12 replaces this screen when a timer finishes or when the next control is
 * pressed, and the previous control loads M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w.M12;

public class P12 extends Fragment{
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name is spoken only when the previous control loads M11; the other four describe
     * the exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Every tick of both timers reads this flag; when it is true, the tick cancels its own timer
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * The previous and next controls set this together with isPaused, and only the continue
     * control clears it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that ran while not paused, so it can be up to
     * one 100 ms interval behind the real time.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;



    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields of CoolEnt09 are read once here, when the view is built.
        ejercicio0Name = CoolEnt09.ejercicio11;
        ejercicioName = CoolEnt09.ejercicio12;
        ejercicioDesc = CoolEnt09.desc12;
        ejercicioGif = CoolEnt09.gif12;
        ejercicioVideo = CoolEnt09.video12;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView img1 = root.findViewById(R.id.ejer12);
        img1.setImageResource(R.drawable.ic_ejercicios);
        img1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so 100 is not scaled for screen density.
        img1.getLayoutParams().height = 100;

        // The final copies are captured by the anonymous click listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout detail = root.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer stays paused after returning from the detail screen, because onStart
                // restarts only the GIF and not the countdown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        TextView pause = root.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as a decimal integer, or parseInt throws NumberFormatException and
        // the view is never created.
        duration = Integer.parseInt(CoolEnt09.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long; for example, 30 seconds
        // gives 30000 ms.
        final long totalTimeCountInMilliseconds = duration * 1000;

        ImageView boton_pausa = root.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech plays unless it has been
                // switched off.
                if (sharedPref.getBoolean("voz", true))
                {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView boton_izquierdo = root.findViewById(R.id.left);
        boton_izquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the running timer cancels on its next tick
                // and its onFinish does not load M12 over M11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M11());
            }
        });

        ImageView boton_derecha = root.findViewById(R.id.right);
        boton_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead stops the countdown the same way, then speaks the name of the
                // exercise that is about to start.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M12());
            }
        });

        ImageView boton_continuar = root.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true))
                {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                // Clearing both flags lets the ticks of the new timer update the display again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Usamos el tiempo restante cuando el temporizador se cancela
                long timeLeft = timeRemaining;

                // This timer counts down from the stored remainder; when it ends it loads M12
                // directly, without the whistle or speech of the first timer.
                new CountDownTimer(timeLeft, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // duration * 10 is the milliseconds per percent, so the value falls
                            // from 100 toward 0; for example, with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Almacena el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs for the full duration.
        new CountDownTimer(totalTimeCountInMilliseconds, 100) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference defaults to true, so the whistle plays unless it has been
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // The last tick can leave the bar above zero, so it is emptied before M12 replaces
                // this screen.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        }.start();



        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it again.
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
        // Setting isPaused stops the countdown at its next tick when the screen is left, and it
        // waits for the continue control afterwards.
        isPaused = true;
    }

    // Replaces the content_main container with the given fragment
    public void loadFragment(Fragment fragment) {
        // The replace is not added to the back stack, so Back does not return here; getActivity()
        // needs the fragment to still be attached.
        FragmentTransaction transaction4 = getActivity().getSupportFragmentManager().beginTransaction();
        transaction4.replace(R.id.content_main, fragment);
        transaction4.commit();
    }
}
