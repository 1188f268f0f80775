/*
 * Shows the rest countdown before Dia26's exercise 13. It takes the exercise's name, description,
 * gif and video from Dia26 statics, plays the gif, and counts down Dia26.timePause seconds on a
 * label and a progress bar. Timers never stop directly. Buttons and onPause set isPaused or
 * isCanceled, and each timer cancels itself on its next tick. Continuing starts a new timer from
 * timeRemaining. At the end, or on skip, the fragment replaces itself with M12; stepping back
 * loads M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M12;

public class P12 extends Fragment {
    /**
     * Name of exercise 11, announced when the user steps back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    /**
     * Rest length in seconds from Dia26.timePause; also the base for the progress percentage.
     */
    private int duration ;
    private  TextView textView;
    private  ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by every timer on each tick: while this or isCanceled is true, the tick calls cancel()
     * instead of updating the screen.
     */
    private  boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick, used as the length of the resumed timer;
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0 ;
    private GifImageView gifImageView;
    String ejercicioDesc ;
    String ejercicioGif ;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia26.ejercicio11;
        ejercicioName = Dia26.ejercicio12;
        ejercicioDesc = Dia26.desc12;
        ejercicioGif = Dia26.gif12;
        ejercicioVideo = Dia26.video12;
        TextView titulo = rootview.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootview.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks this step's indicator, ejer12, with the exercise icon in dark red and a height of
        // 100 pixels, since LayoutParams heights are pixels.
        ImageView ejer = rootview.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        // Final copies that the anonymous info listener captures for the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootview.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail activity stops the gif and flags a pause, so the countdown
                // cancels on its next tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        TextView timerPausa = rootview.findViewById(R.id.textPausa);
        timerPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-integer timePause, and the
        // exception leaves onCreateView.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = rootview.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains the other way as progress falls.
        progressBar.setRotation(180);
        textView = rootview.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long timerDura = duration*1000;

        ImageView pause = rootview.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises the flag; the running timer stops itself on its next tick.
                // The pause prompt is spoken when voz is on, which is the default.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left= rootview.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel before the fragment is
                // replaced; the previous exercise's name is announced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });
        ImageView right= rootview.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining rest and opens M12, announcing this exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });
        ImageView continuar = rootview.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume timer covering only timeRemaining, e.g. 12400 ms after a pause at 12.4 s.
                // Its finish goes to M12 without the whistle or announcement.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 30, 15000 ms remaining gives 15000 / (30
                            // * 10) = 50, and a full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });


        // Initial countdown of duration * 1000 ms, e.g. 30000, started as soon as the view is
        // built, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(timerDura, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated, so 2900 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The natural end plays the whistle when pito is on and speaks the exercise name
                // when voz is on; both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer.start();

        return rootview;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment is visible again, e.g. back from the detail activity;
        // the countdown stays paused until continuar.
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
        // Pauses the countdown through the shared flag when the fragment leaves the foreground, so
        // it cannot finish and navigate in the background.
        isPaused = true;
    }

    /**
     * Replaces the host activity's content_main container with the given fragment; needs this
     * fragment attached, since it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
