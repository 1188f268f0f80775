/*
 * Shows the rest countdown that comes before exercise 13 of the M02Act routine. onCreateView takes
 * that exercise's text, GIF and video from M02Act statics, fills the pause layout and starts a
 * countdown of M02Act.timePause seconds. The listeners and the timers communicate through
 * isPaused, isCanceled and timeRemaining: a tick either refreshes the label and the bar and saves
 * the time left, or cancels the timer if a flag is set. Continue restarts from the saved time. The
 * arrows, or the end of the countdown, hand over to M12 or M13 through loadFragment. The voice
 * cues depend on the "voz" preference and the whistle on "pito", both true by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M13;

public class P13 extends Fragment {

    //for audio
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name takes M02Act.ejercicio12 and is spoken when the left arrow returns to M12;
     * the rest describe exercise 13.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * Seconds of rest parsed from M02Act.timePause, reused in each tick to scale the progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    // Variable to track pause and cancel states
    private boolean isPaused = false;
    /**
     * Only the arrows set this and only continue clears it; a true value makes the next tick
     * cancel its timer.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time saved by an unpaused tick; continue uses it as the length of the new
     * countdown.
     */
    private long timeRemaining = 0; // Track time remaining

    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read at inflation time, so M02Act must have these static fields filled before this
        // fragment is shown.
        ejercicio0Name  = M02Act.ejercicio12;
        ejercicioName = M02Act.ejercicio13;
        ejercicioDesc = M02Act.desc13;
        ejercicioGif = M02Act.gif13;
        ejercicioVideo = M02Act.video13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer13 view with the tinted exercise icon and a fixed height of 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName ;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif  ;
        final String v = ejercicioVideo  ;

        LinearLayout informa = (LinearLayout) view.findViewById(R.id.info);
        informa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown before the detail activity opens, so the rest time does not
                // run out while it is in front.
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

        // Must parse to a positive integer: text that is not an integer makes parseInt throw, and
        // zero would make the tick divide by zero.
        duration = Integer.parseInt(M02Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the far side as the value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialize the audio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "20" this is 20 * 1000 = 20000 ms, computed in int arithmetic before
        // widening to long.
        long timerDuration = duration * 1000;

        //pause button
        ImageView pauselBtnn = view.findViewById(R.id.pausa);
        pauselBtnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag takes effect on the running timer's next tick, at most 100 ms later,
                // because no reference to that timer is kept.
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
                // Cancelling first keeps any pending tick from touching this view or finishing
                // into M13 after the swap.
                isCanceled = true; // Set the cancel state

                //audio
                if (sharedPref.getBoolean("voz", true)) {
                    String audioSource = ejercicio0Name;
                    ttsManager.initQueue(audioSource);
                }
                loadFragment(new M12());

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

                loadFragment(new M13());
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

                // Clearing both flags must come before start(), or the new timer's first tick
                // would cancel it.
                isPaused = false; // Set the pause state
                isCanceled = false; // Set the cancel state

                //restart timer
                long timerDuration = timeRemaining; // Use saved time remaining

                // The cancelled timer is replaced rather than resumed; this one goes to M13 at its
                // end with no whistle or voice cue.
                CountDownTimer restartTimer = new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check pause and cancel states
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 0–100: with duration 20, 10000 / 200 = 50
                            // halfway through.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the time remaining
                        } else {
                            cancel(); // Stop the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                restartTimer.start();
            }
        });

        // Initial countdown, started straight away at a 100 ms interval; the label repeats each
        // whole second about ten times.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check pause and cancel states
                    // Shows whole seconds left, e.g. 19990 ms shows 19.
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

                // Sets the bar to empty because the final tick can leave a small positive value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on every start, while the countdown stays paused until continue.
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
        // Any move away from the screen pauses the countdown, and only continue restarts it.
        isPaused = true; // Set the pause state
    }

    /**
     * Replaces the contents of content_main in the host activity; relies on getActivity(), so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
