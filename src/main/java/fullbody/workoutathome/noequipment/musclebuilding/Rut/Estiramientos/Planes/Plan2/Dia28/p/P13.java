/*
 * Runs the timed rest before the index-13 exercise of Dia28, reading that exercise's text, gif,
 * video and the shared rest length from Dia28's static fields. The view shows a countdown driven
 * by a CountDownTimer; each tick writes the seconds, the progress bar and timeRemaining, unless
 * isPaused or isCanceled is set, in which case the timer cancels itself. continuar builds a new
 * timer from timeRemaining rather than restarting the old one. Navigation goes through
 * loadFragment, which puts M13 into content_main when time runs out or right is tapped, and M12
 * when left is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M13;

public class P13 extends Fragment {
    /**
     * Set from Dia28's index-12 name and spoken by the left button before it loads M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Neither flag stops a timer directly. Each one is checked in onTick, so a timer stops at most
     * one tick after a flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is overwritten on each active tick. continuar uses it as the resume length.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 12 supplies the previous name, and index 13 supplies everything this screen
        // displays.
        ejercicio0Name = Dia28.ejercicio12;
        ejercicioName = Dia28.ejercicio13;
        ejercicioDesc = Dia28.desc13;
        ejercicioGif = Dia28.gif13;
        ejercicioVideo = Dia28.video13;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer13 slot with a red-tinted icon.
        ImageView ejerImage = v.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        // Sets the height in pixels on the existing params object, which applies when the view is
        // first laid out.
        layoutParams.height = 100;

        // Snapshot copies for the listener. Reassigning the fields later would not change what the
        // details screen receives.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before launching details, so no time elapses while the user
                // reads.
                gifImageView.stopAnimation();
                isPaused = true;
                // The extra braces are only a nested block around the assignment.
                Intent i; {
                    i = new Intent(getContext(), DetailActCls.class);
                }
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        TextView pause = v.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia28.timePause;
        // Seconds of rest. A non-numeric timePause makes parseInt throw NumberFormatException
        // here.
        duration = Integer.parseInt(timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Mirrors the bar so that a decreasing value drains from the other side.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds converted to milliseconds; for example, 20 becomes 20000.
        long durationMs = duration * 1000;

        final ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only freezes the gif and raises isPaused, and the timer cancels itself on its
                // next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSpeech2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtSpeech2);
                }
            }
        });

        final ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the timer cancelled so that its onFinish cannot later load M13 after M12
                // has replaced this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        final ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cancellation as left, but it speaks this exercise's name and goes forward
                // to M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());

            }
        });

        final ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSpeech2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtSpeech2);
                }

                // Resets both flags first, because a set flag would make the new timer cancel on
                // its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, a pause at 7800 ms left restarts with a 7800 ms timer, and the
                // display resumes at 7.
                long durationMs2 = timeRemaining;

                new CountDownTimer(durationMs2, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage of the rest left: with duration 20, 10000 / 200 = 50.
                            int t = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(t);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // Unlike the first timer, the resumed one skips the whistle and speech and
                        // only moves to M13.
                        loadFragment(new M13());

                    }
                }.start();
            }
        });

        // The initial countdown starts right away. Its 100 ms interval sets how often the display
        // and timeRemaining are refreshed.
        new CountDownTimer(durationMs, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int t = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(t);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays when "pito" is unset or true, and the exercise name is spoken
                // under the same rule for "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the final tick leaves a value just above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only. A paused countdown needs continuar to resume.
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
        // Raising isPaused on any pause, including when DetailActCls opens, makes the running
        // timer cancel itself.
        isPaused = true;
    }


    /**
     * Replaces the fragment in content_main. commit queues the transaction rather than running it
     * immediately.
     */
    public void loadFragment(Fragment nextFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, nextFragment);
        ft.commit();

    }
}
