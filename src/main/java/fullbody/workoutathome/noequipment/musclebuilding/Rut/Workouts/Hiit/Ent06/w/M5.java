/*
 * Runs one timed exercise of a HIIT sequence. It reads the fifth exercise's name, description, GIF
 * and video, plus the sixth exercise's name, from static fields of Hiit06Act, then shows the GIF
 * and counts down Hiit06Act.timeSerie seconds on a text view and a progress bar. The shared flags
 * isPaused and isCanceled, together with timeRemaining, let the pause, resume, navigation and
 * lifecycle callbacks stop a running CountDownTimer and start a fresh one from the saved time.
 * When the countdown ends or the right arrow is pressed, the fragment replaces itself with P6; the
 * left arrow loads P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Filled from Hiit06Act in onCreateView; ejercicioNext is the name spoken when moving on to
     * the following exercise.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Read on each timer tick instead of stopping the timer directly: a running CountDownTimer
     * only cancels itself on its next tick after this becomes true. Set by the info, pause and
     * arrow buttons and by onPause; cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused when leaving through an arrow, so a tick of the old timer cancels it
     * rather than updating this screen's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this. It stays 0 if
     * continue is pressed before any tick has stored a value, so that countdown starts at 0.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // The 05 fields describe this screen's exercise and ejercicio06 the one after it, read as
        // they stand when the view is created.
        ejercicio = Hiit06Act.ejercicio05;
        desc = Hiit06Act.desc05;
        gif = Hiit06Act.gif05;
        video = Hiit06Act.video05;
        ejercicioNext = Hiit06Act.ejercicio06;

        TextView exerciseTitleTextView = rootView.findViewById(R.id.titulo);
        exerciseTitleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies so the info click listener can capture them.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Marks the ejer5 view with ic_tool_8 and sets its layout height to 100 pixels.
        ImageView toolImage = rootView.findViewById(R.id.ejer5);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = toolImage.getLayoutParams();
        params.height = 100;


        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });


        // Both must be set before the countdown below starts, because its ticks and finish read
        // duration and sharedPref.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as an int, or parseInt throws NumberFormatException. It must also
        // be nonzero, because every tick divides by duration * 10.
        duration = Integer.parseInt(Hiit06Act.timeSerie);

        ImageView imageView = rootView.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming builds a new timer from timeRemaining; the old one cancelled itself
                // when it saw the pause flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeLeft = timeRemaining;

                new CountDownTimer(timeLeft, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the full time in ms divided by 100, so this is the
                            // percentage of time left: with duration 40 and 30000 ms left, 30000 /
                            // 400 = 75.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el CountDownTimer si isPaused o isCanceled son verdaderos
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken prompt is on by default when the "voz" preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

            }
        });


        ImageView imageView2 = rootView.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

                isPaused = true;
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the fragment is replaced, so the still-scheduled timer stops
                // at its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts_pause = getResources().getString(R.string.pausa);
                    // The left arrow speaks the pause text followed by the current exercise's
                    // name, then loads P5.
                    String tts = ejercicio;
                    ttsManager.initQueue(tts_pause + tts);
                }

                loadFragment(new P5());
            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Same announcement and destination as the end of the countdown, but without the
                // whistle.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts_pause = getResources().getString(R.string.pausa);
                    String tts = ejercicioNext;
                    ttsManager.initQueue(tts_pause + tts);
                }

                loadFragment(new P6());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la progressBar 180 grados
        textView = rootView.findViewById(R.id.timer);
        // Created before this view is returned, so it exists before any click or countdown end can
        // call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of "40" gives a 40000 ms countdown.
        final int duration2 = 1000 * duration;

        // The first countdown starts as soon as the view is created, ticking every 100 ms. The
        // text shows whole seconds left, so 39999 ms shows 39.
        new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as in the resumed timer: it starts at 100 and falls toward
                    // 0.
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela el CountDownTimer si isPaused o isCanceled son verdaderos
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused is not cleared, so a countdown stopped by
        // onPause waits for the continue button.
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

        // Leaving the screen pauses the countdown through the shared flag, and timeRemaining keeps
        // the last unpaused tick for resuming.
        isPaused = true;
    }

    /**
     * The end-of-countdown path shared by the first and the resumed timers. It resets the bar,
     * optionally whistles and announces the next exercise, then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Both "pito" and "voz" default to on when unset.
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}

        if (sharedPref.getBoolean("voz", true)) {
            String tts_pause = getResources().getString(R.string.pausa);
            String tts = ejercicioNext;
            ttsManager.initQueue(tts_pause + tts);
        }

        loadFragment(new P6());
    }

    /**
     * Swaps the fragment shown in content_main of the host activity; getActivity() must be
     * non-null, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
