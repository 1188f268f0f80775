/*
 * Runs one timed exercise screen. It reads the exercise's title, description, GIF and video from
 * static fields of Time06Act, shows the GIF through Glide, and starts a countdown as soon as the
 * view is built. The fields isPaused, isCanceled and timeRemaining are shared by every timer and
 * click handler. Either flag makes a running timer cancel itself at its next tick, and
 * timeRemaining holds the last millisecond count so the continue button can start a fresh timer
 * from there. Reaching zero or tapping the right arrow speaks the pausa string plus the next
 * exercise's name and swaps content_main through loadFragment. Info, pause, left and onPause stop
 * the clock without leaving the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p.P2;

/**
 * One step of the Time06Act timed workout: shows exercise 01 with a countdown of
 * Time06Act.timeSerie seconds, then replaces itself in content_main with P2,
 * which announces exercise 02.
 */
public class TimedExerciseFragment01 extends Fragment {
    /**
     * The bar and the text are looked up near the end of onCreateView, after the listeners that
     * use them are attached; this works because the handlers read these fields only when they run.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Copied from Time06Act's static fields each time the view is built; ejercicioNext is only
     * spoken, never shown.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Length of the step in seconds, and the base of the divisor used for the progress percentage.
     */
    private int duration;
    /**
     * Shared by both kinds of timer and by all click handlers: either flag true makes a running
     * timer call cancel() at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; it stays 0 until the first tick and is where
     * continue resumes from.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        // The Time06Act statics must already be set when this fragment inflates; they are read
        // once here and not again on resume.
        ejercicio = Time06Act.ejercicio01;
        desc = Time06Act.desc01;
        gif = Time06Act.gif01;
        video = Time06Act.video01;
        ejercicioNext= Time06Act.ejercicio02;

        TextView textTitle;
        textTitle = view.findViewById(R.id.titulo);

        textTitle.setText(ejercicio);
        // Inicializa el GifImageView desde el XML
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF animado desde la URL usando Glide
        Glide.with(this).load(gif) // URL de la imagen GIF de referencia
                .into(gifImageView);
        // Variable local
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Marks slot ejer1 of the layout with ic_tool_8 and sets its height to 100, which layout
        // params take in raw pixels.
        ImageView image=(ImageView) view.findViewById(R.id.ejer1);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;

        // Referencia a la vista LinearLayout "info"
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Configuración de OnClickListener para el layout "info"
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown; coming back does not restart it,
                // so the user must tap continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Se ejecuta cuando se hace clic en el layout "info"
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",  g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        // sharedPref referido a la opción de voz activado o desactivado,
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a decimal integer, or parseInt throws NumberFormatException; it must
        // also be nonzero, since every tick divides by duration * 10.
        duration = Integer.parseInt(Time06Act.timeSerie);

        // CONTINUAR
        ImageView continuarImage=(ImageView) view.findViewById(R.id.continuar);
        continuarImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick rather than from duration: if paused with
                // 12,400 ms left, the new timer runs 12,400 ms. Both flags are cleared first so
                // the new timer does not cancel itself on its first tick.
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    // actualiza ya que cantidad de ms que falta para FINALIZAR
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza el TextView con la cantidad de segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso en función del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value above is the remaining share of the step in percent: with
                            // duration 30 the divisor is 300, so 15,000 ms left gives 50 and
                            // 29,900 ms gives 99.
                            progressBar.setProgress(progress);

                            // Actualiza la variable que lleva el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The "voz" preference defaults to true, so speech plays unless it has been stored
                // as false; the same check guards every announcement here.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        // PAUSE
        ImageView pauseImage=(ImageView) view.findViewById(R.id.pausa);
        // Stops the GIF at once but stops the timer only at its next tick, when onTick sees
        // isPaused and calls cancel().
        pauseImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


                isPaused = true;
            }
        });

        // Anterior
        ImageView leftImage=(ImageView) view.findViewById(R.id.left);
        // In this step the left arrow only pauses, like the pause button, and does not change the
        // fragment.
        leftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Pausar el temporizador
                isPaused = true;
            }
        });

        // Siguiente
        ImageView rightImage=(ImageView) view.findViewById(R.id.right);
        // Sets isCanceled as well as isPaused so the running timer cancels at its next tick
        // instead of updating views of a replaced fragment. It then goes to P2 with the same
        // announcement as a timeout.
        rightImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nextType2=ejercicioNext;
                    String nexText=text+nextType2;
                    ttsManager.initQueue(nexText);
                }

                P2 crearEjer = new P2();
                loadFragment(crearEjer);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Configurar el ángulo de inicio en 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached; handlers read ttsManager when they are
        // clicked, so they use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds for the first timer, which asks for a tick every 100 ms.
        long countdown = duration * 1000;

        CountDownTimer timer = new CountDownTimer(countdown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el TextView con la cantidad de segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza la variable que lleva el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins when the view is built, before onStart starts the GIF.
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // onStart restarts the GIF but not the timer, so after the fragment pauses and returns,
        // the countdown stays stopped until continue is tapped.
        isPaused = true; // Pausar el temporizador en el método onPause()
    }


    /**
     * Shared end path for every timer: zeroes the bar, plays the whistle when "pito" is on
     * (default true), announces the next exercise, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }


        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String nextType2=ejercicioNext;
            // The pausa text and the next name are joined with no separator added here.
            String nexText=text+nextType2;
            ttsManager.initQueue(nexText);
        }
        P2 crearEjer = new P2();
        loadFragment(crearEjer);
    }

    public void loadFragment(Fragment fragment){
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // replace drops whatever fragment fills content_main, and commit schedules the swap rather
        // than doing it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();

    }


}
