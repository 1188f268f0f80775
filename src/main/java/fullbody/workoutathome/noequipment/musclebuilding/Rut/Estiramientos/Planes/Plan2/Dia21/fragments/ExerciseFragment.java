/*
 * Runs the first exercise of the Dia21 session: it shows its title, GIF and equipment icon, counts
 * down Dia21.timeSerie seconds on a text view and a reversed progress bar, then replaces itself
 * with the P2 fragment. The countdown is never stopped from outside; buttons and lifecycle
 * callbacks set isPaused or isCanceled, and the running timer cancels itself on its next 100 ms
 * tick. Continue starts a fresh timer from timeRemaining, the value the last live tick saved.
 * Spoken cues and the whistle depend on the "voz" and "pito" default-preference flags, both on
 * when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p.P2;

public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every countdown instance and the buttons; setting either flag makes the current
     * timer cancel itself at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until the first such
     * tick, so a resume before then starts a countdown of 0 ms.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only the first exercise's data is shown here; ejercicio02 is kept so the spoken cue can
        // announce what follows.
        ejercicio = Dia21.ejercicio01;
        desc = Dia21.desc01;
        gif = Dia21.gif01;
        video = Dia21.video01;
        ejercicioNext = Dia21.ejercicio02;

        // Set exercise text title
        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        // Set GIF presentacion
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies of the current values, captured by the info button's listener.
        String titu = ejercicio;
        String des = desc;
        String gifs = gif;
        String vid = video;

        // Equipment image
        ImageView imgClase = view.findViewById(R.id.ejer1);
        imgClase.setImageResource(R.drawable.ic_tool_8);
        // Sets the equipment icon's height to 100 pixels through its layout params.
        imgClase.getLayoutParams().height = 100;
        imgClase.getLayoutParams().height = 100;

        // Info view
        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; the user resumes with the
                // continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifs);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // progressBar / Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds, since Integer.parseInt throws
        // NumberFormatException on anything else.
        duration = Integer.parseInt(Dia21.timeSerie);

        // Boton continuar
        ImageView continuarBtn = view.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remaining time instead of the full duration.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining milliseconds to a percentage of the full
                            // duration: with duration 30 the divisor is 300, so 15000 ms left
                            // gives 50.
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
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToBeSpoken = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created while the view is built, before any click can arrive.
                    ttsManager.initQueue(textToBeSpoken);
                }

            }
        });

        // Boton pausa
        ImageView pausaBtn = view.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToBeSpoken = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToBeSpoken);
                }
                // Pausar el timer
                isPaused = true;
            }
        });

        // Boton left
        ImageView leftBtn = view.findViewById(R.id.left);
        // Does the same as the pause button: stops the GIF, speaks the pause cue and pauses the
        // timer.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToBeSpoken = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToBeSpoken);
                }
                // Pausar el timer
                isPaused = true;
            }
        });

        // Boton right
        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick, after this
                // fragment has been replaced by P2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToBeSpoken = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToBeSpoken);
                }
                loadFragment(new P2());
            }
        });

        // Progress Bar / Timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer); // get the textview
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds; the timer ticks every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel is called from inside the tick, so a pause takes effect within about
                    // 100 ms.
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the timer stays paused until continue is pressed.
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
        // Leaving the screen sets the shared flag, so the next tick cancels the timer.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar partly filled, so it is emptied explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The cue is the pausa string followed by the next exercise's name.
            String textToBeSpoken = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToBeSpoken);
        }
        loadFragment(new P2());

    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager and its content_main container, so P2 replaces this
        // fragment; the fragment must be attached for getActivity to return the host.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
