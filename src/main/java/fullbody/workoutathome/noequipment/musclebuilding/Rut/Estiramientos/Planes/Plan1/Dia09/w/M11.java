/*
 * Same flow as the neighbouring exercise screens, here for exercise 11. onCreateView reads the
 * title, description, gif and video from Dia09's static fields, shows them and starts a countdown
 * of Dia09.timeSerie seconds that updates the timer text and progress bar every 100 ms. The
 * isPaused and isCanceled flags are shared by the buttons, onPause and every timer tick.
 * timeRemaining holds the last reported time, and Continue builds a new countdown from it.
 * Finishing or skipping loads P12 and going back loads P11, all via loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P12;

public class M11 extends Fragment {

    public M11() {
    }

    /**
     * Refreshed from Dia09 on each view creation; ejercicioNext is used only in spoken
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
     * Both are read by every tick of every countdown here, and either one set makes that timer
     * cancel itself on its next tick. Continue is the only place that clears them.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, up to 100 ms stale when the timer stops.
     */
    private long timeRemaining = 0;
    /**
     * Seconds for this exercise, used both for the initial milliseconds and as the progress scale.
     */
    private int duration;


    //////// preference  ////////
    private SharedPreferences sharedPref;

    /**
     * Initialised later in onCreateView, before the countdown is started and before any click can
     * be delivered.
     */
    private TTSManager ttsManager = null;
    private TextView textView;

    private boolean isPaused = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia09.ejercicio11;
        desc = Dia09.desc11;
        gif = Dia09.gif11;
        video = Dia09.video11;
        ejercicioNext = Dia09.ejercicio12;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        ///////// DETALLE Y DESCRIP DE EJERCICIO /////

        int img = R.drawable.ic_tool_8;
        ImageView imagen =  view.findViewById(R.id.ejer11);
        imagen.setImageResource(img);
        // Raw pixels, set before the view is laid out so no extra layout request is needed.
        imagen.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo =  view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pausing here keeps the countdown stopped after the detail activity returns,
                // since onStart restarts only the gif animation.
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


        // A non-numeric timeSerie throws NumberFormatException; a value of 0 turns the duration *
        // 10 divisor used by the ticks into zero.
        duration = Integer.parseInt(Dia09.timeSerie);



        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();



                isPaused = false;
                isCanceled = false;

                // resume from the stored remaining time
                long timeRemaining = M11.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives 100 at the start and falls toward 0 whatever the length: with
                            // duration 45 the divisor is 450, so 22500 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            M11.this.timeRemaining = millisUntilFinished;


                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // Speech follows the voz preference, which counts as on when it has never been
                // set.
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

                // Setting the flags first makes the old timer cancel on its next tick rather than
                // finish and load P12 on top of P11.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Going back repeats the current exercise name; skip and finish announce the
                    // next one instead.
                    String ejt = ejercicio;
                    ttsManager.initQueue(text + ejt);
                }



                loadFragment(new P11());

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


                loadFragment(new P12());


            }
        });






        progressBar = view.findViewById(R.id.progressBar);
        // The progress value shrinks from 100, and the 180-degree rotation mirrors the bar so it
        // empties from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);




        //////////////// DEFINE EL TIME Y PROGRESO
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, duration 45 becomes 45000 ms, counted down in 100 ms steps.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    M11.this.timeRemaining = millisUntilFinished;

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
        // The countdown stops at its next tick once the fragment leaves the foreground and stays
        // stopped until Continue is pressed.
        isPaused = true;
    }





    //////////////////////   Cuando completa el progresbar carga otro fragmemnt
    //////////////////////  FINISH TIME, PLAY SOUND, CHANGE FRAGMENT

    private void onCountdownFinish() {
        // The bar is forced to its end state whatever value the final tick left.
        progressBar.setProgress(0);

        // pito defaults to true like voz; the sound and the speech are both started before P12
        // replaces this screen.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }



        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejt = ejercicioNext;
            ttsManager.initQueue(text + ejt);
        }



        loadFragment(new P12());


    }







    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached, since getActivity() is null otherwise; commit()
        // only schedules the replacement.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
