/*
 * Runs one timed exercise screen. It reads the current and next exercise data from static fields
 * on Dia03, shows the title and GIF, and starts a countdown of Dia03.timeSerie seconds as soon as
 * the view is built. Listeners never stop a timer directly: they set isPaused or isCanceled, the
 * running timer cancels itself on its next tick, and the continue button starts a new timer from
 * timeRemaining. A finished countdown or the right button swaps in P3, while the left button swaps
 * in P2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per run, parsed from Dia03.timeSerie. The tick code divides by duration * 10,
     * so it must be above zero.
     */
    private int duration = 0;
    private TTSManager ttsManager = null;
    String ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button restarts from this
     * value, so it is what carries progress across a pause.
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


        View view2 = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        /*LLAMAR OBJETO EJERCICIO*/
         ejercicio = Dia03.ejercicio02;
         desc = Dia03.desc02;
         gif = Dia03.gif02;
         video = Dia03.video02;

        ejercicioNext = Dia03.ejercicio03;
        /*PONER TITULO DE EJERCICIO*/
        TextView titulo =  view2.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view2.findViewById(R.id.gifImageView);


        Glide.with(this).load(gif).into(gifImageView);

        /*GUARDAR EN VARIABLES LOS DATOS DEL EJERCICIO*/
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView herramienta = view2.findViewById(R.id.ejer2);

        herramienta.setImageResource(R.drawable.ic_tool_8);

        LinearLayout infomation = view2.findViewById(R.id.info);
        herramienta.getLayoutParams().height = 100;

        infomation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isPaused so the countdown stops at its next tick while the detail screen is
                // open. Coming back does not resume it; the continue button has to be pressed.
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


        // Throws NumberFormatException unless timeSerie is a plain integer string, and view
        // creation then fails.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView continuar = view2.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // A paused timer has already cancelled itself, so resuming starts a new one from
                // timeRemaining. Both flags are cleared before it starts so that its first tick is
                // not cancelled at once.
                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false;

                // Iniciar el contador regresivo desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pausing works only through this check. The tick cancels its own timer,
                        // which leaves timeRemaining at its last value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the full run still left. With duration 30 the
                            // divisor is 300, so 30000 ms left gives 100, 15000 gives 50 and 299
                            // gives 0, since integer division truncates.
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

        ImageView pausa = view2.findViewById(R.id.pausa);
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


        ImageView left = view2.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer cancels itself at its
                // next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    /*INICIAR EL DIALOGO*/
                    String pausa_txt = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa_txt + ejercicio);
                }

                loadFragment(new P2());
            }
        });

        ImageView right = view2.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    /*INICIAR EL DIALOGO*/
                    String pausa_txt = getResources().getString(R.string.pausa);
                    // Speaks the pause phrase with the next exercise's title, the same
                    // announcement onCountdownFinish makes, then shows P3.
                    ttsManager.initQueue(pausa_txt + ejercicioNext);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view2.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view2.findViewById(R.id.timer);

        // Instantiates the TTSManager
        ttsManager = new TTSManager();
        // ttsManager is created and initialised here, after the listeners are attached but before
        // any of them can fire, since they all call initQueue on it.
        ttsManager.init(getContext());



        // Iniciar el contador regresivo

        long durationInMillis = duration * 1000;
        // Started last, after progressBar, textView and ttsManager are assigned, because its ticks
        // and onFinish use them. The first run lasts duration * 1000 ms, with a 100 ms tick
        // interval.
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

        return view2;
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses, so
        // the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Called from the onFinish of either timer. It empties the bar, plays the whistle when "pito"
     * is on (default true), announces the next exercise when "voz" is on (default true), and then
     * replaces this fragment with P3.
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

        loadFragment(new P3());
    }


    /**
     * Replaces whatever is in R.id.content_main with the given fragment and commits. getActivity()
     * must return the host, so this only works while the fragment is attached. Nothing is added to
     * the back stack, so pressing back does not return here.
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
