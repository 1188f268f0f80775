/*
 * Runs the rest countdown before the fourth exercise of this day: it shows the exercise name and
 * animated GIF, then opens fragment M4 when the time runs out. onCreateView reads the exercise
 * data and rest length from static fields of Dia24, wires the buttons and starts a CountDownTimer
 * that ticks every 100 ms. The timers and click handlers share isPaused, isCanceled and
 * timeRemaining. A handler that sets a flag makes the running timer cancel itself at its next
 * tick, and the continue button builds a new timer from the last saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, previous and next handlers and by onPause, and cleared only by
     * continue; every tick checks both flags, so the active timer stops itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Holds the previous exercise name, which the previous button speaks; the other four fields
     * describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // nombre
        ejercicio0Name = Dia24.ejercicio03;
        ejercicioName = Dia24.ejercicio04;
        ejercicioDesc = Dia24.desc04;
        ejercicioGif = Dia24.gif04;
        ejercicioVideo = Dia24.video04;
        TextView nombre = rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName) ;
        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif04 value; the lifecycle methods and handlers below start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // barra viñetas
        ImageView vineta4 = rootView.findViewById(R.id.ejer4);
        // Marks the fourth slot of the progress row with the exercise icon tinted dark red; the
        // height of 100 is in pixels and enlarges this slot.
        vineta4.setImageResource(R.drawable.ic_ejercicios);
        vineta4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        vineta4.getLayoutParams().height = 100;
        // detalls act
        final String titulo= ejercicioName;
        final String desc= ejercicioDesc;
        final String gif= ejercicioGif;
        final String video= ejercicioVideo;
        LinearLayout btn_info = rootView.findViewById(R.id.info);
        // Setting isPaused makes the running timer cancel at its next tick, so the countdown waits
        // until continue is pressed; the detail screen gets its data under the keys titulo, desc,
        // gif and video.
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del Gif
                gifImageView.stopAnimation();

                // Detener el temporizador
                isPaused = true;

                // Iniciar la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        // texto pausa
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //tiempo
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a string of seconds; a value that is not a number throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds; for example, timePause "30" gives 30000.
        long milliseconds = duration * 1000;

        //pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pause only sets the flag that the timer checks; if the "voz" preference (default true)
        // is on, it also speaks sn_pause.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        // ejercicio anterior
        ImageView left = rootView.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the timer cancels at its next
        // tick instead of running on; the spoken text is the previous exercise name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());

            }
        });
        // ejercicio siguiente
        ImageView right = rootView.findViewById(R.id.right);
        // Skips the rest of the break: it stops the timer the same way, speaks the upcoming
        // exercise name and opens M4 at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());

            }
        });
        //weiter
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes after pause or after the info screen: it clears both flags and restarts the GIF.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //voz
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Iniciar la animación del gif
                gifImageView.startAnimation();

                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;

                // The new timer counts down from the saved timeRemaining; its onFinish goes
                // straight to M4, with no whistle and no spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Gives the share of the full rest that is left as a percentage: with
                            // duration 30 and l 15000, 15000 / 300 = 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };
                countDownTimer.start();


            }
        });

        // The first timer starts as soon as the view is built and uses the full rest length.
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long l) {
                // After a flag is set, the tick skips the display update and cancels, so
                // timeRemaining keeps the last value shown.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l; // guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and the spoken exercise name each have their own
                // preference, and both default to on; the bar is then set to 0 before M4 replaces
                // this fragment.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);}
                progressBar.setProgress(0);
                loadFragment(new M4());

            }
        };
        countDownTimer.start();




        return rootView;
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
        // Leaving the screen sets isPaused, so the timer cancels at its next tick and keeps
        // timeRemaining for a later continue.
        super.onPause();

        // Detener la animación del Gif
        gifImageView.stopAnimation();

        // Detener el temporizador cuando sale de la aplicación
        isPaused = true;

    }

    //Go to fragment
    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in content_main in place of this one; getActivity() returns null
        // once the fragment is detached, so this call needs an attached fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
