package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M3;

/**
 * Rest screen shown before exercise three of Dia18; the countdown leads into M3, the left arrow
 * goes back to M2, and the right arrow skips ahead to M3.
 */
public class P3 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * The timers never stop themselves otherwise; each tick checks these flags and cancels.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Updated on every active tick; continuar uses it as the length of its new countdown.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // get your information first
        ejercicio0Name = Dia18.ejercicio02;
        // ejercicio0Name holds the previous exercise and is announced when going back.
        ejercicioName = Dia18.ejercicio03;
        ejercicioDesc = Dia18.desc03;
        ejercicioGif = Dia18.gif03;
        ejercicioVideo = Dia18.video03;

        final TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // set the image to imageview with glide
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView image = rootView.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Tints the third exercise icon to show the current position.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The raw pixel height is set on the existing params without a requestLayout call.
        layoutParams.height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout linearLayout = rootView.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; returning does not resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //crear el temporizador de cuenta regresiva
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timerPlan = Dia18.timePause;
        // parseInt throws NumberFormatException unless timePause is plain integer text.
        duration = Integer.parseInt(timerPlan);

        progressBar = rootView.findViewById(R.id.progressBar); // set the progress bar
        // Rotated so that, going from 100 down to 0, the bar drains in the opposite direction.
        progressBar.setRotation(180); //inverse the progress bar
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 20 becomes 20000.
        long millisInFuture = duration * 1000;

        // set listener to ImageView to handle click events
        ImageView pausa2 = rootView.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick, while the text keeps the last second
                // shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // set listener to the previous ImageView to handle click events
        ImageView atra = rootView.findViewById(R.id.left);
        atra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop any timer that is still ticking before M2 replaces this screen.
                isCanceled = true;
                // Check if the voice is turned on or off
                if (sharedPref.getBoolean("voz", true)) {
                    // announce the previous exercise
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);

                }

                // load the fragment for the previous exercise
                loadFragment(new M2());

            }
        });

        // set listener to the next ImageView to handle click events
        ImageView adelante = rootView.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set the flags to true so the current timer cancels itself
                isPaused = true;
                // The name of exercise three is announced before M3 loads.
                isCanceled = true;
                // Check if the voice is turned on or off
                if (sharedPref.getBoolean("voz", true)) {

                    // announce the exercise
                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }

                // load the fragment for the next exercise
                loadFragment(new M3());

            }
        });

        // set listener to the continue ImageView to handle click events
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing the flags lets the new timer tick; an older timer still running would
                // also resume updating.
                isCanceled = false;
                // restart the timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress in the range 0-100: at 4500 ms of a 15 s pause, 4500 / 150
                            // = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A cancelled timer skips onFinish and so never loads M3.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // progress bar finished
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The main countdown, which starts right away with duration taken from timePause.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // pause and cancel the timer
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Check if the pito is turned on or off
                if (sharedPref.getBoolean("pito", true)) {
                    // play the whistle
                    SoundPool.playWhistle(getContext());
                }

                // Check if the voice is turned on or off
                if (sharedPref.getBoolean("voz", true)) {

                    // announce the exercise
                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }

                // progress bar finished
                progressBar.setProgress(0);
                // Called from the timer callback; getActivity() is null if the fragment has
                // already detached.
                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }

    // start the animation of the class
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused stays as it was.
        gifImageView.startAnimation();
    }

    // stop the animation of the class
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // stop the animation of the class
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // set the flag to true so the current timer cancels itself
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit runs on a later frame; calling it after onSaveInstanceState throws
        // IllegalStateException.
        fragmentTransaction.commit(); // save the changes
    }
}
