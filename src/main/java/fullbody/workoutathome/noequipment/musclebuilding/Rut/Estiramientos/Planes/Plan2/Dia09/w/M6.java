/*
 * Drives one exercise's countdown screen from the static Dia09 fields for entry 06, with speech
 * and whistle cues controlled by user preferences. onCreateView binds the views and listeners,
 * then starts a 100 ms-tick timer. Each timer writes textView, progressBar and timeRemaining.
 * Buttons and onPause raise the isPaused or isCanceled flag, which makes the live timer cancel
 * itself on its next tick. Continuing builds a new timer from timeRemaining. A finished timer
 * calls onCountdownFinish, and every exit goes through loadFragment into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.pause.PausePage6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.pause.PausePage7;

/**
 * Timed screen for exercise 06 of day 09. Left goes back to PausePage6, right skips ahead, and when
 * time
 * runs out it moves to PausePage7.
 */
public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set from Dia09 at view creation; ejercicioNext is used only in spoken cues.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Whole seconds taken from Dia09.timeSerie; a zero value would make the tick arithmetic divide
     * by zero, so it must be positive.
     */
    private int duration;
    /**
     * Built and initialised near the end of onCreateView, before any click or tick can use it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Checked as a pair in onTick, so either one ends a running timer on its next tick; the
     * continue button clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, and 0 until the first one; it seeds the timer that the
     * continue button creates.
     */
    private long timeRemaining = 0; // Tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Fetched once, when the view is built, so later changes to Dia09 do not reach this
        // screen.
        ejercicio = Dia09.ejercicio06;
        desc = Dia09.desc06;
        gif = Dia09.gif06;
        video = Dia09.video06;

        ejercicioNext = Dia09.ejercicio07;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif string into the view; starting and stopping the animation is left to
        // onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies for capture by the detail-button listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The value is in pixels, applied to the existing layout params.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation(); // Detiene la reproducción del GIF



                // Raising isPaused here means the countdown is still stopped after the detail
                // activity closes, until continue is pressed.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Reads the "voz" flag for spoken cues and the "pito" flag for the whistle, each true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for non-numeric text; "45", for example, gives a 45-second
        // series.
        duration = Integer.parseInt(Dia09.timeSerie);


        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Flags are cleared before the replacement timer starts, so it is not cancelled at
                // once.
                isPaused = false;
                isCanceled = false;


                // Crea un nuevo CountDownTimer con el tiempo restante y se inicia desde donde se pauso el primer CountDownTime

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns time left into a 0–100 bar value. Total milliseconds are
                            // duration * 1000, so dividing by duration * 10 gives a percentage; 45
                            // s with 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every live tick, so a later resume starts from here. A
                            // pause at 20900 ms resumes showing 20.
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            // The timer stops itself here; a resume never reuses it and always
                            // creates a new one.
                            this.cancel(); // Cancela el timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(nombreEjercicio);

                }


            }
        });

        ImageView pausar =view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detiene la reproducción del GIF
                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(nombreEjercicio);

                }
                // The live timer notices the flag on its next tick, roughly 100 ms later.
                isPaused = true;
            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up before leaving, so the old timer stops instead of later firing
                // onCountdownFinish from a screen that is gone.
                isPaused = true;
                isCanceled = true;

                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.pausa);
                    String nombreSiguiente = ejercicio;
                    // Pairs the pausa string with this exercise's own name, not the next one.
                    String nombreCompleto = nombreEjercicio + nombreSiguiente;

                    ttsManager.initQueue(nombreCompleto);

                }



                // Going back loads PausePage6, which is also the destination of the right arrow on
                // M5.
                loadFragment(new PausePage6());

            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.pausa);
                    String nombreSiguiente = ejercicioNext;
                    String nombreCompleto = nombreEjercicio + nombreSiguiente;

                    ttsManager.initQueue(nombreCompleto);

                }

                // Same destination as the end of the countdown.
                loadFragment(new PausePage7()); // siguiente ejercicio

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180° flips its drawing direction, so it drains toward the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first timer starts only after the views and TTS are ready, because its callbacks use
        // them. For 45 s it runs 45000 ms with 100 ms ticks.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    this.cancel(); // Cancela el timer
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return  view;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF when the fragment becomes visible again; the countdown stays paused
        // until continue is pressed.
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
        // Any pause of the fragment freezes the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Reached only when a timer counts down to zero: resets the bar, plays the optional whistle
     * and voice, then loads PausePage7.
     */
    private void onCountdownFinish() {

        // Explicitly cleared, because the final tick may not have brought the bar down to 0.
        progressBar.setProgress(0);

        if (  sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (  sharedPref.getBoolean("voz", true)) {

            // The spoken cue, when "voz" is on, joins pausa and the next exercise's name with no
            // separator.
            String nombreEjercicio = getResources().getString(R.string.pausa);
            String nombreSiguiente = ejercicioNext;
            String nombreCompleto = nombreEjercicio + nombreSiguiente;

            ttsManager.initQueue(nombreCompleto);

        }

        loadFragment(new PausePage7());
    }

    /**
     * Swaps the content_main fragment with no back-stack entry, so back does not return to this
     * screen. It needs an attached activity, and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Create fragment transaction
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();

        // Replacing fragment in fragment container
        ft.replace(R.id.content_main, fragment);


        // Commit changes
        ft.commit();
    }
}
