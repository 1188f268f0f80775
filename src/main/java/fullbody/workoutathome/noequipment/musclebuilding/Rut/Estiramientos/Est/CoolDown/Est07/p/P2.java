/*
 * Runs a timed rest between the first and second cool-down stretches of routine 07, reading the
 * exercise data and the pause length from static fields of CoolEnt07. onCreateView fills the
 * screen, wires the buttons and starts a countdown straight away. Timers and buttons share the
 * isPaused and isCanceled flags, which each timer polls on every 100 ms tick to stop itself, and
 * timeRemaining, which the continue button resumes from. Every exit path ends in loadFragment, and
 * spoken cues go through TTSManager only when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise.TimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M2;

/**
 * Pause screen shown before the second cool-down exercise of routine 07. A countdown runs, then M2
 * is loaded. Left goes back to TimerFragment and right skips ahead to M2.
 */
public class P2 extends Fragment {

    //ENTRENAMIENTO 07
    //COOL DOWN PAUSE TWO
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left in the countdown.
     */
    private TextView textView;
    /**
     * Pause length in seconds, parsed from CoolEnt07.timePause; it also sets the divisor used to
     * scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause, and cleared only by continuar.
     * A running timer reads it on its next tick and cancels itself, so a pause takes effect within
     * about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only just before navigating away, so a timer that is still running stops on its next
     * tick instead of counting on after this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick; continuar restarts the countdown from here. It
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise's name for the back announcement; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 01's name is used only when the left button is pressed; everything else shown
        // here belongs to exercise 02.
        ejercicio0Name = CoolEnt07.ejercicio01;
        ejercicioName = CoolEnt07.ejercicio02;
        ejercicioDesc = CoolEnt07.desc02;
        ejercicioGif = CoolEnt07.gif02;
        ejercicioVideo = CoolEnt07.video02;

        // Establecer el nombre del ejercicio en la vista
        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; starting and stopping the animation is handled
        // separately in onStart, onStop and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //PROGRESS BAR 01 02 03
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Highlights step two of the step indicator: the icon is swapped in and tinted with
        // SRC_IN, so only the icon's own shape takes the colour, and its height is set to 100
        // pixels, since layout params are in pixels.
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        //LINEA INFO
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoLyt = view.findViewById(R.id.info);
        infoLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //TEXT VIEW
        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa desde CoolEnt07
        duration = Integer.parseInt(CoolEnt07.timePause);

        // Obtener referencias a los elementos de la vista
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar fill and drain from the opposite end to its
        // default direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialised here, before any listener can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a duration of 10 gives 10000. The multiplication is done in int
        // before widening to long.
        final long millisInFuture = duration * 1000; //Milisegundos

        final ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause only sets the flag and stops the GIF. The timer itself is not touched
                // here; it cancels itself on its next tick, which leaves timeRemaining at the last
                // value shown.
                isPaused = true;
                //sound
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        //BOTON LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are raised before the fragment is replaced so the running countdown
                // stops.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 01's name because going left returns to TimerFragment.
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new TimerFragment());
            }
        });

        //BOTON RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M2());
            }
        });

        //BOTON CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                // A timer is never restarted after it cancels itself. Instead, a new one is built
                // from timeRemaining. Its onFinish only loads M2, with no whistle or voice, unlike
                // the first timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long millisInFuture2 = timeRemaining;

                CountDownTimer timer;
                timer = new CountDownTimer(millisInFuture2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales the bar from 100 down to 0. With a duration of 10 the divisor is
                        // 100, so 7350 ms left gives 73.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                timer.start();
            }
        });

        // The initial countdown over the full pause, ticking every 100 ms and started as soon as
        // the view is built.
        CountDownTimer timer;
        timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                // Integer division truncates, so 4900 ms shows "4" and the last second shows "0".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" default to true when they have never been set.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                //sound
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                // The last tick may have left the bar above 0, so it is zeroed before moving on.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only. The countdown stays stopped because onPause left isPaused set, so
        // the user has to press continue.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    // Cargar el fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
