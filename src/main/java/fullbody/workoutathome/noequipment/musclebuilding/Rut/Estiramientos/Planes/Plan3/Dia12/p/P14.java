/*
 * Runs a rest countdown for the exercise whose name, description, GIF and video Dia12 keeps in its
 * ...14 static fields, with the pause length taken from Dia12.timePause. onCreateView fills the
 * screen, wires the buttons and starts a timer whose ticks update a seconds label and a percent
 * progress bar and store the milliseconds left in timeRemaining. The pause, info and arrow buttons
 * and onPause set isPaused or isCanceled, which makes the next tick cancel the running timer, and
 * Continue clears both and starts a new timer from timeRemaining. A finished timer or the right
 * arrow swaps in M14 through loadFragment, and the left arrow swaps in M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it sets the timer length and is the divisor base that turns
     * milliseconds left into a percent.
     */
    private int duration;

    /**
     * Holds Dia12.ejercicio13, the name spoken when the left arrow goes back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Any true value makes the next timer tick cancel that timer instead of updating the screen;
     * only Continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons, which leave this screen, so that no stray tick or onFinish runs
     * afterwards; cleared by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; Continue restarts from here, and it stays 0
     * if the timer was stopped before any tick got past the flag check.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Obtener la referencia a la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is created, so later changes to these Dia12 fields do not reach
        // this screen.
        ejercicio0Name = Dia12.ejercicio13;
        ejercicioName = Dia12.ejercicio14;
        ejercicioDesc = Dia12.desc14;
        ejercicioGif = Dia12.gif14;
        ejercicioVideo = Dia12.video14;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer14 icon in the layout with the exercise drawable tinted color_rojo_dark.
        ImageView iconesejercicios = view.findViewById(R.id.ejer14);

        iconesejercicios.setImageResource(R.drawable.ic_ejercicios);
        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        iconesejercicios.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);

        // Height is set in raw pixels, not dp, so the icon's physical size varies with screen
        // density.
        iconesejercicios.getLayoutParams().height = 100; // Altura deseada en píxeles

        // Final copies let the listener below send the values read at creation time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoTouch = view.findViewById(R.id.info);
        infoTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen also pauses the countdown; coming back does not resume
                // it, only Continue does.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Texto de la pausa
        TextView pausetext = view.findViewById(R.id.textPausa);
        pausetext.setText(R.string.preparate);

        // Obtener la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Recuperar la duración de la pausa
        String timePausa = Dia12.timePause;
        // A non-numeric timePause throws NumberFormatException here, before any timer starts.
        duration = Integer.parseInt(timePausa);

        // Crear la instancia de ProgressBar y TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar, which shrinks from 100 toward 0, empties from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Audios
        ttsManager = new TTSManager();
        // Must run before any initQueue call made by the buttons or the timer.
        ttsManager.init(getContext());

        // Duración total del temporizador
        long x = duration * 1000; // 1 seg = 1000miliseg

        ImageView btnPausa = view.findViewById(R.id.pausa);

        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Stops the countdown indirectly: the timer sees the flag on its next tick and
                // cancels itself, leaving timeRemaining at the last value shown.
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless the user turned it
                // off.
                boolean vozz = sharedPref.getBoolean("voz", true);
                if (vozz == true) {
                    String swPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(swPause);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the running timer cancels instead of later firing onFinish
                // and loading a second fragment.
                isCanceled = true;

                boolean vozz = sharedPref.getBoolean("voz", true);
                if (vozz == true) {
                    String left = ejercicio0Name;
                    ttsManager.initQueue(left);
                }

                // Finalizar vista anterior y mostrar nuevo fragmento
                Fragment nuevoFragmento = new M13();
                // Goes back to M13, the screen for the previous exercise.
                loadFragment(nuevoFragmento);

            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean vozz = sharedPref.getBoolean("voz", true);
                if (vozz == true) {
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }

                // Finalizar vista anterior y mostrar nuevo fragmento
                Fragment nuevoFragmento = new M14();
                // Skips the rest of the pause and goes straight to M14.
                loadFragment(nuevoFragmento);

            }
        });

        // Acción para el botón continuar
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean vozz = sharedPref.getBoolean("voz", true);
                if (vozz == true) {
                    String x = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(x);
                }

                gifImageView.startAnimation();

                // Flags are cleared before the new timer starts, otherwise its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Example: with a 30 s pause stopped at 12400 ms, the new timer runs 12400 ms; its
                // first tick shows 12 and a progress of 12400 / 300 = 41.
                long x = timeRemaining;

                // Reanudar el temporizador con el tiempo restante
                new CountDownTimer(x, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            // Segundos restantes y progreso en porcentaje
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // millisUntilFinished / (duration * 10) gives percent left; with
                            // duration 20 the divisor is 200, so 15000 ms left gives 75.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));

                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, this one loads M14 with no whistle, no spoken name
                    // and no progress reset.
                    @Override
                    public void onFinish() {

                        // Finalizar vista anterior y mostrar nuevo fragmento
                        Fragment nuevoFragmento = new M14();
                        loadFragment(nuevoFragmento);
                    }
                }.start();
            }
        });

        // First timer runs duration * 1000 ms with a 100 ms tick interval, so the label and bar
        // update several times a second.
        new CountDownTimer(x, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Segundos restantes y progreso en porcentaje
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) ((millisUntilFinished) / (duration * 10));

                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {

                    // Stops this timer; the screen keeps the last seconds and progress it showed.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Verificar si los pitidos están activados
                boolean pito = sharedPref.getBoolean("pito", true);

                // Reproducir sonido de pitido si está activado
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean vozz = sharedPref.getBoolean("voz", true);
                if (vozz == true) {
                    String right = ejercicioName;
                    // Announces the upcoming exercise just before its screen, M14, is shown.
                    ttsManager.initQueue(right);
                }

                //resetea a 0 el progressbar
                progressBar.setProgress(0);

                // Finalizar vista anterior y mostrar nuevo fragmento
                Fragment nuevoFragmento = new M14();
                // Moves on to M14 once the full pause has run.
                loadFragment(nuevoFragmento);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible again; the countdown stays paused
        // until Continue.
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

        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in the host activity's content_main; commit() schedules
        // the change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
