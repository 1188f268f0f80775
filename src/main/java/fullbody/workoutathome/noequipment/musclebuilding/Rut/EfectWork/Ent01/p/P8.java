/*
 * Runs the rest countdown before the eighth exercise of the Ent01 circuit, then moves on to that
 * exercise's screen. On creation it copies the name, description, GIF and video of exercise 08,
 * and the name of exercise 07, from static fields of Ent01Act. It fills the view, highlights the
 * eighth circuit marker and counts down Ent01Act.timePause seconds. Button handlers and lifecycle
 * callbacks steer the timer only through the shared isPaused, isCanceled and timeRemaining fields.
 * At the end it optionally whistles and speaks, then replaces itself with M8; left jumps back to
 * M7 and right forward to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M8;

public class P8 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds from Ent01Act.timePause; a non-numeric value makes parseInt
     * throw. It fixes both the first timer's length in milliseconds and the progress divisor.
     */
    private int duration;

    /**
     * Checked by each timer tick. Pause, info, left, right and onPause set it true, and only
     * continue sets it false.
     */
    private boolean isPaused = false;

    /**
     * True only after a left or right jump and reset by continue. A tick that sees either flag
     * cancels its own timer.
     */
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Holds the latest remaining milliseconds reported by a tick. Continue builds a new timer from
     * it, so resuming keeps the time already used.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Name of exercise 07, spoken only when the left button steps back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        TextView label;
        ImageView imageView;


        // Exercise 07 is needed only for the back step; the other four fields belong to exercise
        // 08, which follows this rest.
        ejercicio0Name = Ent01Act.ejercicio07;
        ejercicioName = Ent01Act.ejercicio08;
        ejercicioDesc = Ent01Act.desc08;
        ejercicioGif = Ent01Act.gif08;
        ejercicioVideo = Ent01Act.video08;




        //inicio setting titulo de la clase
        label = (TextView) view.findViewById(R.id.titulo);
        label.setText(ejercicioName);
        //fin setting titulo de la clase

        //inicio setting gifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //fin setting gifImageView

        //setting circuito

        ImageView imagen = (ImageView) view.findViewById(R.id.ejer8);
        // The ejer8 marker is tinted red and set to 100 pixels high so the eighth slot of the
        // circuit is highlighted.
        imagen.setImageResource(R.drawable.ic_ejercicios);

        // Establecer el color a rojo
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Establecer el alto
        imagen.getLayoutParams().height = 100;


        //info del ejercicio
        String titu = ejercicioName;
        // These locals are effectively final so the anonymous info listener can capture them. They
        // keep the values read at view creation.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing the details pauses the countdown as well, and the user must press
                // continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para abrir la nueva activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);


            }
        });

        //fin info del ejercicio

        //inicio setting textPause
        label = (TextView) view.findViewById(R.id.textPausa);
        label.setText(R.string.preparate);
        //fin setting textPause

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Tiempo en segundos
        duration = Integer.parseInt(Ent01Act.timePause);

        // Obtener referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Girar el ProgressBar 180 grados
        progressBar.setRotation(180);

        //TextView para mostrar el tiempo restante
        textView = view.findViewById(R.id.timer);

        //incio tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //fin tts
        long initialTime = duration * 1000;

        //clic en imagen pausa
        imageView = (ImageView) view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Pause changes no timer directly: the flag makes the running timer cancel itself
                // within one 100 ms tick, leaving the display frozen.
                gifImageView.stopAnimation();
                isPaused = true;

                // mostrar mensaje en voz
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);

                }
            }
        });

        //clic left
        imageView = (ImageView) view.findViewById(R.id.left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing the fragment, so the running timer cancels
                // at its next tick rather than later opening a fragment of its own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // mostrar mensaje en voz
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }

                Fragment newFragment = new M7();
                loadFragment(newFragment);

            }
        });

        //clic right
        imageView = (ImageView) view.findViewById(R.id.right);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumping ahead speaks the exercise 08 name and opens M8 at once. The whistle from
                // a normal finish is not played.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // mostrar mensaje en voz
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                Fragment newFragment = new M8();
                loadFragment(newFragment);

            }
        });

        //clic start
        imageView = (ImageView) view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    // mostrar mensaje en voz
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }


                gifImageView.startAnimation();
                // With both flags cleared the new timer's ticks are allowed to run.
                isPaused = false;
                isCanceled = false;


                long remainingTime = timeRemaining;

                // Starts from the saved remaining time. On finish it only opens M8, with none of
                // the whistle or speech of the first timer.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division turns milliseconds into whole seconds, so 4500 ms
                            // displays "4".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso en una escala de 0 a 100
                            int progress = (int) (millisUntilFinished  / (duration * 10));
                            // Maps the remaining time to 0–100: with duration 20 the divisor is
                            // 200, so 20000 ms gives 100, 10000 ms gives 50 and 199 ms gives 0.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment newFragment = new M8();
                        loadFragment(newFragment);
                    }
                }.start();


            }



        });
        // Crear y comenzar el CountDownTimer
        new CountDownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause, info or jump only takes effect here, so the first timer can run for up
                // to one more 100 ms tick after the flag is set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso en una escala de 0 a 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Whistle and speech are controlled by separate preferences that default to on.
                // The bar is then forced to 0, since the last tick may not have reached it.
                if (sharedPref.getBoolean("pito", true)) {
                    //Pito FINAL
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // mostrar mensaje en voz
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                progressBar.setProgress(0);

                Fragment newFragment = new M8();
                loadFragment(newFragment);
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown still waits for continue if it was stopped.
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
        // Setting the flag stops the countdown when the fragment leaves the foreground, so it
        // cannot advance to M8 unseen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces the fragment held in the activity's content_main container. It needs an
        // attached activity, or getActivity() returns null.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
