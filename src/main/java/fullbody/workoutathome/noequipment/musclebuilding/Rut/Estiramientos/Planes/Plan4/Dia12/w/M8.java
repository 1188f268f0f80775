/*
 * Shows exercise 8 of the Dia12 routine as a countdown screen. onCreateView copies the exercise
 * data from Dia12's static fields, loads the GIF, wires the info, continue, pause and arrow
 * buttons, and starts a timer of Dia12.timeSerie seconds. Every timer shares the isPaused and
 * isCanceled flags: a tick that finds either flag set cancels its own timer, and timeRemaining
 * keeps the time for continue to restart from. At the end it optionally whistles and speaks the
 * next exercise's name, then swaps in P9; the arrows jump to P8 or P9 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P9;

/**
 * One exercise screen of the Dia12 sequence: shows exercise 8, counts down Dia12.timeSerie
 * seconds, then moves on to P9.
 */
public class M8 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia12.timeSerie; this value sets both the starting time and the
     * divisor for the progress value.
     */
    private int duration;
    /**
     * Built after the listeners are attached, but before any click can reach them, so each
     * listener finds it ready.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, the info panel, both arrows and onPause; the next tick of the running timer
     * then cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons raise it, and continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by running ticks; until the first tick it remains 0.
     */
    private long timeRemaining = 0;
    /**
     * Filled from the 08 entries of Dia12; ejercicioNext is the 09 name, used in spoken prompts.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        /* ejercicio */
        ejercicio = Dia12.ejercicio08;
        // Dia12 keeps each exercise in numbered static fields, and this screen reads the 08 set.
        desc = Dia12.desc08;
        gif = Dia12.gif08;
        video = Dia12.video08;
        ejercicioNext = Dia12.ejercicio09;

        /* Text */
        TextView text = rootView.findViewById(R.id.titulo);
        text.setText(ejercicio);

        /* gif */
        gifImageView = rootView.findViewById(R.id.gifImageView);
        String url = gif;
        // Glide uses the gif string as the image source for the GIF view.
        Glide.with(this).load(url).into(gifImageView);

        // The info listener captures these final copies, so the extras match the values at view
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        /* image tools */
        ImageView imageView = rootView.findViewById(R.id.ejer8);
        // The ejer8 view is the tool icon and gets the ic_tool_8 drawable.
        imageView.setImageResource(R.drawable.ic_tool_8);

        /* image size */
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A height of 100 raw pixels is written into the existing params object and is not scaled
        // for density.
        params.height = 100;

        /* action image click */
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        // Opening the details stops the GIF and pauses the timer; after returning, the user
        // restarts it with continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The extras use the keys "titulo", "desc", "gif" and "video"; the receiver must
                // look them up by these exact names.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        /* SharedPreferences */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        /* time dura */
        duration = Integer.parseInt(Dia12.timeSerie);

        /*button continuar*/
        ImageView button_continuar = rootView.findViewById(R.id.continuar);
        // Continue restarts the GIF, clears both flags and starts a fresh timer from the saved
        // time, since the earlier timer cancelled itself.
        button_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starting from timeRemaining means a pause at 7600 ms resumes at 7600 ms, with
                // the label showing 7.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            /* 100 steps make a full circle */
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            /* progressBar setup */
                            progressBar.setProgress(progress);

                            //save remaining time to resume later
                            timeRemaining = millisUntilFinished;
                        } else {
                            //state pause or preview
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                // The new timer is started before the spoken prompt is queued.
                countDownTimer.start();

                // The resume prompt is spoken only if "voz", which defaults to true, has not been
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerc = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejerc);
                }

            }
        });

        /*button pausa*/
        ImageView button_pausa = rootView.findViewById(R.id.pausa);
        // The pause button stops the GIF and sets isPaused; the timer itself stops at its next
        // tick.
        button_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true)) {
                    String ejerc = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejerc);
                }
                isPaused = true;

            }
        });

        /*button preview*/
        ImageView button_preview = rootView.findViewById(R.id.left);
        button_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is raised too, so the old timer stops before P8 replaces this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejerc = getResources().getString(R.string.pausa);
                    String ejer2 = ejercicio;
                    // The left arrow announces the current exercise, ejercicio, not the one it
                    // navigates to.
                    ttsManager.initQueue(ejerc + ejer2);
                }
                // The left arrow loads P8; the right arrow and the countdown's end both load P9.
                loadFragment(new P8());
            }
        });


        /*button next*/
        ImageView btn_next = rootView.findViewById(R.id.right);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // As with the left arrow, both flags are raised so the running timer cancels
                // itself on its next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejerc = getResources().getString(R.string.pausa);
                    String ejer2 = ejercicioNext;
                    ttsManager.initQueue(ejerc + ejer2);
                }

                // The right arrow loads P9, the same destination as the end of the countdown.
                loadFragment(new P9());
            }
        });

        /* widget progress */
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar drains.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        /* text to speech */
        ttsManager = new TTSManager();
        // getContext() is non-null during onCreateView, because the fragment is attached at that
        // point.
        ttsManager.init(getContext());

        /* milliseconds for progressBar */
        int secondsxProgress = duration * 1000;

        // The starting time is duration seconds in milliseconds; for example, 40 gives 40000. The
        // timer starts only after progressBar and textView are assigned, because each tick writes
        // to them.
        new CountDownTimer(secondsxProgress, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    /* 100 steps make a full circle */
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    /* progressBar setup */
                    progressBar.setProgress(progress);

                    //save remaining time to resume later
                    timeRemaining = millisUntilFinished;
                } else {
                    //state pause or preview
                    cancel();
                }
            }

            public void onFinish() {
                // A countdown that runs out hands off to onCountdownFinish, which loads P9.
                onCountdownFinish();
            }
        }.start();
        /* END DOWNTIMER */


        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // restart gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground sets isPaused, and onStart later restarts only the GIF, so the
        // countdown waits for continue.
        isPaused = true;
    }

    /**
     * Zeroes the bar, optionally whistles and speaks the next exercise's name, then replaces this
     * screen with P9.
     */
    private void onCountdownFinish() {
        /* setup at zero */
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays only while "pito" is true, which is its default.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ejerc = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(ejerc + ejer);
        }


        loadFragment(new P9());
    }

    /**
     * Swaps the given fragment into R.id.content_main with no back-stack entry; it requires the
     * fragment to be attached, because the result of getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The commit only schedules the swap, which takes effect after the current callback
        // returns.
        transaction.commit();
    }
}
