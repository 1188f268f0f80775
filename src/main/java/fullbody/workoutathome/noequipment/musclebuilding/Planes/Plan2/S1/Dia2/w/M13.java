/*
 * Runs one timed exercise screen of a workout day. It reads exercise 13's name, description, GIF
 * and video, plus exercise 14's name, from static fields of Dia02ActTime, then plays the GIF and
 * counts timeSerie seconds down on a text view and a progress bar. The click handlers and
 * lifecycle callbacks never stop the timer directly: they set the shared isPaused and isCanceled
 * flags, and the timer cancels itself when a tick sees one. When the count ends, or next is
 * tapped, the host's content_main container gets P14; back gives it P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    /**
     * Filled from Dia02ActTime in onCreateView; ejercicioNext is never shown, only spoken when
     * moving on.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of whichever timer is running; setting either one makes that timer cancel
     * itself on its next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, so it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        this.ejercicio = Dia02ActTime.ejercicio13;
        desc = Dia02ActTime.desc13;
        gif = Dia02ActTime.gif13;
        video = Dia02ActTime.video13;
        ejercicioNext = Dia02ActTime.ejercicio14;


        // Show the exercise name in the TextView
        TextView txtTitu = fragmentView.findViewById(R.id.titulo);
        txtTitu.setText(ejercicio);

        // access the GifImageView for showing the exercise animation
        gifImageView = fragmentView.findViewById(R.id.gifImageView);

        // Load the exercise GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Local copies captured by the info listener below, holding the values as they are at this
        // point.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // access the ImageView for showing the ejercicio
        ImageView imageView = fragmentView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Raw pixels, not dp, so the icon's size on screen varies with density; setting the params
        // before the first layout pass needs no requestLayout call.
        int desiredHeight = 100; // Desired height in pixels
        imageView.getLayoutParams().height = desiredHeight;

        LinearLayout info = fragmentView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening details pauses the workout; the countdown stops on its next tick, and
                // only the continue button starts it again, since onStart restarts the GIF but
                // leaves isPaused set.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Countdown length in seconds, also used as the scale in the progress math; a non-numeric
        // timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);


        ImageView imagenContinuar = fragmentView.findViewById(R.id.continuar);

        imagenContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // resume the countdown from the remaining time
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining when it ticks
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown if paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned near the end of onCreateView, but clicks are only
                    // handled after that method returns, so it is set by then.
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView imagePause = fragmentView.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                //text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

                isPaused = true;

            }
        });

        ImageView imageBack = fragmentView.findViewById(R.id.left);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting isCanceled as well keeps the old timer from reaching onFinish and
                // loading P14 on top of this navigation; it cancels on its next tick.
                isPaused = true;
                isCanceled = true;

                //text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // The pausa string is joined straight to the current exercise name, with no
                    // space added here.
                    ttsManager.initQueue(msg + ejercicio);
                }

                Fragment fragment = new P13();
                loadFragment(fragment);

            }
        });

        ImageView imageNext = fragmentView.findViewById(R.id.right);
        imageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                //text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(msg + ejercicioNext);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);

            }
        });


        // access the progress bar
        progressBar = fragmentView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill shrinks toward the opposite side as progress falls.
        progressBar.setRotation(180);
        // access the text view
        textView = fragmentView.findViewById(R.id.timer);

        //Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 45 gives 45000.
        int TIME = duration * 1000;

        // create a countdowntimer
        new CountDownTimer(TIME, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // set the progress bar progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining when it ticks
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown if paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //gif
        gifImageView.stopAnimation();
        // The timer halts on its next tick; coming back to the screen does not clear this flag.
        isPaused = true; // Pause the timer
    }

    /**
     * Shared end step for the first timer and any resumed one: reset the bar, cue sound and voice,
     * then move on to P14.
     */
    private void onCountdownFinish() {
        // called when the countdown is finished
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            //Whistle
            SoundPool.playWhistle(getContext());
        }

        //text to speech
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            ttsManager.initQueue(msg + ejercicioNext);
        }

        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached so getActivity() is non-null; the replace is not added
        // to the back stack, so the system back button does not come back here.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
