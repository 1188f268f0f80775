/*
 * Runs the same rest-screen flow as P14, but for exercise 15: a countdown of Dia07.timePause
 * seconds shows exercise 15's name and GIF, then swaps in a new M15. Click listeners and two
 * countdown timers coordinate through isPaused, isCanceled and timeRemaining. A set flag makes the
 * live timer cancel itself on its next tick, and continue starts a new timer from the saved
 * milliseconds. Left navigates back to M14 announcing exercise 14, and right skips ahead to M15.
 * Spoken cues depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Raised by the pause and info buttons, the navigation buttons and onPause. Each tick checks
     * it and cancels the timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away with left or right, and cleared by continue, so a pending
     * timer never loads a second fragment on top.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, used as the resume length. It is 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Whole seconds of rest, reused as the scale for the progress percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14's name, announced when the user steps back with the left button.
        ejercicio0Name = Dia07.ejercicio14;
        ejercicioName = Dia07.ejercicio15;
        ejercicioDesc = Dia07.desc15;
        ejercicioGif = Dia07.gif15;
        ejercicioVideo  = Dia07.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF load follows this fragment's lifecycle through Glide.with(this).
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints exercise 15's step icon dark red to mark the current position.
        ImageView i = (ImageView) view.findViewById(R.id.ejer15);
        i.setImageResource(R.drawable.ic_ejercicios);
        i.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = i.getLayoutParams();
        // The height is set in pixels, not dp.
        params.height = 100;

        // Final locals so the info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Pauses the countdown before opening the detail screen, which receives the title,
        // description, GIF and video as extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", gif);
                detail.putExtra("video", video);
                startActivity(detail);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException unless timePause parses as an int.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "20", for example, the first timer runs 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Stops the GIF and raises isPaused. The timer itself ends on its next tick, not here.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Raises both flags so the countdown cannot reach onFinish, then returns to M14 and speaks
        // the previous exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M14());

            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Ends the rest early and shows M15, speaking this exercise's name.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M15());

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resets both flags and launches a new timer sized to timeRemaining, so the resumed
        // countdown continues from where it stopped.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress equals remaining millis * 100 / full millis. With duration
                            // 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only navigates to M15. The whistle and voice cues belong to the first
                        // timer's onFinish alone.
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts immediately on view creation, covering the full rest length.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A set flag ends this timer, and timeRemaining keeps its last unpaused value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Preferences "pito" and "voz" are treated as enabled when absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Zeroes the bar, because ticks every 100 ms may stop short of zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only. The countdown resumes just through the continue button.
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
        // The flag makes the countdown stop on its next tick once the fragment is no longer in the
        // foreground.
        isPaused = true;
    }

    /**
     * Swaps the content in R.id.content_main for the given fragment. It needs an attached activity
     * because getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
