/*
 * Runs the rest screen before the exercise stored in Dia09's ejercicio05, desc05, gif05 and
 * video05 fields, showing its title, gif, a highlighted ejer5 marker and a countdown with a
 * draining progress bar. onCreateView loads the exercise data and the rest length from Dia09,
 * hooks up the info, pause, previous, next and continue buttons, and starts a timer that ticks
 * every 100 ms. The handlers and lifecycle callbacks never cancel a timer directly: they set
 * isPaused or isCanceled, and the timer cancels itself when it next ticks. Continuing rebuilds the
 * timer from timeRemaining; finishing or pressing next loads M5, and pressing previous loads M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M5;

public class P5 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //ejercicios
        ejercicio0Name =   Dia09.ejercicio04;
        // ejercicio0Name is the exercise before this rest, used only for the spoken prompt when
        // going back; the rest name the exercise that comes next.
        ejercicioName =   Dia09.ejercicio05;
        ejercicioDesc =   Dia09.desc05;
        ejercicioGif =   Dia09.gif05;
        ejercicioVideo =   Dia09.video05;

        //Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        // Ejercicios
        gifImageView = view.findViewById(R.id.gifImageView);
        // Asignar gif
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Ejercicio

        ImageView ejer5ImageView = view.findViewById(R.id.ejer5);
                // Asigna el recurso y el color a la imagen utilizando setColorFilter()
                ejer5ImageView.setImageResource(R.drawable.ic_ejercicios);
                // The tint replaces the icon's opaque pixels with color_rojo_dark while keeping
                // its outline, marking ejer5.
                ejer5ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
                // Cambia el tamaño de la imagen
                ViewGroup.LayoutParams layoutParamsciudad0 = ejer5ImageView.getLayoutParams();
                // This is a pixel count, not dp; since the params are edited before the first
                // layout pass, that pass picks up the new height without another call.
                int height = 100; // Alto en píxeles
                layoutParamsciudad0.height = height;


        //Más información
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;
        // The click raises isPaused so the countdown halts while the detail activity is shown, and
        // nothing restarts it on return except the continue button.
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i= new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Texto de la pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        String textoPausa = getString(R.string.preparate);
        textPausa.setText(textoPausa);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt requires timePause to be a plain integer of seconds; anything else throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar upside down makes it empty from the other side as the rest counts down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Each view build gets its own TTSManager; all voice prompts on this screen use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //Tiempo de la pausa
        long timeAmount = duration * 1000;


        //Pausa
        final ImageView parar = view.findViewById(R.id.pausa);
        // The button stops the gif and raises isPaused, and the timer cancels at its next tick,
        // keeping the last timeRemaining it wrote. The prompt is spoken unless "voz" has been set
        // to false.
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GifImageView y establece el valor booleano isPaused en true al hacer clic en el botón
                gifImageView.stopAnimation();

                // Pausar
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSay);
                }
            }
        });

        //Anterior
        final ImageView antes = view.findViewById(R.id.left);
        antes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising both flags makes the running timer cancel rather than later reach
                // onFinish and load M5 over M4.
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = ejercicio0Name;
                    ttsManager.initQueue(textToSay);
                }
                // The previous exercise's name is spoken and M4 is shown.
                loadFragment(new M4());
            }
        });

        //siguiente
        final ImageView sgte = view.findViewById(R.id.right);
        sgte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags again keep the running timer from firing its own onFinish after this
                // handler has moved on.
                isPaused=true;
                isCanceled = true;


                //Enunciar ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);

                }

                // The rest is skipped and M5, the announced exercise, is shown at once.
                loadFragment(new M5());
            }
        });

        //empezar
        final ImageView start = view.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a fresh timer, since the cancelled one is not
        // restarted here.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSay);
                }

                gifImageView.startAnimation();

                // Reanudar: quitar la pausa y la cancelación
                isPaused = false;
                isCanceled = false;
                // Because the new timer writes timeRemaining on each tick, pausing and continuing
                // again resumes from the latest point.
                long timeRemainingVal = timeRemaining;


                // Reinicia el temporizador del descanso con el tiempo restante si se presiona "Empezar"
                CountDownTimer timer = new CountDownTimer(timeRemainingVal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same per-tick handling as the first timer: seconds label, progress
                        // percentage and saved remaining time.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza la barra de progreso con regresión
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {
                        // This timer ends silently, without the whistle or the spoken name the
                        // first timer gives, and simply loads M5.
                        loadFragment(new M5());

                    }
                };

                timer.start();

            }
        });


        // Starts at view creation for duration * 1000 ms, ticking every 100 ms, while the gif
        // animation only begins in onStart.
        new CountDownTimer(timeAmount, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza la barra de progreso con regresión
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division turns the remaining time into a share of the full rest out
                    // of 100: with duration 20, 20000 ms gives 100, 5000 gives 25 and 199 gives 0.
                    // The label above truncates to whole seconds, so 4999 ms shows 4.
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);

                    // The continue button relies on this value; it is the only place the stopping
                    // point is kept.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Toca el pito al finalizar el temporizador
                if
                (sharedPref.getBoolean("pito", true)) {
                    // Whistle only when "pito" is true or missing from preferences.
                    SoundPool.playWhistle(getContext());
                }

                // Enunciar el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the coming exercise before the screen changes.
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);

                }

                // The bar is cleared because the final tick can stop short of zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        // The view, and so gifImageView, is created in onCreateView, which precedes onStart.
        super.onStart();
        // Inicia la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GifImageView cuando el fragmento pasa a segundo plano
        gifImageView.stopAnimation();
        // Setting isPaused when the fragment is paused halts the countdown; it resumes only
        // through the continue button.
        isPaused = true;
    }



    /**
     * Puts the given fragment in content_main in place of the current one, with no back stack
     * entry. It calls getActivity(), so it must run while the fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
