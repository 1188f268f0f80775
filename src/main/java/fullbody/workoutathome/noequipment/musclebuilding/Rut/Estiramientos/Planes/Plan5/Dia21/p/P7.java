/*
 * Shows a rest countdown for the exercise kept in Dia21's 07 fields, ticking Dia21.timePause
 * seconds down on a progress bar and a label before loadFragment swaps in M7. Click handlers never
 * touch a timer directly; they set isPaused or isCanceled, and whichever timer is running sees the
 * flag on its next 100 ms tick and cancels, leaving timeRemaining at its last shown value. The
 * continue button builds a new timer from that value, and the left and right buttons jump to M6 or
 * M7 at once. Speech depends on the "voz" preference and the closing whistle on "pito", both
 * enabled by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M7;

public class P7 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds Dia21's 06 name, spoken only when the left button goes back; the
     * remaining fields describe the 07 exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest; the tick code also divides by it to compute the progress percentage.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Shared with every timer's onTick, which cancels itself as soon as either flag is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick, so it holds what was left when the countdown stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle b) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia21.ejercicio06;
        ejercicioName = Dia21.ejercicio07;
        ejercicioDesc = Dia21.desc07;
        ejercicioGif = Dia21.gif07;
        ejercicioVideo = Dia21.video07;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer7 slot as current with a tinted icon and a pixel height of 100, applied
        // when the layout is first measured.
        ImageView img = v.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // These final locals fix the values the info listener sends to DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stopping the gif and setting isPaused halts the countdown while the details are
                // open; it stays halted after returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws if timePause is not numeric, and a value of zero would make duration *
        // 10 zero, so each tick would divide by zero.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timePause of 20 this is 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set first so the old timer cancels on its next tick rather than
                // finishing and loading M7 over the screen just chosen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skips the rest and goes straight to M7, speaking the exercise name if "voz"
                // allows.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M7());
            }
        });

        final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // With both flags cleared, the timer created below is allowed to update the label
                // and bar.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from the time left when paused
                long millisInFuture = timeRemaining;
                // Builds a new timer from timeRemaining; its ticks match the first timer, but on
                // finishing it only loads M7, with no whistle or spoken name.
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining milliseconds over duration * 10 gives a percentage: with
                            // duration 20 and 5000 ms left, 5000 / 200 gives 25.
                            int counted = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(counted);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        // Initial countdown, started while the view is created; integer division shows whole
        // seconds rounded down, so 19400 ms displays 19.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int counted = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(counted);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A natural finish plays the whistle when "pito" is true or unset, speaks the
                // exercise name when "voz" allows, and empties the bar before moving to M7.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; onPause already set isPaused, so the countdown waits for the
        // continue button.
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
        // Setting the shared flag stops the running timer whenever the fragment is paused.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main; it dereferences getActivity(), so it needs an
     * attached fragment, and commit() runs the transaction later on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
