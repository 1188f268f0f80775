/*
 * Runs the timed rest between exercise 7 and exercise 8 of this day's stretching plan. It reads
 * the names, description, GIF, video and pause length from static fields of Dia01. onCreateView
 * builds the view, wires the buttons and starts a CountDownTimer that ticks every 100 ms. The
 * click handlers and timer callbacks share isPaused, isCanceled and timeRemaining: a button only
 * flips a flag, and the timer cancels itself on its next tick. The left button, the right button
 * and a finished timer each replace this fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M7;

/**
 * Rest screen shown before exercise 7 of this day. It counts down the pause from Dia01.timePause,
 * then opens M7. Left goes back to M6, right skips straight to
 * exercise 7.
 */
public class ExercisePauseFragment7 extends Fragment {

    /**
     * Shows the exercise GIF. Its animation starts in onStart and stops in onStop, in onPause and
     * when the pause or info button is pressed.
     */
    private GifImageView gifImageView;

    /**
     * Shows the whole seconds left, updated on each live tick.
     */
    private TextView textView;

    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia01.timePause. It sets the first timer's length and
     * scales the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Name of exercise 6, spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;

    /**
     * Raised by the pause, info, left and right buttons and by onPause. A running timer calls
     * cancel() on its next tick once this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons just before they leave this screen, and cleared
     * again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick. Continue restarts from this value, so it stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflateradro, final ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflateradro.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio06;

        ejercicioName = Dia01.ejercicio07;
        ejercicioDesc = Dia01.desc07;
        ejercicioGif = Dia01.gif07;
        ejercicioVideo = Dia01.video07;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //icono ejer

        ImageView ejer = v.findViewById(R.id.ejer7);
        // Highlights the ejer7 icon. SRC_IN keeps only the icon's shape in the red colour, and the
        // height of 100 is in pixels because layout params use pixels.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String  v1 = ejercicioVideo;

        // Info pauses the countdown and opens DetailActCls with the exercise's title, description,
        // GIF and video as extras. Nothing restarts the timer on return, so the user has to press
        // continue.
        LinearLayout info = (LinearLayout)   v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();

                isPaused = true;


                Intent intent = new Intent(getContext(), fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);



            }
        });


        TextView textoEjercicios = v.findViewById(R.id.textPausa);
        textoEjercicios.setText(R.string.preparate);

        // Two switches are read from here: voz for spoken prompts and pito for the whistle. Both
        // count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it drains toward the opposite side.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds; for example, a 30 s pause gives 30000.
        long timer = duration * 1000;

        ImageView imagePausar = (ImageView) v.findViewById(R.id.pausa);
        // Pause only raises isPaused. The timer stops on its next tick, within 100 ms, and leaves
        // timeRemaining at the last value it stored.
        imagePausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String number = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(number);
                }
            }
        });

        // Left raises both flags so the running timer cancels on its next tick instead of running
        // on after this screen is replaced. It then announces exercise 6 and opens M6.
        ImageView imageViewAtras = (ImageView) v.findViewById(R.id.left);
        imageViewAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    final String vozEjercicioAnteriorPause = ejercicio0Name;
                    ttsManager.initQueue(vozEjercicioAnteriorPause);
                }
                loadFragment(new fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M6());


            }
        });

        // Right ends the pause the same way, announces exercise 7 and opens M7 at once.
        ImageView imageViewSiguiente = (ImageView) v.findViewById(R.id.right);
        imageViewSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    final String vozEjercicioSiguientePause = ejercicioName;
                    ttsManager.initQueue(vozEjercicioSiguientePause);
                }
                loadFragment(new fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M7());
            }
        });

        // Continue clears both flags and starts a fresh 100 ms timer from timeRemaining. Unlike
        // the first timer, this one goes to M7 without the whistle or the spoken name.
        ImageView imageViewContinuar = (ImageView) v.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String number = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(number);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                long timer0 = timeRemaining;

                new CountDownTimer(timer0, 100 /*INTERVAL*/) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        }

                        else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int i = (int)(millisUntilFinished / (duration*10));

                            progressBar.setProgress(i);

                            // Keeps timeRemaining current, so a second pause and continue resumes
                            // from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();

            }
        });



        // First countdown, started as soon as the view is built.
        new CountDownTimer(timer, 100 /*INTERVAL*/) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled) {
                    cancel();
                }

                else {

                    // Seconds are truncated, so 14900 ms shows 14 and the final second shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Milliseconds left divided by duration*10 gives the percent of the pause
                    // still left. With duration 30 and 15000 ms left, 15000 / 300 = 50.
                    int i = (int)(millisUntilFinished / (duration*10));

                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // At the end, the whistle and the spoken name of exercise 7 each play only if
                // their preference is on. Then the bar is emptied and M7 replaces this screen.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {

                    final String vozEjercicioSiguiente = ejercicioName;
                    ttsManager.initQueue(vozEjercicioSiguiente);
                }

                progressBar.setProgress(0);

                loadFragment(new M7());

            }
        }.start();

        return v;
    }



    /**
     * Restarts the GIF whenever the fragment becomes visible again, including after returning from
     * DetailActCls. The countdown is not restarted here.
     */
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

    /**
     * Leaving the foreground also raises isPaused, so the timer cancels itself on its next tick
     * while hidden. Continue resumes it.
     */
    @Override
    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the hosting activity. commit schedules the
     * change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }





}
