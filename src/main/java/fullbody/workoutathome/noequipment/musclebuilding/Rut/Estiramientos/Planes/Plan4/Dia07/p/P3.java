/*
 * Counts down the rest before exercise 03 of Dia07, filling the screen with that exercise's title,
 * gif and detail fields read from Dia07's static fields. The timer started in onCreateView updates
 * the label and bar every 100 ms and records the milliseconds left in timeRemaining. Buttons and
 * onPause stop it by setting isPaused or isCanceled, which the timer only acts on at its next tick
 * by cancelling itself. Continue starts a replacement timer from timeRemaining, and navigation in
 * either direction goes through loadFragment into content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.StretchStepTwoFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.StretchStepThreeFragment;

/**
 * Countdown screen shown before the third exercise of this day. Back returns to
 * StretchStepTwoFragment; skipping ahead
 * or letting the countdown end opens StretchStepThreeFragment.
 */
public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from Dia07.timePause; both the timer length and the progress scale come from
     * it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * The two flags are polled, not pushed: a timer notices them only on its next onTick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the latest tick that was not paused; it is 0 before
     * any tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is exercise 02's name, used for the spoken cue on back; the rest belong to
     * exercise 03.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio02;
        ejercicioName = Dia07.ejercicio03;
        ejercicioDesc = Dia07.desc03;
        ejercicioGif = Dia07.gif03;
        ejercicioVideo = Dia07.video03;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = root.findViewById(R.id.ejer3);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels through layout params, not in dp.
        ejercicios.getLayoutParams().height = 100;

        // These effectively final locals are captured by the listener below, which passes them as
        // extras to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout layoutEjercicias = root.findViewById(R.id.info);
        layoutEjercicias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // While DetailActCls is open the countdown is held, and it does not restart by
                // itself on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw NumberFormatException
        // here.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar shrink toward the opposite end from its default fill.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // A fresh TTSManager per view; all speech on this screen is queued through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "15" gives 15 * 1000 = 15000 ms.
        final long initialDuration = duration * 1000;

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voz preference is read on each click with a default of true, so turning it
                // off takes effect at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String m = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(m);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // New timer from the saved remaining time. Its finish goes straight to
                // StretchStepThreeFragment without
                // the whistle or the spoken name.
                long initialTime = timeRemaining;
                new CountDownTimer(initialTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: duration*10 is the number of ms per
                            // percent, so with duration 15, 6000 ms left gives 6000/150 = 40.
                            final int progress2 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress2);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new StretchStepThreeFragment());
                    }
                }.start();
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancelling both flags keeps any running timer from reaching onFinish and loading
                // StretchStepThreeFragment after going back.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String m = ejercicio0Name;
                    ttsManager.initQueue(m);
                }
                loadFragment(new StretchStepTwoFragment());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With isCanceled set, the timer stops at its next tick and this handler alone
                // opens StretchStepThreeFragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String m = ejercicioName;
                    ttsManager.initQueue(m);
                }
                loadFragment(new StretchStepThreeFragment());
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // isCanceled is left alone, so continue can pick up from timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String m = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(m);
                }
            }
        });

        new CountDownTimer(initialDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 14500 ms displays as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Reached only when no pause or cancel was seen: optional whistle, optional spoken
            // name, then StretchStepThreeFragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String m = ejercicioName;
                    ttsManager.initQueue(m);
                }
                // The bar is set to 0 explicitly because the final tick may have left it at 1 or
                // more.
                progressBar.setProgress(0);
                loadFragment(new StretchStepThreeFragment());
            }
        }.start();

        return root;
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
        // No onResume override clears this flag, so after returning the countdown stays stopped
        // until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the fragment in content_main for the given one; getActivity() must return an
        // attached activity when this is called.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
