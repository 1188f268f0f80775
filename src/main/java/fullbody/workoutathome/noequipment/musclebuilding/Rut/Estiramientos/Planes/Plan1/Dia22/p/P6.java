/*
 * Runs a timed rest screen between two Dia22 exercises. It reads the next exercise's name,
 * description, GIF and video from static fields on Dia22, and the pause length in seconds from
 * Dia22.timePause. onCreateView wires the buttons and starts the first countdown. That countdown
 * and any resumed one write the same timeRemaining field, and each stops once isPaused or
 * isCanceled is set. Pause, info and onPause halt the count, continuar restarts it from
 * timeRemaining, and left, right and both timer finishes leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises.Exercise5Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises.Exercise6Fragment;

/**
 * Rest screen shown before exercise 06 of Dia22. It counts down the day's pause time, then
 * replaces itself with Exercise6Fragment. Left goes back to Exercise5Fragment and right skips ahead
 * to Exercise6Fragment.
 */
public class P6 extends Fragment {
    /**
     * Speaks cue text when the "voz" preference is on; it is created and initialized in
     * onCreateView.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds. It gives the start total and the divisor of the progress
     * value.
     */
    private int duration;
    /**
     * Set by pause, info, onPause, left and right. A running timer checks it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by left and right, so a timer still scheduled cancels on a tick instead
     * of running on toward its own loadFragment.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last unpaused tick; continuar starts its new countdown from this
     * value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of the previous exercise, spoken when left goes back to it.
        ejercicio0Name = Dia22.ejercicio05;
        ejercicioName = Dia22.ejercicio06;
        ejercicioDesc = Dia22.desc06;
        ejercicioGif = Dia22.gif06;
        ejercicioVideo = Dia22.video06;
        //Objects
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView img = view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this icon is 100 px tall whatever the screen
        // density.
        img.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture these values.
        final String titu =ejercicioName;
        final String des=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and the countdown before opening the detail screen. The count
                // stays stopped on return until the user taps continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });
        //set text desc
        TextView mytext = view.findViewById(R.id.textPausa);
        mytext.setText(R.string.preparate);

        //get preferences and the pause duration of this day
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string, which aborts
        // building the view.
        duration = Integer.parseInt(Dia22.timePause);

        //ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; a 30-second pause gives 30000.
        final long millisInFuture = duration * 1000;
        final int tick = 100;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues count as on when the "voz" key was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String sMsg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sMsg);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before loadFragment so the running timer cancels instead of
                // later finishing and loading Exercise6Fragment over Exercise5Fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sMsg = ejercicio0Name;
                    ttsManager.initQueue(sMsg);
                }
                loadFragment(new Exercise5Fragment());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest: announces the next exercise's name and jumps straight to it.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sMsg = ejercicioName;
                    ttsManager.initQueue(sMsg);
                }
                loadFragment(new Exercise6Fragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sMsg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sMsg);
                }

                // Resume clears both flags first, otherwise the new timer's first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer covers only what was left, e.g. 12400 ms if paused with 12.4 s to
                // go, at the same 100 ms interval as the first.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 12400 ms shows "12" and the last 999
                            // ms show "0".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time as a percentage of the full pause: with duration 30
                            // the divisor is 300, so 15000 ms left gives 50 and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed countdown ends, it only moves on to Exercise6Fragment.
                        // No whistle or
                        // voice cue plays here.
                        loadFragment(new Exercise6Fragment());
                    }
                };
                countDownTimer.start();
            }
        });


        // The first countdown starts as soon as the view is built and runs the full pause.
        new CountDownTimer(millisInFuture, tick) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each active tick so a later pause leaves the exact remaining time
                    // for continuar.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays only when the first countdown ends uninterrupted. It is gated
                // by the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sMsg = ejercicioName;
                    ttsManager.initQueue(sMsg);
                }
                // Clears the bar because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new Exercise6Fragment());
            }
        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, even while the countdown
        // stays stopped.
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
        // Leaving the screen also halts the countdown on its next tick.
        isPaused = true;
    }

    //function to load target fragment
    public void loadFragment(Fragment targetFragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this pause fragment from content_main. No back stack entry is added, so
        // back navigation does not return here.
        transaction.replace(R.id.content_main, targetFragment);
        // commit schedules the swap rather than performing it at once.
        transaction.commit();

    }
}
