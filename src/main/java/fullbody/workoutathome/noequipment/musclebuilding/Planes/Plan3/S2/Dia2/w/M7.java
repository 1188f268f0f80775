/*
 * Shows the seventh exercise of this day's set with a countdown, reading its texts and media from
 * the 07 fields of Dia02ActTime and the run length from timeSerie. A timer ticking every 100 ms
 * updates a seconds label and a reversed progress bar, and when it finishes the code whistles,
 * announces the eighth exercise and loads P8. Buttons and onPause stop the timer only by setting
 * isPaused or isCanceled, which the timer checks on each tick before cancelling itself. Continue
 * resumes from timeRemaining with a new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first tick, then holds the remaining time from the latest tick that ran
     * with both flags clear.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Run length in seconds and also part of the progress divisor, so it must be non-zero.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 07 fills this screen, and slot 08 supplies the name spoken before moving on.
        ejercicio = Dia02ActTime.ejercicio07;
        desc = Dia02ActTime.desc07;
        gif = Dia02ActTime.gif07;
        video = Dia02ActTime.video07;
        ejercicioNext = Dia02ActTime.ejercicio08;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These values are copied once here, so the detail intent always carries what was loaded
        // when the view was created.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels; it applies on the view's first layout pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the GIF and the countdown; counting resumes only through
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // Sends the captured values as extras keyed titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not a whole number.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView imagenContinuar = view.findViewById(R.id.continuar);
        imagenContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before building the new timer, so its first tick is not
                // cancelled straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left, because millis / (duration * 10) = millis * 100 /
                            // (duration * 1000); for 20 s with 5000 ms left that is 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Each timer ends itself here once a flag is set; no reference to it
                            // is kept anywhere.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken only while "voz" is true, which is its default.
                if (sharedPref.getBoolean("voz", true)) {
                    String siguienteEjercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguienteEjercicio);
                }
            }
        });
        ImageView imagenPausa = view.findViewById(R.id.pausa);
        imagenPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF stops at once, while the count halts at the timer's next tick and keeps
                // its place in timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ultimoEjercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ultimoEjercicio);
                }
                isPaused = true;

            }
        });

        ImageView Left = (ImageView)view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up first, so the old timer is cancelled at its next tick rather
                // than firing onCountdownFinish after the screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa1 = getResources().getString(R.string.pausa);
                    // Going back speaks this screen's own exercise name before loading P7.
                    String speak = pausa1 + ejercicio;
                    ttsManager.initQueue(speak);
                }
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        ImageView Right = (ImageView)view.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa1 = getResources().getString(R.string.pausa);
                    String speak = pausa1 + ejercicioNext;
                    ttsManager.initQueue(speak);
                }
                // Forward navigation goes to P8, the same screen a finished countdown loads.
                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 20 s becomes 20000 ms.
        long initialDuration = duration * 1000;

        // The first timer starts as soon as the view is built, with the same tick logic as the
        // resume timer.
        new CountDownTimer(initialDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown needs the continue button.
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
        // Makes the running timer cancel itself when the screen is no longer in front.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar to empty even if the last tick left a small value showing.
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless it was turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String speak = pausa + ejercicioNext;
            ttsManager.initQueue(speak);
        }
        Fragment fragment = new P8();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager to swap content_main for the given fragment;
        // commit applies it asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
