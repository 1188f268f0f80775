/*
 * Shows exercise 07 of the M4_5Activity routine as a timed screen. onCreateView takes this
 * exercise's title, description, GIF and video, plus the next exercise's title, from
 * M4_5Activity's static fields, fills the shared exercise layout and starts a countdown of
 * timeSerie seconds. The timers, the play, pause, previous and next buttons and onPause coordinate
 * only through the isPaused, isCanceled and timeRemaining fields: a running timer cancels itself
 * on its next tick once either flag is set, and play starts a fresh timer from the saved
 * remainder. When the countdown ends, or next is pressed, loadFragment swaps in P8; previous swaps
 * in P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P8;

public class Exercise07Fragment extends Fragment   {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of one series in seconds, parsed from M4_5Activity.timeSerie; it also scales the
     * progress value so that a full countdown maps to 100.
     */
    private int duration;
    /**
     * Package-private copies of this exercise's data and of the next exercise's title, used for
     * the display, the detail screen and the spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Created near the end of onCreateView; the click listeners and onCountdownFinish only use it
     * when they run later.
     */
    private TTSManager ttsManager = null;

    /**
     * Whichever timer is running reads both flags on each tick, and either one being set makes it
     * cancel itself; play clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last uncancelled tick. Play builds its new timer from this
     * value, so a paused series resumes where it stopped; it stays 0 until the first timer ticks.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 07 supplies this screen's data, and the title of entry 08 is kept for announcing
        // what comes next.
        ejercicio = M4_5Activity.ejercicio07;
        desc = M4_5Activity.desc07;
        gif = M4_5Activity.gif07;
        video = M4_5Activity.video07;
        ejercicioNext = M4_5Activity.ejercicio08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);


        // Glide puts the GIF into the view, while its animation is started and stopped separately
        // through GifImageView in the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // These copies are needed because the LinearLayout declared below is also named desc and
        // shadows the desc field inside the listener; the anonymous class captures these locals
        // instead.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        // Gives the ejer7 view the ic_tool_8 drawable and a height of 100 pixels on its existing
        // layout params.
        ImageView ejercicio07 = (ImageView) view.findViewById(R.id.ejer7);
        ejercicio07.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicio07.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout desc = (LinearLayout) view.findViewById(R.id.info);

        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels
        // itself on its next tick and stays stopped until play is pressed.
        desc.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class
                );

                intent.putExtra("titulo", titu);

                intent.putExtra("desc", des);

                intent.putExtra("gif", g);

                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String durationDesc = M4_5Activity.timeSerie;
        // For example, timeSerie "20" gives 20, which is a 20000 ms countdown. A value that is not
        // a plain integer makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(durationDesc);

        ImageView playButton = (ImageView) view.findViewById(R.id.continuar);
        // Play clears both flags and starts a new timer from timeRemaining rather than from the
        // full duration, with the same tick body as the first timer.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100){


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds rounded down, so 4999 ms left
                            // shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage left: with duration 20, 5000 ms left gives
                            // 5000 / 200 = 25, and the start gives 20000 / 200 = 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference, which counts as true when unset, gates every spoken
                // message in this class.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausedButton = (ImageView) view.findViewById(R.id.pausa);
        // Pause stops the GIF, speaks and sets isPaused, and the timer notices the flag on its
        // next tick; timeRemaining keeps the last uncancelled value.
        pausedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        ImageView previousButton = (ImageView) view.findViewById(R.id.left);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer calls
                // cancel() on its next tick rather than going on to onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by this exercise's own title while P7
                    // replaces the screen.
                    ttsManager.initQueue(text + ejercicio);
                }

                loadFragment(new P7());
            }
        });

        ImageView nextButton = (ImageView) view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the same stop sequence as previous, but it names the next exercise
                // and loads P8, the same target as when the countdown ends.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P8());
            }
        });


        // Inicializar el ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        // Both views are assigned before the first timer starts below, because its onTick writes
        // to them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el Temporizador
        new CountDownTimer(duration*1000, 100){


            // The first timer starts at once with duration*1000 ms and a 100 ms interval; each
            // tick either cancels on a set flag or updates the text, the bar and timeRemaining.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration *10));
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
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts, even if the countdown is still stopped.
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
        // Leaving the foreground stops the countdown through the flag; only play resumes it.
        isPaused = true;
    }

    /**
     * Runs when a timer finishes without being cancelled. It empties the bar, whistles if "pito"
     * is on (default true), announces the next exercise if "voz" is on, then loads P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P8());
    }

    /**
     * Replaces the fragment in the host activity's R.id.content_main with the given one and
     * commits; getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
