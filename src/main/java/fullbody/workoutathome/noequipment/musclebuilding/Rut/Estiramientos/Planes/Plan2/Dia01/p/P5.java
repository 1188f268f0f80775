/*
 * Shows a countdown screen for the exercise whose name, description, gif and video come from
 * Dia01's 05 fields, using the pause layout. It counts down Dia01.timePause seconds on a text view
 * and a progress bar, then whistles, speaks the exercise name and swaps in M5. The click handlers
 * and the countdowns share isPaused, isCanceled and timeRemaining. Handlers only set the flags;
 * each tick of the running timer checks them and cancels itself, leaving timeRemaining at the last
 * tick, and the continue button starts a fresh timer from that value. The left and right buttons
 * leave early for M4 or M5, and onPause stops the count the same way.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M5;

public class P5 extends Fragment {
    /**
     * All five strings are copied from static fields of Dia01 in onCreateView; ejercicio0Name
     * holds the 04 exercise name and is spoken only by the left button.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick of whichever countdown is running; setting either makes
     * that timer cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Only written while a timer is counting, so after a stop it keeps the last shown value and
     * seeds the timer that continue creates.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //INICIO GIF---------------------------------------------------------------------------------
        ejercicio0Name = Dia01.ejercicio04;
        ejercicioName = Dia01.ejercicio05;
        ejercicioDesc = Dia01.desc05;
        ejercicioGif = Dia01.gif05;
        ejercicioVideo = Dia01.video05;
        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif from the ejercicioGif string; playing and stopping the animation is
        // handled separately by the clicks and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks the ejer5 indicator: SRC_IN tints only the icon's opaque shape red, and the height
        // is set to 100 pixels.
        ImageView img = rootView.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies are captured by the info listener so the extras carry the values read at
        // this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout moreinfo = rootView.findViewById(R.id.info);
        moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the count; it stays stopped on return until
                // continue is pressed.
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", titu);
                mainIntent.putExtra("desc", des);
                mainIntent.putExtra("gif", g);
                mainIntent.putExtra("video", v);
                startActivity(mainIntent);

            }
        });
        //FIN GIF------------------------------------------------------------------------------------

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is a string of whole seconds; Integer.parseInt throws NumberFormatException if
        // it is not a plain integer.
        String t = Dia01.timePause;
        duration = Integer.parseInt(t);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened, so 30 seconds becomes 30000 ms.
        long time = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause sets only isPaused; the running timer cancels on its next 100 ms tick and
                // timeRemaining keeps its last value.
                isPaused = true;
                // The "voz" preference defaults to true when never stored, so speech is on unless
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeakPause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before leaving so the running countdown cancels on its next
                // tick instead of reaching onFinish and loading M5 after M4 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakName = ejercicio0Name;
                    ttsManager.initQueue(toSpeakName);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the wait: it speaks the 05 name and loads M5 at once, the same
                // target as onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakName = ejercicioName;
                    ttsManager.initQueue(toSpeakName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continua = rootView.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeakPause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A cancelled countdown cannot resume, so a new one is built from the saved value;
                // paused with 12400 ms left, the new timer runs 12400 ms.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000L)));
                            // Gives 100 at the full duration and falls to 0; with duration 30,
                            // 30000 / 300 = 100 and 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                            return;
                        }
                    }

                    // This resumed timer only loads M5, without the whistle or spoken name of the
                    // first timer.
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms over the
        // full time.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29950 ms shows 29 and the last second shows
                    // 0.
                    textView.setText(String.valueOf((millisUntilFinished / 1000L)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                    return;
                }
            }

            public void onFinish() {
                // "pito" also defaults to true; whistle, then the spoken name, then the bar is
                // reset before the fragment is replaced.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        // Only restarts the animation; isPaused is not cleared, so a stopped countdown stays
        // stopped until continue.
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
        // Leaving the foreground, for example when DetailActCls opens, stops the countdown through
        // the flag.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main; commit schedules the transaction, and
     * getActivity() needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
