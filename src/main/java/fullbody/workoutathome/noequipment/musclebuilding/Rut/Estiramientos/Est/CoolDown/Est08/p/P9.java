/*
 * Shows the rest countdown before the exercise stored in CoolEnt08 as ejercicio09, with its title,
 * tinted step icon and animation, then replaces itself with M9. Once the view is built, a timer of
 * CoolEnt08.timePause seconds updates the seconds label and the progress bar every 100 ms. The
 * listeners and onPause stop that timer only indirectly: they set isPaused or isCanceled, and the
 * timer cancels itself on its next tick. The last remaining time survives in timeRemaining, and
 * the continue button starts a new timer from it. The left button jumps back to M8 and the right
 * one forward to M9, each cancelling the countdown first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M9;

public class P9 extends Fragment {

    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Queues spoken prompts; every use is gated on the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick by whichever timer is running; true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away with the side buttons; the continue button resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds, the starting point for a resumed countdown; 0 before
     * any tick has happened.
     */
    private long timeRemaining = 0;

    /**
     * The preceding exercise (ejercicio08), spoken when going back to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data is copied from static fields once, at view creation.
        this.ejercicio0Name = CoolEnt08.ejercicio08;
        this.ejercicioName = CoolEnt08.ejercicio09;
        this.ejercicioDesc = CoolEnt08.desc09;
        this.ejercicioGif = CoolEnt08.gif09;
        this.ejercicioVideo = CoolEnt08.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer9 step icon in red as the current one.
        ImageView ejercicio = view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100; // Establecer la altura deseada en píxeles

        // Final copies captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opens DetailActCls after pausing both the animation and the countdown; coming back does
        // not restart the timer.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        View textPausaView = view.findViewById(R.id.textPausa);
        ((TextView) textPausaView).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain decimal integer.
        duration = Integer.parseInt(CoolEnt08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar drain toward the opposite end.
        progressBar.setRotation((180));
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: for example, 20 becomes 20000.
        long totalDurationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Raises isPaused only; the running timer cancels itself on its next tick and
        // timeRemaining keeps the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }
            }
        });

        ImageView refresh = view.findViewById(R.id.left);
        // The left button cancels the countdown, speaks the previous exercise name and returns to
        // M8.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = ejercicio0Name;
                    ttsManager.initQueue(phrase);
                }

                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView back = view.findViewById(R.id.right);
        // The right button ends the pause early and goes to M9, skipping the whistle of a natural
        // finish.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
                }

                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.continuar);
        // Continue starts a fresh timer from timeRemaining, restarting the gif and clearing both
        // flags so the new ticks take effect.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(phrase);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left: with duration 20 the divisor is
                            // 200, so 10000 ms gives 50 and the full 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else
                        {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        M9 fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts immediately with the full pause.
        new CountDownTimer(totalDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 1999 ms shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else
                {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
                }

                progressBar.setProgress(0);
                M9 fragment = new M9();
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
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main in the host activity; this relies on getActivity()
     * being non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
