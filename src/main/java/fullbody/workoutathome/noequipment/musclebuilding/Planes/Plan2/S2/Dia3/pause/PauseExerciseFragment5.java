/*
 * Counts down the rest between the fourth and fifth exercise, with names, texts, media and pause
 * length read from static fields of Dia03ActTime. The click handlers and onPause only set the
 * shared flags isPaused and isCanceled. Each CountDownTimer tick tests those flags: while both are
 * clear it refreshes the timer text and bar and records the remaining time in timeRemaining,
 * otherwise it cancels its own timer. Resuming therefore builds a new timer from timeRemaining.
 * Navigation runs through loadFragment, back to M4 or forward to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen before the fifth exercise, which is timed. When the pause ends it moves to
 * M5; going back leads to M4.
 */
public class PauseExerciseFragment5 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name (ejercicio04), announced by the left button;
     * the rest belong to the fifth exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    //Sound
    private TTSManager ttsManager = null;
    //Duration
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Shared between handlers, onPause and timer ticks; a tick finding either flag set cancels its
     * timer.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by an unpaused tick; continuar resumes from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Preferences "voz" (spoken cues) and "pito" (whistle) are read with a default of true.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        ejercicio0Name = Dia03ActTime.ejercicio04;
        ejercicioName = Dia03ActTime.ejercicio05;
        ejercicioDesc = Dia03ActTime.desc05;
        ejercicioGif = Dia03ActTime.gif05;
        ejercicioVideo = Dia03ActTime.video05;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer5 marker to show the current position in the routine; the height of 100 is
        // in pixels.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;
        // Final copies captured by the info click listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; nothing restarts it on
                // return except continuar.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parses seconds from text; a non-numeric timePause makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Pause length in milliseconds: for example "30" seconds becomes 30000.
        final long mainTimeRemaining =duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick sees isPaused and cancels
                // itself.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags halts the countdown before M4 replaces this screen, and the
                // earlier exercise's name is spoken.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio01 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio01);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining rest and opens M5 at once, announcing the fifth exercise.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio01 = ejercicioName;
                    ttsManager.initQueue(ejercicio01);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks run; its onFinish goes to M5
                // without the whistle or the spoken name.
                isPaused = false;
                isCanceled = false;
                long mainTimeRemaining  = timeRemaining;
                new CountDownTimer(mainTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps milliseconds to a 0 to 100 percentage. With duration 30 and
                            // 7500 ms left, 7500 / 300 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The initial countdown over the whole pause starts while the view is being created.
        new CountDownTimer(mainTimeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            public void onFinish() {
                // On completion the whistle and the fifth exercise's name play if enabled, the bar
                // is cleared, and M5 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio01 = ejercicioName;
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting only the animation; a countdown halted in onPause stays halted until
        // continuar is tapped.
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
        // Leaving the foreground stops the countdown through the shared flag.
        isPaused=true;

    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into R.id.content_main; the committed transaction runs later on
        // the fragment manager, not inside this call.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
