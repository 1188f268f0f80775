/*
 * Runs the timed screen for exercise 05 of Dia12, reading its name, description, GIF, video and
 * the series length from static fields of Dia12 each time the view is built. A timer started at
 * the end of onCreateView drives the seconds label and the progress bar. Pause, info, onPause and
 * the arrows only raise isPaused or isCanceled, and the running timer cancels itself at its next
 * tick when it sees either flag. That leaves the time left in timeRemaining for continuar to
 * restart from. Finishing and the arrows all end in loadFragment, which swaps the next screen into
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.pause.Dia12PageFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P6;

/**
 * One timed exercise screen of this day: it shows exercise 05, counts down the shared series time
 * and then moves on to P6. Left goes back to Dia12PageFragment5 and right skips to P6.
 */
public class M5 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Series length in whole seconds, parsed from Dia12.timeSerie; it sets the first timer's
     * length and scales every progress value.
     */
    private int duration;
    /**
     * Stays null until late in onCreateView; the listeners only read it after the view is
     * returned, and by then it is set.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, onPause and both arrows; a live timer checks it on every tick and
     * cancels itself, so setting it is how each path stops the countdown.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this; continuar clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags down; continuar restarts from
     * here, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 05 fills this screen, while exercise 06 is used only for the name spoken when
        // moving on.
        ejercicio = Dia12.ejercicio05;
        desc= Dia12.desc05;
        gif= Dia12.gif05;
        video= Dia12.video05;
        ejercicioNext= Dia12.ejercicio06;

        TextView tit_ejercicio = rootView.findViewById(R.id.titulo);
        tit_ejercicio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info listener can capture them.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String linkGif = gif;
        final String linkVideo = video;

        LinearLayout info = rootView.findViewById(R.id.info);
        // The ejer5 view gets the ic_tool_8 icon and a height of 100 pixels; the params are
        // changed in place before the view's first layout.
        ImageView ejer9 = rootView.findViewById(R.id.ejer5);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer9.getLayoutParams();
        layoutParams.height = 100;

        ImageView continuar = rootView.findViewById(R.id.continuar);
        ImageView pausa = rootView.findViewById(R.id.pausa);
        ImageView left = rootView.findViewById(R.id.left);
        ImageView right = rootView.findViewById(R.id.right);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Holds the timer and GIF before opening DetailActCls with the four values, so no
                // time runs while the details are shown; after returning, the countdown waits for
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", linkGif);
                i.putExtra("video", linkVideo);
                startActivity(i);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be an integer in text or parseInt throws, and it must not be 0, because
        // duration * 10 is the divisor of every progress value.
        String time = Dia12.timeSerie;
        duration = Integer.parseInt(time);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by clearing both flags and building a new timer from timeRemaining; the
                // earlier timer stops only when it ticks while a flag was raised.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series still left: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored on every live tick, so a later continuar picks up from the
                            // last value shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping from inside the tick means a pause takes effect at the next
                            // tick, not at the click, and timeRemaining keeps the last live value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The voice cue plays unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
            }
        });

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                // The timer notices this flag at its next tick and cancels itself; the GIF is
                // stopped right away.
                isPaused = true;
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled is raised as well, so the old timer stops at its next tick instead of
                // running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    // Going back announces this same exercise, because Dia12PageFragment5 leads
                    // into it again.
                    ttsManager.initQueue(string + ejercicio);
                }
                loadFragment(new Dia12PageFragment5());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips to P6 like a finished series, but with no whistle and no reset of the bar.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(string + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar flipped, so as progress falls from 100 to 0 it
        // empties from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached and before the first timer starts; no listener
        // can run before this.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 30 gives 30000.
        long tiempoEnMilisegundos = duration * 1000;

        // First run of the countdown, started as soon as the view is built; it uses the same tick
        // logic as continuar but starts from the full length.
        CountDownTimer countDownTimer = new CountDownTimer(tiempoEnMilisegundos, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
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

        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause held the countdown, it stays held until continuar.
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
        // Raising isPaused here stops the timer at its next tick when the screen leaves the
        // foreground, as when DetailActCls opens.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0 directly rather than relying on a last tick, then whistles if "pito"
        // (default true), announces the next exercise if "voz" and loads P6.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){

            String string = getResources().getString(R.string.pausa);
            ttsManager.initQueue(string + ejercicioNext);
        }

        loadFragment(new P6());
    }

    // Replaces the content_main container with the given fragment
    public void loadFragment(Fragment fragment)
    {
        // Create the transaction
        FragmentTransaction transaction
                = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();

        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, fragment);


        // Commit the transaction
        transaction.commit();
    }
}
