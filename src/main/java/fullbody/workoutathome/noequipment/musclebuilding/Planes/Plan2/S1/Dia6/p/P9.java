/*
 * Runs the rest countdown that comes ahead of the ninth exercise of this day, showing that
 * exercise's title and animation while a timer counts down from Dia06ActTime.timePause seconds.
 * onCreateView copies the exercise data from static fields of Dia06ActTime, hooks up the buttons
 * and starts the first timer. The listeners and lifecycle callbacks share isPaused, isCanceled and
 * timeRemaining with the running timer, which checks the flags on every tick. Pause keeps the
 * remaining time, continue starts a new timer from it, and back, skip or finish replace this
 * fragment in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {

    /**
     * Animated view for the ninth exercise; it runs while the fragment is started and is stopped
     * by pause, stop, the pause button and the info panel.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; the timer length and the progress scaling are both derived
     * from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause button, the info panel and onPause; a timer seeing it on a tick cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and skip so the running timer cancels rather than keep writing to this
     * fragment after it is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each tick that updated the views; continue resumes from here
     * instead of the full length.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    /**
     * Name of exercise 08, announced when going back to it.
     */
    String ejercicio0Name;
    /**
     * Name of exercise 09, used as the title and announced on skip and on finish.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener datos de Dia06ActTime
        ejercicio0Name = Dia06ActTime.ejercicio08;
        // Index 09 is the exercise after this rest, while index 08 is only used for the back
        // announcement.
        ejercicioName = Dia06ActTime.ejercicio09;
        ejercicioDesc = Dia06ActTime.desc09;
        ejercicioGif = Dia06ActTime.gif09;
        ejercicioVideo = Dia06ActTime.video09;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cambiar el icono y el color del ImageView
        final ImageView image = rootView.findViewById(R.id.ejer9);
        // Highlights step nine with a dark red tinted icon and a height of 100 pixels in the
        // layout params.
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Local copies give the anonymous info listener effectively final values to capture.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen also halts the countdown. When the user returns,
                // onStart restarts only the animation, and the countdown waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalleIntent = new Intent(getContext(), DetailActCls.class);
                detalleIntent.putExtra("titulo", title);
                detalleIntent.putExtra("desc", desc);
                detalleIntent.putExtra("gif", gif);
                detalleIntent.putExtra("video", video);
                startActivity(detalleIntent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Holds the "voz" and "pito" switches that gate speech and whistle; a missing key counts
        // as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse to a positive integer: parseInt throws on non-numeric text and the progress
        // math divides by duration * 10.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech helper is initialised once here, before any of the listeners below can queue
        // text.
        ttsManager.init(getContext());

        // For example, a rest of 20 seconds gives 20000 ms.
        long time = duration * (1000);

        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            // Stops only the animation directly; the countdown stops on its next tick when it sees
            // isPaused.
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    String detener = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(detener);
                }
            }
        });

        ImageView iconoAtras = rootView.findViewById(R.id.left);
        iconoAtras.setOnClickListener(new View.OnClickListener() {
            // Sets both flags so the running timer cancels, then announces exercise 08 and returns
            // to M8.
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());
            }
        });

        ImageView iconoSaltar = rootView.findViewById(R.id.right);
        iconoSaltar.setOnClickListener(new View.OnClickListener() {
            // Cancels the countdown the same way and jumps ahead to M9, announcing its name.
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());
            }
        });

        ImageView iconoContinuar = rootView.findViewById(R.id.continuar);
        iconoContinuar.setOnClickListener(new View.OnClickListener() {
            // Resets both flags and launches a fresh timer from the saved remainder, since a
            // cancelled timer is not restarted.
            public void onClick(View view) {
                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long tiempoRestante = timeRemaining;

                // Crea y ejecuta una nueva cuenta regresiva con el tiempo restante
                new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si el fragmento está en pausa o cancelado, detén la cuenta regresiva.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts milliseconds to hundredths of the rest: with duration 20,
                            // 20000 / 200 = 100 at the start and 5000 / 200 = 25 with five seconds
                            // left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This resumed timer goes to M9 without the whistle or speech that the first
                    // timer plays.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest, ticking every 100 ms from the moment the view is
        // created.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                // Si el fragmento está en pausa o cancelado, detén la cuenta regresiva.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as above, so the bar shows the share of the rest still left.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Whistles and speaks the next name when their preferences allow, clears the bar, then
            // loads M9.
            public void onFinish() {
                boolean sonido = sharedPref.getBoolean("pito", true);
                if (sonido) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozpref = sharedPref.getBoolean("voz", true);
                if (vozpref) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called after onCreateView and on every return to the foreground, so the animation
        // restarts even if the countdown is still paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento (actividad) está en pausa
        // Stops the countdown too when the activity is paused; only the continue button starts it
        // again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in place of the current content of R.id.content_main; this
        // requires the fragment to be attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
