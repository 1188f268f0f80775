/*
 * Runs the final timed exercise screen of Dia03. It shows exercise 15 with its GIF, counts down
 * Dia03.timeSerie seconds and then loads the MFinal screen. A CountDownTimer starts in
 * onCreateView and each start press creates another. All of them share isPaused, isCanceled and
 * timeRemaining, so a pause stops the current timer at its next tick and start resumes from the
 * saved time. Only backward navigation is offered, and the finish step announces the end instead
 * of a next exercise. Voice and whistle obey the "voz" and "pito" preferences, on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P15;

public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds for this exercise, from Dia03.timeSerie. It gives the total in milliseconds and
     * divides remaining time into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video;
    /**
     * Set by pause, the info panel, the left button and onPause; cleared only by start.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button here, since the right button is hidden.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while active. It is 0 before any tick and seeds
     * a resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 15 is read from Dia03's static fields. No next-exercise name is read because no
        // exercise follows.
        ejercicio = Dia03.ejercicio15;
        desc = Dia03.desc15;
        gif = Dia03.gif15;
        video = Dia03.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Switches the ejer15 image to ic_tool_8 and sets its layout height to 100 pixels.
        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer15.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown until start is pressed again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is an integer string.
        duration = Integer.parseInt(Dia03.timeSerie);
        ImageView start = rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                long timeRemaining = M15.this.timeRemaining;
                // The local copy only seeds this timer; ticks write the field back through
                // M15.this so repeated pauses keep working.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With no stored timer references, this self-cancel is what stops a timer
                        // after pause or navigation.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the exercise left. With duration 40, 10000 ms left gives
                            // 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration* 10));
                            progressBar.setProgress(progress);
                            M15.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is created further down in onCreateView, before any click can be
                // handled.
                if(sharedPref.getBoolean("voz",true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the ticking timer at its next tick once P15 replaces this
                // screen.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String msg = getResources().getString(R.string.pausa);
                    String rest = (ejercicio);
                    ttsManager.initQueue(msg + rest);
                }
                // Reloads P15, the screen for this same exercise, and speaks its name after the
                // pausa string.
                Fragment b = new P15();
                loadFragment(b);
            }
        });

        // Last exercise of the day: there is no next one
        ImageView right = rootView.findViewById(R.id.right);
        // Hiding the button also makes its clicks unreachable, so only the left button and the
        // finished countdown leave this screen.
        right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The views and ttsManager are ready before this start because the timer callbacks use
        // them. Duration 40 gives 40000 ms in 100 ms ticks.
        long totalDuration = duration* 1000;
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration* 10));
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
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Only the animation restarts; the countdown needs the start button.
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

        // Leaving the screen pauses the countdown with nothing to resume it automatically.
        isPaused = true;

    }

    /**
     * Runs when a timer reaches its end. It clears the bar, shows the end text, stops the GIF,
     * whistles if pito is on, speaks the end string if voz is on and then replaces this screen
     * with MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if(sharedPref.getBoolean("pito",true)){

            SoundPool.playWhistle(getContext());

        }
        if(sharedPref.getBoolean("voz",true)){

            String msg = getResources().getString(R.string.end);
            ttsManager.initQueue(msg);

        }

        // Fully qualified because MFinal lives in the exercise package, which is not imported.
        Fragment c = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.exercise.MFinal();
        loadFragment(c);
    }

    public void loadFragment(Fragment fragment) {

        // Replaces the fragment in content_main. getActivity() must be non-null, so the fragment
        // has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
