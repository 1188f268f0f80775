/*
 * Runs a timed rest before the fifth exercise of Dia13, showing that exercise's name and animation
 * while counting Dia13.timePause seconds down on a text view and a reversed progress bar. The
 * isPaused and isCanceled flags are shared between the click listeners and the timers: setting
 * either makes the running timer cancel itself on its next tick. timeRemaining keeps the last
 * ticked value, so the continue button can start a fresh timer from that point. When the first
 * timer ends it may whistle and speak the exercise name, then replaces this fragment with
 * ExerciseTimerFragment5, while the arrow buttons jump to M4 or ExerciseTimerFragment5 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.ExerciseTimerFragment5;

/**
 * Every field is per instance, so each time this pause is shown it starts a new countdown from the
 * full duration.
 */
public class PausePageFive extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia13.timePause; also the base of the divisor that
     * turns remaining milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by the continue
     * button; a running timer cancels itself on the first tick after this becomes true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still alive after the fragment is replaced stops
     * instead of finishing and loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; it stays 0 until the first tick arrives and is
     * the starting length of the timer built by the continue button.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    public PausePageFive() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is 04. Its name is spoken when stepping back to
        // M4.
        ejercicio0Name = Dia13.ejercicio04;
        ejercicioName = Dia13.ejercicio05;
        ejercicioDesc = Dia13.desc05;
        ejercicioGif = Dia13.gif05;
        ejercicioVideo = Dia13.video05;

        TextView rutManual = view.findViewById(R.id.titulo);
        rutManual.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView bola = view.findViewById(R.id.ejer5);
        bola.setImageResource(R.drawable.ic_ejercicios);
        // Marks the indicator for exercise five by swapping its icon, tinting it dark red and
        // setting its layout height to 100 pixels.
        bola.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        bola.getLayoutParams().height = 100;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen freezes the countdown, and onPause sets the same flag
                // when the host activity is covered; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent DetailActCls = new Intent(getContext(), DetailActCls.class);
                DetailActCls.putExtra("titulo", titulo);
                DetailActCls.putExtra("desc", desc);
                DetailActCls.putExtra("gif", gif);
                DetailActCls.putExtra("video", video);

                startActivity(DetailActCls);
            }
        });

        TextView textTranscurrido = view.findViewById(R.id.textPausa);
        textTranscurrido.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeStr = Dia13.timePause;
        // A timePause that is not a whole number throws NumberFormatException here, before any
        // timer is started.
        duration = Integer.parseInt(timeStr);
        progressBar = view.findViewById(R.id.progressBar);

        // Turned half a circle so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full pause length in milliseconds; a timePause of 30 gives 30000.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        gifImageView.stopAnimation();
                        isPaused = true;

                        // Speech is on when the voz preference has never been written, because the
                        // default passed is true.
                        if (sharedPref.getBoolean("voz", true)) {
                            String say = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(say);
                        }

                    }
                });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isPaused = true;
                        // Stopping the timer here keeps its onFinish from later loading
                        // ExerciseTimerFragment5 on top of M4.
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String say = ejercicio0Name;
                            ttsManager.initQueue(say);
                        }

                        loadFragment(new M4());

                    }
                });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isPaused = true;
                        // Without this flag the old countdown could still finish and load a second
                        // ExerciseTimerFragment5 after this jump.
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String say = ejercicioName;
                            ttsManager.initQueue(say);
                        }

                        loadFragment(new ExerciseTimerFragment5());

                    }
                });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (sharedPref.getBoolean("voz", true)) {
                            String say = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(say);
                        }

                        // Clearing both flags lets the new timer tick; the earlier timer has
                        // already cancelled itself after seeing them set.
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;

                        // Resumes from the time left rather than the full pause, and when it ends
                        // it only swaps fragments, without the whistle or spoken name of the first
                        // timer.
                        new CountDownTimer(timeRemaining, 100) {

                            public void onTick(long millisUntilFinished) {
                                // If the timer is paused or canceled, stop the countdown
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Remaining milliseconds divided by duration times 10 is the
                                    // share left as a percentage: with duration 30 and 15000 ms
                                    // left, 15000 / 300 = 50.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);

                                    // Save timeRemaining for later use
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            public void onFinish() {
                                loadFragment(new ExerciseTimerFragment5());
                            }
                        }.start();
                    }
                });

        // start CountDownTimer
        new CountDownTimer(timeInMilliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                // If the timer is paused or canceled, stop the countdown
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resumed timer: at the start, 30000 / 300 = 100 for a 30
                    // second pause.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save timeRemaining for later use
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays when the pito preference is unset, because its default is
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }

                // The last tick can leave the bar above 0, so it is emptied before the switch.
                progressBar.setProgress(0);

                loadFragment(new ExerciseTimerFragment5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown frozen by onPause waits for the continue
        // button.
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
        // Leaving the screen, for example for the detail activity, freezes the countdown at the
        // value held in timeRemaining.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached;
        // commit schedules the replace and the fragment manager runs it afterwards.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
