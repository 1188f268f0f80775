/*
 * Runs the "get ready" pause before the third exercise of this warm-up, reading exercise text, GIF
 * and video from WaEnt09 and the pause length in seconds from WaEnt09.timePause. A CountDownTimer
 * ticking every 100 ms updates the seconds label and progress bar and records what is left in
 * timeRemaining. Pausing, opening info, moving left or right, or the fragment's own onPause only
 * set isPaused or isCanceled, and the running timer cancels itself on its next tick. Continue
 * starts a new timer from timeRemaining, and finishing either timer replaces this fragment with M3
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M3;

public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the second exercise's name for the back button; the other four describe
     * the third exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked only by the timers' onTick, so either flag stops the countdown on the next tick, up
     * to about 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last unpaused tick, and the starting point for continue;
     * it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, used for the timer length and as the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt09.ejercicio02;
        ejercicioName = WaEnt09.ejercicio03;
        ejercicioDesc = WaEnt09.desc03;
        ejercicioGif = WaEnt09.gif03;
        ejercicioVideo = WaEnt09.video03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights step three among the exercise icons by tinting it red; 100 is a pixel height
        // written into the existing layout params.
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Values copied into locals so the info listener captures them as they were when the view
        // was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown is paused before DetailActCls opens, so it cannot end and load M3
                // while the detail screen is on top.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pause = (TextView) view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = WaEnt09.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string, and then the view is never returned.
        duration = Integer.parseInt(timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised here, before any click or timer callback can queue speech.
        ttsManager.init(getContext());

        // The product is an int widened to long; a pause of 20 seconds becomes 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it sees isPaused on its next tick and
                // stops, leaving timeRemaining at the last unpaused value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled stops the timer so it cannot load M3 after M2 has replaced
                // this fragment; the spoken text is the previous exercise's name.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Skips the remaining pause: the third exercise's name is spoken and M3 loads
                // straight away.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks are not cancelled; the earlier
                // timer already stopped itself when it saw a flag.
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                long timeRemaining = P3.this.timeRemaining;
                // Resumes from timeRemaining with the same 100 ms interval; its onFinish goes
                // straight to M3 without the whistle or spoken name that the first timer gives.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same check as the first timer, so the user can pause and continue
                        // repeatedly and each new timer picks up where the last one stopped.
                        if (isPaused == false && isCanceled == false) {
                            // update TextView and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause remaining: for duration 20, 10000 ms left gives
                            // 10000 / 200 = 50, and the full 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P3.this.timeRemaining = millisUntilFinished;
                        } else {
                            // stop the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // start the timer and update the TextView and progress bar
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After it cancels, this timer does not restart; resuming always happens through a
                // new timer from continue.
                if (isPaused == false && isCanceled == false) {
                    // update TextView and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // stop the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences separately control the whistle and the spoken
                // exercise name, and each defaults to on if it has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a paused countdown remains stopped until continue is tapped.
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
        // Marking the fragment paused stops any running countdown on its next tick, so it cannot
        // load M3 while the fragment is not visible.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container with a replace
     * transaction; it calls getActivity(), so it only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
