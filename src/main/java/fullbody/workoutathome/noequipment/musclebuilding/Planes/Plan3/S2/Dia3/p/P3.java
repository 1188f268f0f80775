/*
 * Drives the rest pause between the second and third exercises of this day. It shows the third
 * exercise from Dia03ActTime's static fields and counts down timePause seconds. When the time runs
 * out it plays a whistle, speaks the name and swaps in M3. Each listener and both countdowns share
 * isPaused, isCanceled and timeRemaining, so pausing only raises a flag that the running timer
 * checks on its next tick, and continuing starts a new timer from the stored remainder. The left
 * arrow returns to M2 and the right arrow skips ahead to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest fragment placed between M2 and M3; it reads no arguments and takes all of its content from
 * Dia03ActTime.
 */
public class P3 extends Fragment {

    /**
     * Built in onCreateView; it speaks pause, resume, exercise names and the finish announcement.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from timePause; it scales both the first timer's length and the
     * progress divisor.
     */
    private int duration;
    /**
     * Any timer that finds this true on a tick cancels itself. Pause, info, the arrows and onPause
     * all set it.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves the screen, so a timer cannot keep updating views after the
     * replacement.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds captured on each unpaused tick; the continue button starts its timer
     * from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name names the exercise just finished; the rest describe the next one.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc,ejercicioGif, ejercicioVideo;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Second exercise's name, spoken when the left arrow returns to it.
        ejercicio0Name = Dia03ActTime.ejercicio02;
        ejercicioName = Dia03ActTime.ejercicio03;
        ejercicioDesc = Dia03ActTime.desc03;
        ejercicioGif = Dia03ActTime.gif03;
        ejercicioVideo = Dia03ActTime.video03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer3 icon red and fixes its height at 100 pixels.
        ImageView repe = (ImageView) view.findViewById(R.id.ejer3);
        repe.setImageResource(R.drawable.ic_ejercicios);
        int colorRed = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        repe.setColorFilter(colorRed, PorterDuff.Mode.SRC_IN);
        int height = 100;
        ViewGroup.LayoutParams params = repe.getLayoutParams();
        params.height = height;

        // Final locals captured by the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail activity pauses the countdown; coming back does not restart
                // it until continue is pressed.
                isPaused = true;
                Intent ainfo = new Intent(getContext(), DetailActCls.class);
                ainfo.putExtra("titulo", titu);
                ainfo.putExtra("desc", des);
                ainfo.putExtra("gif", g);
                ainfo.putExtra("video", v);
                startActivity(ainfo);
            }
        });

        TextView nextejer = (TextView) view.findViewById(R.id.textPausa);
        nextejer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs timePause to be a positive integer string; non-numeric text makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia03ActTime.timePause); // duraction in seconds
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the fill shrinks toward the opposite end from the default.
        progressBar.setRotation(180);
        textView =(TextView) view.findViewById(R.id.timer);

        // init tts
        ttsManager= new TTSManager();
        ttsManager.init(getContext());

        // Rest in milliseconds, e.g. 20 seconds becomes 20000.
        final long timeTimer = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;
                // The voz preference counts as true when unset, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);

                }
            }
        });

        ImageView anterior = (ImageView) view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first lets the running timer cancel itself on its next tick
                // after the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ac = ejercicio0Name;
                    ttsManager.initQueue(ac);

                }
                // Returns to the previous exercise's screen.
                loadFragment(new M2());

            }
        });
        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ac = ejercicioName;
                    ttsManager.initQueue(ac);

                }
                loadFragment(new M3());

            }
        });
        // Resume button: starts a new countdown from timeRemaining. It does not reuse the
        // cancelled timer.
        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);

                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Snapshot of the saved remainder; pausing at 8300 ms makes the new timer run 8300
                // ms.
                long currentTime = timeRemaining;
                new CountDownTimer(currentTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest still left as a percentage. Duration 20 with 8300
                            // ms left gives 8300 / 200 = 41.
                            int newtime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(newtime);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Moves on silently, without the whistle or name that the first timer's
                        // finish gives.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Initial countdown over the whole rest, started while the view is being created.
        new CountDownTimer(timeTimer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Displayed seconds are truncated, e.g. 1999 ms shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int newtime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(newtime);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle is skipped only when the pito preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ac = ejercicioName;
                    ttsManager.initQueue(ac);

                }
                // Clears the bar before handing over to M3.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. isPaused keeps its value, so a countdown stopped by onPause stays
        // stopped until continue.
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
        // Leaving the foreground stops the running timer at its next tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one through an asynchronous
     * commit. It needs an attached fragment, since it goes through the activity's support fragment
     * manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
