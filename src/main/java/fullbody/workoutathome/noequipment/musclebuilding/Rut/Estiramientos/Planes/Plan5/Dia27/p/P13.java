/*
 * Shows the rest countdown before the thirteenth exercise of this day. Names, description, GIF and
 * video come from static fields of Dia27, and a timer of Dia27.timePause seconds, ticking every
 * 100 ms, drives the seconds text and the progress bar. At the end it optionally whistles and
 * speaks the next name, then replaces itself with M13. The isPaused and isCanceled flags link the
 * timers, buttons and lifecycle methods: the timer cancels itself once either is set, and continue
 * restarts from the saved timeRemaining. The left arrow goes back to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.w.M13;

//Cuenta regresiva tipo reloj
public class P13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick; when true, the active timer calls cancel() on itself, so pausing lags by
     * at most one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons right before this fragment is replaced, so its timer stops
     * counting; continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick and used by the continue button as the length of the resumed
     * timer.
     */
    private long timeRemaining = 0;
    //Obteniendo ejercicio anterior y siguiente
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    /**
     * Wires all controls and starts the first countdown immediately; a non-numeric Dia27.timePause
     * makes Integer.parseInt throw before any timer exists.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obteniendo ejercicio anterior y siguiente
        ejercicio0Name = Dia27.ejercicio12;
        // Index 12 is used only for the left-arrow speech, while index 13 supplies the title, the
        // detail screen and the name announced at the end.
        ejercicioName = Dia27.ejercicio13;
        ejercicioDesc = Dia27.desc13;
        ejercicioGif = Dia27.gif13;
        ejercicioVideo = Dia27.video13;

        //Mostrar nombre en el titulo
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        //GIF de ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; animation is toggled later through GifImageView by the
        // buttons and the lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Cambiar obtenerimagen base con colores
        ImageView exerciseImage = view.findViewById(R.id.ejer13);
        exerciseImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolors the whole drawable shape in the dark red color; the next line sets its
        // height in pixels.
        exerciseImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        //Ajustando tamaño
        exerciseImage.getLayoutParams().height=100;


        //al hacer clic en el ejercicio con info
        final String titu1=ejercicioName;
        // Final local copies so the anonymous click listener can capture them as Intent extras.
        final String des1=ejercicioDesc;
        final String g1=ejercicioGif;
        final String v1=ejercicioVideo;

        LinearLayout infooo = view.findViewById(R.id.info);
        // Showing details sets isPaused, so the countdown stops on its next tick and waits for
        // continue instead of finishing while the detail screen is open.
        infooo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //pausando gif
                gifImageView.stopAnimation();
                isPaused = true;
                //redireccionando
                Intent intento = new Intent(getContext(), DetailActCls.class);
                intento.putExtra("titulo",titu1);
                intento.putExtra("desc",des1);
                intento.putExtra("gif",g1);
                intento.putExtra("video",v1);
                startActivity(intento);
            }
        });

        //Mensaje de preparar
        TextView textPreparate = view.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        //COMIENZO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Tiempo de duracion
        duration = Integer.parseInt(Dia27.timePause);

        // Obtener ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        // Obtener TextView
        textView = view.findViewById(R.id.timer);

        //controlar voz
        ttsManager = new TTSManager();
        // The shared TTSManager voices the pause, continue and exercise-name messages, each only
        // when the "voz" preference is on, which defaults to true.
        ttsManager.init(getContext());

        //COMIENZO DE TIMER
        long durationTime = duration * 1000;

        //pausar button
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        // Only the flag changes here; the timer cancels itself from its own onTick, leaving
        // timeRemaining at the last shown value for resuming.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //detener gif
                gifImageView.stopAnimation();

                isPaused = true;
                //Mensaje hablado
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //Dirección izquierda
        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        // Setting both flags first makes the current timer cancel on its next tick rather than
        // keep counting after the switch back to M12.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = ejercicio0Name;
                    ttsManager.initQueue(pause);
                }
                loadFragment(new M12());
            }
        });

        //dirección derecha
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        // Skipping ahead speaks the upcoming exercise name and jumps to M13, stopping this
        // screen's timer through the same flags.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = ejercicioName;
                    ttsManager.initQueue(pause);
                }
                loadFragment(new M13());
            }
        });

        //confinuar button
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags and builds a fresh timer of timeRemaining ms; when it ends it loads
        // M13 directly, with no whistle or spoken name, unlike the first timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Mensaje hablado
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }

                //dar comienzo a gif
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                //comienzo
                long durationTime = timeRemaining;
                new CountDownTimer(durationTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Actualizar TextView con tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar ProgressBar con progreso restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        //Siguiente
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        //COMIENZO
        new CountDownTimer(durationTime, 100) {
            // Counts down duration * 1000 ms with 100 ms ticks; that product is an int computation
            // widened to long.
            @Override
            public void onTick(long millisUntilFinished) {

                // The bar value is the percent of time left, millis / (duration * 10): with
                // duration 20 the divisor is 200, so 5000 ms left gives 25. Seconds are truncated,
                // so 999 ms shows 0.
                if (!isPaused && !isCanceled) {
                    // Actualizar TextView con tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar ProgressBar con progreso restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // "pito" and "voz" both count as on when they were never stored.
                if (sharedPref.getBoolean("pito", true)) { // LEER DATOS DE PREFERENCIA
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) { // LEER DATOS DE PREFERECIA
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Restablecer ProgressBar
                progressBar.setProgress(0);
                // The normal end of the rest; the bar is reset to 0 first so it does not keep the
                // last tick's value.
                loadFragment(new M13());
            }
        }.start();



        return view;
    }

    //controlando GIF
    @Override
    public void onStart() {
        // Each return to the screen restarts the GIF, though a countdown halted by onPause stays
        // stopped until continue is pressed.
        super.onStart();
        //dar start a animacion
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //detener animacion
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // isPaused here stops the countdown when the fragment leaves the foreground, so it cannot
        // finish and swap screens while hidden.
        super.onPause();
        //detener animacion
        gifImageView.stopAnimation();
        //evitar repeticion
        isPaused = true;
    }

    // Ir a ejercicio
    // Cambiar de fragmento
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment because getActivity() must not be null; commit() queues the
        // replacement of the content in R.id.content_main instead of performing it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
