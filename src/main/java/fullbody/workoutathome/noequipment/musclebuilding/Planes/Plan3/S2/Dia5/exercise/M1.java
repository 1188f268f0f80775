/*
 * Shows the first exercise of the day and times it. On creation it loads the name and animation
 * for exercise 01, then starts a countdown of timeSerie seconds that updates the timer text and
 * progress bar every 100 ms. The isPaused, isCanceled and timeRemaining fields are shared between
 * the buttons and the timer: pause sets a flag, the next tick then cancels the timer, and continue
 * starts a new timer from timeRemaining. When time runs out, or the right button is pressed, it
 * announces the next exercise and replaces itself with P2 in the activity's content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

import static fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime.*;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Length of this exercise in seconds, parsed from timeSerie; the timer length and the progress
     * divisor are both built from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Every tick reads both flags, and any code that sets one stops the running timer at its next
     * tick. timeRemaining holds the last millisUntilFinished the timer saw, so a resumed timer
     * starts from there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to the 01 entries; ejercicioNext is the name spoken before P2 is shown.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;
        ejercicioNext = ejercicio02;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif01).into(gifImageView);

        // Final copies of the values at this point, for the info listener to pass on as extras.
        final String titu = ejercicio;
        final String des =  desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so this is 100 px and does not scale with screen density.
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Sets isPaused before opening the details screen, so the timer stops at its next tick;
        // after coming back, the user has to press continue to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent =  new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a plain integer string, or parseInt throws; it must also be above zero, because
        // the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start the countdown timer with the remaining time
                long millisInFuture = timeRemaining;
                // New timer from the saved remaining time, ticking every 100 ms; the old timer has
                // already cancelled itself on the tick that saw the pause flag.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total in ms; with duration 30
                            // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50, and
                            // the bar falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store the remaining time
                        }
                        else{
                            // Stops this timer instead of updating the views, so the paused screen
                            // keeps the last shown value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference turns spoken cues on or off and counts as on when it has
                // never been set.
                boolean sound = sharedPref.getBoolean("voz", true);
                if(sound) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean sound = sharedPref.getBoolean("voz", true);
                if(sound) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        // The left button works exactly like pause: it does not go back to an earlier exercise.
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean sound = sharedPref.getBoolean("voz", true);
                if(sound) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before P2 is loaded, so the running timer cancels itself at
                // its next tick and never reaches onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if(sound) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause+ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts; every later initQueue call happens in a click or
        // finish handler that runs after this point.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run uses the full length, for example 30 s becomes 30000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store the remaining time
                }
                else{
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
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * The timer is not restarted in onStart, so after leaving and coming back the exercise stays
     * paused until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Sets progress to 0 because the last tick can land above zero. It plays the whistle if "pito"
     * is on (default on), speaks the pausa text followed by the next exercise name if voice is on,
     * then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean sound = sharedPref.getBoolean("voz", true);
        if(sound) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause+ejercicioNext);

        }
        loadFragment(new P2());
    }


    /**
     * Uses the activity's fragment manager and the same content_main container as ActivityFrags,
     * so P2 takes this fragment's place instead of being nested inside it.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit(); // save the changes
    }

}
