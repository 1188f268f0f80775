/*
 * Runs the rest countdown shown before exercise 12 of the M02Act routine. onCreateView reads that
 * exercise's name, description, GIF and video from static fields of M02Act, fills the pause layout
 * and starts a timer of M02Act.timePause seconds. The timer and the button listeners share
 * isPaused, isCanceled and timeRemaining: each tick either updates the display and saves the
 * milliseconds left, or cancels the timer once a flag is set. Continue builds a fresh timer from
 * timeRemaining, while the arrows and the end of the countdown replace this fragment with M11 or
 * M12 through loadFragment. Spoken and whistle cues play unless the "voz" or "pito" preference is
 * false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M12;

public class P12 extends Fragment {

    //for audio
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds M02Act.ejercicio11, which the left arrow speaks before loading M11; the
     * other four describe exercise 12.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * Rest length in whole seconds, parsed from M02Act.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    // Variable to track pause and cancel states
    private boolean isPaused = false;
    /**
     * Set by the left and right arrows and cleared only by continue; while either flag is true, a
     * timer cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value,
     * so it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0; // Track time remaining
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of M02Act are read at view creation, so they must already be set
        // when this fragment is inflated.
        ejercicio0Name  = M02Act.ejercicio11;
        ejercicioName = M02Act.ejercicio12;
        ejercicioDesc = M02Act.desc12;
        ejercicioGif = M02Act.gif12;
        ejercicioVideo = M02Act.video12;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer12 view with the exercise icon tinted color_rojo_dark and a height of
        // 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final snapshots of the fields taken at view creation, for use inside the info listener.
        final String titu = ejercicioName ;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif  ;
        final String v = ejercicioVideo  ;

        LinearLayout informa = (LinearLayout) view.findViewById(R.id.info);
        informa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Sets the flag before opening the detail screen, so the countdown stops on its
                // next tick instead of running out while that screen is shown.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException on text that is not an integer, and
        // duration must be above zero because each tick divides by duration * 10.
        duration = Integer.parseInt(M02Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar empties from the opposite side as the progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialize the audio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30 * 1000 = 30000 ms; the product is computed as an
        // int and then widened to long.
        long timerDuration = duration * 1000;

        //pause button
        ImageView pauselBtnn = view.findViewById(R.id.pausa);
        pauselBtnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not kept in a field, so it stops only when its next tick
                // sees this flag, at most one 100 ms interval later.
                isPaused = true; // Set the pause state

                //audio
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //left button
        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set the pause state
                // Both flags stop the countdown before the fragment is swapped, so a tick already
                // scheduled does not update the old views or reach onFinish and load M12 again.
                isCanceled = true; // Set the cancel state

                //audio
                if (sharedPref.getBoolean("voz", true)) {
                    String audioSource = ejercicio0Name;
                    ttsManager.initQueue(audioSource);
                }
                loadFragment(new M11());

            }
        });

        //right button
        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set the pause state
                isCanceled = true; // Set the cancel state

                //audio
                if (sharedPref.getBoolean("voz", true)) {
                    String audioSource = ejercicioName;
                    ttsManager.initQueue(audioSource);
                }

                loadFragment(new M12());
            }
        });

        ImageView continuarbtn = view.findViewById(R.id.continuar);
        continuarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //audio
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false; // Set the pause state
                isCanceled = false; // Set the cancel state

                //restart timer
                long timerDuration = timeRemaining; // Use saved time remaining

                // A new timer is built because the cancelled one is not restarted; unlike the
                // first timer, when it finishes it loads M12 without a whistle or a spoken name.
                CountDownTimer restartTimer = new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check pause and cancel states
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of duration * 1000, scaled to 100: with
                            // duration 30, 15000 / 300 = 50 at the halfway point, falling from 100
                            // at the start to 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the time remaining
                        } else {
                            cancel(); // Stop the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                };
                restartTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built, with a 100 ms interval, so the
        // seconds label is refreshed ten times for each whole second it shows.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check pause and cancel states
                    // Integer division shows whole seconds left, e.g. 29950 ms displays as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the time remaining
                } else {
                    cancel(); // Stop the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {

                //audio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String audioSource = ejercicioName;
                    ttsManager.initQueue(audioSource);
                }

                // Empties the bar explicitly, since the last tick may have left it a little above
                // 0.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF again whenever the fragment becomes visible, even though the countdown
        // stays paused until continue is pressed.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown; only the
        // continue button clears the flag again.
        isPaused = true; // Set the pause state
    }

    /**
     * Swaps the fragment in the host activity's content_main container for the given one; it calls
     * getActivity(), so it must run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }

}
