/*
 * Shows the rest period before the sixth exercise of the day, loading that exercise's name,
 * description, GIF and video from Dia01 and counting down the shared pause length before opening
 * M6. One main timer and any timers started by the continue button share isPaused, isCanceled and
 * timeRemaining. Pausing freezes the count at the last recorded value and continuing restarts from
 * it. The previous and next buttons leave immediately for M5 or M6, and speech and whistle cues
 * follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M6;

public class P6 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Checked by each tick; raising it makes the active timer cancel itself, which is how pausing
     * works.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused whenever the user jumps to another exercise screen.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an active tick, in milliseconds; continue uses it as the new
     * timer's length.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P6() {
        // Constructor público sin argumentos
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise five's name is announced when going back to it.
        ejercicio0Name = Dia01.ejercicio05;
        ejercicioName = Dia01.ejercicio06;
        ejercicioDesc = Dia01.desc06;
        ejercicioGif = Dia01.gif06;
        ejercicioVideo= Dia01.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Encontrar el GifImageView en el XML y cargar el GIF usando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the sixth marker with a red tint and a fixed 100-pixel height.
        ImageView eje = view.findViewById(R.id.ejer6);
        eje.setImageResource(R.drawable.ic_ejercicios);
        // Configura el color del icono
        eje.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = eje.getLayoutParams();
        layoutParams.height = 100;

        // Captured by the info listener and passed on as intent extras.
        String titulo2= ejercicioName;
        String desc= ejercicioDesc;
        String gif= ejercicioGif;
        String video= ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Stops the animation and the countdown before launching the detail activity, so the rest
        // does not run out behind it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica cuando se hace clic en el LinearLayout
                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un Intent para iniciar la segunda Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Enviar datos (extras) al Intent
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la segunda Activity
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preferences read on each cue, so toggling voice or whistle takes effect without
        // rebuilding this screen.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds, parsed from text and shared by every Dia01 pause screen.
        duration = Integer.parseInt((Dia01.timePause))  ;
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting length for the first timer, e.g. "20" seconds becomes 20000 ms.
        long DURATION = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Announces the pause if voice is enabled; the running timer notices isPaused and cancels
        // on its next tick.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        // Returns to M5 and speaks exercise five's name, flagging the current countdown to stop
        // first.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        // Ends the rest early and moves to M6, speaking the exercise about to start.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView btnini = view.findViewById(R.id.continuar);
        // Clears both flags and launches a new countdown of timeRemaining milliseconds, announcing
        // the resume if voice is on.
        btnini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long DURATION = timeRemaining;

                new CountDownTimer(DURATION, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The bar and label are only updated while neither flag is set; otherwise
                        // this timer stops.
                        if (!isPaused && !isCanceled){
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished/1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished  / (duration * 10));
                            // Value falls from 100 toward 0, e.g. 20 s rest with 5000 ms left
                            // gives 5000 / 200 = 25.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {

                            cancel(); // Detener el temporizador
                        }

                    }

                    public void onFinish() {

                        // When a resumed rest finishes, M6 opens silently.
                        loadFragment(new M6());
                    }
                }.start();


            }
        });

        // Initial countdown over the full rest, ticking every 100 ms and recording timeRemaining
        // each time.
        new CountDownTimer(DURATION, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished  / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {

                    // Cancelling here, not in the button handlers, is what freezes timeRemaining
                    // at its last value.
                    cancel(); // Detener el temporizador
                }

            }

            // Plays the whistle and speaks exercise six's name as enabled, empties the bar and
            // moves on to M6.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Finalización del temporizador
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on start, but the countdown stays paused until continue is pressed.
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
        // Stops the countdown whenever the fragment is paused, such as when another activity
        // covers it.
        isPaused= true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container with the given fragment; the fragment must still be
        // attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
