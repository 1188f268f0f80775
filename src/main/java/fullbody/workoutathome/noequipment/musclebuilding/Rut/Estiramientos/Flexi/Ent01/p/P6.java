/*
 * Shows the rest countdown that comes before the sixth stretch of FlexEnt01 and ends by replacing
 * itself with M6. onCreateView takes the previous and upcoming exercise from FlexEnt01 statics and
 * parses the pause length. It then starts a 100 ms CountDownTimer that updates the seconds label,
 * the progress bar and timeRemaining. Buttons share the isPaused and isCanceled flags with the
 * timer: setting either makes the next tick call cancel(), and continuar clears both and launches
 * a new timer from the stored remainder. The left and right buttons jump to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M6;

public class P6 extends Fragment {

    /**
     * Upcoming exercise name, used for the title, the detail screen and the announcements from the
     * right button and onFinish.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise five, announced when the left button returns to M5.
     */
    String ejercicio0Name;
    /**
     * Seconds of rest, used for both the timer length and the progress scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager;
    /**
     * Checked on every tick of every timer here; any handler that sets one stops the countdown on
     * its next tick.
     */
    private boolean isPaused, isCanceled;

    private SharedPreferences sharedPref;

    /**
     * Remaining milliseconds saved by the last tick that ran unpaused, and 0 before any such tick;
     * continuar resumes from it.
     */
    private long timeRemaining;

    public P6() {
        this.ttsManager = null;
        this.isPaused = false;
        this.isCanceled = false;
        this.timeRemaining = 0L;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static FlexEnt01 fields must already hold data when the view is created.
        ejercicio0Name = FlexEnt01.ejercicio05;
        ejercicioName = FlexEnt01.ejercicio06;
        ejercicioDesc = FlexEnt01.desc06;
        ejercicioGif = FlexEnt01.gif06;
        ejercicioVideo = FlexEnt01.video06;
        ((TextView) root.findViewById(R.id.titulo)).setText(this.ejercicioName);
        this.gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // The GIF string from gif06 goes into the GifImageView, and onStart and onStop control its
        // animation.
        Glide.with(this).load(this.ejercicioGif).into(gifImageView);

        // Colours the view ejer6 dark red and gives it a layout height of 100 pixels.
        ImageView ejer = root.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Captured by the info listener below, which needs final locals.
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String g = this.ejercicioGif;
        final String v = this.ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException.
        this.duration = Integer.parseInt(FlexEnt01.timePause);
        this.progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so that it empties from the other end.
        this.progressBar.setRotation(180);
        this.textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening, so for example 20 seconds becomes
        // 20000 ms.
        final long millis = this.duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; its next tick sees the flag and cancels.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView l = root.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that the running timer cancels on its next tick after M5
                // replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wait = ejercicio0Name;
                    ttsManager.initQueue(wait);
                }
                loadFragment(new M5());
            }
        });

        ImageView r = root.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upcoming name is spoken and M6 is loaded at once, with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wait = ejercicioName;
                    ttsManager.initQueue(wait);
                }
                loadFragment(new M6());
            }
        });

        ImageView l2 = root.findViewById(R.id.continuar);
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String wait = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wait);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                long millis2 = timeRemaining;

                // Runs for timeRemaining ms: stopping at 8300 ms left resumes at 8300. Its
                // onFinish only loads M6, without the whistle or the spoken name of the first
                // timer.
                CountDownTimer countDownTimer = new CountDownTimer(millis2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time over duration * 10 gives a 0–100 value: for duration
                            // 20 and 10000 ms left, 10000 / 200 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only on unpaused ticks, so it holds the point where the
                            // countdown stopped.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }

                };

                countDownTimer.start();
            }
        });

        // The initial countdown covers the full pause and starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" gates the whistle and "voz" the spoken name; each is treated as on when
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String wait = ejercicioName;
                    ttsManager.initQueue(wait);
                }
                // Clears whatever value the final tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }

        };

        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown needs continuar.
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
        // Moving away from the screen stops the countdown on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into content_main of the host activity; commit queues the
        // transaction rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
