/*
 * Drives a rest screen for the fourth Dia13 exercise, loading that exercise's name, description,
 * animation and video from Dia13 and counting down on a text view and a progress bar. Click
 * listeners and timers talk through isPaused, isCanceled and timeRemaining: the pause and info
 * buttons and onPause freeze the countdown, the continue button starts a new timer from
 * timeRemaining, and the arrows cancel it and jump to M3 or M4. Only the first timer plays the
 * whistle and speaks the exercise name when it ends, and both timers load M4 at their end.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M4;

/**
 * Pause screen shown before the fourth exercise of Dia13. It counts down Dia13.timePause seconds
 * and then replaces itself with M4.
 */
public class PausePageFour extends Fragment {

    /**
     * Default preferences, read for the voz (speech) and pito (whistle) switches; both count as on
     * when unset.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of pause from Dia13.timePause; multiplied by 1000 for the timer length and by 10 for
     * the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick, so setting it stops the countdown within about 100 ms; only the
     * continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by either arrow so the countdown cannot reach onFinish and load M4 after another
     * fragment has already replaced this one.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds; 0 before the first tick, and the length
     * the continue button gives its new timer.
     */
    private long timeRemaining = 0;
    /**
     * Spoken by the left arrow, not shown on screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    public PausePageFour() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the exercise before this pause (03). It is spoken when the user steps
        // back to M3.
        ejercicio0Name = Dia13.ejercicio03;
        ejercicioName = Dia13.ejercicio04;
        ejercicioDesc = Dia13.desc04;
        ejercicioGif = Dia13.gif04;
        ejercicioVideo = Dia13.video04;

        TextView rutManual = view.findViewById(R.id.titulo);
        rutManual.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView bola = view.findViewById(R.id.ejer4);
        bola.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the fourth exercise indicator with the exercise icon, a dark red tint and a
        // 100 pixel height.
        bola.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        bola.getLayoutParams().height = 100;

        // The detail intent reads its extras from these local copies of the exercise fields.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown is frozen while the detail activity is open; coming back restarts
                // the animation in onStart but not the timer.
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
        // Throws NumberFormatException if timePause is not a whole number, and then no timer
        // starts.
        duration = Integer.parseInt(timeStr);
        progressBar = view.findViewById(R.id.progressBar);

        // Reversed half a turn so the shrinking bar empties from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Pause length in milliseconds; 30 seconds becomes 30000.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        gifImageView.stopAnimation();
                        // The running timer sees this on its next tick and cancels, leaving
                        // timeRemaining at the value it last saved.
                        isPaused = true;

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
                        // Both flags are set before the swap so the old timer stops instead of
                        // loading M4 over M3 later.
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String say = ejercicio0Name;
                            ttsManager.initQueue(say);
                        }

                        loadFragment(new M3());

                    }
                });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isPaused = true;
                        // The timer is stopped first so its onFinish does not add another M4 after
                        // this jump.
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String say = ejercicioName;
                            ttsManager.initQueue(say);
                        }

                        loadFragment(new M4());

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

                        gifImageView.startAnimation();
                        // Clearing the flags lets the new timer run; the earlier one has already
                        // cancelled itself.
                        isPaused = false;
                        isCanceled = false;

                        // Continues from the saved time, so a pause after 12 of 30 seconds resumes
                        // with 18000 ms left; its end goes to M4 without whistle or speech.
                        new CountDownTimer(timeRemaining, 100) {

                            public void onTick(long millisUntilFinished) {
                                // If the timer is paused or canceled, stop the countdown
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Turns the time left into a percentage of the pause: 9000 ms
                                    // of a 30 second pause gives 9000 / 300 = 30.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);

                                    // Save timeRemaining for later use
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            public void onFinish() {
                                loadFragment(new M4());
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
                    // Whole seconds left, rounded down: 2900 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save timeRemaining for later use
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle and the spoken name each follow their own preference and play when
                // it is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }

                // Clears what the last tick left on the bar before the fragment is swapped out.
                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation stopped in onStop or by the pause and info buttons.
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
        // A paused host activity also freezes the countdown, which then waits for the continue
        // button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(); the replace into content_main is committed
        // and carried out afterwards by the fragment manager.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
