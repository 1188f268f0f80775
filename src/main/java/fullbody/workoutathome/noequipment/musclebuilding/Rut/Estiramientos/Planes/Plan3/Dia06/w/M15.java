/*
 * Runs the last timed exercise of the Dia06 sequence, filled from the ejercicio15 fields: the GIF
 * plays while Dia06.timeSerie seconds count down on a label and a rotated progress bar. Pause,
 * info, the left arrow and onPause set isPaused or isCanceled, and the current timer cancels
 * itself on its next tick; continue starts a new timer from the saved timeRemaining. There is no
 * next exercise, so the right arrow is hidden, and when the count ends the screen shows and speaks
 * the end text and hands over to MFinal. The left arrow replaces it with P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only the current exercise's name is kept, because nothing follows it in the sequence.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    /**
     * Shared stop flag: any timer that finds it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow and cleared by continue; either flag alone is enough to stop a
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last unpaused tick, 0 until one has run, and the starting
     * point for continue.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
                false);

        // Static data on Dia06 must already be set when this view is built.
        ejercicio = Dia06.ejercicio15;
        desc = Dia06.desc15;
        gif = Dia06.gif15;
        video = Dia06.video15;

        //-----------------------ejercicio--------------------------------------

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Raw pixels, so the marker's physical size depends on screen density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // With isPaused set, the countdown halts on its next tick and stays halted after
                // returning from the detail screen until continue is tapped.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException here, and 0 would make the progress
        // division by duration * 10 throw ArithmeticException on the first tick.
        duration = Integer.parseInt(Dia06.timeSerie);

        //---------------BOTON CONTINUAR--------------------------------------

        ImageView sigue = rootView.findViewById(R.id.continuar);
        sigue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks are not cancelled straight away.
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining; // Obtener el tiempo restante actual del temporizador


                // Crear un nuevo temporizador con el tiempo restante calculado
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario aquí
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to 0 to 100: for duration 25, 25000 / 250 = 100
                            // at the start.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante actualizado
                            timeRemaining = millisUntilFinished;

                        } else {
                            // timeRemaining keeps the value from the last unpaused tick for
                            // continue to resume.
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true) == true) {
                    String tex1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tex1);
                }

            }
        });

        //---------------BOTON PAUSAR--------------------------------------

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped through isPaused, set below, on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    String tex1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tex1);
                }
                isPaused = true;


            }
        });



        //-------------------------BOTONES ANTERIOR Y SIGUIENTE EJERCICIO--------------------
        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel on its next tick, so it cannot
                // later reach onCountdownFinish and open MFinal over P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {

                    String tex1 = getResources().getString(R.string.pausa);
                    String loadEj = ejercicio;



                    // The pausa text is followed directly by this exercise's name.
                    ttsManager.initQueue(tex1 + loadEj);
                }

                loadFragment(new P15());

            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        // GONE rather than INVISIBLE, so the hidden arrow also gives up its space in the layout.
        siguiente.setVisibility(View.GONE);

        //------------------------COUNTDOWN TIMMER -------------------------

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite end as progress falls to 0.
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first run is the full set, 25000 ms for a timeSerie of 25; later runs come from
        // continue.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000 , 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario aquí
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante actualizado
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return rootView;
    }

    //------------------ Para continuar la animción gif -----------------

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown stopped by onPause stays stopped until continue
        // is tapped.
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
        // The timer cancels on its next tick and timeRemaining keeps the value continue will use.
        isPaused = true; // Pausar el temporizador si el fragmento está pausado
    }

//--------------------Proximo Fragment ---------------------------------------


    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Unlike the earlier exercises, the last one writes the end text into the timer label.
        textView.setText(R.string.end);
        // Stops the GIF before the screen is replaced, since no continue step follows here.
        gifImageView.stopAnimation();


        // The whistle plays unless "pito" has been stored as false.
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());


        }
        if (sharedPref.getBoolean("voz", true) == true) {

            // The same end string shown on the label is what gets spoken.
            String tex1 = getResources().getString(R.string.end);

            ttsManager.initQueue(tex1);
        }


        // MFinal takes the place of a next exercise once the last set is done.
        loadFragment(new MFinal());


    }



    /**
     * Replaces this fragment with the given one in the activity's content_main container; no
     * back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap for after the current callback rather than running it at
        // once.
        transaction.commit();

    }

}
