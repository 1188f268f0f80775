/*
 * Runs the timed rest screen shown before the sixth exercise of Dia12. It reads that exercise's
 * name, description, GIF and video from static fields on Dia12, counts down Dia12.timePause
 * seconds, and then replaces itself with M6. The button listeners, onPause and every countdown
 * timer share the flags isPaused and isCanceled: a timer that sees either flag set calls cancel()
 * on its next tick. timeRemaining keeps the last ticked value, so Resume can start a fresh timer
 * from that point. Left jumps back to M5 and Right jumps ahead to M6 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M6;

/**
 * A simple {@link Fragment} subclass.
 */
public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia12.timePause; it is also the base of the
     * progress divisor, so it must be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Raised by Pause, Info, Left, Right and onPause, and cleared only by Resume; each timer
     * checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when Left or Right navigates away, so a timer still running on this fragment
     * cancels instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; Resume starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name, announced when Left goes back; the other
        // four describe the upcoming exercise.
        ejercicio0Name = Dia12.ejercicio05;
        ejercicioName = Dia12.ejercicio06;
        ejercicioDesc = Dia12.desc06;
        ejercicioGif = Dia12.gif06;
        ejercicioVideo = Dia12.video06;

        final TextView firstPause = view.findViewById(R.id.titulo);
        firstPause.setText(ejercicioName);

        //Gif
        gifImageView =view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Image Color
        ImageView icon6 = view.findViewById(R.id.ejer6);
        icon6.setImageResource(R.drawable.ic_ejercicios);
        icon6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Enlarges the icon for the current position to mark it; LayoutParams heights are raw
        // pixels, so this is 100 px.
        icon6.getLayoutParams().height = 100;

        // Final local copies, so the anonymous click listener can capture the values read above.
        final String title = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        // Button Info
        LinearLayout imageInfo = view.findViewById(R.id.info);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown: the running timer cancels on its
                // next tick, and the user must press Resume on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title);
                detailIntent.putExtra("desc", desc);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video", video);
                startActivity(detailIntent);
            }
        });

        //Text
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS is initialised before any listener or timer can hand text to initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 ms; the product is computed as an int before
        // widening to long.
        long milliseconds = duration * 1000;


        //Button Pause
        ImageView bntPause = view.findViewById(R.id.pausa);
        // Pause only raises the flag. The timer notices it on its next tick and cancels, which
        // leaves timeRemaining at the last value shown.
        bntPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so voice cues play unless the user has
                // switched them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String paused = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paused);
                }
            }
        });

        //Button LEFT
        ImageView bntLeft = view.findViewById(R.id.left);
        // Both flags are set before navigating, so the running timer cancels instead of reaching
        // onFinish and loading a second fragment over M5.
        bntLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                //Previous
                M5 exercise5Fragment = new M5();
                loadFragment(exercise5Fragment);

            }
        });

        //Button RIGHT
        ImageView bntRight = view.findViewById(R.id.right);
        // Skipping goes straight to M6 without the whistle that the natural end of the countdown
        // plays.
        bntRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                //Skip
                M6 exercise6Fragment = new M6();
                loadFragment(exercise6Fragment);

            }
        });

        //Button Resume
        ImageView btnResume = view.findViewById(R.id.continuar);
        // Resume builds a new timer from timeRemaining rather than restarting the first one. Its
        // tick logic copies the main timer, so the display continues from where it stopped.
        btnResume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String resume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resume);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the main timer's onFinish, this one plays no whistle or voice cue and
                    // does not zero the bar before moving to M6.
                    public void onFinish() {

                        M6 exercise6Fragment = new M6();
                        loadFragment(exercise6Fragment);

                    }
                }.start();

            }
        });


        // Main countdown, started as soon as the view is built; the code treats
        // millisUntilFinished as milliseconds left.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                // The check runs on every tick, so a pause takes effect at the next tick rather
                // than at the moment of the click.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining time in hundredths of the full pause: with
                    // duration 30 and 15000 ms left, 15000 / 300 = 50.
                    int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);
                    // Saved only on unpaused ticks, so it holds the value last displayed.
                    timeRemaining = millisUntilFinished;
                }


            }
            // Natural end: an optional whistle ("pito", default true), then the exercise name is
            // announced and the bar emptied before moving on.
            public void onFinish() {
                //Pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                M6 exercise6Fragment = new M6();
                loadFragment(exercise6Fragment);

            }
        }.start();

        return view;
    }

    /**
     * gifImageView is assigned in onCreateView, which the fragment lifecycle runs before onStart.
     */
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

    /**
     * Leaving the screen also pauses the countdown; onStart restarts only the GIF, so the timer
     * resumes only through the Resume button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in the host activity's content_main; commit schedules the
     * change rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
