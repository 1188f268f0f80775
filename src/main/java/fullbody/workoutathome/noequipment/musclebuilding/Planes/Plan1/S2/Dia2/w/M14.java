/*
 * Runs the timed screen for the fourteenth exercise, taking its name, description, GIF and video
 * from static fields of Dia02ActTime. On creation it starts a countdown of Dia02ActTime.timeSerie
 * seconds that updates a seconds label, a progress bar and timeRemaining on each tick. The buttons
 * and onPause only set the shared flags isPaused and isCanceled; a running timer sees them on its
 * next tick and cancels itself, and play later starts a new timer from timeRemaining. On finish,
 * or via the right arrow, the name of exercise fifteen is spoken if voice is on and P15 takes over
 * content_main; the left arrow goes to P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set from Dia02ActTime.timeSerie, used for the first timer's total and as the
     * progress divisor base.
     */
    private int duration;
    /**
     * ejercicioNext names the exercise announced when leaving for P15.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Stays null until the end of onCreateView; the click handlers and onCountdownFinish use it
     * only after that point.
     */
    private TTSManager ttsManager=null;
    /**
     * Read by every timer on each tick; true in either makes that timer cancel itself. Cleared
     * only by play.
     */
    private boolean isPaused=false,isCanceled=false;
    /**
     * Remaining milliseconds saved by the most recent unpaused tick; 0 until the first such tick.
     */
    private long timeRemaining=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio14;
        desc = Dia02ActTime.desc14;
        gif = Dia02ActTime.gif14;
        video = Dia02ActTime.video14;

        ejercicioNext=Dia02ActTime.ejercicio15;

        TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView); // Carga el GIF en el GifImageView
        // Final locals handed to the info listener and sent to DetailActCls as extras.
        final String titu=ejercicio;
        final String des=desc;
        final String gifUrl=gif;
        final String videoUrl=video;
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, 100 px regardless of density.
        imageView.getLayoutParams().height=100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets the pause flag so the countdown cancels on its next tick while the detail
                // screen is open.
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
        // Throws NumberFormatException if timeSerie is not an integer string; "45" means 45-second
        // sets.
        duration = Integer.parseInt(Dia02ActTime.timeSerie) ; // Establece el tiempo límite en segundos

        ImageView playImageView = view.findViewById(R.id.continuar);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // Continues from the saved point: paused at 20,700 ms, the new timer runs from
                // 20,700 ms.
                long t=timeRemaining;
                new CountDownTimer(t,100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Any pause or cancel since the last tick stops this timer here.
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {

                            // Truncating division: 20,700 ms displays 20.
                            int secondsElapsed = (int) (millisUntilFinished / 1000); // Convierte milisegundos a segundos
                            textView.setText(String.valueOf(secondsElapsed));

                            // Remaining time as a percentage of the set: with duration 45, 45,000
                            // / 450 = 100 at start and 9,000 / 450 = 20 with nine seconds left.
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
                // Speaks the resume phrase only when "voz" is on, which it is by default.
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
                // Both flags stop any running timer before it can reach onFinish, so it cannot
                // call onCountdownFinish after navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The current exercise's name is appended straight after the resource text.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P14());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same flag setting as the left arrow, then the voice message names the next
                // exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Half-turn rotation flips the bar so it drains from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager=new TTSManager();
        ttsManager.init(getContext());
        // The opening countdown covers the whole set; duration 45 gives 45,000 ms.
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
        // Restarts only the animation; the timer needs play after a pause.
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
        // Ensures the countdown stops whenever the fragment leaves the foreground.
        isPaused=true;
    }
    /**
     * Called from the onFinish of whichever timer completes. It clears the bar, plays the whistle
     * if "pito" is on, speaks the next exercise if "voz" is on, and opens P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);
            text=text+ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P15());
    }

    public void loadFragment(Fragment f) {
        // Requires an attached fragment because of getActivity(); commit schedules replacing the
        // content_main container.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

}
