/*
 * Runs one timed exercise screen, here exercise 10. onCreateView copies the exercise's title,
 * description, gif and video from Dia09's static fields and shows them, then starts a countdown of
 * Dia09.timeSerie seconds that drives the timer text and the progress bar. The buttons, onPause
 * and every timer tick share the isPaused and isCanceled flags, and timeRemaining keeps the last
 * reported time so Continue can start a fresh countdown from it. When the countdown ends, or on
 * skip, the screen moves to P11; going back loads P10, both through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P11;

public class M10 extends Fragment {

    public M10() {
    }

    /**
     * Copied from Dia09 each time the view is created; ejercicioNext is only spoken by
     * text-to-speech and is never displayed.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    private GifImageView gifImageView;
    private ProgressBar progressBar;


    /**
     * Both flags are checked on every tick of every countdown this fragment starts, and setting
     * either one makes the running timer cancel itself at its next tick. Only Continue clears
     * them.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, so it can trail the true time by up to one
     * 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * Length in seconds; it sets the start time and also scales the progress value.
     */
    private int duration;


    //////// preference  ////////
    private SharedPreferences sharedPref;

    /**
     * Created near the end of onCreateView, before the countdown starts; the handlers and
     * onCountdownFinish that use it only run after that point.
     */
    private TTSManager ttsManager = null;
    private TextView textView;

    private boolean isPaused = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia09.ejercicio10;
        desc = Dia09.desc10;
        gif = Dia09.gif10;
        video = Dia09.video10;
        ejercicioNext = Dia09.ejercicio11;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        ///////// DETALLE Y DESCRIP DE EJERCICIO /////

        int img = R.drawable.ic_tool_8;
        ImageView imagen =  view.findViewById(R.id.ejer10);
        imagen.setImageResource(img);
        // LayoutParams heights are raw pixels; this is written before the first layout pass, so it
        // takes effect without a further layout request.
        imagen.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo =  view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The flag stops the countdown, and it stays stopped after the detail screen
                // closes because onStart restarts only the gif, so Continue is needed.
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


        // timeSerie must parse to a positive integer: non-numeric text throws
        // NumberFormatException, and 0 makes the duration * 10 divisor in the ticks zero.
        duration = Integer.parseInt(Dia09.timeSerie);



        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();



                isPaused = false;
                isCanceled = false;

                // resume from the stored remaining time
                long timeRemaining = M10.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps remaining time onto 100..0 for any length: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            M10.this.timeRemaining = millisUntilFinished;


                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // The voz preference defaults to true, so speech plays unless it has been switched
                // off.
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

                // The flags are set before the transaction so the timer cancels at its next tick
                // instead of reaching onFinish and loading P11 after the user went back.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejt = ejercicio;
                    // The current exercise name is spoken here, while skip and finish speak the
                    // next one.
                    ttsManager.initQueue(text + ejt);
                }



                loadFragment(new P10());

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


                loadFragment(new P11());


            }
        });






        progressBar = view.findViewById(R.id.progressBar);
        // The value falls from 100 toward 0, and the rotation draws the bar mirrored so it empties
        // from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);




        //////////////// DEFINE EL TIME Y PROGRESO
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, duration 30 gives 30000 ms, counted down in 100 ms ticks.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 2900 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    M10.this.timeRemaining = millisUntilFinished;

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
        // Leaving the foreground stops the countdown at its next tick; onStart resumes only the
        // gif, so the timer waits for Continue.
        isPaused = true;
    }





    //////////////////////   Cuando completa el progresbar carga otro fragmemnt
    //////////////////////  FINISH TIME, PLAY SOUND, CHANGE FRAGMENT

    private void onCountdownFinish() {
        // The bar is set to its end state regardless of the value the last tick left.
        progressBar.setProgress(0);

        // The pito preference also defaults to true; both the whistle and the spoken next name are
        // queued before the switch to P11.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }



        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejt = ejercicioNext;
            ttsManager.initQueue(text + ejt);
        }



        loadFragment(new P11());


    }







    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this needs an attached
        // fragment; commit() schedules the replace rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
