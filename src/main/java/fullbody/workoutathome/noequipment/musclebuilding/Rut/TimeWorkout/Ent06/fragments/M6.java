/*
 * Runs one timed exercise screen: it shows the exercise taken from Time06Act's static fields,
 * plays its GIF and counts down Time06Act.timeSerie seconds on a progress bar and a seconds label.
 * No handler stops the timer directly. Pause, info, back, next and onPause only set isPaused or
 * isCanceled, and the running timer cancels itself at its next tick. timeRemaining keeps the last
 * tick's millis so Continue can start a fresh timer from there. When a timer ends,
 * onCountdownFinish whistles, announces the next exercise and swaps in P7 via loadFragment. Back
 * and next swap in Ex6PauseFragment or P7 at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.pause.Ex6PauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p.P7;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    //todo****Tiempo de ejercicio****
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Set by the pause and info buttons, by back and next, and by onPause. Every tick of the
     * running timer reads it and cancels that timer when it is true. Only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next and cleared by Continue. Either flag alone stops the running timer
     * at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that did not cancel. Continue uses it as the new
     * timer's length. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para el fragmento y obtener las referencias de las vistas
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        // The exercise data is copied from Time06Act's static fields once, when the view is built,
        // so later changes to those fields do not reach this screen.
        ejercicio=Time06Act.ejercicio06;
        desc=Time06Act.desc06;
        gif=Time06Act.gif06;
        video=Time06Act.video06;
        ejercicioNext=Time06Act.ejercicio07;

        TextView titulo=(TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //todo*********Gif del ejercicio*************************
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals let the anonymous info listener capture these four values as they stand
        // now.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        //todo**********Imagen del ejercicio*************************

        ImageView imageView=view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8); //imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // establece la altura de la imagen en píxeles


        LinearLayout btInfo = view.findViewById(R.id.info);
        // Establecer el listener de clics para el botón
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the info screen freezes the GIF and pauses the countdown. When the new
                // activity covers this one, onPause also sets the same flag, and the user resumes
                // with Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear la actividad y pasar los argumentos
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a plain integer count of seconds, or parseInt throws
        // NumberFormatException. It must also be above zero, because every tick divides by
        // duration * 10.
        duration= Integer.parseInt(Time06Act.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer is built, because a tick that still
                // saw either flag set would cancel that timer at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer starts from the millis saved by the last tick, since the old timer
                // has already cancelled itself.
                long remaining=timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la ProgressBar y el contador con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of time left in hundredths of the full length. With duration
                            // 30 the divisor is 300, so 30,000 ms gives 100, 15,000 ms gives 50
                            // and 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues play unless the voz preference is stored as false. Every voice check
                // in this class uses the same default.
                if (sharedPref.getBoolean("voz", true))
                {
                    String textoVoz=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true))
                {
                    String textoVoz=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
                // Only the flag changes here. The timer notices it at its next tick, stops itself
                // and leaves timeRemaining for Continue.
                isPaused = true;
            }
        });

        ImageView imgAnterior = view.findViewById(R.id.left);
        imgAnterior
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Setting both flags makes the running timer cancel itself on its
                                // next tick instead of running on behind the replaced screen.
                                isPaused = true;
                                isCanceled = true;
                                if (sharedPref.getBoolean("voz", true))
                                {
                                    String textoVoz=getResources().getString(R.string.pausa);
                                    ttsManager.initQueue(textoVoz+ejercicio);
                                }
                                // Back goes to Ex6PauseFragment and forward to P7, the screens before and after
                                // this exercise.
                                loadFragment(new Ex6PauseFragment());
                            }
                        });
        ImageView imgSiguiente = view.findViewById(R.id.right);
        imgSiguiente
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                isPaused = true;
                                isCanceled = true;
                                if (sharedPref.getBoolean("voz", true))
                                {
                                    String textoVoz=getResources().getString(R.string.pausa);
                                    ttsManager.initQueue(textoVoz+ejercicioNext);

                                }

                                loadFragment(new P7());
                            }
                        });

        // The views that onTick writes to are looked up here, before the first timer starts below.
        // The listeners above only run on clicks, which come after onCreateView returns.
        progressBar = view.findViewById(R.id.progressBar);
        //todo ************ Darle vuelta a la ProgressBar****************
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Inicializar el lector de voz
        ttsManager = new TTSManager();
        // ttsManager is created after the listeners are set. This works because they read the
        // field when clicked, not when they are built.
        ttsManager.init(getContext());

        // Full length in millis: a timeSerie of "30" gives 30 * 1000 = 30,000. This first timer
        // starts as soon as the view is created, with the same tick and finish logic as the one
        // Continue builds.
        long totalMillis=(duration)*1000;
        // Iniciar la cuenta regresiva
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la ProgressBar y el contador con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. The countdown stays paused until Continue is pressed.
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
        // Leaving the screen, for example for the info activity, pauses the countdown as well as
        // the GIF, so time does not run out while the user is away.
        isPaused = true;
    }


    // Método para manejar el fin de la cuenta regresiva
    private void onCountdownFinish() {
        // Establecer el valor de la ProgressBar a cero
        progressBar.setProgress(0);
        // The bar is cleared before moving on. The whistle plays unless the pito preference is
        // stored as false.
        if (sharedPref.getBoolean("pito", true))
        {
            // Reproducir el silbato
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true))
        {
            String textoVoz=getResources().getString(R.string.pausa);
            // The pausa string and the next name are joined with no separator, then the screen is
            // replaced by P7, the same target as the next button.
            ttsManager.initQueue(textoVoz+ejercicioNext);

        }
        // Llamar al siguiente ejercicio
        loadFragment(new P7());
    }

    //Metodo para llamar el fragmento
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Whatever is in content_main is replaced without addToBackStack, so back does not return
        // here. getActivity() must be non-null, so this has to run while the fragment is attached.
        fragmentTransaction.commit(); // save the changes
    }

}
