/*
 * Exercise screen for exercise 12, matching the other numbered screens. onCreateView pulls the
 * title, description, gif and video from Dia09's static fields, shows them and starts a
 * Dia09.timeSerie-second countdown that refreshes the timer text and progress bar every 100 ms.
 * The isPaused and isCanceled flags are shared state that the buttons and onPause set and every
 * tick reads. timeRemaining records the last reported time so Continue can resume from it with a
 * new timer. Completion and skip go to P13, and back goes to P12, through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P13;

public class M12 extends Fragment {

    public M12() {
    }

    /**
     * Loaded from Dia09 whenever the view is created; ejercicioNext only feeds the spoken
     * announcements.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    private GifImageView gifImageView;
    private ProgressBar progressBar;


    /**
     * Read on each tick of each countdown started here; setting either makes that countdown cancel
     * itself at its next tick, and only Continue resets them.
     */
    private boolean isCanceled = false;
    /**
     * Remaining time stored by the latest unpaused tick, so it may be up to one 100 ms tick
     * behind.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds; the start time is derived from it, and it scales the progress value.
     */
    private int duration;


    //////// preference  ////////
    private SharedPreferences sharedPref;

    /**
     * Assigned just before the main countdown starts, so click handlers and onCountdownFinish
     * always find it set.
     */
    private TTSManager ttsManager = null;
    private TextView textView;

    private boolean isPaused = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia09.ejercicio12;
        desc = Dia09.desc12;
        gif = Dia09.gif12;
        video = Dia09.video12;
        ejercicioNext = Dia09.ejercicio13;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        ///////// DETALLE Y DESCRIP DE EJERCICIO /////

        int img = R.drawable.ic_tool_8;
        ImageView imagen =  view.findViewById(R.id.ejer12);
        imagen.setImageResource(img);
        // A pixel value written before layout, so it applies on the first layout pass.
        imagen.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo =  view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The countdown halts via this flag and remains halted after the detail activity,
                // because onStart resumes only the gif.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);     // INTENT Y SEND DATA

                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });


        // Initialize preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timeSerie must be a positive integer string: anything non-numeric throws
        // NumberFormatException, and 0 leaves the ticks dividing by zero.
        duration = Integer.parseInt(Dia09.timeSerie);



        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();



                isPaused = false;
                isCanceled = false;

                // resume from the stored remaining time
                long timeRemaining = M12.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Always spans 100 down to 0: with duration 20 the divisor is 200, so
                            // 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            M12.this.timeRemaining = millisUntilFinished;       // almacena los milisecond


                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // voz is treated as enabled when the preference is absent.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);
                }



            }
        });


        // Button PAUS
        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();



                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text);
                }

                isPaused = true;



            }
        });

        // Button REGRESAR
        ImageView imageViewRegresar = view.findViewById(R.id.left);
        imageViewRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flags are raised before navigating so the still-ticking timer cancels instead of
                // calling onCountdownFinish and loading P13 after back.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Back speaks the current exercise name; skip and finish speak the next.
                    String ejt = ejercicio;
                    ttsManager.initQueue(text + ejt);
                }



                loadFragment(new P12());

            }
        });

        // Button SALTEAR
        ImageView imageViewSalt = view.findViewById(R.id.right);
        imageViewSalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejt = ejercicioNext;
                    ttsManager.initQueue(text + ejt);
                }


                // Cambia de Fragment


                loadFragment(new P13());


            }
        });






        progressBar = view.findViewById(R.id.progressBar);
        // Since the value drops from 100, the 180-degree rotation mirrors the bar so it drains
        // from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);




        //////////////// DEFINE EL TIME Y PROGRESO
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, duration 20 yields 20000 ms, counted down in 100 ms ticks.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Truncated to whole seconds: 19950 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    M12.this.timeRemaining = millisUntilFinished;

                } else {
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
        // A backgrounded screen stops counting at the next tick and needs Continue to restart.
        isPaused = true;
    }





    //////////////////////   Cuando completa el progresbar carga otro fragmemnt
    //////////////////////  FINISH TIME, PLAY SOUND, CHANGE FRAGMENT

    private void onCountdownFinish() {
        // The bar is set to its final state whatever the last tick left in it.
        progressBar.setProgress(0);

        // With the default of true for pito and voz, a new install hears both the whistle and the
        // next exercise name before P13 loads.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }



        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejt = ejercicioNext;
            ttsManager.initQueue(text + ejt);
        }



        loadFragment(new P13());


    }







    public void loadFragment(Fragment fragment) {
        // getActivity() returns null after detachment, so this relies on the fragment being
        // attached; commit() queues the replacement rather than applying it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
