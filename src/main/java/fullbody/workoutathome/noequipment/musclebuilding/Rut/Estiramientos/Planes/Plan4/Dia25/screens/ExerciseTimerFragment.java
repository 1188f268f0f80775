/*
 * Counts down the day's first exercise, showing its name and gif from Dia25 and draining a
 * progress bar. Each timer checks the isPaused and isCanceled flags on every tick and cancels
 * itself once either is set. Pausing keeps the last timeRemaining, and the resume button starts a
 * new timer from that value. When the countdown ends, or the skip button is pressed, the fragment
 * announces the next exercise through TTS if the "voz" preference allows. It then replaces itself
 * in the host's content_main with P2, and a natural finish also plays a whistle when "pito" is
 * set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P2;

/**
 * Countdown for the first exercise of the day. When time runs out, or when the user skips, it
 * replaces itself with P2.
 */
public class ExerciseTimerFragment extends Fragment {

    private TextView textView;
    private int duration;
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * This stays null until onCreateView creates it. The click handlers use it only on taps, which
     * come after the view is built.
     */
    private TTSManager ttsManager = null;
    /**
     * Every tick reads this flag. Setting it true stops the running timer at its next tick instead
     * of at once.
     */
    private boolean isPaused = false;
    /**
     * Only the skip button sets this flag, so a stale timer cannot keep updating views after P2
     * has taken over.
     */
    private boolean isCanceled = false;
    /**
     * This holds the milliseconds left at the last tick that was not paused. The resume button
     * uses it as the new start time.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The exercise shown is fixed to Dia25 entry 01. ejercicioNext (entry 02) is used only in
        // the spoken announcement before switching to P2.
        ejercicio = Dia25.ejercicio01;desc = Dia25.desc01;gif = Dia25.gif01;video = Dia25.video01;ejercicioNext = Dia25.ejercicio02;


        TextView textoEjercicio = view.findViewById(R.id.titulo);
        textoEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies let the info click listener pass the current values as extras without
        // touching the mutable fields.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView ejer = view.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100; ejer.getLayoutParams().height = 100;

        LinearLayout linearLayoutEx = view.findViewById(R.id.info);
        linearLayoutEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause flag is set before leaving for DetailActCls. On return the countdown
                // stays stopped until the user presses resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif",  gifUrl);
                intent.putExtra("video",  videoUrl);
                startActivity(intent);
            }
        });


        // The "voz" and "pito" flags are read on each use, and both default to true when never
        // set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Dia25.timeSerie must be a plain integer number of seconds, or parseInt throws and the
        // fragment's view is never built.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView newQuote = view.findViewById(R.id.continuar);
        newQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from the saved value. For example, pausing with 12400 ms left
                // resumes a 12400 ms countdown.
                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verifica si se ha pausado la cuenta regresiva
                        if (!isPaused && !isCanceled) {
                            // Actualiza el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the share of the full duration left, in hundredths. For
                            // example, duration 30 and 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante para poder continuar después si se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detiene la cuenta regresiva si se ha pausado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Realiza la transición automáticamente
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)){
                    String phrase00 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(phrase00);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String phrase00 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase00);
                }
                isPaused = true;
            }
        });

        // The left button does exactly what pause does and never moves to an earlier exercise.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String phrase00 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase00);
                }
                isPaused = true;
            }
        });

        // The skip button sets both flags so the running timer cancels on its next tick. It then
        // loads P2 right away without the whistle that a natural finish plays.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //termina y va siguiente slide
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String phrase00 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(phrase00 + ejercicioNext);
                }
                P2 transition2Fragment = new P2();
                loadFragment(transition2Fragment);
            }
        });

        // textView and progressBar must be assigned before the first timer starts below, because
        // its onTick writes to both. The 180 degree rotation makes the bar drain from the opposite
        // side.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // duration is in seconds and the timer counts milliseconds, so 30 becomes 30000 ms,
        // ticking every 100 ms.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Verifica si se ha pausado la cuenta regresiva
                if (!isPaused && !isCanceled) {
                    // Actualiza el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante para poder continuar después si se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detiene la cuenta regresiva si se ha pausado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Realiza la transición automáticamente
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Only the gif restarts here. The countdown stays stopped after onPause until the resume
     * button is pressed.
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
     * Setting isPaused makes any running timer cancel on its next tick when the fragment leaves
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;

    }

    /**
     * The bar is forced to 0 because the last tick may have left a small remainder. The whistle
     * and the announcement depend on separate preferences.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String phrase00 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(phrase00 + ejercicioNext);
        }
        P2 transition2Fragment = new P2();
        loadFragment(transition2Fragment);
    }

    /**
     * getActivity must be non-null, so this only works while the fragment is attached. Replacing
     * content_main removes this fragment in favour of the one passed in.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
