/*
 * Runs one timed exercise of a stretching day. It reads the first exercise's name, text, gif and
 * video from Dia24, shows them, and counts down Dia24.timeSerie seconds on a timer text and a
 * progress bar. The pause, left and info controls and onPause all stop the countdown by setting
 * isPaused, which each timer checks on its own ticks; continue starts a fresh timer from
 * timeRemaining. When time runs out or right is pressed, the next exercise's name is spoken and P2
 * replaces this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P2;

/**
 * First exercise of the day: a countdown of Dia24.timeSerie seconds, then it swaps itself for P2
 * when time runs out or on skip.
 */
public class M1 extends Fragment {

    /**
     * Timer readout and bar, written on every tick of whichever timer is running; both are looked
     * up before the first timer starts.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised near the end of onCreateView; the click handlers and
     * onCountdownFinish use it only after that point.
     */
    private TTSManager ttsManager = null;
    /**
     * Copied from Dia24's static fields in onCreateView, so later changes to those fields do not
     * reach a view already built.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private int duration;
    /**
     * Both flags are polled in onTick, and a running timer cancels itself once either is true.
     * Continue clears both; only right sets isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick, used as the start value for a resumed timer; it
     * stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia24.ejercicio01;
        desc = Dia24.desc01;
        gif = Dia24.gif01;
        video = Dia24.video01;
        // Name of the following exercise, spoken when moving on to P2.
        ejercicioNext = Dia24.ejercicio02;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener, so the detail screen gets the values read when the
        // view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String vid = video;

        ImageView ejer1 = v.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the timer without a voice cue; the countdown
                // only goes on when continue is pressed after returning.
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds as text; a non-numeric value throws
        // NumberFormatException here and onCreateView fails.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView reanudar = (ImageView) v.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;
                // Resumes by starting a new timer for the stored remainder, e.g. 12400 ms after
                // pausing at 12.4 s; it ends in onCountdownFinish like the first one.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else{
                            // The cast applies to millisUntilFinished before dividing; 12400 ms
                            // shows 12.
                            int secondss = (int) millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondss));
                            // Bar value is the time left as a percentage of the full series: with
                            // duration 30, 12000 / 300 = 40.
                            progressBar.setProgress((int) (millisUntilFinished / (duration*10)));
                            timeRemaining = millisUntilFinished;
                        }}

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues depend on the "voz" preference, which counts as true when never set.
                if(sharedPref.getBoolean("voz", true) == true){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausar = (ImageView) v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true) == true){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused=true;
            }
        });

        // Left behaves like pause here: it stops the gif, speaks the pause cue and stops the
        // countdown, but stays on this exercise.
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true) == true){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused=true;
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of reaching onCountdownFinish after P2 is shown.
                isPaused = true;
                isCanceled= true;

                if(sharedPref.getBoolean("voz", true) == true){
                    String pausa = getResources().getString(R.string.pausa);
                    String namNext = ejercicioNext;
                    // The pausa string and the next exercise name are joined with no separator.
                    ttsManager.initQueue(pausa + namNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties toward the opposite end as the
        // value falls.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run, from the full series length: duration 30 gives 30000 ms. It starts last in
        // onCreateView because its ticks write to textView and progressBar.
        new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                } else{

                    int secondss = (int) millisUntilFinished / 1000;

                    textView.setText(String.valueOf(secondss));
                    progressBar.setProgress((int) (millisUntilFinished / (duration*10)));
                    timeRemaining = millisUntilFinished;

                }}

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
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
        // Leaving the screen stops the countdown; onStart restarts only the gif, so the timer
        // waits for continue.
        isPaused=true;
    }

    private void onCountdownFinish(){

        progressBar.setProgress(0);

        // The whistle depends on the "pito" preference, also on by default.
        if(sharedPref.getBoolean("pito", true) == true){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true) == true){
            String pausa = getResources().getString(R.string.pausa);
            String namNext = ejercicioNext;
            ttsManager.initQueue(pausa + namNext);
        }

        loadFragment(new P2());
    }

    /**
     * Swaps the fragment shown in the activity's content_main container for the given one;
     * getActivity() is null when the fragment is detached, so this must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }
}
