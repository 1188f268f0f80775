/*
 * Shows the rest countdown before the exercise held in the ejercicio05 group of Dia13 fields, with
 * its title, GIF and a timer of Dia13.timePause seconds. When the timer finishes it opens M5.
 * onCreateView loads the Dia13 data, binds the buttons and starts the first timer. The click
 * handlers and onPause stop that timer indirectly through the shared isPaused and isCanceled
 * flags, which each tick checks before doing anything. The last ticked time is kept in
 * timeRemaining, so Continue can resume with a new timer, and all screen changes pass through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M5;

/**
 * Rest screen shown before exercise 5 of this day; counts down Dia13.timePause seconds, then opens
 * M5 unless the user navigates away first.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * Shown rotated 180 degrees and set on each tick to the share of the pause still left.
     */
    private ProgressBar progressBar;
    /**
     * Seconds of rest parsed from Dia13.timePause. Ticks divide by ten times this value, so it
     * must be positive before the countdown runs.
     */
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Each voice cue is passed to its initQueue, and only when the "voz" preference is true, which
     * is the default.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is what the left button announces. The rest describe the upcoming exercise
     * and feed the detail screen.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Once set, the running timer
     * cancels on its next tick, and only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused whenever the user leaves for another exercise, so the old countdown
     * cannot keep ticking.
     */
    private boolean isCanceled = false; // Agregar bandera booleana
    /**
     * Updated only by ticks that run while both flags are false. It is still 0 if Continue is
     * pressed before any tick has run.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    /**
     * All exercise details come from the Dia13 statics when the view is built, and the first
     * countdown starts here on every view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // "------------------------------------------EJERCICIO--------------------------------------------"
        ejercicio0Name = Dia13.ejercicio04;
        ejercicioName = Dia13.ejercicio05;
        ejercicioDesc = Dia13.desc05;
        ejercicioGif = Dia13.gif05;
        ejercicioVideo = Dia13.video05;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the Dia13 GIF source into the view. onStart and onStop start and stop the
        // animation later, which relies on this field being set first.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer5 slot of the shared layout with the color_rojo_dark tint and a fixed
        // height of 100 pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer5);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;


        // Intent ver detalle
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Launches DetailActCls with the four values captured in the locals above. isPaused halts
        // the countdown, which does not resume on return until Continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer la bandera isPaused en true
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // "--------------------------------------RESPIRACION Y TIMER------------------------------------------"
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException on a non-integer string. For example, "20" gives
        // duration 20 and millisInFuture 20000.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000;

        // ------------------------------------BOTON PAUSA ---------------------------------
        ImageView btnpausa = view.findViewById(R.id.pausa);
        // Stops the GIF and sets the flag so the timer cancels itself on its next tick, keeping
        // timeRemaining for Continue.
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Stop GIF animation
                isPaused = true; // Establecer la bandera isPaused en true
                if (sharedPref.getBoolean("voz", true)) {
                    String textoBoton = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoBoton);
                }
            }
        });

        // ------------------------------------BOTON IZQUIERDA ---------------------------------
        ImageView btnLeft = view.findViewById(R.id.left);
        // Stops the countdown through both flags, announces ejercicio0Name if voice is on, and
        // opens M4.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establecer la bandera isPaused en true
                isCanceled = true; // Establecer bandera isCanceled en true
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });


        // ------------------------------------BOTON DERECHA ---------------------------------
        ImageView btnRight = view.findViewById(R.id.right);
        // Moves on early: the countdown stops, the upcoming name is spoken, and M5 opens without
        // the whistle.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establecer la bandera isPaused en true
                isCanceled = true; // Establecer bandera isCanceled en true
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                Fragment ExerciseFragment = new M5();
                loadFragment(ExerciseFragment);
            }
        });

        // ------------------------------------  BOTON CONTINUAR  ---------------------------------
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining with both flags cleared. For example, pausing at
        // 7300 ms shows 7, and the resumed timer counts down from 7300.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoBoton = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoBoton);
                }
                gifImageView.startAnimation(); // Start GIF animation
                isPaused = false; // Establecer la bandera isPaused en false
                isCanceled = false; // Restaurar bandera isCanceled a falso
                // Ticks the same way as the first timer, but finishing only opens M5, with no
                // whistle or voice.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the total still left. With duration 20 and 5000 ms to
                            // go, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante


                        } else {
                            cancel(); // Cancelar el CountDownTimer si isPaused o isCanceled es verdadero
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Iniciar la transacción para cargar el próximo fragmento
                        Fragment ExerciseFragment = new M5();
                        loadFragment(ExerciseFragment);
                    }
                };
                timer.start();
            }
        });

        // Usar CountDownTimer
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks the flags first. The first tick after either one is set cancels
                // the timer instead of touching the display, so the text and bar keep their last
                // values.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                } else {
                    cancel(); // Cancelar el CountDownTimer si isPaused o isCanceled es verdadero
                }
            }

            // Reached only if the countdown was never stopped by a flag. It whistles if "pito" is
            // on, speaks the exercise name if "voz" is on, resets the bar to 0 and opens M5.
            @Override
            public void onFinish() {
                // Play final sound and TTS voice
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                progressBar.setProgress(0);
                // Iniciar la transacción para cargar el siguiente fragmento
                Fragment ExerciseFragment = new M5();
                loadFragment(ExerciseFragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateView, which runs earlier in the lifecycle, to have assigned
        // gifImageView.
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
        gifImageView.stopAnimation(); // Stop GIF animation
        // Freezes the countdown when the fragment leaves the foreground. Only the Continue button
        // can start a new one afterwards.
        isPaused = true; // Establecer la bandera isPaused en true
    }

    /**
     * Commits a replace of the content_main container in the hosting activity, which requires the
     * fragment to still be attached for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // Cargar fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
