/*
 * Runs the rest countdown shown before this day's second exercise, reading its name, description,
 * GIF and video from Dia09's static fields. onCreateView builds the screen and starts a countdown
 * of Dia09.timePause seconds that ticks every 100 ms, updating a counter text and a progress bar.
 * The pause button, the info panel and onPause set isPaused, so the running timer cancels itself
 * on its next tick and leaves timeRemaining behind. The continue button then starts a fresh timer
 * from timeRemaining. When a timer finishes, or left or right is tapped, loadFragment swaps in M1
 * or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M2;

public class P2 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from Dia09.timePause; it sets the first timer's start
     * and scales the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Both flags are polled inside each timer's onTick instead of cancelling the timer directly,
     * so a stop takes effect on the next tick, at most 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the start point for the continue button's
     * timer; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds exercise 01's name, which is spoken when the left arrow is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioDesc;

    public P2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 01 comes before this rest and 02 after it, so the title, GIF and details all
        // describe the upcoming exercise 02.
        ejercicio0Name = Dia09.ejercicio01;
        ejercicioName = Dia09.ejercicio02;
        ejercicioDesc= Dia09.desc02;
        ejercicioGif = Dia09.gif02;
        ejercicioVideo=Dia09.video02;
        // The details click listener passes these final copies as extras to DetailActCls.
        final String titu =  ejercicioName ;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        TextView tituloejer = (TextView) view.findViewById(R.id.titulo);
        tituloejer.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Tints the ejer2 icon dark red and sets its height to 100 pixels, marking the exercise
        // this rest leads to.
        final ImageView imageView2 = (ImageView) view.findViewById(R.id.ejer2);
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        imageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView2.getLayoutParams().height = 100;

        LinearLayout layoutDetails = (LinearLayout) view.findViewById(R.id.info);
        layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details screen stops the GIF and pauses the countdown; the user
                // resumes it with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPauza= (TextView) view.findViewById(R.id.textPausa);
        textPauza.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeInSec = Dia09.timePause;
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration= Integer.parseInt(timeInSec);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, it drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView= (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long startTime = duration * 1000;
        /*Boton Pausa***************************************************************/
        ImageView stop = (ImageView) view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless the "voz" preference is false; the same check gates
                // every spoken line in this class.
                if (sharedPref.getBoolean("voz", true)){
                    String pauza = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauza);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               isPaused = true;
               // Setting isCanceled as well as isPaused makes the running countdown cancel on its
               // next tick instead of continuing after navigation.
               isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){

                    String st = ejercicio0Name;
                    ttsManager.initQueue(st);
                }
                // Goes left to M1 after announcing exercise 01's name.
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    String sted = ejercicioName;
                    ttsManager.initQueue(sted);
                }
                loadFragment(new M2());
            }
        });


        /*Boton Continuar*************************************************************/
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;

                // Fire a timer interface
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the rest still left. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms gives
                            // 100.
                            int progress= (int) ((millisUntilFinished)/(duration*10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks save the remaining time, so a pause freezes
                            // timeRemaining at the last value shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Fire a timer interface
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress= (int) ((millisUntilFinished)/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false; the next exercise's
                // name is then announced.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String st = ejercicioName;
                    ttsManager.initQueue(st);
                }


                // Empties the bar before the view is replaced by M2.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause the countdown stays paused until continue is
        // tapped.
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
        // Leaving the screen pauses the countdown, so it cannot run out and navigate while hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity with the given fragment;
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
