/*
 * Runs one timed exercise step: it reads exercise five's name, description, animation and video,
 * plus exercise six's name, from static fields of PainEnt06, shows them, and counts down
 * PainEnt06.timeSerie seconds. The countdown is controlled through the shared flags isPaused and
 * isCanceled, which the buttons and onPause set. Each timer tick checks these flags and cancels
 * itself when either is set, and continuar starts a fresh timer from timeRemaining. The left arrow
 * moves to P5, while the right arrow and the end of the countdown move to P6, all through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds, parsed from PainEnt06.timeSerie; it sets the first timer's length
     * and is the divisor base for the progress value.
     */
    private int duration;
    private TTSManager
            ttsManager = null;
    /**
     * A running timer does not stop when this turns true; it cancels itself on the next tick that
     * sees it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow; continuar clears it together with isPaused.
     */
    private boolean
            isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and continuar resumes from here; it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = PainEnt06.ejercicio05;
        desc = PainEnt06.desc05;
        gif = PainEnt06. gif05;
        video = PainEnt06.video05;
        // The next exercise's name is what the right arrow and the finish announce.
        ejercicioNext = PainEnt06.ejercicio06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);



        // Local copies that the info click listener captures and sends as intent extras.
        String title2 = ejercicio;
        String descripcion = desc;
        String sgif = gif;
        String svideo = video;

        ImageView lIm = view.findViewById(R.id.ejer5);
        // Marks this step's slot (ejer5) with the ic_tool_8 icon and a 100 px height, set on the
        // layout params before the view is first laid out.
        lIm.setImageResource(R.drawable.ic_tool_8);
        lIm.getLayoutParams().height = 100;

        LinearLayout show = view.findViewById(R.id.info);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the step: the gif stops and the timer cancels itself
                // on its next tick, so continuar must be pressed on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",title2);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif",sgif);
                intent.putExtra("video",svideo);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as an int, or NumberFormatException is thrown; a value of 0 makes
        // duration * 10 zero, so the progress division in onTick would throw ArithmeticException.
        duration = Integer.parseInt(PainEnt06.timeSerie);
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick.
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of duration: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {

                            // Pause, info and the arrows all stop the countdown here, and
                            // timeRemaining keeps the last unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Reproducir la voz indicando que el ejercicio ha sido iniciado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Reproducir la voz indicando que el ejercicio ha sido pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                // Only the flag is set; the timer stops at its next tick and continuar resumes it.
                isPaused = true;
            }
        });

        ImageView leftButton= view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Reproducir la voz indicando que el ejercicio ha sido pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Announces the pausa string followed by the current exercise's name before
                    // going back to P5.
                    ttsManager.initQueue(message+ejer);
                }

                loadFragment(new P5());
            }
        });


        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Reproducir la voz indicando que el ejercicio ha sido pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    // Same announcement and destination as onCountdownFinish: the next exercise's
                    // name, then P6.
                    ttsManager.initQueue(message+ejerNext);
                }

                loadFragment(new P6());
            }
        });
        // These views and ttsManager are assigned before timer.start(), because the tick callbacks
        // and onCountdownFinish use them.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so its fill is drawn from the opposite end as it drops
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown lasts duration seconds, so 30 gives 30000 ms; 100 is passed as the
        // tick interval, as in continuar.
        long millisInFuture = (duration) * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();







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
        // Leaving the screen pauses the countdown, and it resumes only when continuar is pressed.
        isPaused = true;
    }



    /**
     * Empties the bar, whistles if "pito" is on (default true), announces the next exercise if
     * "voz" is on, and then moves to P6 just as the right arrow does.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Reproducir sonido de pito

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String message = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(message+ejerNext);
        }



        loadFragment(new P6());



    }

    /**
     * Swaps the hosting activity's R.id.content_main content for the given fragment; getActivity()
     * must be non-null, so it only works while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // INJECTAMOS EL FRAGMENT EN EL ACTIVYT
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
