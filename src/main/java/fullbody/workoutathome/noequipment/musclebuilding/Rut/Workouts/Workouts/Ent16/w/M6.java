package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P7;

/**
 * Exercise screen for the sixth exercise of the Ent16 routine. It runs a countdown of
 * Ent16Activity.timeSerie seconds, then replaces itself with P7; the left arrow goes back to P6
 * and the right arrow skips ahead to P7.
 */
public class M6 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref; // Preferences holding the sound and voice options
    private boolean isPaused = false; // Variable para controlar si la cuenta atrás está en pausa
    private boolean isCanceled = false; // Variable para controlar si la cuenta atrás se canceló
    /**
     * Milliseconds left on the running countdown, written on every tick that is not paused. The
     * resume button starts a new timer from this value, so it stays 0 until the first tick has
     * run.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent16Activity.ejercicio06;
        desc = Ent16Activity.desc06;
        gif = Ent16Activity.gif06;
        video = Ent16Activity.video06;
        ejercicioNext = Ent16Activity.ejercicio07;

        TextView nombre = v.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        // Obtener la referencia a mi GifImageView
        gifImageView = v.findViewById(R.id.gifImageView);

        // Cargar y mostrar el GIF en mi GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        ImageView tool = v.findViewById(R.id.ejer6);

        tool.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams4 = tool.getLayoutParams();
        layoutParams4.height = 100;

        LinearLayout acceso = v.findViewById(R.id.info);

        acceso.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();

                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        // Read the sound and voice preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtenemos la duración de la serie configurada en la actividad
        duration = Integer.parseInt(Ent16Activity.timeSerie);

        // Resume button: restarts the countdown from the remaining time
        ImageView button = v.findViewById(R.id.continuar);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Iniciar la cuenta atrás con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total in milliseconds, so this
                            // yields 100 at the start and falls toward 0. Example: duration 30
                            // gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused timer cannot be restarted, so it stops itself here and
                            // resume builds a new one from timeRemaining.
                            cancel(); // Cancelar la cuenta atrás si está en pausa o se ha cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, which is before any
                    // click can arrive.
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView buttonP = v.findViewById(R.id.pausa);

        buttonP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Establecer la bandera isPaused en true
                isPaused = true;

                // Establecer la bandera isCanceled en true
                isCanceled = true;

                // Check if the text to speech option is enabled in the settings
                if (sharedPref.getBoolean("voz", true)) {

                    // Get the text to be spoken
                    String text = getResources().getString(R.string.pausa);

                    // Get the Exercise to do
                    String ejerc = ejercicio;

                    // Initialize the text to speech queue with the text to be spoken and the exercise to do
                    ttsManager.initQueue(text + ejerc);
                }

                // Load the pause fragment before this exercise
                loadFragment(new P6());
            }
        });

        ImageView right = v.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Establecer la bandera isPaused en true
                isPaused = true;

                // Establecer la bandera isCanceled en true
                isCanceled = true;

                // Check if the text to speech option is enabled in the settings
                if (sharedPref.getBoolean("voz", true)) {

                    // Get the text to be spoken
                    String text = getResources().getString(R.string.pausa);

                    // Get the Exercise to do
                    String ejerc = ejercicioNext;

                    // Initialize the text to speech queue with the text to be spoken and the exercise to do
                    ttsManager.initQueue(text + ejerc);
                }

                // Load the pause fragment before the next exercise
                loadFragment(new P7());
            }
        });

        // Initialize a progress bar for showing the countdown progress
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it empties from the other end as the progress
        // falls from 100 to 0.
        progressBar.setRotation(180);

        // Initialize a text view for displaying the countdown timer
        textView = v.findViewById(R.id.timer);

        //Creates tts manager and uses it to convert the localized text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize a CountDownTimer for the specified duration and an interval of 100 milliseconds
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) { //when the timer ticks it updates the clock text and the progress bar

                if (isPaused || isCanceled) {
                    cancel(); // Cancelar la cuenta atrás si está en pausa o se ha cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Comienza a reproducir el GIF cuando mi fragmento se muestra
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la reproducción del GIF cuando mi fragmento se oculta
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la reproducción del GIF cuando mi fragmento se pausa
        gifImageView.stopAnimation();
        // Pausing the fragment stops the timer on its next tick. The user has to press resume to
        // continue.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero. It plays the whistle and the voice prompt if their
     * preferences are on (both default to on), then moves to P7.
     */
    private void onCountdownFinish() { //function that reacts when the timer runs out and the seconds reach zero
        progressBar.setProgress(0); //sets the progress bar to zero
        // Check if the WHISTLE option is enabled in the settings
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Check if the text to speech option is enabled in the settings
        if (sharedPref.getBoolean("voz", true)) {

            // Get the text to be spoken
            String text = getResources().getString(R.string.pausa);

            // Get the Exercise to do
            String ejerc = ejercicioNext;

            // Initialize the text to speech queue with the text to be spoken and the exercise to do
            ttsManager.initQueue(text + ejerc);
        }

        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() is null once the fragment has been detached. A timer finishing after that
        // point would fail here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
