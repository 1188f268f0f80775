/*
 * Runs the rest countdown shown before exercise 9 of this day, then hands off to M9. onCreateView
 * reads the exercise data from Dia01's static fields, fills the view and starts a CountDownTimer
 * of Dia01.timePause seconds that updates the timer text, the progress bar and timeRemaining every
 * 100 ms. The pause, info, back and forward buttons and onPause set isPaused, and back and forward
 * also set isCanceled; a running timer calls cancel() on its next tick when it sees either flag.
 * Continue starts a fresh timer from timeRemaining. Voice prompts go through TTSManager when the
 * "voz" preference is on (default true), and the whistle plays on the first timer's finish when
 * "pito" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M9;

public class P9 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the back button loads M8.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause. Each timer reads it on every tick, and this
     * and isCanceled are the only ways the code stops a running timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled. The continue button starts its
     * new timer from this value, so a resume picks up where the countdown stopped. It stays zero
     * until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio08;

        ejercicioName = Dia01.ejercicio09;
        ejercicioDesc = Dia01.desc09;
        ejercicioGif = Dia01.gif09;
        ejercicioVideo = Dia01.video09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView aImageView = view.findViewById(R.id.ejer9);
        aImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints this step's icon red and sets its height to 100 pixels, since layout params
        // heights are in pixels. Because the view has not been laid out yet, no requestLayout call
        // is needed.
        aImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        aImageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen pauses the countdown as well as the GIF. The user
                // resumes with the continue button.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia01.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int arithmetic and then widened to long. For example, a duration of 10 gives
        // 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView aI1 = view.findViewById(R.id.pausa);
        aI1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String text0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text0);

                }
            }
        });

        ImageView aI2 = view.findViewById(R.id.left);
        aI2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanceled is set as well as isPaused so the old timer stops on its next tick
                // instead of later calling loadFragment itself.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M8());
            }
        });

        ImageView aI3 = view.findViewById(R.id.right);
        aI3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });

        ImageView aI4 = view.findViewById(R.id.continuar);
        aI4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String text0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text0);

                }

                // Both flags are cleared before the new timer starts. The new timer's ticks read
                // the same fields, so a later pause or skip stops it too.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;

                // This resumed timer's onFinish only loads M9. It has neither the whistle nor the
                // spoken name of the first timer's onFinish.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel(); // Pausar o cancelar el temporizador
                        } else {

                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            // Remaining milliseconds divided by duration*10 gives the remaining
                            // share from 100 down to 0. With duration 10 and 5000 ms left: 5000 /
                            // 100 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel(); // Pausar o cancelar el temporizador
                } else {

                    // Shows whole seconds left, truncated, so 9999 ms shows 9.
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar because the last tick seen may have left it above zero.
                progressBar.setProgress(0);

                loadFragment(new M9());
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
        // Leaving the foreground stops the countdown on its next tick. It resumes only through the
        // continue button; onStart restarts the GIF but not the timer.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment. It
     * dereferences getActivity(), so it must run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
