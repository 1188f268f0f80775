/*
 * Shows the rest before exercise 4 of this day and counts the pause down from
 * Dia02ActTime.timePause seconds. Left loads M3 and right loads M4; the countdown's end also loads
 * M4. onCreateView fills the screen from the static fields for exercise 4, and from exercise 3 for
 * the name spoken when going back. It then starts a timer whose ticks read the isPaused and
 * isCanceled flags and write timeRemaining. The click handlers and onPause only change those
 * flags, and the play button starts a replacement timer from the last remainder.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExercisePauseFourFragment extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; the total time and the progress divisor are both worked out from
     * it.
     */
    private int duration;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioName;
    String ejercicio0Name;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * True while the countdown should be held; any tick that sees it cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away with left or right; only play resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds, and the starting point for
     * play.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 3's name is spoken when left returns to M3; everything else shown belongs to
        // exercise 4.
        ejercicio0Name = Dia02ActTime.ejercicio03;
        ejercicioName = Dia02ActTime.ejercicio04;
        ejercicioDesc = Dia02ActTime.desc04;
        ejercicioGif = Dia02ActTime.gif04;
        ejercicioVideo = Dia02ActTime.video04;
        //texto
        TextView title = (TextView) view
                .findViewById(R.id.titulo);
        String parrafo1 = ejercicioName;
        title.setText(parrafo1);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //actual icono de ejercicio
        ImageView icono = (ImageView) view.findViewById(R.id.ejer4);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Marks exercise 4 as the current step: red tint and a height of 100 pixels.
        icono.getLayoutParams().height = 100;

        //texto de ¡Preparate! (letrero)
        TextView preparate = (TextView) view
                .findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //detalle del ejercicio
        LinearLayout info = (LinearLayout) view
                .findViewById(R.id.info);
        // Captured by the info listener, so the detail activity gets the values read at creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The countdown stays held while the detail activity is shown, and play resumes
                // it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); //para usar los settings

        //barra de progreso duracion
        String tiempo = Dia02ActTime.timePause;
        // A non-numeric timePause makes parseInt throw and view creation fail.
        duration = Integer.parseInt(tiempo);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks toward the other side as time runs out.
        progressBar.setRotation(180);

        //texto de la barra que cuenta los segundos
        textView = (TextView) view.findViewById(R.id.timer);

        // text to voice inicia
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 45 gives 45000 ms for the first timer.
        final long timer = (duration * 1000);

        /**
         * boton en los ejercicios de "actividad anterior"
         */
        ImageView left = (ImageView) view
                .findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer at its next tick, so it does not keep
                // counting after M3 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M3());
            }
        });

        /**
         * boton en los ejercicios de "actividad siguiente"
         */
        ImageView right = (ImageView) view
                .findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the current countdown at its next tick before moving to M4 early.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M4());
            }
        });

        //boton pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer sees the flag within one 100 ms tick and cancels itself, leaving
                // timeRemaining at the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        // boton de continuar cronometro
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // With both flags cleared, the replacement timer's ticks update the display
                // instead of cancelling.
                isCanceled = false;

                // Counts down from the saved remainder; paused with 8300 ms left, the text shows 8
                // and the bar shows 8300 / (duration * 10).
                new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el valor mostrado en el TextView y el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 45 and 9000 ms remaining, 9000 / 450
                            // gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Moves on to M4 without the whistle, voice or bar reset done by the first
                        // timer.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        //empieza el counter
        new CountDownTimer(timer,100) {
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

            // Runs when the countdown reaches zero; the whistle and the voice each depend on their
            // own setting, and both default to on.
            public void onFinish() {
                //pito y voz segun los settings
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                //reinicia el progressbar
                progressBar.setProgress(0);
                //avanza
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown needs play after the fragment has been paused.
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
        // Holding the flag stops the timer on its next tick whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main without the back stack, so Back does not return
     * to this pause; it needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
