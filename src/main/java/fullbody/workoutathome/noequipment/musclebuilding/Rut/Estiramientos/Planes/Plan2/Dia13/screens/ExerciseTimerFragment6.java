/*
 * Runs the timed screen for the sixth exercise. onCreateView loads that exercise's name,
 * description, animation and video from Dia13 static fields and starts a countdown of
 * Dia13.timeSerie seconds, which refreshes a seconds label and a progress bar every 100 ms. The
 * listeners and both timers share isPaused, isCanceled and timeRemaining: any listener that stops
 * the countdown sets a flag, the ticking timer cancels itself when it sees the flag, and continuar
 * builds a new timer from the saved remaining time. A finished countdown goes through
 * onCountdownFinish, which gives the enabled sound cues and then calls loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P7;

/**
 * Screen for the sixth exercise of this day; it follows the same flow as the fifth, but its right
 * arrow and countdown end go to P7 and its left arrow goes to
 * P6.
 */
public class ExerciseTimerFragment6 extends Fragment {
    /**
     * Preferences are read on each use: "voz" gates speech and "pito" gates the whistle. Both
     * default to true when unset.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Countdown length in seconds. It also scales the progress value, so a tick at the full length
     * maps to 100.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continuar. A timer that
     * sees it on a tick stops without writing anything.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before the fragment is replaced, so a live timer stops rather than
     * reaching onFinish afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick. continuar passes it as the new timer's
     * full length.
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

        ejercicio = Dia13.ejercicio06;
        desc = Dia13.desc06;
        gif = Dia13.gif06;
        video = Dia13.video06;
        // The next exercise's name is used only in spoken text. The page loaded next is fixed to
        // P7.
        ejercicioNext = Dia13.ejercicio07;


        //CONFIG PARAMETROS EJERCICIO end

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation into the view. Its playback is driven by the startAnimation
        // and stopAnimation calls elsewhere in this class.
        Glide.with(this).load(gif).into(gifImageView);



        // Datos a pasar a DetailActCls
        String titulo_desc = ejercicio;
        // These locals are effectively final, so the anonymous info listener can capture them.
        String desc_desc = desc;
        String gif_desc = gif;
        String video_desc = video;




        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so the view is 100 px tall whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;

        LinearLayout iconoInfo = view.findViewById(R.id.info);
        iconoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The detail screen pauses the countdown at its next tick. It only resumes when
                // continuar is pressed after returning.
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


        // Dia13.timeSerie must be a decimal integer string; anything else makes Integer.parseInt
        // throw NumberFormatException while the view is being built.
        duration = Integer.parseInt(Dia13.timeSerie);

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la cuenta atrás aquí
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, so its ticks are allowed to
                // update the screen.
                isCanceled = false;

                // Usar el tiempo restante como la duración inicial
                long duracionInicial = timeRemaining;

                // Example: with 45 s total, pausing at 20 700 ms left stores 20700. The new timer
                // runs 20 700 ms and the label resumes at 20.
                new CountDownTimer(duracionInicial, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 45 makes the divisor 450, so 22 500 ms left gives
                            // 50, a percentage of the full length even after a resume.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after a flag is set. Stopping before
                            // timeRemaining is written keeps the value that continuar will resume
                            // from.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer that runs out also ends in onCountdownFinish and loads
                        // P7.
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
                // Pause stops the animation and sets the flag; the timer itself stops on its next
                // tick, about 100 ms later.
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
                    // The pausa string is joined with no separator to the current exercise's name.
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Abrir el nuevo fragmento
                loadFragment(new P6());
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
                    // The pausa string is joined to the next exercise's name, matching the P7 page
                    // loaded below.
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                // Abrir el nuevo fragmento
                loadFragment(new P7());
            }
        });


        //COUNTDOWN

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar so it fills from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager, progressBar and textView. They are set here before
        // onCreateView returns and before the timer starts, so they are never null when a click or
        // tick arrives.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int countDownInterval = 100; // 100 ms
        // Seconds become milliseconds; for example, 45 gives 45 000.
        long duracionEnMilisegundos = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duracionEnMilisegundos, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resumed timer, so both keep the label, bar and
                // timeRemaining in step.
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
        // The countdown starts right away when the view is created, without waiting for continuar.
        countDownTimer.start();


        //COUNTDOWN end

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. A countdown stopped by onPause waits for continuar.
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
        // Leaving the screen halts the countdown at its next tick, with timeRemaining holding the
        // remaining time.
        isPaused = true;
    }

    /**
     * Shared end step for both timers. It zeroes the bar, since the last tick may leave it above
     * 0, gives the enabled cues, then replaces this screen with P7.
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
        loadFragment(new P7());
    }

    /**
     * Replaces the fragment in content_main without adding it to the back stack, so Back does not
     * return here. getActivity() is dereferenced, so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
