/*
 * Shows the rest countdown that comes before the exercise held in Dia17's …14 fields, then swaps
 * itself for M14 in the activity's content_main container. onCreateView reads the name,
 * description, gif, video and rest length from static fields of Dia17, wires the buttons and
 * starts a countdown with a 100 ms interval. The isPaused and isCanceled flags are shared by the
 * buttons, the lifecycle callbacks and every timer. Once either flag is set, a running timer
 * cancels itself on its next tick. timeRemaining keeps the last ticked value so the continue
 * button can start a fresh timer from there. Left returns to M13, and right skips ahead to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M14;

public class P14 extends Fragment {

    private TTSManager ttsManager = null;

    private boolean isPaused = false;  // Si el ejercicio esta en pausa
    /**
     * Set by the left and right buttons. Like isPaused, it makes a running timer cancel itself on
     * its next tick, and only the continue button clears it.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds, parsed from Dia17.timePause. It is also the base of the progress
     * divisor, so it must not be zero.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Milliseconds left as of the last unpaused tick. The continue button restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, spoken when the left button goes back to M13.
        ejercicio0Name = Dia17.ejercicio13;

        ejercicioName = Dia17.ejercicio14;
        ejercicioDesc = Dia17.desc14;
        ejercicioGif = Dia17.gif14;
        ejercicioVideo = Dia17.video14;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads whatever Dia17.gif14 refers to into the GifImageView that onStart, onStop,
        // onPause and the buttons later start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imageView = v.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks this exercise's icon in the row with a red tint and a height of 100, which layout
        // params take in pixels, not dp.
        imageView.getLayoutParams().height = 100;

        // Final local copies that the anonymous click listener below captures for the detail
        // screen's intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //Detalles ejercicio
        LinearLayout infoEjercicio = v.findViewById(R.id.info);
        // Opening the details screen sets isPaused first, so the countdown stops instead of
        // running out and loading M14 while DetailActCls is in front.
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Detener gif
                gifImageView.stopAnimation();

                //Detener diseño
                isPaused = true;


                //Ir a detalles
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        // Texto de preparacion
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Obtener el tiempo de descanso entre ejercicios
        duration = Integer.parseInt(Dia17.timePause);


        // Invertir progressBar
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains toward the opposite side as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //CountDownTimer en FRAGMENT
        long time = duration * 1000;

        // Boton de pausa
        ImageView imageViewPausa = v.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Detener diseño
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer sees it on its next tick and cancels,
                // which leaves timeRemaining at the last shown value.
                isPaused = true;

                //Anunciar pause
                if (sharedPref.getBoolean("voz", true)) {

                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });


        //Izquierda
        ImageView imageViewLeft = v.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Detener proceso
                isPaused = true;
                // isCanceled is set as well, so the running timer stops on its next tick rather
                // than reaching its own onFinish.
                isCanceled = true;


                //Anunciar ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {

                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);

                }

                //Ir a fragment
                loadFragment(new M13());


            }
        });


        //Derecha
        ImageView imageViewRight = v.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Detener proceso
                isPaused = true;
                isCanceled = true;

                //Anunciar ejercicio siguiente
                if (sharedPref.getBoolean("voz", true)) {

                    // The right button speaks this fragment's own exercise name, because skipping
                    // the rest goes straight into that exercise.
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);

                }


                //Ir a fragment
                loadFragment(new M14());


            }
        });

        //Boton de continuar
        ImageView imageViewContinuar = v.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining. The earlier timer
        // already cancelled itself on the tick that saw the pause.
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Anunciar
                if (sharedPref.getBoolean("voz", true)) {

                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);

                }

                //Reanudar dieño y proceso
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //Obtener tiempo restante
                long restante = timeRemaining;

                //CountDownTimer
                new CountDownTimer(restante, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        //Si no esta en pausa, ni cancelado
                        if (!isPaused && !isCanceled) {

                            //Arrancar tiempo
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Fraction of the full rest left, scaled to 0–100. With duration 30,
                            // 15000 ms remaining gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            //Tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }

                    }

                    // This onFinish plays no whistle, speaks nothing and leaves the bar untouched
                    // before loading M14, unlike the initial timer's onFinish.
                    @Override
                    public void onFinish() {

                        //Ir a fragment
                        loadFragment(new M14());

                    }

                }.start();

            }
        });

        //CountDownTimer inicial
        new CountDownTimer(time, 100) {

            // Each unpaused tick shows whole seconds left, truncated so that 2999 ms shows 2, and
            // updates the bar and timeRemaining. The first tick after a pause or cancel calls
            // cancel instead.
            public void onTick(long millisUntilFinished) {

                //Si no esta en pausa, ni cancelado
                if (!isPaused && !isCanceled) {

                    //Arrancar tiempo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    //Tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            // Runs when the full rest elapses without a pause. It plays the whistle if pito is on,
            // speaks the exercise name if voz is on, empties the bar and then moves to M14.
            public void onFinish() {

                //Sonido de finalizar
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Anunciar ejercicio
                if (sharedPref.getBoolean("voz", true)) {

                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);

                }

                //Dejar progreso en cero
                progressBar.setProgress(0);

                //Ir a fragment
                loadFragment(new M14());


            }
        }.start();


        return v;

    }

    // Se inicia la animacion de nuevo
    @Override
    public void onStart() {
        super.onStart();

        // Restarts the gif when the fragment becomes visible again. isPaused stays set after
        // onPause, so the countdown waits for the continue button.
        gifImageView.startAnimation();
    }

    // Se para la animacion de GIF
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }

    // Se para la transicion y el diseño de GIF
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen makes the countdown cancel on its next tick. Nothing resumes it
        // automatically.
        isPaused = true;
    }

    //Cargar Fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main. commit schedules the transaction
        // instead of running it on the spot.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

}
