/*
 * Runs the rest countdown shown before the exercise stored in WEnt08's 08 fields, taking its texts
 * and media from static fields of WEnt08 and the rest length in seconds from WEnt08.timePause.
 * onCreateView builds the view, wires the buttons and starts a countdown that refreshes a timer
 * label and a progress bar every 100 ms. The listeners, the timers and onPause share isPaused,
 * isCanceled and timeRemaining: setting a flag makes the running timer cancel on its next tick,
 * and the continue button starts a new timer from timeRemaining. A finished countdown or the right
 * arrow opens M8; the left arrow opens M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.exercises.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow is tapped; the
     * other four describe the exercise this rest leads into.
     */
    String ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo;

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it sets the first timer's length and is the divisor of the
     * progress formula, so it must be positive.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and arrow buttons and by onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking when this fragment is replaced stops
     * itself.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that was not cancelled; it stays 0 until the first tick
     * and is the starting point for the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 07 entry is the exercise before this rest, so the left arrow announces it.
        ejercicio0Name = WEnt08.ejercicio07;
        ejercicioName = WEnt08.ejercicio08;
        ejercicioDesc = WEnt08.desc08;
        ejercicioGif = WEnt08.gif08;
        ejercicioVideo = WEnt08.video08;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif string into the GifImageView; onStart and
        // onStop then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio8 = (ImageView) view.findViewById(R.id.ejer8);
        ejercicio8.setImageResource(R.drawable.ic_ejercicios);
        // Marks this exercise's indicator in the layout by tinting its icon with the dark red
        // colour.
        ejercicio8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams ejer8Params = ejercicio8.getLayoutParams();
        // Height is in pixels and is set on the existing params object.
        ejer8Params.height = 100;

        // Final copies let the anonymous listener below read the current texts when it builds the
        // Intent.
        final String titulo = ejercicioName,
                desc = ejercicioDesc,
                gif = ejercicioGif,
                video = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, which does not resume by itself on
                // return; the user has to tap the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(WEnt08.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 30 seconds gives 30000.
        final long millisInFuture = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference counts as on when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced so the running timer cancels
                // itself at its next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;

                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;

                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value the last tick saved, not from the full duration.
                final long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a percentage of the rest: with duration
                            // 30 the divisor is 300, so 15000 ms left gives 50 and 30000 ms gives
                            // 100.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown goes straight to M8 without the whistle, the spoken name
                    // or the progress reset of the first timer.
                    public void onFinish() {
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is created; every tick checks the flags
        // before touching the views.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 29950 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle follows the "pito" preference, which counts as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;

                    ttsManager.initQueue(text);
                }

                // Clears the bar, since the last tick can leave it above 0.
                progressBar.setProgress(0);

                Fragment fragment = new M8();
                loadFragment(fragment);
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
        // Setting isPaused makes the running timer cancel on its next tick while timeRemaining
        // keeps its value, and onStart restarts only the GIF, not the countdown.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the hosting activity; it needs the
     * fragment to be attached so getActivity returns an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
