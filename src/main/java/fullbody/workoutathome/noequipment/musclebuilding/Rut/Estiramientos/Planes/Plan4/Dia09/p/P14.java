/*
 * Shows the rest screen that comes before exercise 14 of Dia09, with its name, description, GIF
 * and video read from static fields of Dia09. It counts down Dia09.timePause seconds, updating a
 * seconds label and a progress bar, then replaces itself with M14. The pause, back, skip and
 * continue buttons steer the countdown through the shared isPaused and isCanceled flags, which
 * every timer checks on each tick. direccionTimer stores the last remaining time in timeRemaining
 * so continuar can start a new timer from that point. Spoken prompts and the whistle depend on the
 * "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name holds ejercicio13's name and is spoken when going back; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * These flags are read only inside the timers' onTick; setting either stops the running timer
     * on its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick, written by direccionTimer and used by continuar
     * as the length of the resumed countdown.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio13;

        ejercicioName = Dia09.ejercicio14;
        ejercicioDesc = Dia09.desc14;
        ejercicioGif = Dia09.gif14;
        ejercicioVideo = Dia09.video14;

        TextView text = root.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Cargar el GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = root.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer14 icon red; the height of 100 is in pixels, because layout params use
        // pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // These locals are captured by the click listener below and sent to DetailActCls as the
        // extras titulo, desc, gif and video.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout desc = (LinearLayout)root.findViewById(R.id.info);
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops here and is not restarted on return from the detail screen;
                // only continuar restarts it.
                isPaused = true;
                Intent p = new Intent(getContext(), DetailActCls.class);
                p.putExtra("titulo", titu);
                p.putExtra("desc", des);
                p.putExtra("gif", g);
                p.putExtra("video", v);
                startActivity(p);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a whole number, and the value
        // must be positive because direccionTimer divides by duration * 10.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties toward the opposite end as the progress value
        // falls to 0.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds; a timePause of "30" gives 30000.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView)root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so prompts are spoken unless the preference has been
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView left = (ImageView)root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the current timer stop on its next tick instead of
                // running on after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                // Back announces ejercicio13 and loads M13.
                loadFragment(new M13());
            }
        });

        ImageView right = (ImageView)root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Skipping the rest leads to M14, the same screen the countdown reaches when it
                // ends.
                loadFragment(new M14());
            }
        });


        ImageView continuar = (ImageView)root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer from the saved timeRemaining, because the earlier timer
                // cancelled itself on a tick after the pause.
                countTimer(timeRemaining);
            }
        });

        // First countdown, ticking every 100 ms: each tick either cancels the timer while paused
        // or cancelled, or refreshes the display through direccionTimer.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    direccionTimer(millisUntilFinished);
                }
            }

            // Only this first timer whistles and speaks the exercise name when it ends; the
            // resumed timer in countTimer only switches to M14.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Sets the bar to 0, since the last tick leaves it at the value for that tick's
                // remaining time.
                progressBar.setProgress(0);

                loadFragment(new M14());

            }
        }.start();



        return root;
    }

    /**
     * Shows whole seconds left, truncated so 14900 ms reads "14", and sets progress to the
     * percentage left, so with duration 30, 15000 / 300 = 50.
     */
    private void direccionTimer(long ms) {
        textView.setText(String.valueOf(ms / 1000));

        int hundredth = (int) (ms / (duration * 10));
        progressBar.setProgress(hundredth);

        timeRemaining = ms;
    }

    /**
     * Resumes the countdown from millisInFuture3 with the same flag checks as the first timer, but
     * its onFinish loads M14 without a whistle or voice prompt.
     */
    private void countTimer(long millisInFuture3) {
        long millisInFuture = millisInFuture3;

        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    direccionTimer(millisUntilFinished);
                }
            }

            public void onFinish() {
                loadFragment(new M14());
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment starts again, but the countdown does not.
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

        // Leaving the screen stops the countdown on its next tick; only continuar clears isPaused
        // again.
        isPaused = true;
    }

    /**
     * Replaces this fragment with the given one in content_main; getActivity() must be non-null,
     * so this works only while the fragment is attached, and commit() schedules the change instead
     * of applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
