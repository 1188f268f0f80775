/*
 * Shows the rest countdown that comes before exercise 10 of Dia06, then replaces itself with M10
 * in the host's content_main container. It takes the exercise data from static fields of Dia06 and
 * counts down Dia06.timePause seconds on a text view and a reversed progress bar. The buttons and
 * the running CountDownTimer share the isPaused and isCanceled flags, which each tick checks.
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer where
 * the first one stopped. The "voz" and "pito" default preferences turn the spoken cues and the
 * whistle on or off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.exerciseTimer.M9;

public class P10 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Name of the preceding exercise, spoken when the left button returns to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia06.timePause; it is also the divisor base for the
     * progress value, so it has to be positive.
     */
    private int duration;
    /**
     * The pause, info and navigation buttons and onPause set these flags; the countdown callbacks
     * read them and stop themselves instead of being cancelled from outside.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that ran while unpaused; it stays 0 until such a tick
     * happens, and the continue button starts its timer from it.
     */
    private long timeRemaining = 0;
    private static final long UPDATE_INTERVAL = 100;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia06's static fields supply the previous exercise's name and this exercise's title,
        // description, GIF and video.
        ejercicio0Name = Dia06.ejercicio09;
        ejercicioName = Dia06.ejercicio10;
        ejercicioDesc = Dia06.desc10;
        ejercicioGif = Dia06.gif10;
        ejercicioVideo = Dia06.video10;

        TextView titu = (TextView) view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView =  (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's step indicator (ejer10) in the shared layout with a red tint;
        // the height of 100 is in pixels, because layout params use pixels.
        ImageView currentStep = (ImageView) view.findViewById(R.id.ejer10);
        currentStep.setImageResource(R.drawable.ic_ejercicios);
        currentStep.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        currentStep.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing clears the flag on
                // return, so the user has to press continue.
                isPaused = true;

                Intent goToWorkout = new Intent(getContext(), DetailActCls.class);

                goToWorkout.putExtra("titulo", titulo);
                goToWorkout.putExtra("desc", desc);
                goToWorkout.putExtra("gif", gif);
                goToWorkout.putExtra("video", video);
                startActivity(goToWorkout);
            }
        });

        TextView textViewp = (TextView) view.findViewById(R.id.textPausa);
        textViewp.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar empty from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are turned into milliseconds in int arithmetic before widening to long, e.g. 30
        // becomes 30000.
        final long startTime = duration * 1000;

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; on its next tick the running timer takes the else branch
                // and calls cancel(), so the display freezes at timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String somethin = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(somethin);
                }
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running countdown stops updating once this screen is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String somethin =  ejercicio0Name;
                    ttsManager.initQueue(somethin);
                }

                // Left goes back to M9 and speaks the previous exercise's name; right, below,
                // skips the rest and goes straight to M10, speaking this exercise's name.
                loadFragment(new M9());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String somethin =  ejercicioName;
                    ttsManager.initQueue(somethin);
                }

                loadFragment(new M10());
            }
        });

        final ImageView proceed = (ImageView) view.findViewById(R.id.continuar);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String somethin = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(somethin);
                }
                //resume
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the display and
                // timeRemaining.
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining rather than startTime, e.g. after a pause at 12400
                // ms it counts down from 12400.
                new CountDownTimer(timeRemaining, UPDATE_INTERVAL) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same 0 to 100 scaling as the initial timer below.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one goes to M10 without the
                        // whistle or the spoken name.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The rest countdown starts as soon as the view is built.
        new CountDownTimer(startTime, UPDATE_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time scaled so the full rest gives 100: with duration 30 the
                    // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the exercise name mark the end of the rest; both preferences
                // default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String somethin =  ejercicioName;
                    ttsManager.initQueue(somethin);
                }

                // Empties the bar before this fragment is replaced with M10.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows visibility, starting in onStart and stopping in onStop; the
        // countdown flags are not touched here.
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
        // Leaving the screen also pauses the countdown; onStart restarts only the animation, so
        // the countdown stays paused until continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the one given; the fragment must still be
     * attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // aplicar cambios
    }
}
