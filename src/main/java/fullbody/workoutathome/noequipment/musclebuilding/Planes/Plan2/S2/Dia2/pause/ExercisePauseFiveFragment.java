/*
 * Runs a rest countdown between exercise 4 and exercise 5 of this day's routine. It reads the
 * names, description, GIF, video and pause length from static fields of Dia02ActTime. onCreateView
 * builds the screen, wires the buttons and starts a CountDownTimer that ticks every 100 ms. The
 * timer and the button handlers share isPaused, isCanceled and timeRemaining: a handler sets a
 * flag, the running timer cancels itself on its next tick, and play starts a fresh timer from
 * timeRemaining. The countdown's end, like the right button, replaces this fragment with M5 inside
 * R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause;

import android.content.Intent;
import android.content.SharedPreferences;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 5 of this day, laid out like the other pause fragments. "left"
 * returns to step 4, "right" or the countdown's end goes on to M5.
 */
public class ExercisePauseFiveFragment extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia02ActTime.timePause; the progress percentage
     * is also worked out from it.
     */
    private int duration;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioName;
    /**
     * Name of the previous exercise, spoken only when the left button goes back.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, left, right and onPause; on each tick the running timer checks it and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so the countdown stops before the fragment is replaced; play
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; play restarts the countdown from this value, so
     * it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise is exercise 4; its name is used only for the voice prompt when
        // going back.
        ejercicio0Name = Dia02ActTime.ejercicio04;
        ejercicioName = Dia02ActTime.ejercicio05;
        ejercicioDesc = Dia02ActTime.desc05;
        ejercicioGif = Dia02ActTime.gif05;
        ejercicioVideo = Dia02ActTime.video05;
        //texto
        TextView title = (TextView) view
                .findViewById(R.id.titulo);
        String parrafo1 = ejercicioName;
        title.setText(parrafo1);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //actual icono de ejercicio
        ImageView icono = (ImageView) view.findViewById(R.id.ejer5);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Highlights exercise 5 in the progress row: it is tinted red and its height is set to 100
        // pixels, not dp.
        icono.getLayoutParams().height = 100;

        //texto de ¡Preparate! (letrero)
        TextView preparate = (TextView) view
                .findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //detalle del ejercicio
        LinearLayout info = (LinearLayout) view
                .findViewById(R.id.info);
        // Final copies so the anonymous listener can capture them; they keep the values read when
        // the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Holds the countdown while the detail activity is open; the user resumes it with
                // play.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //barra de progreso duracion
        String tiempo = Dia02ActTime.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // view creation then fails.
        duration = Integer.parseInt(tiempo);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as the count falls.
        progressBar.setRotation(180);

        //texto de la barra que cuenta los segundos
        textView = (TextView) view.findViewById(R.id.timer);

        // text to voice inicia
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds; for example, a timePause of "30" gives 30000.
        final long timer = (duration * 1000);

        /*
          boton pausa
         */
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag: the timer stops on its next tick, at most 100 ms later, and
                // timeRemaining keeps the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }

        });

        /*
          boton en los ejercicios de "actividad anterior"
         */
        ImageView left = (ImageView) view
                .findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of counting on while M4 is shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M4());
            }
        });

        /*
          boton en los ejercicios de "actividad siguiente"
         */
        ImageView right = (ImageView) view
                .findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                loadFragment(new M5());
            }

        });

        /*
          boton de continuar cronometro
         */
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();

                isPaused = false;
                // Clearing both flags lets the new timer's ticks update the text and the bar
                // again.
                isCanceled = false;

                // Starts a new timer from the saved remainder instead of resuming the first one;
                // if paused at 12400 ms, it counts down from 12400 with the same 100 ms tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el valor mostrado en el TextView y el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole pause, since millis /
                            // (duration * 10) equals millis * 100 / (duration * 1000); with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This finish plays no whistle or voice and does not reset the bar before
                        // loading M5, unlike the first timer's finish.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        /*
          comienza counter
         */
        new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el valor mostrado en el TextView y el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // The whistle and the spoken name each follow their own preference, and both count as
            // on when the preference was never set.
            public void onFinish() {
                //pito y voz segun los settings
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                //reinicia el progressbar
                progressBar.setProgress(0);
                //avanza
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays held until play is tapped.
        gifImageView.startAnimation();
    }

    // Cuando se detiene el Fragmento, detener la animación del GIF
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el Fragmento se pausa
        gifImageView.stopAnimation();
        // The flag makes the timer cancel on its next tick, so leaving the screen stops the
        // countdown.
        isPaused = true;
    }

    /**
     * Swaps the content of R.id.content_main for the given fragment without adding to the back
     * stack; getActivity() is null once the fragment is detached, so this only works while
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
