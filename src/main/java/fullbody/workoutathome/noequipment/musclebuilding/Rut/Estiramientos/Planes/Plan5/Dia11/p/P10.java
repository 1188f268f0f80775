/*
 * Runs the rest screen shown before Dia11's tenth exercise. It displays the exercise name and
 * animated gif, counts down Dia11.timePause seconds, and gives voice cues through TTSManager while
 * the "voz" preference is on. onCreateView wires every button and starts the countdown. The timers
 * and click handlers share isPaused, isCanceled and timeRemaining, so a pause makes the running
 * timer stop itself and a resume starts a new timer from the saved remaining time. When a
 * countdown ends or the right arrow is tapped, the fragment replaces itself with M10, and the left
 * arrow goes back to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.exercise.M9;

public class P10 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * fields describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause; each tick of a running timer checks it and
     * cancels that timer once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for another exercise, so the timer stops on its next tick instead of
     * running on behind the new fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded by a tick; resume starts its new timer from this value,
     * and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Everything is read from static fields of Dia11, so those must already hold this day's
        // data when the view is created.
        ejercicio0Name = Dia11.ejercicio09;
        ejercicioName = Dia11.ejercicio10;
        ejercicioDesc = Dia11.desc10;
        ejercicioGif = Dia11.gif10;
        ejercicioVideo = Dia11.video10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int tamanoEjer = 100;
        // Layout params heights are in pixels, so this is 100 px whatever the screen density.
        ejer10.getLayoutParams().height = tamanoEjer;
        // Final copies let the anonymous click listener capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening details stops the gif and pauses the countdown; nothing restarts the timer on
        // return, so the user has to tap continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });


        TextView textoPausar = view.findViewById(R.id.textPausa);
        textoPausar.setText(R.string.preparate);

        // Inicialilzar preferencias y pause:
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number of
        // seconds.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar reversed, so it drains from the opposite side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "20" gives 20000 ms.
        final long TIMER_MILLISECONDS = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer cancels itself on its next tick, about 100 ms
        // later, leaving timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Back arrow: the flags stop the current timer, the previous exercise's name is spoken,
        // and M9 replaces this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tip = ejercicio0Name;
                    ttsManager.initQueue(tip);
                }
                loadFragment(new M9());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Skip arrow: ends the rest early, announces the upcoming exercise and shows M10.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tip = ejercicioName;
                    ttsManager.initQueue(tip);
                }
                loadFragment(new M10());
            }
        });
        ImageView reanudar = view.findViewById(R.id.continuar);
        // Resume builds a new CountDownTimer from timeRemaining because the earlier one cancelled
        // itself; this one's onFinish only loads M10, without the whistle or spoken name of the
        // first timer.
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent still remaining: with duration 20 and 15000 ms
                            // left, 15000 / (20 * 10) = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built, ticking every 100 ms; the label
        // shows truncated whole seconds, so 4900 ms reads 4.
        CountDownTimer countDownTimer = new CountDownTimer(TIMER_MILLISECONDS, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            // On a natural finish, it whistles if "pito" is on, speaks the exercise name if "voz"
            // is on, empties the bar and moves to M10.
            public void onFinish() {
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        String tts = ejercicioName;
                        ttsManager.initQueue(tts);
                    }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown paused by onPause stays paused.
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
        // Pausing the countdown here keeps it from ticking or navigating while the screen is
        // hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps whatever sits in the activity's content_main container; getActivity() is null once
        // the fragment is detached, so this must run while it is attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
