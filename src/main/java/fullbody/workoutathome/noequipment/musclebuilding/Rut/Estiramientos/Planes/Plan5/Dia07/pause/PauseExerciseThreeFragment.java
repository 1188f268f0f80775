/*
 * Runs the timed rest between the second and third exercises of Dia07. onCreateView copies names,
 * description, gif and video from Dia07's static fields, fills the pause layout and starts a
 * countdown of Dia07.timePause seconds. The buttons, lifecycle callbacks and the countdown timers
 * share the isPaused, isCanceled and timeRemaining fields. No code outside a timer stops it; each
 * timer cancels itself on its next 100 ms tick once either flag is set. Each arrow and each
 * timer's end leaves through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M3;

/**
 * Rest screen shown before the third exercise of this day. It counts down the pause, then swaps in
 * M3; the left arrow goes back to M2 and the right arrow skips
 * ahead.
 */
public class PauseExerciseThreeFragment extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise (Dia07.ejercicio02), which is spoken when the
     * left arrow goes back. The other four describe the upcoming exercise and feed the title, the
     * gif and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Only the timers' onTick reads these two flags. Setting either one makes the running timer
     * cancel itself on its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished that a live tick recorded, and the continue button
     * restarts from it. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vistaInflada = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio02;
        ejercicioName = Dia07.ejercicio03;
        ejercicioDesc = Dia07.desc03;

        ejercicioGif = Dia07.gif03;
        ejercicioVideo = Dia07.video03;

        TextView title = vistaInflada.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = vistaInflada.findViewById(R.id.gifImageView);
        // Glide loads the gif named by Dia07.gif03 into the animated view. Playback is then
        // started and stopped separately by onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = vistaInflada.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints only the ejer3 indicator with color_rojo_dark and leaves any others in the layout
        // unchanged.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
        // LayoutParams sizes are raw pixels, not dp, so the on-screen size of this icon varies
        // with screen density.
        imageViewParams.height = 100;

        // Final local copies let the anonymous info listener capture these values as they stand at
        // this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearInfo = vistaInflada.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and onPause would set the flag
                // too. Nothing clears it on return, so the user resumes with the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = vistaInflada.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is a count of seconds held as text. A non-numeric value makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = vistaInflada.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite side as its progress
        // falls.
        progressBar.setRotation(180);

        textView = vistaInflada.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts to milliseconds for the timer; for example, a timePause of "30" gives 30000.
        int segundos = (duration * 1000);

        ImageView btnAuf = vistaInflada.findViewById(R.id.pausa);
        btnAuf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer is not held in any field, so pausing only raises the flag and
                // the timer stops itself when it next checks.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });


        ImageView leftButton = vistaInflada.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising the flags before the swap makes the old timer cancel on its next tick
                // instead of counting on to load M3 later.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise being returned to.
                    String nextEx = ejercicio0Name;
                    ttsManager.initQueue(nextEx);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = vistaInflada.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextEx = ejercicioName;
                    ttsManager.initQueue(nextEx);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });


        ImageView btnPlay = vistaInflada.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();

                isPaused = false;
                // Both flags must be cleared first, or the new timer would cancel itself on its
                // very first tick.
                isCanceled = false;

                // Resumes from the last saved tick. For example, pausing with 12400 ms left
                // restarts a 12400 ms timer, not the full pause.
                long remaining = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and does not reset the bar; it only moves on to M3.
                    public void onFinish() {
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms across
        // the full pause.
        CountDownTimer timer = new CountDownTimer(segundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining time in hundredths of the pause. With a duration
                    // of 30, it is 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway
                    // through.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Both "pito" and "voz" default to true, so whistle and speech stay on unless a
                // preference turns them off.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String fin = ejercicioName;
                    ttsManager.initQueue(fin);
                }

                // Clears the bar in case the last tick left a small value above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        };
        timer.start();

        return vistaInflada;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays paused if onPause had set isPaused.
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

        // Leaving the screen, for example for DetailActCls or the background, stops the countdown
        // at its next tick. Coming back does not restart it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main with the given fragment. commit schedules the
        // transaction rather than running it at once.
        FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
}
