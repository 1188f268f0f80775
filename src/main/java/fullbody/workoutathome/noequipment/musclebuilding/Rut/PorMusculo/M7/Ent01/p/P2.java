/*
 * Runs the rest countdown shown before the second exercise of this routine, reading that
 * exercise's name, description, GIF and video, plus the previous exercise's name and the rest
 * length, from static fields of M7_1Activity. One countdown starts as soon as the view is built
 * and moves to M2 when it ends. Pausing, leaving the screen or opening the detail screen only sets
 * the shared isPaused or isCanceled flags, and the running timer stops itself on its next tick.
 * Continue starts a new timer from the saved timeRemaining. The back and next buttons replace this
 * fragment with M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M2;

public class P2 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flags read by every countdown's onTick. Setting either one ends the running
     * timer on its next tick, within about 100 ms, instead of cancelling it directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. The continue button
     * restarts the countdown from this value.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds the previous exercise's name, which is spoken only when the back button is
        // pressed. The other four fields describe the exercise that follows this rest.
        ejercicio0Name = M7_1Activity.ejercicio01;
        ejercicioName = M7_1Activity.ejercicio02;
        ejercicioDesc = M7_1Activity.desc02;
        ejercicioGif = M7_1Activity.gif02;
        ejercicioVideo = M7_1Activity.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the indicator for the second exercise red and sets its height to 100 pixels, to
        // mark which exercise is coming up.
        ImageView siguiente = (ImageView) view.findViewById(R.id.ejer2);
        siguiente.setImageResource(R.drawable.ic_ejercicios);
        siguiente.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        siguiente.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture the values as they were when
        // the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the GIF and the countdown. Nothing here resumes
                // them on return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length is a whole number of seconds. A value that is not numeric throws
        // NumberFormatException here.
        duration = Integer.parseInt(M7_1Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain in the other direction as the progress value
        // falls.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer length in milliseconds, for example 30 seconds becomes 30000.
        long progressDuration = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown notices this flag on its next tick and cancels itself.
                // timeRemaining keeps the last value, so continue can resume from it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running countdown stops rather than firing onFinish
                // and replacing the fragment a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M1());
            }
        });

        ImageView siguie = (ImageView) view.findViewById(R.id.right);
        siguie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // Skips the rest of the countdown and goes straight to M2.
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Starts a fresh timer from the saved time. Its onFinish goes to M2 without the
                // whistle or the spoken exercise name that the first timer's onFinish plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts milliseconds left into a percentage: duration times 10
                            // equals one percent of the total in milliseconds. For a 30-second
                            // rest with 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown, ticking every 100 ms, starts immediately, so the rest begins as
        // soon as the view is created.
        new CountDownTimer(progressDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick stops later ticks and also prevents onFinish,
                    // so a paused timer never advances to M2.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice announcement are each on by default when the "pito" or
                // "voz" setting has never been saved.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the screen stops the countdown through the shared flag, with timeRemaining kept
        // for continue.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in content_main. commit schedules the change rather than
        // running it at once, and getActivity must not be null at that point.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
