/*
 * Shows a rest countdown before the sixth exercise of Dia11, with that exercise's title and
 * animation, and then replaces itself in the activity's content_main container with
 * ExerciseTimer6Fragment. onCreateView copies the exercise data from Dia11's static fields, wires
 * the buttons and starts a CountDownTimer whose ticks update the seconds text, the circular
 * ProgressBar and timeRemaining. The isPaused and isCanceled flags are shared by every timer and
 * listener: a timer that sees either flag set cancels itself on its next tick, and the continue
 * button clears both and starts a new timer from timeRemaining. Voice prompts and the whistle are
 * gated by the "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.countdown.ExerciseTimer5Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.countdown.ExerciseTimer6Fragment;

/**
 * Rest screen shown between exercise 5 and exercise 6 of this day; it counts down the pause from
 * Dia11.timePause and then moves on to ExerciseTimer6Fragment.
 */
public class P6 extends Fragment {

    /**
     * ejercicioName and the detail fields describe the upcoming sixth exercise; ejercicio0Name
     * holds the fifth, and all are filled from Dia11 in onCreateView.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String  ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; a running timer checks it on each
     * tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen, and cleared again by the continue
     * button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; e.g. pausing a 30 s rest with 12.4 s left
     * stores 12400, and continue restarts from that value.
     */
    private long timeRemaining = 0;

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Pause length in seconds, kept as a field because the tick handlers use it to scale the
     * progress percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fifth exercise's name is kept only so the left arrow can announce the exercise it
        // goes back to.
        ejercicio0Name = Dia11.ejercicio05;
        ejercicioName = Dia11.ejercicio06;
        ejercicioDesc = Dia11.desc06;
        ejercicioGif = Dia11.gif06;
        ejercicioVideo = Dia11.video06;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from Dia11.gif06 into the view; starting and stopping the animation
        // is handled separately by onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 indicator dark red and sets its height to 100 pixels.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        // Final local copies let the anonymous listener below put these values into the intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it does not resume on return, so
                // the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Configurar la duración de la pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia11.timePause must hold decimal digits; otherwise Integer.parseInt throws
        // NumberFormatException before any timer is started.
        duration = Integer.parseInt(Dia11.timePause); // Duración en segundos

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invertir el progreso en sentido horario
        textView = view.findViewById(R.id.timer);
        // Inicializa el TTS
        ttsManager = new TTSManager();
        // TTS is set up before the timers start so that button handlers and onFinish can queue
        // speech.
        ttsManager.init(getContext());

        // Multiplied as int and then widened to long; 30 seconds gives 30000 ms.
        long durationInMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag stops the countdown: the running timer cancels itself on its next
                // tick, and timeRemaining keeps its last value for the continue button.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled must be set before the fragment is replaced, so that any running
                // timer stops on its next tick and does not load ExerciseTimer6Fragment over this
                // choice.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the previous exercise, the one that ExerciseTimer5Fragment
                    // shows.
                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new ExerciseTimer5Fragment());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to exercise 6; the flags stop the
                // running timer as with the left arrow.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseTimer6Fragment());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voice);
                }
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //reanudar CountDownTimer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Actualiza el progreso de la barra de progreso circular
                            int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje de tiempo restante
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This onFinish only switches to ExerciseTimer6Fragment, with no whistle,
                        // voice prompt or bar reset.
                        loadFragment(new ExerciseTimer6Fragment());
                    }
                }.start();
            }
        });

        // Cuenta atrás de la pausa
        new CountDownTimer(durationInMillis, 100) {
            // Each tick shows whole seconds left, truncated so 2999 ms shows 2, and records
            // timeRemaining; if a flag is set it cancels this timer instead.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Actualiza el progreso de la barra de progreso circular
                    int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje de tiempo restante
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // At the end of the pause: optional whistle, the next exercise's name spoken, bar
                // emptied, then the exercise screen replaces this one.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimer6Fragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF is animated only while the fragment is started.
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
        // Leaving the screen pauses the countdown as well; nothing here resumes it automatically,
        // so the continue button is needed afterwards.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills the activity's content_main container; the commit is
        // applied asynchronously by the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
