/*
 * Runs a timed exercise screen built from Time06Act's static 07 fields: it plays the exercise GIF
 * and counts down timeSerie seconds on a rotated progress bar and a seconds label. Stopping is
 * cooperative. Buttons and onPause set isPaused or isCanceled, and each tick checks them and
 * cancels its own timer, saving timeRemaining so Continue can start a new one. The back button
 * loads P7. The next button and the end of the countdown load P15 through loadFragment, each
 * optionally announced by voice and, at the end, a whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p.P7;

public class M7 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    //todo****Tiempo de ejercicio****
    private int duration ;
    /**
     * Raised by pause, info, back, next and onPause and cleared only by Continue. The running
     * timer checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next, right before the screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Millis left at the last tick that was not cancelled, 0 until the first such tick. Continue
     * starts its timer from this value.
     */
    private long timeRemaining = 0;
    String ejercicio;

    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflar el layout para el fragmento y obtener las referencias de las vistas
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        // A snapshot of Time06Act's static fields taken at view creation. The next name comes from
        // the 15 field and is spoken when P15 is loaded.
        ejercicio=Time06Act.ejercicio07;
        desc=Time06Act.desc07;
        gif=Time06Act.gif07;
        video=Time06Act.video07;
        ejercicioNext=Time06Act.ejercicio15;

        TextView tTittle=(TextView)view.findViewById(R.id.titulo);
        tTittle.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        //todo*********Gif del ejercicio*************************
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies that the info listener puts into its Intent extras.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;


        //todo**********Imagen del ejercicio*************************

        ImageView imageView=view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8); //imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // establece la altura de la imagen en píxeles


        LinearLayout btInfo = view.findViewById(R.id.info);
        // Establecer el listener de clics para el botón
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the info screen freezes the GIF and pauses the countdown. Continue
                // resumes it afterwards.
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
        // duration is in seconds and must parse as an int above zero. totalMillis multiplies it by
        // 1000, and each tick divides by duration * 10.
        duration= Integer.parseInt(Time06Act.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue builds a new timer from the saved millis. The old timer cancelled
                // itself on the first tick that saw a flag.
                long remaining=timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Nothing outside the timer calls cancel(), so a pause only takes effect
                        // on the next tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la ProgressBar y el contador con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: duration 45 makes the divisor 450, so 45,000
                            // ms gives 100, 22,500 gives 50 and 449 gives 0.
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
                // Spoken only when voz is true, which is also the result when the preference is
                // unset.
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
                // Only the flag is set here. The countdown stops at its next tick, and the saved
                // timeRemaining waits for Continue.
                isPaused = true;
            }
        });

        ImageView imgAnterior = view.findViewById(R.id.left);
        imgAnterior
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Both flags stop the running timer at its next tick, so it does
                                // not keep counting behind the replacement screen.
                                isPaused = true;
                                isCanceled = true;
                                if (sharedPref.getBoolean("voz", true))
                                {
                                    String textoVoz=getResources().getString(R.string.pausa);
                                    ttsManager.initQueue(textoVoz+ejercicio);
                                }
                                // Back speaks the pausa string followed by the current exercise
                                // name, then loads P7.
                                loadFragment(new P7());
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

                                // Next behaves like the countdown finishing: it announces the
                                // following exercise and loads P15.
                                loadFragment(new P15());
                            }
                        });

        // progressBar and textView are assigned before the first timer starts further down,
        // because its ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        //todo ************ Darle vuelta a la ProgressBar****************
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Inicializar el lector de voz
        ttsManager = new TTSManager();
        // The listeners set above read ttsManager only when clicked, so creating it after them is
        // enough.
        ttsManager.init(getContext());

        // With timeSerie "45" this is 45 * 1000 = 45,000 ms. The first timer starts right away
        // with the same tick and finish logic as the Continue timer.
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
        // Restarts only the GIF. A countdown paused by onPause stays paused until Continue.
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
        // Pausing the fragment, including when DetailActCls opens over it, also stops the
        // countdown while the screen is hidden.
        isPaused = true;
    }


    // Método para manejar el fin de la cuenta regresiva
    private void onCountdownFinish() {
        // Establecer el valor de la ProgressBar a cero
        progressBar.setProgress(0);
        // Resets the bar, then plays the whistle unless pito is stored as false.
        if (sharedPref.getBoolean("pito", true))
        {
            // Reproducir el silbato
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true))
        {
            String textoVoz=getResources().getString(R.string.pausa);
            // Joins the pausa string and the next exercise name without a separator before
            // speaking.
            ttsManager.initQueue(textoVoz+ejercicioNext);
        }
        // Llamar al siguiente ejercicio
        loadFragment(new P15());
    }

    //Metodo para llamar el fragmento
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // No back stack entry is added, so back does not restore the replaced screen.
        // getActivity() must be non-null when this runs.
        fragmentTransaction.commit(); // save the changes
    }


}
