/*
 * Shows a countdown screen for the exercise whose data Dia01 holds in its "04" static fields.
 * onCreateView fills in the title and GIF, then starts a countdown of Dia01.timePause seconds with
 * a 100 ms tick interval, refreshing the timer text and progress bar on each tick. isPaused,
 * isCanceled and timeRemaining are shared by that countdown, the button handlers and onPause:
 * setting either flag makes the running timer cancel itself on its next tick, and the continue
 * button starts a new timer from the saved timeRemaining. Finishing or pressing next replaces this
 * fragment with a new M3, while the back button loads M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M3;

public class ExercisePauseFragment3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds Dia01.ejercicio02, which only the back button speaks; the other four
     * describe the exercise shown here and are displayed, spoken or passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in whole seconds, parsed from Dia01.timePause; it is also the divisor that
     * scales the remaining milliseconds to the progress bar value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    private boolean isPaused = false; // Variable para controlar si el temporizador está en pausa
    private boolean isCanceled = false; // Variable para controlar si el temporizador debe ser cancelado

    private long timeRemaining = 0; // Variable para guardar el tiempo restante del temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is copied from Dia01's static fields when the view is created, so
        // later changes to those fields do not reach a screen that is already open.
        ejercicio0Name = Dia01.ejercicio02;
        ejercicioName = Dia01.ejercicio03;
        ejercicioDesc = Dia01.desc03;
        ejercicioGif = Dia01.gif03;
        ejercicioVideo = Dia01.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer3 indicator in the shared layout with the exercise icon tinted dark
        // red; SRC_IN keeps the icon's shape and replaces its colours.
        ImageView dificultad = view.findViewById(R.id.ejer3);
        dificultad.setImageResource(R.drawable.ic_ejercicios);
        int colorId = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        dificultad.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = dificultad.getLayoutParams();
        // The height is in pixels and is set on the existing LayoutParams before the freshly
        // inflated view is first laid out, so the change applies.
        layoutParams.height = 100; // Establecer la altura a 100

        // Local copies, taken from the values read above, that the info click listener captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the countdown; after returning, the
        // countdown stays stopped until continue is pressed, because onStart only restarts the
        // GIF.
        info.setOnClickListener(new View.OnClickListener() {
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


        // The "voz" preference gates every spoken cue and "pito" the whistle; both are read on
        // each use with true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and view creation would fail.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The manager is initialised here, before any initQueue call in the handlers and timers
        // below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives the first timer 30000 ms.
        long durationInMilliseconds = duration * 1000;
        ImageView pause = view.findViewById(R.id.pausa);
        // Pause only sets isPaused; the timer sees it on its next tick and cancels itself, leaving
        // timeRemaining at the last value it wrote.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer el valor de isPaused en true
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPause);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        // Setting both flags makes the running timer cancel on its next tick instead of counting
        // on after this fragment is replaced; the name held in ejercicio0Name is then spoken.
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establecer el valor de isPaused en true
                isCanceled = true; // Establecer el valor de isCanceled en true
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M2());
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        // Next speaks this exercise's name and moves on at once, to the same target the countdown
        // reaches when it finishes.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establecer el valor de isPaused en true
                isCanceled = true; // Establecer el valor de isCanceled en true
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M3());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a second timer from timeRemaining; for example, pausing
        // with 12.3 s left resumes at 12300 ms. The first timer is not reused, because it
        // cancelled itself when it saw a flag set.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String stringWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false; // Establecer el valor de isPaused en false
                isCanceled = false; // Establecer el valor de isCanceled en false

                // If no tick has run yet, timeRemaining is still 0, and 0 is what the new timer
                // receives.
                long remainingTime = timeRemaining; // Utilizar el valor de timeRemaining como la duración del temporizador

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration still holds the full length, so the bar continues from
                            // where it stopped instead of starting again at 100.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished; // Actualizar el valor de timeRemaining con el tiempo restante del temporizador
                        } else {
                            // The tick that sees a flag makes no UI or timeRemaining update; the
                            // saved time is the one from the last unpaused tick.
                            cancel(); // Detener la cuenta regresiva si se pausa o se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one moves on without the whistle or the
                        // spoken exercise name.
                        loadFragment(new M3());
                    }
                }.start(); // Iniciar el temporizador
            }
        });



        // Starts inside onCreateView, so the countdown is already running when the view is first
        // displayed.
        new CountDownTimer(durationInMilliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 maps milliseconds onto roughly 100 down to 0: with
                    // duration 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                    // Integer division drops the fraction.
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10)); // Calcular el porcentaje
                    progressBar.setProgress(progressPercentage); // Actualizar el progreso del ProgressBar
                    timeRemaining = millisUntilFinished; // Actualizar el valor de timeRemaining con el tiempo restante del temporizador
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                }
            }

            @Override
            public void onFinish() {
                // Reached only when the countdown runs out without any flag having cancelled it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // The last tick can leave the bar above 0, so it is cleared before the fragment is
                // replaced.
                progressBar.setProgress(0); // Establecer el progreso del ProgressBar a 0
                loadFragment(new M3());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes solely through the continue button.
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
        // Leaving the screen sets isPaused, so the running timer cancels on its next tick and
        // timeRemaining keeps the value for continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment.
     * getActivity() is non-null only while the fragment is attached, and commit() schedules the
     * swap rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
