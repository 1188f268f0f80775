/*
 * Presents the fourth cooldown exercise with a countdown. Its name, description, gif and video,
 * and the fifth exercise's name, come from static fields of CoolEnt07, and the length comes from
 * CoolEnt07.timeSerie. The shared flags isPaused and isCanceled are how every handler stops a
 * timer: the timer checks them on each 100 ms tick and cancels itself, while timeRemaining records
 * the last running tick so continue can build a replacement timer. The end of the countdown and
 * the right button open P5; the left button opens P4. Voice prompts follow "voz" and the whistle
 * follows "pito", each true unless set otherwise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P5;

public class M4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    //Nombre del Ejercicio
    String ejercicio;

    //Nombre del Ejercicio siguiente
    String ejercicioNext;

    //Descripcion del Ejercicio
    String desc;

    //Gif del Ejercicio
    String gif;

    //Video del Ejercicio
    String video;

    //Activar y Desactivar el Sonido
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Set up in onCreateView before any handler or timer callback can run, which is when they use
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise from CoolEnt07.timeSerie, used for the first timer's length and for
     * converting milliseconds into progress.
     */
    private int duration;

    /**
     * Read by each tick, which cancels its own timer when either flag is true. isCanceled is set
     * only by the navigation buttons; isPaused is also set by pause, info and onPause; continue
     * clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its timer from this.
     * It is 0 until that first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 here and slot 05 for the next exercise, matching P4 and P5 on either side.
        ejercicio = CoolEnt07.ejercicio04;
        desc= CoolEnt07.desc04;
        gif= CoolEnt07.gif04;
        video= CoolEnt07.video04;
        ejercicioNext = CoolEnt07.ejercicio05;

        TextView msgTxtView = (v.findViewById(R.id.titulo));
        msgTxtView.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif reference; animation is toggled elsewhere.
        Glide.with(M4.this).load(gif).into(gifImageView);

        // Final copies captured by the anonymous info listener as extras.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v2=video;

        // Highlights the ejer4 indicator with ic_tool_8 and sets its height to 100 pixels on its
        // existing LayoutParams before the first layout.
        ImageView imgView = v.findViewById(R.id.ejer4);
        imgView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        params.height = 100;


        LinearLayout boton1 = v.findViewById(R.id.info);

        // Viewing details also pauses: the gif stops and the next tick cancels the timer. On
        // return, the user resumes with continue.
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A timeSerie that is not a whole number makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(CoolEnt07.timeSerie);

        ImageView btnSen = v.findViewById(R.id.continuar);
        // Starts a new timer from the stored time left after clearing both flags. For example,
        // 3,200 ms left gives a 3.2 s countdown that still scales progress by duration.
        btnSen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long timeInMillis = timeRemaining;

                // Reanudar el temporizador
                new CountDownTimer(timeInMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled)
                        {
                            // Actualizar el texto y progreso del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress moves from 100 to 0. With duration 40 the divisor is 400,
                            // so 40,000 ms gives 100 and 10,000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // almacenar tiempo restante
                        } else {
                            cancel(); // detener temporizador si es necesario
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true))
                {

                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });


        // Botón de pausa
        ImageView btnPausa = v.findViewById(R.id.pausa);
        // Stops the gif, optionally speaks sn_pause, and raises isPaused so the timer cancels
        // itself on the next tick.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true))
                {

                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        // Botón de retroceder
        ImageView btnLeft = v.findViewById(R.id.left);
        // Stops the timer through both flags, speaks pausa with the current exercise's name, and
        // goes back to P4.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Detener el temporizador y volver a la pausa previa a este ejercicio
                if (sharedPref.getBoolean("voz", true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa+next);
                }
                loadFragment(new P4());

            }
        });

        // Botón de avanzar
        ImageView btnRight = v.findViewById(R.id.right);
        // Stops the timer the same way, announces the next exercise, and opens P5, the screen
        // onCountdownFinish also shows.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Detener el temporizador y avanzar a la pausa del siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pause + next);
                }

                loadFragment(new P5());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First timer spans the whole exercise. For example, "40" gives 40,000 ms.
        long timeInMillis = duration*1000;

        new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)
                {
                    // Actualizar el texto y progreso del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // almacenar tiempo restante
                } else {
                    cancel(); // detener temporizador si es necesario
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; the countdown waits for continue, because onPause left
        // isPaused true.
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
        // Going to the background pauses the exercise, and the timer stops on its next tick.
        isPaused = true;
    }

    /**
     * When a timer ends: sets progress to 0, whistles if "pito" is on, announces the next exercise
     * if "voz" is on, and shows P5.
     */
    private void onCountdownFinish() {
        //Actualizar Barra de progreso
        progressBar.setProgress(0);
        // Silbato si está activado
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String pause = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pause+next);
        }

        loadFragment(new P5());
    }

    /**
     * Replaces the contents of content_main with the fragment. The fragment must be attached so
     * that getActivity() returns an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
