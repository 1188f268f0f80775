/*
 * Runs the timed screen for the fifteenth exercise, whose details it reads from static fields of
 * Dia02ActTime. It counts down Dia02ActTime.timeSerie seconds from the moment the view is built,
 * updating a seconds label, a progress bar and timeRemaining on each unpaused tick. Pause, info,
 * the left arrow and onPause stop the timer through the isPaused and isCanceled flags that each
 * timer checks on its next tick, and play resumes from timeRemaining. The right arrow is hidden,
 * and completion shows and speaks the end text and then replaces this screen with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds, used for the first countdown and the progress divisor.
     */
    private int duration;
    /**
     * No next-exercise name is kept here, since completion leads to MFinal.
     */
    String ejercicio,desc,gif,video;
    private SharedPreferences sharedPref;
    /**
     * Created at the end of onCreateView; used only from click handlers and onCountdownFinish,
     * which run later.
     */
    private TTSManager ttsManager=null;
    /**
     * Checked by each timer on every tick; either being true cancels that timer. Play resets both.
     */
    private boolean isPaused=false, isCanceled=false;
    /**
     * Remaining milliseconds from the last unpaused tick, the starting point for play; 0 before
     * any tick.
     */
    private long timeRemaining=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio15;
        desc = Dia02ActTime.desc15;
        gif = Dia02ActTime.gif15;
        video = Dia02ActTime.video15;

        TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView); // Carga el GIF en el GifImageView
        // Captured by the info listener and sent to DetailActCls as extras.
        final String titu=ejercicio;
        final String des=desc;
        final String gifUrl=gif;
        final String videoUrl=video;
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, fixed at 100 px.
        imageView.getLayoutParams().height=100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing stops the countdown on its next tick while the detail activity is shown.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException if timeSerie is not integer text; "20" gives 20 seconds.
        duration = Integer.parseInt(Dia02ActTime.timeSerie) ; // Establece el tiempo límite en segundos



        ImageView playImageView = view.findViewById(R.id.continuar);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // A pause at 7,300 ms resumes with a timer of 7,300 ms.
                long t=timeRemaining;
                new CountDownTimer(t,100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A flag set since the last tick cancels this timer here.
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {

                            // 7,300 ms is shown as 7 after truncation.
                            int secondsElapsed = (int) (millisUntilFinished / 1000); // Convierte milisegundos a segundos
                            textView.setText(String.valueOf(secondsElapsed));

                            // Percentage of the set left: with duration 20, 20,000 / 200 = 100 at
                            // start and 7,300 / 200 = 36 after integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Divide el tiempo restante por el tiempo límite total
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused=true;
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop any running timer so it cannot finish and open MFinal after P15
                // has taken over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The resource text is followed directly by this exercise's name.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P15());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        // With no next exercise, the forward arrow is removed from the layout.
        rightImageView.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);

        // Rotated 180 degrees so the bar is drawn flipped.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager=new TTSManager();
        ttsManager.init(getContext());
        // The initial countdown for the full set; duration 20 gives 20,000 ms.
        long time= duration * 1000;
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {

                    int secondsElapsed = (int) (millisUntilFinished / 1000); // Convierte milisegundos a segundos
                    textView.setText(String.valueOf(secondsElapsed));

                    int progress = (int) (millisUntilFinished / (duration * 10)); // Divide el tiempo restante por el tiempo límite total
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the animation resumes here; play is needed to resume the timer.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Going into the background pauses the countdown through the shared flag.
        isPaused=true;
    }
    /**
     * Called from onFinish of either timer. It marks the end of the routine on screen and by voice
     * before leaving for MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Replaces the seconds label with the end text, which the voice message below also uses.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // "pito" is treated as true when the preference was never stored.
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment f) {
        // Works only while the fragment is attached, since getActivity() is used; commit schedules
        // the swap of content_main to MFinal.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

}
