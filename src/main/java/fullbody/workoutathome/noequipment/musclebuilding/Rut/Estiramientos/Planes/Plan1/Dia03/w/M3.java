/*
 * Drives one timed exercise screen. It takes the third exercise's data and the fourth exercise's
 * title from Dia03's static fields, shows the title and GIF, and starts a countdown of
 * Dia03.timeSerie seconds as the view is built. Buttons only set isPaused or isCanceled; the
 * active timer notices on its next tick and cancels itself, and the continue button begins a new
 * timer from timeRemaining. A finished countdown or the right button shows P4, and the left button
 * shows P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P4;

public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per run from Dia03.timeSerie. It must be positive, because every tick divides by
     * duration * 10.
     */
    private int duration = 0;
    private TTSManager ttsManager = null;
    String ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick. This is the value a resume starts from, so
     * it keeps progress across pauses.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    /*DATOS EJERCICIO*/
    String ejercicio;
    String desc;
    String video;
    String gif;

    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view3 = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        /*LLAMAR OBJETO EJERCICIO*/
         ejercicio = Dia03.ejercicio03;
         desc = Dia03.desc03;
         gif = Dia03.gif03;
         video = Dia03.video03;

        ejercicioNext = Dia03.ejercicio04;
        /*PONER TITULO DE EJERCICIO*/
        TextView titulo =  view3.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view3.findViewById(R.id.gifImageView);


        Glide.with(this).load(gif).into(gifImageView);

        /*GUARDAR EN VARIABLES LOS DATOS DEL EJERCICIO*/
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView herramienta = view3.findViewById(R.id.ejer3);

        herramienta.setImageResource(R.drawable.ic_tool_8);

        LinearLayout infomation = view3.findViewById(R.id.info);
        herramienta.getLayoutParams().height = 100;

        infomation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused makes the countdown stop on its next tick while the detail
                // screen is shown. It stays stopped after returning until continue is pressed.
                gifImageView.stopAnimation();
                /*DETENER CUENTA REGRESIVA*/
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);//Activity
                /*LLENAR OBJETOS A ENVIAR*/
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                /*EJECUTAR ACTIVIDAD*/
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException on anything but a plain integer string,
        // which aborts onCreateView.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView continuar = view3.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The old timer cancelled itself when paused, so a new one is started from
                // timeRemaining. The flags are cleared first, or its first tick would cancel it
                // straight away.
                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false;

                // Iniciar el contador regresivo desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The only place a pause takes effect. The timer cancels itself here, so
                        // timeRemaining keeps the value from the previous tick.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the full run remaining. For duration 20 the
                            // divisor is 200, so 20000 ms gives 100, 5000 gives 25, and anything
                            // under 200 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está en pausa o cancelado, detener la actualización
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    /*INICIAR EL DIALOGO*/
                    String sn_weiter_txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter_txt);
                }
            }
        });

        ImageView pausa = view3.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause_txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause_txt);
                }
                isPaused = true;
            }
        });


        ImageView left = view3.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the running timer cancels itself at
                // its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    /*INICIAR EL DIALOGO*/
                    String pausa_txt = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa_txt + ejercicio);
                }

                loadFragment(new P3());
            }
        });

        ImageView right = view3.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    /*INICIAR EL DIALOGO*/
                    String pausa_txt = getResources().getString(R.string.pausa);
                    // Announces the pause phrase plus the next title, matching what
                    // onCountdownFinish says, then shows P4.
                    ttsManager.initQueue(pausa_txt + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        progressBar = view3.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view3.findViewById(R.id.timer);

        // Instantiates the TTSManager
        ttsManager = new TTSManager();
        // Created and initialised after the listeners are attached but before any of them can
        // fire, since each of them calls initQueue on ttsManager.
        ttsManager.init(getContext());



        // Iniciar el contador regresivo

        long durationInMillis = duration * 1000;
        // Started only after progressBar, textView and ttsManager exist, since its callbacks use
        // all three. The first run is duration * 1000 ms, ticking every 100 ms.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está en pausa o cancelado, detener la actualización
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view3;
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
        // Pauses the countdown the same way the pause button does, so it stops on its next tick
        // and waits for continue.
        isPaused = true;
    }

    /**
     * Reached from the onFinish of either timer. It empties the bar, whistles if "pito" is true
     * (the default), speaks the next title if "voz" is true (the default), then replaces this
     * screen with P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset the progress bar


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        /*INICIAR VOZ*/
        if (sharedPref.getBoolean("voz", true)) {
            String pausa_txt = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa_txt + ejercicioNext);
        }

        loadFragment(new P4());
    }


    /**
     * Swaps the given fragment into R.id.content_main and commits. It needs an attached fragment
     * for getActivity() to return the host. No back-stack entry is added, so back does not return
     * here.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }



}
