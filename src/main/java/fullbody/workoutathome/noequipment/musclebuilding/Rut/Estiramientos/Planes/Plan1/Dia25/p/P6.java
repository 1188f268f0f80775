/*
 * Shows the rest countdown that leads into the exercise stored in the Dia25 *06 fields, with the
 * rest length taken from Dia25.timePause. onCreateView builds the screen and starts a countdown at
 * once. Each tick checks the shared isPaused and isCanceled flags, and the timer cancels itself
 * when either is set, leaving timeRemaining at its last running value. Pause, info and onPause
 * only set isPaused; the continue button clears both flags and starts a new countdown from
 * timeRemaining. A finished countdown or an arrow press calls loadFragment to put M6 or M5 into
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name holds the name of the exercise before this one (ejercicio05) and is spoken
     * only by the left arrow; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared by both countdowns and every click handler. A tick that sees either flag set cancels
     * its own timer, so setting a flag is the way each handler stops the count.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick. The continue button restarts from this value,
     * and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, used both for the start time and as the base of the progress
     * divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static Dia25 values are read once per view creation, so later changes to them do not
        // reach this screen until it is recreated.
        ejercicio0Name = Dia25.ejercicio05;
        ejercicioName = Dia25.ejercicio06;
        ejercicioDesc = Dia25.desc06;
        ejercicioGif = Dia25.gif06;
        ejercicioVideo = Dia25.video06;

        // Obtener referencia al TextView y establecer su texto
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the Dia25.gif06 string asynchronously into the view.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //icono del ejercicio actual
        ImageView circle = view.findViewById(R.id.ejer6);
        circle.setImageResource(R.drawable.ic_ejercicios);
        // Tints only this exercise's slot, ejer6, in the row of exercise icons.
        circle.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp, so the icon's size on screen depends on
        // display density.
        circle.getLayoutParams().height = 100;

        //info detail view
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        // cuando se hace click en la info del ejercicio
        LinearLayout infoContainer = view.findViewById(R.id.info);
        infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. It does not resume on return,
                // because onStart only restarts the animation and isPaused stays set until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //establecer prepare a pausa
        TextView prepareTextView = view.findViewById(R.id.textPausa);
        prepareTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // the duration of the pause in seconds
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationMillis = duration * 1000;

        // pause timer
        ImageView pauseTimer = view.findViewById(R.id.pausa);

        pauseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer stops itself on its next tick,
                // within 100 ms.
                isPaused = true;

                // para la voz en pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String getTextPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getTextPause);
                }
            }
        });

        //for left arrow
        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of reaching onFinish and loading M6 over M5.
                isPaused = true;
                isCanceled = true;

                //for voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name (ejercicio05), then M5 replaces this
                    // screen.
                    String getTxt = ejercicio0Name;
                    ttsManager.initQueue(getTxt);
                }
                //for fragment
                loadFragment(new M5());
            }
        });

        //for right arrow
        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //for voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise name, as onFinish would, then jumps straight to
                    // M6 with no whistle.
                    String getTxt = ejercicioName;
                    ttsManager.initQueue(getTxt);
                }
                //for fragment
                loadFragment(new M6());
            }
        });

        // Find the button in your layout
        ImageView button = view.findViewById(R.id.continuar);

        // Set the OnClickListener for the button
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for voz
                if (sharedPref.getBoolean("voz", true)) {
                    String agua = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(agua);
                }

                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the time saved by the last running tick, not from the full
                // duration.
                new CountDownTimer(timeRemaining, 100) {
                    // Progress is millisUntilFinished / (duration * 10). With duration 30 and
                    // 15000 ms left, 15000 / 300 = 50, so the value runs from 100 at the start
                    // down toward 0.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused
                        if (!isPaused && !isCanceled) {
                            // Update TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Update ProgressBar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If paused or canceled, cancel the current timer
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle and speaks
                    // nothing before moving to M6.
                    @Override
                    public void onFinish() {
                        // for next fragment ejercicio timer
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Start Timer
        new CountDownTimer(durationMillis, 100) {
            // Starts as soon as the view is created, with 100 ms ticks. The TextView shows whole
            // seconds truncated, so 2950 ms displays 2.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused
                if (!isPaused && !isCanceled) {
                    // Update TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Update ProgressBar
                    progressBar.setProgress(progress);
                    // Saved only while running, so a paused or cancelled timer leaves the value
                    // from its last live tick.
                    timeRemaining = millisUntilFinished;
                } else {
                    // If paused or canceled, cancel the current timer
                    cancel();
                }
            }

            // Runs only when the count reaches zero without being cancelled. It whistles if the
            // "pito" preference is on and speaks the next exercise name if "voz" is on, both
            // defaulting to true, then loads M6.
            @Override
            public void onFinish() {
                // for pito
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

                //for next exercise name
                if (sharedPref.getBoolean("voz", true)) {
                    String getTxt = ejercicioName;
                    ttsManager.initQueue(getTxt);
                }

                // Clears the bar, because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.

                start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped while isPaused is set.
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
        // Leaving the screen, including for another activity, sets isPaused so the countdown
        // cancels itself on its next tick.
        isPaused = true;
    }

    //for load fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity, so this works only while the fragment is
        // attached. The replace is committed without being added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().
                beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
