/*
 * Runs a countdown before exercise four, showing that exercise's title and GIF from Ent11Activity
 * and loading M4 when the countdown ends. The pause button, the info panel and onPause only set
 * isPaused, and the running timer cancels itself on its next tick when it reads that flag. The
 * continue button starts a new timer from timeRemaining, which each running tick keeps current.
 * The left and right buttons set both flags and switch to M3 or M4. All listeners and timers share
 * the flags, timeRemaining and duration.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds from Ent11Activity.timePause. It also sets the scale for the
     * progress value.
     */
    private int duration;
    /**
     * Read only inside the timers' onTick, so a pause takes effect at the next tick.
     */
    private boolean isPaused = false;  // Variable para determinar si el temporizador está en pausa
    private boolean isCanceled = false; // Variable para determinar si el temporizador ha sido cancelado

    /**
     * ejercicio0Name holds the previous exercise's name, which only the left button uses. The rest
     * describe exercise four.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    /**
     * Holds the last remaining time of a running tick and is the start value for continue. It is 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;  // Variable para almacenar el tiempo restante cuando se pausa el temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //get params from other activity
        ejercicio0Name = Ent11Activity.ejercicio03;
        ejercicioName = Ent11Activity.ejercicio04;
        ejercicioDesc = Ent11Activity.desc04;
        ejercicioGif = Ent11Activity.gif04;
        ejercicioVideo = Ent11Activity.video04;
        //set params in text views
        TextView textView5 = view.findViewById(R.id.titulo);
        textView5.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //change imager resource
        ImageView imageView = view.findViewById(R.id.ejer4);
        // Gives the ejer4 indicator the exercises icon, the color_rojo_dark tint and a height of
        // 100 px. Other indicators keep their layout values.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // These local copies, taken at view creation, are what the info listener puts into the
        // Intent.
        final String titulo = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        // Obtener la instancia de LinearLayout
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Añadir un OnClickListener al LinearLayout
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while DetailActCls is shown. Returning restarts only the
                // GIF, so continue is needed to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //set pause title
        TextView textViewP = view.findViewById(R.id.textPausa);
        textViewP.setText(R.string.preparate);

        // Both "voz" and "pito" default to true when they are not stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, and then no view is
        // created.
        duration = Integer.parseInt(Ent11Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // A half-turn rotation flips how the bar is drawn as its value falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialised before any click or timer callback can pass it a sentence.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds. For example, a 20 s pause gives 20000.
        final long totalDuration = duration * 1000;

        // Botón de pausa
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // timeRemaining stays at the last running tick's value, which continue later
                // resumes from.
                isPaused = true;   // Pausar el temporizador
                if (sharedPref.getBoolean("voz", true))
                {
                    String sentence = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sentence);
                }
            }
        });
        // Botón para volver al ejercicio anterior
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Setting both flags stops the running timer before M3 takes this fragment's
                // place. The TTS manager gets the previous exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String sentence = ejercicio0Name;
                    ttsManager.initQueue(sentence);
                }
                loadFragment(new M3());
            }
        });
        // Botón para pasar al siguiente ejercicio
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Like the left button, but it loads M4 and passes the current exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String sentence = ejercicioName;
                    ttsManager.initQueue(sentence);
                }
                loadFragment(new M4());
            }
        });
        // Cargar el listerner del boton de continuar
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {

            // A stopped timer is never restarted. A new one is created from the saved time
            // instead.
            public void onClick(View v) {
                // Reiniciar el temporizador aquí
                if (sharedPref.getBoolean("voz", true))
                {
                    String sentence = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sentence);
                }
                gifImageView.startAnimation();

                isPaused = false;
                // Both flags must be cleared before start(), or the first tick of the new timer
                // would cancel it.
                isCanceled = false;
                // This local hides the duration field, which is why the tick code uses
                // P4.this.duration.
                long duration = timeRemaining;
                // On finish this timer only loads M4, with no whistle and no sentence.
                new CountDownTimer(duration, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Comprobar si el temporizador está en pausa
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario aquí
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause left. With 20 s, 5000 ms remaining
                            // gives 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (P4.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Almacenar el tiempo restante
                        } else {
                            // Ends this timer instance. Any resume uses a new one.
                            cancel();  // Cancelar el temporizador si está en pausa
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Started right away in onCreateView, with 100 ms as the tick interval.
        new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {
                // Comprobar si el temporizador está en pausa
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario aquí
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The seconds text above uses integer division, so 4999 ms shows "4".
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Almacenar el tiempo restante
                } else {
                    cancel();  // Cancelar el temporizador si está en pausa
                }
            }

            public void onFinish() {
                // The whistle plays first. The exercise name is then passed to the TTS manager if
                // voice is on.
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    String sentence = ejercicioName;
                    ttsManager.initQueue(sentence);
                }

                // Set to 0 because the final tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The timer stays stopped if it was paused.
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
        // Applies the same flag the pause button uses, so leaving the screen stops the countdown
        // at its next tick.
        isPaused = true;  // Pausar el temporizador cuando el fragmento entra en el estado de pausa
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(). commit() schedules the swap of
        // content_main and does not run it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
