/*
 * Runs one timed exercise step of a workout day. It shows the fifth exercise's title and animated
 * image from static fields on Dia02, counts down Dia02.timeSerie seconds on a progress bar and a
 * text label, and then replaces itself with P6. The isPaused and isCanceled flags are shared by
 * the button handlers, the lifecycle callbacks and the timers. A timer only notices these flags on
 * its next tick, and then cancels itself. Resuming starts a fresh timer from timeRemaining, and
 * the spoken cues and whistle each depend on a preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds. It is also a divisor in the progress formula, so it must
     * be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * If either flag is true, the next tick of whichever timer is running calls cancel(). Only the
     * continue button clears isPaused again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 5 supplies the title, description, image and video. Exercise 6's name is used
        // only in the spoken announcement made before moving on.
        ejercicio = Dia02.ejercicio05;
        desc = Dia02.desc05;
        gif = Dia02.gif05;
        video = Dia02.video05;
        ejercicioNext = Dia02.ejercicio06;

        TextView content = view.findViewById(R.id.titulo);
        content.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String desc_detail = desc;
        String gif_detail = gif;
        String video_detail = video;

        ImageView icon = view.findViewById(R.id.ejer5);
        icon.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp. It takes effect at the view's first layout,
        // since nothing has been laid out yet.
        icon.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. After returning, the timer stays
                // stopped until the continue button is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc_detail);
                intent.putExtra("gif", gif_detail);
                intent.putExtra("video", video_detail);

                startActivity(intent);
            }
        });

        // Read user preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds
        duration = Integer.parseInt(Dia02.timeSerie);

        // Get the ImageView buttons for pause, resume, skip
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                // Both flags are cleared before the new timer starts, because otherwise its first
                // tick would see them set and cancel it at once.
                isCanceled = false;

                // When resuming, recreate the timer with remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated, so 29950 ms displays "29".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the remaining share in hundredths. With a duration of 30,
                            // 30000 ms gives 30000/300 = 100 and 15000 ms gives 50, so the bar
                            // drains from 100 to 0.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // This cancel() is how pausing takes effect. onFinish is then never
                            // called, so a paused or skipped exercise does not advance on its own.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String disclaimer = getResources().getString(R.string.sn_weiter);
                    String text = disclaimer;
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String disclaimer = getResources().getString(R.string.sn_pause);
                    String text = disclaimer;
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanceled is set before the fragment is replaced so the running timer stops on
                // its next tick and its onFinish cannot load a fragment too.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa_label = getResources().getString(R.string.pausa);
                    String ejercicio_label = ejercicio;
                    // The label and the exercise name are joined with no separator.
                    String text = pausa_label + ejercicio_label;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P5());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa_label = getResources().getString(R.string.pausa);
                    String ejercicio_label = ejercicioNext;
                    String text = pausa_label + ejercicio_label;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P6());
            }
        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the opposite side as its value falls.
        progressBar.setRotation(180);

        // Both progressBar and textView must be assigned before the first timer starts below,
        // because onTick writes to both of them.
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        // ttsManager is created after the listeners are attached, but the listeners only reach it
        // on a click, after onCreateView has returned.
        ttsManager.init(getContext());

        // Timer length in milliseconds
        int timeRun = duration * 1000;

        // Start the timer
        new CountDownTimer(timeRun, 100) {
            // Starts from the full duration times 1000 ms (30 s gives 30000) and ticks every 100
            // ms, with the same tick logic as the resume timer.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Restarts only the animation; a countdown paused by onPause stays stopped until continue
        // is pressed.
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
        // Stops the countdown when the screen leaves the foreground, using the same next-tick
        // cancel.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // The last tick can leave a small value on the bar, so it is forced to 0.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa_label = getResources().getString(R.string.pausa);
            String ejercicio_label = ejercicioNext;
            String text = pausa_label + ejercicio_label;
            ttsManager.initQueue(text);
        }
        // Leads to the same fragment as the right button.
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached, because getActivity() must return the host. The
        // new fragment replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
