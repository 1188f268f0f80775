/*
 * Runs a timed screen for the exercise held in Dia28's fields numbered 04. onCreateView copies
 * that exercise's name, description, GIF, video and the next exercise's name from Dia28 statics,
 * shows them, and starts a countdown of Dia28.timeSerie seconds. The timers, the buttons and the
 * lifecycle methods share only isPaused, isCanceled and timeRemaining: a tick that finds either
 * flag set cancels its timer, and continuar restarts from timeRemaining with a new timer. A
 * finished countdown or the right button swaps in a new P5, and the left button a new P4, through
 * loadFragment. Whistle and voice cues follow the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P5;

public class ExerciseTimerFragment4 extends Fragment {

    /**
     * Copied from Dia28 statics; ejercicio goes into the left button's cue, and ejercicioNext into
     * the right button's cue and the finish cue.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds in one series; parsing throws NumberFormatException if Dia28.timeSerie is not a
     * plain integer.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Any of pausa, info, left, right or onPause sets it; only continuar clears it. A running
     * timer cancels itself on the first tick that sees it set.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons set it, right before replacing the fragment, so a stale timer
     * keeps cancelling.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views, and the length of the next timer
     * continuar starts; it is 0 before the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia28.ejercicio04;
        desc = Dia28.desc04;
        gif = Dia28.gif04;
        video = Dia28.video04;
        ejercicioNext = Dia28.ejercicio05;

        final TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the value of gif into gifImageView; animation control is handled elsewhere in
        // this class.
        Glide.with(this).load(gif).into(gifImageView);

        // Creation-time copies that the info listener sends to the detail activity as extras.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);

        // Sets ic_tool_8 on this fragment's slot, ejer4, and a height of 100 pixels; the params
        // are edited before the first layout, so the change applies.
        int resId = R.drawable.ic_tool_8;
        ejer4.setImageResource(resId);
        ViewGroup.LayoutParams layoutParams = ejer4.getLayoutParams();
        layoutParams.height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops and isPaused is set before the detail screen opens, so the
                // countdown cancels on its next tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia28.timeSerie);

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from where the previous timer stopped
                long millisInFuture = timeRemaining;
                // A new timer ticking every 100 ms from timeRemaining, with logic identical to the
                // first timer's.
                CountDownTimer counter = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Shown seconds are truncated: 999 ms left shows as 0.
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining percent: with duration 40 and l = 30000, 30000 / (40 * 10)
                            // = 75.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else cancel();
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                counter.start();
                // The resume cue is spoken only with "voz" on, which is the default when the
                // preference is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer cancels on its next tick, so timeRemaining holds the last
                // value shown for continuar.
                isPaused = true;
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the current timer's next tick cancel instead of
                // updating the views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The pausa text and the name are joined directly, with no separator added
                    // here.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Left loads a new P4, whereas right and the finished countdown load P5.
                loadFragment(new P4());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree turn draws the bar mirrored as progress falls.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        // Exists before the first timer; every handler that calls initQueue runs only after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // int seconds times 1000, then widened to long: 40 becomes 40000.
        long millisInFuture = (duration*1000);

        // The first countdown; the views it updates are looked up before it starts.
        CountDownTimer counter = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else cancel();
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        counter.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView has set gifImageView. A return from the detail screen restarts
        // the GIF, but the countdown stays paused until continuar.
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
        // The shared flag pauses the countdown, and no lifecycle method resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, then gives the optional whistle and next-exercise cue before loading P5;
        // both preferences default to true.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while attached, since getActivity() is used. replace swaps the content of
        // content_main, and commit schedules the change instead of applying it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
