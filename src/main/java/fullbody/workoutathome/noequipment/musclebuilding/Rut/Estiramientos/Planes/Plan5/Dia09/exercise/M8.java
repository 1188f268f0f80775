/*
 * Runs one timed exercise of this day's routine. It shows the eighth exercise's title and GIF,
 * taken from Dia09's static fields, and counts down Dia09.timeSerie seconds on a label and a
 * progress bar, then moves to P9. Each CountDownTimer checks the shared isPaused and isCanceled
 * flags on every tick and cancels itself when either is set. timeRemaining keeps the last
 * remaining milliseconds so the continue button can start a new timer from there. Voice prompts
 * and the whistle follow the "voz" and "pito" preferences, both on by default, and every screen
 * change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P9;

//P5D9
public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the step in seconds, parsed from Dia09.timeSerie; the tick code also uses it to
     * scale the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow clicks and by onPause; a running timer that sees it true on
     * a tick cancels itself, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons when leaving the screen; like isPaused it stops the timer on
     * its next tick, and the continue button resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first tick runs, and
     * the continue button uses it as the new timer's length.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Takes the eighth exercise's data and the ninth exercise's name, which is the one spoken
        // when moving forward.
        ejercicio = Dia09.ejercicio08;desc = Dia09.desc08;gif = Dia09.gif08;video = Dia09.video08;
        ejercicioNext = Dia09.ejercicio09;
        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        //va a my details
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            // These listener fields are set when the listener is created, after the exercise
            // fields above are assigned, so the detail screen gets the values read when the view
            // was created.
            String titulo = ejercicio, gifi = gif, descrip = desc, videoUrl = video;
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and pauses the countdown; on return the timer
                // stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gifi);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value in Dia09.timeSerie that is not an integer makes parseInt throw
        // NumberFormatException, so the view is never returned.
        duration = Integer.parseInt(Dia09.timeSerie);

        //continuar ejercicio
        ImageView ejerciciocontinuar = view.findViewById(R.id.continuar);
        ejerciciocontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;isCanceled = false;
                // Resumes by building a new timer whose length is the saved timeRemaining, so the
                // countdown picks up where the last unpaused tick left it instead of from the full
                // duration.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration*10 gives the percentage
                            // left: with duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {onCountdownFinish();
                    }
                }.start();
                // ttsManager is only assigned further down in onCreateView, but that happens
                // before the view is returned, so it is set by the time any click runs.
                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //pausa ejercicio
        ImageView ejercicioPausa = view.findViewById(R.id.pausa);
        ejercicioPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);ttsManager.initQueue(pause);}
                isPaused = true;
            }
        });

        //atras
        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick, so it stops
                // writing to the views of the fragment that is being replaced.
                isPaused = true;isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by the current exercise's name, then goes
                    // back to P8.
                    String siguiente = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new P8());
            }
        });

        //adelante
        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {isPaused = true;isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.pausa)+ejercicioNext; ttsManager.initQueue(siguiente); }
                loadFragment(new P9());
            }
        });
        // Timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it drains toward the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration in seconds times 1000 gives the timer length in milliseconds; for example, 30
        // gives 30000. progressBar and textView are assigned above, so the first tick finds them
        // set.
        long startTime = duration * 1000;
        long interval = 100;
        new CountDownTimer(startTime, interval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{cancel(); }
            }

            public void onFinish() {onCountdownFinish();}
        }.start();return view;
    }

    //Gif
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
        gifImageView.startAnimation();

    }

    //Gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //Gif
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the step as paused, so the countdown cancels on its next tick while the fragment
        // is not in the foreground.
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches its end. It empties the bar, plays the whistle and the
     * next-exercise prompt when their preferences allow, then replaces this fragment with P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz", true)) {
            String siguiente = getResources().getString(R.string.pausa)+ejercicioNext;ttsManager.initQueue(siguiente); }
        loadFragment(new P9());
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment in one committed
     * transaction; it goes through getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
