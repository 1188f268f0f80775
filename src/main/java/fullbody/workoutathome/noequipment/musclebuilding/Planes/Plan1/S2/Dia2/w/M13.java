/*
 * Runs one timed exercise screen for the thirteenth exercise, whose name, description, GIF and
 * video it reads from static fields of Dia02ActTime. A countdown of Dia02ActTime.timeSerie seconds
 * starts as soon as the view is built and drives a seconds label and a progress bar. The pause,
 * info and arrow buttons stop it only indirectly: they set isPaused (and the arrows also set
 * isCanceled), and each running timer checks those flags on its next tick and cancels itself. Play
 * starts a fresh timer from timeRemaining, the value the last unpaused tick stored. When a
 * countdown finishes, or the right arrow is pressed, the next exercise's name is spoken if voice
 * is enabled and P14 replaces this screen; the left arrow loads P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds, parsed from Dia02ActTime.timeSerie; it is used both for the first
     * timer's total and as the base of the progress calculation.
     */
    private int duration;
    /**
     * ejercicioNext is the name spoken when moving on to P14.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView, after the listeners are registered; the listeners
     * touch it only when clicked, by which time it is set.
     */
    private TTSManager ttsManager=null;
    /**
     * Stop flags shared by every timer this fragment starts: any timer that ticks while either
     * flag is true cancels itself. Only play clears them.
     */
    private boolean isPaused=false, isCanceled=false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Play resumes from this value, and
     * it stays 0 until such a tick has run.
     */
    private long timeRemaining=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02ActTime.ejercicio13;
        desc = Dia02ActTime.desc13;
        gif = Dia02ActTime.gif13;
        video = Dia02ActTime.video13;

        ejercicioNext=Dia02ActTime.ejercicio14;

        TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView); // Carga el GIF en el GifImageView
        // Final copies captured by the info listener below and passed as extras to the detail
        // screen.
        final String titu=ejercicio;
        final String des=desc;
        final String gifUrl=gif;
        final String videoUrl=video;
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon is 100 px tall on any screen density.
        imageView.getLayoutParams().height=100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here means the countdown cancels on its next tick instead of running on
                // while the detail activity is in front.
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
        // Integer.parseInt throws NumberFormatException unless timeSerie is plain integer text;
        // "30" gives 30 seconds.
        duration = Integer.parseInt(Dia02ActTime.timeSerie) ; // Establece el tiempo límite en segundos



        ImageView playImageView = view.findViewById(R.id.continuar);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Resumes from the saved remaining time, not the full set: paused at 12,400 ms,
                // the new timer counts down from 12,400 ms.
                long t=timeRemaining;
                new CountDownTimer(t,100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause takes effect only here, on the first tick after a flag is set.
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {

                            // Integer division truncates, so 12,900 ms shows as 12.
                            int secondsElapsed = (int) (millisUntilFinished / 1000); // Convierte milisegundos a segundos
                            textView.setText(String.valueOf(secondsElapsed));

                            // duration * 10 is one hundredth of the set length in milliseconds, so
                            // progress is the percentage left: with duration 30, 30,000 / 300 =
                            // 100 at the start and 15,000 / 300 = 50 halfway.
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
                // The "voz" preference is treated as true when never stored.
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
                // Setting both flags makes any running timer cancel on its next tick, so it does
                // not finish later and trigger onCountdownFinish after this screen is gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The exercise name is appended directly to the string resource; no separator
                    // is added here.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P13());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn flipped and shrinks from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager=new TTSManager();
        ttsManager.init(getContext());
        // First countdown for the full set, started without any button press; duration 30 gives
        // 30,000 ms.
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
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until play is
        // pressed.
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
        // Leaving the foreground stops the countdown through the shared flag.
        isPaused=true;
    }
    /**
     * Reached from onFinish of either timer. It zeroes the bar, whistles if "pito" is on (default
     * true), announces the next exercise if "voz" is on, then moves to P14.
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
        loadFragment(new P14());
    }

    public void loadFragment(Fragment f) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // commit schedules the replacement of whatever is in content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

}
