/*
 * Runs the timed screen for the seventh exercise. onCreateView copies that exercise's title,
 * description, animation and video from Dia13 static fields into the view and starts a
 * Dia13.timeSerie-second countdown that updates a seconds label and a progress bar every 100 ms.
 * Stopping works through shared flags: listeners and onPause set isPaused or isCanceled, and
 * whichever timer is ticking cancels itself on its next tick. continuar clears the flags and
 * starts a new timer from timeRemaining. When a countdown runs out, onCountdownFinish gives the
 * whistle and spoken cues that the preferences allow and moves on through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P8;

/**
 * Screen for the seventh exercise of this day; the countdown and the right arrow lead to
 * P8, and the left arrow leads back to P7.
 */
public class ExerciseTimerFragment7 extends Fragment {
    /**
     * "voz" gates speech and "pito" gates the whistle. Each is read at the moment of use and
     * defaults to true when unset.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Countdown length in seconds. It is also the divisor scale, so the full length maps to a
     * progress of 100.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, the arrows and onPause, and cleared only by continuar. Any tick that
     * sees it stops the timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows just before the fragment is replaced, so a live timer cannot reach
     * onFinish and navigate again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick. It becomes the length of the timer
     * that continuar creates.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String gif;
    String video;
    String desc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //CONFIG PARAMETROS EJERCICIO

        ejercicio = Dia13.ejercicio07;
        desc = Dia13.desc07;
        gif = Dia13.gif07;
        video = Dia13.video07;
        // The next exercise's name feeds only the spoken cues; the page shown next is always P8.
        ejercicioNext = Dia13.ejercicio08;


        //CONFIG PARAMETROS EJERCICIO end

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation; startAnimation and stopAnimation elsewhere in this class
        // control its playback.
        Glide.with(this).load(gif).into(gifImageView);



        // Datos a pasar a DetailActCls
        String titulo_desc = ejercicio;
        // These locals are effectively final, so the anonymous info listener can capture them.
        String desc_desc = desc;
        String gif_desc = gif;
        String video_desc = video;




        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so the view is 100 px tall on any density.
        ejer.getLayoutParams().height = 100;

        LinearLayout iconoInfo = view.findViewById(R.id.info);
        iconoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening details stops the countdown at its next tick. It resumes only through
                // continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_desc);
                intent.putExtra("desc", desc_desc);
                intent.putExtra("gif", gif_desc);
                intent.putExtra("video", video_desc);
                startActivity(intent);
            }
        });


        //Sonidos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException unless Dia13.timeSerie is a decimal
        // integer string.
        duration = Integer.parseInt(Dia13.timeSerie);

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la cuenta atrás aquí
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared first, or the new timer would cancel itself on its
                // first tick.
                isCanceled = false;

                // Usar el tiempo restante como la duración inicial
                long duracionInicial = timeRemaining;

                // Example: with 20 s total, pausing at 8 300 ms left stores 8300. The new timer
                // runs 8 300 ms and the label resumes at 8.
                new CountDownTimer(duracionInicial, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 makes the divisor 200, so 10 000 ms left gives
                            // 50. The value stays a percentage of the full length after a resume.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The first tick after a flag is set stops here, before timeRemaining
                            // is overwritten.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer also ends in onCountdownFinish, so it reaches the same
                        // P8 page.
                        onCountdownFinish();
                    }


                }.start();


                boolean opcionBool = sharedPref.getBoolean("voz", true);
                if (opcionBool) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        // PAUSA
        ImageView icon1 = view.findViewById(R.id.pausa);
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stops the animation and flags the timer, which stops itself within about
                // 100 ms.
                gifImageView.stopAnimation();
                boolean opcionBool = sharedPref.getBoolean("voz", true);
                if (opcionBool) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

                isPaused = true;
            }
        });

        // LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                boolean opcionBool = sharedPref.getBoolean("voz", true);
                if (opcionBool) {
                    // The current exercise's name follows the pausa string with no separator.
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Abrir el nuevo fragmento
                loadFragment(new P7());
            }
        });

        // RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                boolean opcionBool = sharedPref.getBoolean("voz", true);
                if (opcionBool) {
                    // The next exercise's name follows the pausa string, matching the P8 page
                    // loaded below.
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                // Abrir el nuevo fragmento
                loadFragment(new P8());
            }
        });


        //COUNTDOWN

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn draws the bar so it fills from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // These assignments come after the listeners are registered but before onCreateView
        // returns and before the timer starts, so every click and tick finds ttsManager,
        // progressBar and textView set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int countDownInterval = 100; // 100 ms
        // Seconds become milliseconds; for example, 20 gives 20 000.
        long duracionEnMilisegundos = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duracionEnMilisegundos, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Same tick rule as the resumed timer, so the label, bar and timeRemaining agree
                // whichever timer is running.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins as soon as the view is built, without a press of continuar.
        countDownTimer.start();


        //COUNTDOWN end

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown halted by onPause waits for continuar.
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
        // Leaving the screen stops the countdown on its next tick, with the remaining time kept
        // for continuar.
        isPaused = true;
    }

    /**
     * End step shared by both timers. It clears whatever value the last tick left on the bar,
     * plays the enabled cues, then loads P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //Pito

        boolean opcionBool = sharedPref.getBoolean("pito", true);
        if (opcionBool) {
            // Reproducir sonido chiflido
            SoundPool.playWhistle(getContext());
        }


        boolean opcionBool2 = sharedPref.getBoolean("voz", true);
        if (opcionBool2) {
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new P8());
    }

    /**
     * The new fragment takes content_main without a back-stack entry, so Back does not return
     * here. getActivity() is dereferenced, so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
