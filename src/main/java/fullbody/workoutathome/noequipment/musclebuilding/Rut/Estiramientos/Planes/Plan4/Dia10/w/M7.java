/*
 * Shows the seventh exercise of Dia10 with its title, GIF and an info button that opens
 * DetailActCls with the exercise data. Its countdown is controlled through three shared fields:
 * isPaused and isCanceled, which any live timer checks on each tick before cancelling itself, and
 * timeRemaining, from which continue starts a new timer. The previous button goes back to P7, and
 * the next button leads to Exercise8PauseFragment, just like a finished countdown. Speech is
 * governed by the "voz" preference and the whistle by "pito", each true if unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.pause.Exercise8PauseFragment;

/**
 * Screen for exercise 07 of Dia10. It counts down Dia10.timeSerie seconds, then whistles,
 * announces exercise 08 and shows Exercise8PauseFragment.
 */
public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set from Dia10.timeSerie, also used when converting remaining milliseconds to a
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Created near the end of onCreateView; every spoken cue uses it.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, previous, next and onPause; each live timer tests it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by previous and next; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick before a flag was raised; continue resumes from it, and
     * it is not reset on finish.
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

        // Values are copied from the Dia10 statics once per view creation; ejercicioNext is used
        // only for speech.
        ejercicio= Dia10.ejercicio07;
        desc=Dia10.desc07;
        gif=Dia10.gif07;
        video=Dia10.video07;
        ejercicioNext=Dia10.ejercicio08;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide decodes the GIF asynchronously, and playback is started by onStart and continue.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // These copies are what the info listener places in the intent.
        final String title=ejercicio;
        final String description=desc;
        final String gifUrl=gif;
        final String videoUrl=video;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Set the desired height in pixels

        LinearLayout infoButton = (LinearLayout) rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF is stopped and the countdown paused before details open; on return
                // onStart resumes only the animation, not the timer.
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

        // Loaded before any timer exists, because onCountdownFinish reads the preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia10.timeSerie must parse as a decimal integer, or NumberFormatException is thrown.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: a pause at 5300 ms left restarts the count at 5300, and the label shows
                // 5.
                long startTime = timeRemaining; // Start from the previously paused time

                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time in percent: with duration 20 and 14000 ms left,
                            // 14000 / 200 gives 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself once it sees a flag, so a pause or cancel
                            // lands within one 100 ms tick.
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
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                // Only isPaused is raised here, so timeRemaining stays valid for continue.
                isPaused = true;

            }
        });

        ImageView previous = (ImageView) rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Raising both flags stops the running timer on its next tick instead of letting
                // it count on after P7 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is the pausa string followed directly by this exercise's own
                    // name.
                    String text = getResources().getString(R.string.pausa);
                    String pausa= ejercicio;
                    ttsManager.initQueue(text + pausa );

                }

                loadFragment(new P7());

            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // This is the same announcement onCountdownFinish makes: the pausa string plus
                    // the name of exercise 08.
                    String text = getResources().getString(R.string.pausa);
                    String pausa= ejercicioNext;
                    ttsManager.initQueue(text + pausa );

                }

                loadFragment(new Exercise8PauseFragment());

            }
        });


        // Assigned before the first timer is created, because onTick writes to both views.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned around, the bar empties from the opposite end as the percentage falls.
        progressBar.setRotation(180); // Rotate the progress bar 180 degrees
        textView = (TextView) rootView.findViewById(R.id.timer);



        // Because clicks only arrive after onCreateView returns, the handlers above always find
        // this manager set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The product is computed as int and widened, so "20" becomes 20000 ms.
        long startTime = duration * 1000; // Convert seconds to milliseconds


        // A 100 ms interval moves the bar smoothly, while millis / 1000 truncates, so the label
        // drops once per second (19999 shows 19).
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
        // The timer cancels itself while the fragment is in the background; resuming needs
        // continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Only a timer's onFinish calls this method; emptying the bar comes first, then the
        // optional sounds, then navigation.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String pausa= ejercicioNext;
            ttsManager.initQueue(text + pausa );

        }

        loadFragment(new Exercise8PauseFragment());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main; it needs an attached fragment, because
        // getActivity() is otherwise null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
