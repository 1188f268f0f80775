/*
 * Runs one timed exercise step. It fills the title, GIF and info screen from Hiit01Act's 08
 * entries and counts down timeSerie seconds with a number and a progress bar. The timers, the
 * control handlers and onPause share the isPaused and isCanceled flags. A timer that sees either
 * flag set on a tick cancels itself, and continue clears both and starts anew from timeRemaining.
 * The countdown's end and forward replace this screen with P9, and left replaces it with
 * HiitPauseExercise8Fragment. Spoken cues and the whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.pause.HiitPauseExercise8Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p.P9;

/**
 * One timed exercise screen in the sequence. It shows entry 08 from Hiit01Act, runs a countdown of
 * timeSerie seconds, and then replaces itself with P9. The left button goes to HiitPauseExercise8Fragment instead.
 */
public class M8 extends Fragment {
    /**
     * Animation is driven alongside the countdown by the handlers and lifecycle methods.
     */
    private GifImageView gifImageView;
    /**
     * Copied from Hiit01Act's 08 fields in onCreateView. ejercicioNext is the 09 name, announced
     * on forward or at the end.
     */
    String ejercicio, gif, desc, ejercicioNext, video;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * isPaused comes from pause, info, left, forward and onPause, and isCanceled only from left
     * and forward. Each 100 ms tick checks both and cancels the timer if either is set. Continue
     * alone clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Seconds per exercise. It sets the start time and divides the remaining time into progress.
     */
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick, the starting point for continue. It is 0 until
     * the first tick.
     */
    private long timeRemaining = 0; // Store the remaining time


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Read once at view creation from static fields, which Hiit01Act must already have filled.
        ejercicio = Hiit01Act.ejercicio08;
        desc = Hiit01Act.desc08;
        gif = Hiit01Act.gif08;
        video = Hiit01Act.video08;
        ejercicioNext = Hiit01Act.ejercicio09;

        TextView titulot = rootView.findViewById(R.id.titulo);
        titulot.setText(ejercicio);

        // Load a drawable or another image file
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        int differ = 100;
        //----------------visibl equipo-----------------------------------------------------------------------------------
        ImageView imageView = rootView.findViewById(R.id.ejer8);
        // Only the ejer8 icon changes, getting ic_tool_8 and a 100-pixel height applied at the
        // next layout.
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = differ;

        //----------------info--------------------------------------------------------------------------------------------
        LinearLayout info = rootView.findViewById(R.id.info);
        // The countdown is paused before the detail screen opens, and continue resumes it
        // afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", titu);
                infoIntent.putExtra("desc", des);
                infoIntent.putExtra("gif", gifUrl);
                infoIntent.putExtra("video", videoUrl);
                startActivity(infoIntent);
            }
        });

        //--------------------------------------------------------------------------------------------
        // Initialize shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer
        // string, which stops the view from being built.
        duration = Integer.parseInt(Hiit01Act.timeSerie);

        //----------------continuar-----------------------------------------------------------------------------------
        final ImageView weiter = rootView.findViewById(R.id.continuar);
        // A new timer from timeRemaining is needed because cancelled timers are not restarted.
        // Flags are cleared first so its first tick runs.
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 45 gives a divisor of 450, so 45000 ms left shows
                            // 100, 22500 ms shows 50 and under 450 ms shows 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        //----------------pausar-----------------------------------------------------------------------------------
        final ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set. The running timer cancels itself on its next tick, and
                // timeRemaining keeps its last value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true;
            }
        });


        //----------------left-----------------------------------------------------------------------------------
        final ImageView tleft = rootView.findViewById(R.id.left);
        // Stops the countdown for good, speaks the pausa string plus the current name, then swaps
        // in HiitPauseExercise8Fragment.
        tleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceout = getResources().getString(R.string.pausa);
                    String d = ejercicio;
                    voiceout += d;
                    ttsManager.initQueue(voiceout);
                }
                loadFragment(new HiitPauseExercise8Fragment());
            }
        });
        //----------------forward-----------------------------------------------------------------------------------
        final ImageView tforward = rootView.findViewById(R.id.right);
        // Same stop as left, but announces the next exercise and moves on to P9.
        tforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceout = getResources().getString(R.string.pausa);
                    voiceout += ejercicioNext;
                    ttsManager.initQueue(voiceout);
                }
                loadFragment(new P9());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the falling value drain from the other side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Built before the view is returned, so it is never null when a click reaches initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, multiplied as int before widening to long.
        long startTime = duration * 1000;
        // Started only once progressBar, textView and ttsManager are assigned, because its
        // callbacks need them.
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Stop the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. The countdown stays paused until continue.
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
        // Leaving the screen pauses the countdown through the shared flag, and coming back does
        // not resume it.
        isPaused = true;
    }

    /**
     * End step for both timers. It empties the bar, whistles on "pito", announces the next
     * exercise on "voz", then leaves this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voiceout = getResources().getString(R.string.pausa);
            voiceout += ejercicioNext;
            ttsManager.initQueue(voiceout);
        }

        // The natural end goes to P9, the same screen the forward button opens.
        loadFragment(new P9());
    }

    //Reemplaza el fragmento dentro del contenedor de fragmentos
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while attached. The content of
        // R.id.content_main is replaced, and commit applies it asynchronously.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
