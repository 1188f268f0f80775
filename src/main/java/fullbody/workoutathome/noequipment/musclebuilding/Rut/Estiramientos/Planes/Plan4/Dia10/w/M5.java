/*
 * Runs one timed exercise screen: onCreateView reads the fifth exercise's name, description, GIF
 * and video from static fields of Dia10, shows the title and animation, and starts a countdown of
 * Dia10.timeSerie seconds. The fields isPaused, isCanceled and timeRemaining link the countdown to
 * the buttons. Pause, info and onPause set a flag, and the running timer then cancels itself on
 * its next tick. Continue starts a fresh timer from timeRemaining. When the countdown ends, or
 * next is pressed, loadFragment swaps in P6, while previous swaps in P5. Spoken cues depend on the
 * "voz" preference and the whistle on "pito", both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one set in seconds, parsed from Dia10.timeSerie; it is also the base for the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Created near the end of onCreateView; every click handler and onCountdownFinish speak
     * through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause; each running timer reads it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while no flag was set; continue resumes from
     * here and onFinish never resets it.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is copied from static Dia10 fields once, when the view is created;
        // ejercicioNext is used only in spoken announcements.
        ejercicio=Dia10.ejercicio05;
        desc=Dia10.desc05;
        gif=Dia10.gif05;
        video=Dia10.video05;
        ejercicioNext=Dia10.ejercicio06;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide fetches and decodes the GIF asynchronously; playback is started separately in
        // onStart and by continue.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // The info listener puts these copies into the intent.
        final String title=ejercicio;
        final String description=desc;
        final String gifUrl=gif;
        final String videoUrl=video;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Set the desired height in pixels

        LinearLayout infoButton = (LinearLayout) rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Info stops the GIF and pauses the countdown before DetailActCls opens with the
                // extras titulo, desc, gif and video; on return only the GIF restarts (onStart),
                // the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Handle the info button click
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // Loaded before the first timer starts, because onCountdownFinish reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia10.timeSerie must hold a decimal integer string, otherwise parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer exists, otherwise its first tick
                // would see them and cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: paused with 12400 ms left, the new timer starts at 12400 and the
                // display again reads 12.
                long startTime = timeRemaining; // Start from the previously paused time

                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: millis / (duration*10) equals
                            // millis*100 / (duration*1000); with duration 30 and 15000 ms left,
                            // 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping is cooperative: a flag only takes effect here, within one
                            // 100 ms tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                } }
        });

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause sets only isPaused, so timeRemaining keeps the last tick and continue can
                // resume from it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                isPaused = true;

            }
        });

        ImageView previous = (ImageView) rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Setting both flags makes the running timer cancel on its next tick instead of
                // counting on after P5 replaces this screen.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    // Previous announces the pausa phrase joined directly to this exercise's own
                    // name.
                    String text = getResources().getString(R.string.pausa);
                    String pausa= ejercicio;
                    ttsManager.initQueue(text + pausa );

                }
                loadFragment(new P5());

            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Next announces the same text that onCountdownFinish speaks: the pausa phrase
                    // plus the following exercise's name.
                    String text = getResources().getString(R.string.pausa);
                    String pausa= ejercicioNext;
                    ttsManager.initQueue(text + pausa );

                }

                loadFragment(new P6());

            }
        });


        // Both views are assigned before the first timer starts, because onTick writes to them.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar, so the shrinking percentage drains from the opposite end.
        progressBar.setRotation(180); // Rotate the progress bar 180 degrees
        textView = (TextView) rootView.findViewById(R.id.timer);



        // Building it after the listeners is fine: clicks are dispatched only after onCreateView
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Computed in int and then widened, so "30" gives 30000 ms.
        long startTime = duration * 1000; // Convert seconds to milliseconds


        // A 100 ms interval keeps the bar smooth, while the text changes once per second because
        // millis / 1000 truncates, e.g. 29999 shows 29.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses the countdown through the flag; the user must press
        // continue afterwards.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reached only through a timer's onFinish: it empties the bar, optionally whistles and
        // announces the next exercise, then moves to P6.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String pausa= ejercicioNext;
            ttsManager.initQueue(text + pausa );

        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in R.id.content_main; getActivity() must be non-null, so this
        // works only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
