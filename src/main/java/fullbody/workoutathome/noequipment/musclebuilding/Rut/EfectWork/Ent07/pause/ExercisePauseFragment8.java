/*
 * Drives the rest period before exercise 08, with the same flow as the exercise 07 pause screen
 * but shifted one step: it names exercise 07 for the left arrow and moves on to M8. Setup happens
 * entirely in onCreateView, which reads Ent07Act's static strings, binds each button and starts
 * the countdown. The buttons never touch a timer directly; they set the isPaused and isCanceled
 * fields, and each timer cancels itself when a tick sees one of them. A pause saves the
 * milliseconds left in timeRemaining, from which continuar starts a new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M8;

/**
 * Rest screen shown before exercise 08 of the Ent07 routine. It counts down Ent07Act.timePause
 * seconds and then opens M8. The arrows skip the countdown, and "continuar"
 * resumes a paused one.
 */
public class ExercisePauseFragment8 extends Fragment {

    /**
     * Exercise 08 data from Ent07Act, used for the title, the gif, the details screen and the
     * speech queue.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of exercise 07, spoken only by the left arrow.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;

    /**
     * Rest time in seconds from Ent07Act.timePause, also used to scale the progress bar.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * These flags are the only link between the buttons and the timers: every tick checks them,
     * and a tick that finds either set cancels its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds written by a tick; it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Obtener los datos del ejercicio de Ent07Act
        ejercicio0Name = Ent07Act.ejercicio07;
        ejercicioName = Ent07Act.ejercicio08;
        ejercicioDesc = Ent07Act.desc08;
        ejercicioGif = Ent07Act.gif08;
        ejercicioVideo = Ent07Act.video08;

        // Inicializar el TextView
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // Inicializar el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // The Glide request is bound to this fragment's lifecycle and fills the view
        // asynchronously.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer6 = view.findViewById(R.id.ejer8);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        int redColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer6.setColorFilter(redColor, PorterDuff.Mode.SRC_IN);
        // A pixel height, applied before the first layout pass so no requestLayout is needed.
        ejer6.getLayoutParams().height = 100;

        // These locals hold the current values for the anonymous listener to capture.
        String titu = ejercicioName;
        String des= ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutContainer = view.findViewById(R.id.info);
        // The details activity gets the extras titulo, desc, gif and video. The countdown is
        // marked paused, and after returning it waits for continuar.
        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String un = Ent07Act.timePause;
        // A timePause value that is not a plain integer makes parseInt throw
        // NumberFormatException.
        int segundos = Integer.parseInt(un);
        duration = segundos;

        // Barra CountDownTimer
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // Rotate the progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 s gives 45000 ms; the multiplication happens in int before widening to
        // long.
        long duren = 1000 * duration;

        // pausar ejercicio
        ImageView icon_pausa = view.findViewById(R.id.pausa);
        icon_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // pausa gif
                // Pausing only sets the flag; the timer notices it on its next tick, and
                // timeRemaining keeps the value it last showed.
                isPaused = true;
                // texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        // izquierda: ejercicio anterior
        ImageView icon_izquierda = view.findViewById(R.id.left);
        icon_izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running countdown through the flags before the screen is replaced with
                // M7.
                isPaused = true;
                isCanceled =true;
                // texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M7());
            }
        });

        // derecha: ejercicio actual
        ImageView icon_derecha = view.findViewById(R.id.right);
        icon_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping ahead also stops the original countdown, so M8 is
                // loaded only once.
                isCanceled =true;
                // texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M8());
            }
        });


        // continuar la pausa con el tiempo restante
        ImageView icon_continuar = view.findViewById(R.id.continuar);
        icon_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation(); // inicia gif
                // Both flags are cleared so the new timer's ticks update the screen; it starts
                // from timeRemaining, e.g. 8300 ms shown as 8.
                isPaused = false;
                isCanceled =false;
                long durenPause = timeRemaining;
                // This resumed timer's onFinish only loads M8: it plays no whistle, speaks nothing
                // and leaves the bar as it is.
                new CountDownTimer(durenPause, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con la cantidad de tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso de la Barra
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // conserva el tiempo
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // ejecuta el ejercicio actual
                        loadFragment(new M8());
                    }
                }.start();



            }
        });


        // Starts right away with a 100 ms tick interval over the full rest time.
        new CountDownTimer(duren, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick that sees a flag set ends this timer; it is never restarted, and
                // continuar creates a new one.
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con la cantidad de tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la Barra
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With a 45 s rest the divisor is 450, so 45000 ms left gives 100 and 9000 ms
                    // gives 20.
                    progressBar.setProgress(progress);
                    // conserva el tiempo
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The pito and voz preferences count as on when they have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Sets the bar to 0, because the last tick may come before the time fully reaches
                // zero.
                progressBar.setProgress(0);
                // ejecuta el ejercicio actual
                loadFragment(new M8());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The gif runs only between onStart and onStop.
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
        // Pausing the fragment, for example when DetailActCls opens, also stops the countdown
        // until continuar is tapped.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity, which requires an
     * attached fragment. The transaction does not go on the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
