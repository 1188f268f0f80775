/*
 * Shows the rest countdown that comes before the tenth exercise of this day's stretching plan,
 * with the exercise title, a looping GIF and the navigation row, then hands the content area to
 * the exercise screen M10 when the countdown ends. Exercise data and the rest length are read from
 * static fields of Dia28. The timers, the pause, info and skip buttons and the lifecycle callbacks
 * all share isPaused, isCanceled and timeRemaining: any of them can stop the running timer, and
 * the continue button starts a new timer from the last recorded remaining time. Voice prompts and
 * the whistle are gated by the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.M9;

public class P10  extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the skip buttons and onPause; the active timer checks it on every tick
     * and cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons so a timer still ticking stops after the jump;
     * continuar clears it together with isPaused.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts from this value, and it
     * stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * Rest length in seconds, parsed from Dia28.timePause, also used as the base of the progress
     * divisor.
     */
    private int duration;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left button goes back to
     * it.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 9 is the one before this rest and exercise 10 the one after it.
        ejercicio0Name = Dia28.ejercicio09;
        ejercicioName = Dia28.ejercicio10;
        ejercicioDesc = Dia28.desc10;
        ejercicioGif = Dia28.gif10;
        ejercicioVideo = Dia28.video10;

        TextView mTextView = (TextView) view.findViewById(R.id.titulo);
        mTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot in the navigation row by tinting its icon red and setting its
        // height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final copies so the info listener can hand them to the detail screen.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; it only carries on through
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView pausaText = view.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia28.timePause;
        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // The product is computed as int and then widened to long, e.g. a 30 second rest gives
        // 30000.
        final long millisInFuture = duration * 1000;
        // Ticks every 100 ms so the bar moves smoothly while the text shows whole seconds.
        final long countDownInterval = 100;

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing leaves timeRemaining at the last tick's value, so continuar resumes near
                // where it stopped.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    // voz para pausar la clase
                    String callingMethod = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(callingMethod);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the running timer cancel itself at its next tick rather
                // than keep updating the views.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise because M9 goes back to it.
                    String callingMethod = ejercicio0Name;
                    ttsManager.initQueue(callingMethod);
                }
                loadFragment(new M9());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces this exercise, as the timer's onFinish would.
                    String callingMethod = ejercicioName;
                    ttsManager.initQueue(callingMethod);
                }
                loadFragment(new M10());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    Resources res = getResources();
                    // voz de adelante
                    String callingMethod = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(callingMethod);
                }

                // Clears both flags and starts a fresh timer for the remaining time; unlike the
                // first timer, its onFinish loads M10 without whistle or voice.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns remaining milliseconds into a 0 to 100 share: with duration 30
                            // the divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Countdown for the whole rest, started as soon as the view is created.
        new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Once either flag is set this timer cancels itself; only a new timer started by
                // continuar carries the countdown on.
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String callingMethod = ejercicioName;
                    ttsManager.initQueue(callingMethod);
                }

                // Empties the bar before M10 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen, e.g. for the detail activity, makes the countdown stop at its next
        // tick.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Swaps out whatever fragment sits in the host activity's content_main; getActivity() must
        // be non-null, so the fragment has to be attached when this runs.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
