/*
 * Runs a timed rest before the exercise stored in Dia18.ejercicio13. It shows that exercise's name
 * and GIF, and counts Dia18.timePause seconds down on a text view and a reversed progress bar.
 * When the count ends it whistles, speaks the name and swaps in M13. The click listeners and the
 * countdown timers share isPaused, isCanceled and timeRemaining: a listener sets a flag, and the
 * running timer sees it on its next tick and cancels itself, which leaves timeRemaining at the
 * last value shown. The continue button starts a fresh timer from that value, while the left and
 * right buttons replace this fragment with M12 or M13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M13;

public class P13 extends Fragment{

    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private int duration;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the name the left button speaks before loading M12 (Dia18.ejercicio12);
     * the other four fields describe the upcoming exercise and are passed to the detail screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Set by the pause, info and navigation buttons and by onPause; every tick checks both flags,
     * and either one being true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue resumes from here, and it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia18's static fields each time the view is created, so they reflect
        // whatever Dia18 holds then.
        ejercicio0Name = Dia18.ejercicio12;
        ejercicioName = Dia18.ejercicio13;
        ejercicioDesc = Dia18.desc13;
        ejercicioGif = Dia18.gif13;
        ejercicioVideo = Dia18.video13;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = (ImageView) v.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height goes into the layout params of a freshly inflated view, so it applies at its
        // first layout pass; 100 is in pixels.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Display the Stretch detail
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; on return onStart restarts the
                // GIF, but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titu );
                in.putExtra("desc", des);
                in.putExtra("gif", g);
                in.putExtra("video", v1);
                startActivity(in);
            }
        });

        // Prepare
        TextView pausa = (TextView) v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Sound
        sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia18.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and then no view is created.
        duration = Integer.parseInt(time);

        // Circle horizontal
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);

        // timer
        textView = v.findViewById(R.id.timer);

        // voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic before widening, so 45 becomes 45000.
        long d = duration * 1000;

        // Pause the GIF and the timer
        ImageView gifStop = (ImageView) v.findViewById(R.id.pausa);
        gifStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the timer cancels itself on its next tick, and resuming goes
                // through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                // Speak ready
                if(sharedPref.getBoolean("voz", true)){
                    String ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }
            }
        });

        // Previous exercise
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick rather
                // than counting on to its onFinish and loading M13 over M12.
                isCanceled = true;
                // Speaks
                if(sharedPref.getBoolean("voz", true)) {
                    String ready = ejercicio0Name;
                    ttsManager.initQueue(ready);
                }

                loadFragment(new M12());
            }
        });

        // Next exercise
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Speaks
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise about to start, the same name spoken when the timer
                    // runs out by itself.
                    String ready = ejercicioName;
                    ttsManager.initQueue(ready);
                }
                loadFragment(new M13());
            }
        });

        // Continue
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speak ready
                if(sharedPref.getBoolean("voz", true)){
                    String ready = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;

                // Restarts from the saved timeRemaining with a 100 ms tick; its onFinish loads M13
                // but, unlike the first timer, plays no whistle and speaks nothing.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the pause left: with duration 20 the divisor is
                            // 200, so 5000 ms left shows 25 and the full 20000 shows 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built; the 100 ms tick means a flag
        // change is acted on within about one tick.
        new CountDownTimer(d, 100) {
            public void onTick(long millisUntilFinished) {
                // Stops if paused or transit to other Fragment
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Keeps track of the remaining time
                }else
                    this.cancel();
            }
            public void onFinish() {
                // "pito" and "voz" default to true, so the whistle and speech stay on until those
                // preferences are set to false.
                if(sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                // Speak name
                if(sharedPref.getBoolean("voz", true)) {
                    String ready = ejercicioName;
                    ttsManager.initQueue(ready);}
                // Empties the bar just before M13 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return v;
    }

    //Start animating when the Fragment is started
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is governed by the flags, not by this callback.
        gifImageView.startAnimation();
    }


    //Stop animating when the Fragment is stopped
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //Stop animating when the Fragment is not visible
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown at its next tick; no onResume here clears
        // the flag, so the user resumes with the continue button.
        isPaused = true; // Stop the timer
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in R.id.content_main with the given one and commits; getActivity()
        // is dereferenced, so this must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
