package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p.P11;

/**
 * Screen for the tenth exercise of this routine. It shows a countdown for one series, then loads
 * P11. The left arrow loads P10 and the right arrow loads P11.
 */
public class M10 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;

    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining=0;

    /**
     * These are filled from static fields of M6_2Activity in onCreateView, so they hold whatever
     * values those fields have when the view is built.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This reads slot 10 of the activity's static exercise data. The next exercise name comes
        // from slot 11 and is spoken when moving on.
        ejercicio = M6_2Activity.ejercicio10;
        desc = M6_2Activity.desc10;
        gif = M6_2Activity.gif10;
        video = M6_2Activity.video10;
        ejercicioNext = M6_2Activity.ejercicio11;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These copies are never reassigned, so the click listener below can capture them.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params, before the first layout pass.
        ejer10.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Se pausa la animación del GIF
                gifImageView.stopAnimation();

                // Flag para indicar que el temporizador debe ser pausado
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);

                // Inicia la nueva actividad
                startActivity(intent);
            }
        });

        // Both "voz" and "pito" default to true when the preference has never been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // This throws NumberFormatException if timeSerie is null or not an integer. The value is
        // the series length in seconds.
        duration = Integer.parseInt(M6_2Activity.timeSerie);

        //play button
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Se inicia la animación del GIF
                gifImageView.startAnimation();

                // Se eliminar el flag para indicar que la pausa del temporizador
                isPaused = false;

                // Se elimina el flag para indicar que el temporizador no debe ser cancelado
                isCanceled = false;

                // Se crea un nuevo objeto CountDownTimer con el tiempo restante y un intervalo de actualización de 100ms
                new CountDownTimer(timeRemaining, 100) {
                    // Each tick either updates the views or cancels this timer. Paused and
                    // cancelled timers are never resumed; play always makes a new one.
                    public void onTick(long millisUntilFinished) {

                        // Se verifica si el temporizador ha sido pausado o cancelado
                        if (!isPaused && !isCanceled) {

                            // Se actualiza la interfaz de usuario con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Se calcula el progreso y se actualiza la barra de progreso
                            int progress = (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            // Se actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Se cancela el temporizador
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //voz
                boolean isvoz = sharedPref.getBoolean("voz", true);
                if (isvoz) {
                    CharSequence text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text.toString());
                }
            }
        });

        //pause button
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Se pausa la animación del GIF
                gifImageView.stopAnimation();

                //voz
                boolean isvoz = sharedPref.getBoolean("voz", true);
                if (isvoz) {
                    CharSequence text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text.toString());
                }

                // Flag para indicar que el temporizador debe ser pausado
                isPaused = true;
            }
        });

        //prev button
        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flag para indicar que el temporizador debe ser pausado
                isPaused = true;
                // Flag para indicar que el temporizador debe ser cancelado
                isCanceled = true;

                //voz
                boolean isvoz = sharedPref.getBoolean("voz", true);
                if (isvoz) {
                    // The prompt names this exercise, not the previous one.
                    CharSequence text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text.toString());
                }

                // Cargar Fragment
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        //next button
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flag para indicar que el temporizador debe ser pausado
                isPaused = true;
                // Flag para indicar que el temporizador debe ser cancelado
                isCanceled = true;

                //voz
                boolean isvoz = sharedPref.getBoolean("voz", true);
                if (isvoz) {
                    CharSequence text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text.toString());
                }
                // This is the same target as onCountdownFinish, so skipping and finishing lead to
                // the same screen.
                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        float rotationAngle = 180f;
        // Rotating by 180 degrees makes the bar drain in the opposite direction as progress falls
        // toward 0.
        progressBar.setRotation(rotationAngle);
        textView = view.findViewById(R.id.timer);

        //TTS text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long. For example, 30 seconds
        // gives 30000 ms.
        long seconds = duration * 1000; // convertir a milisegundos
        // This first timer starts as soon as the view is created, without waiting for play. It
        // ticks every 100 ms.
        new CountDownTimer(seconds, 100) {

            public void onTick(long millisUntilFinished) {

                // Se verifica si el temporizador ha sido pausado o cancelado
                if (!isPaused && !isCanceled) {
                    // Se actualiza la interfaz de usuario con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Se calcula el progreso y se actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Se actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Se cancela el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    /**
     * The animation is restarted each time the fragment becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Se inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Se pausa la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, including opening DetailActCls, sets isPaused. The timer then stops on
     * its next tick and only play restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Se pausa la animación del GIF
        gifImageView.stopAnimation();

        // Se establece el flag isPaused en true
        isPaused = true;
    }

    //TIMER function finishing
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Sonido al terminar la serie
        boolean isPitoEnabled = sharedPref.getBoolean("pito", true);
        if (isPitoEnabled) {
            SoundPool.playWhistle(getContext());
        }

        //voz
        boolean isvoz = sharedPref.getBoolean("voz", true);
        if (isvoz) {
            CharSequence text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text.toString());
        }

        // Cargar Fragment
        Fragment fragment = new P11();
        loadFragment(fragment);
    }

    /**
     * This replaces the content of content_main without adding to the back stack. Back does not
     * return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        // Obtén el administrador de fragmentos FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        //Reemplaza la vista actual con la que contiene content_main.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
