/*
 * Runs one timed step of the Ent06 routine: it takes the title, description, animation, video and
 * next title from the numbered 09 and 10 static fields of Ent06Act, plus the series length from
 * timeSerie, shows them, and counts down in 100 ms ticks. The buttons, the lifecycle callbacks and
 * the running timer share the flags isPaused and isCanceled: a tick that sees either flag set
 * calls cancel() instead of updating the screen. timeRemaining keeps the last live value, so the
 * continue button can start a fresh timer from that point. When a countdown ends, or the user
 * steps left or right, R.id.content_main is replaced by P10 or P9, with whistle and speech cues
 * gated by the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P9;

/**
 * One timed exercise screen of the Ent06 routine, showing the ninth exercise. It counts down the
 * series time, then swaps itself for P10 in R.id.content_main.
 */
public class Exercise9Fragment extends Fragment {
    /**
     * Shows the remaining whole seconds; it is assigned late in onCreateView but before the first
     * timer is started.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds from Ent06Act.timeSerie; it also sets the divisor used for the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView; the click handlers read this field only when clicked,
     * so they get the initialised instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, details, navigation and onPause; every tick reads it to decide whether to
     * stop.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so the timer stops before the fragment is replaced;
     * continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a live tick; the continue button restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, video, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent06Act.ejercicio09;
        desc = Ent06Act.desc09;
        gif = Ent06Act.gif09;
        video = Ent06Act.video09;
        ejercicioNext = Ent06Act.ejercicio10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured now, so the anonymous listener below can put them into the detail
        // Intent.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView ejerciciosImageView = view.findViewById(R.id.ejer9);
        ejerciciosImageView.setImageResource(R.drawable.ic_tool_8);

        // Layout param heights are raw pixels, so this is 100 px whatever the screen density.
        ejerciciosImageView.getLayoutParams().height = 100;

        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown too, and it stays paused on return because
                // onStart does not clear isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A string like "30" gives a 30 s series; a non-integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Ent06Act.timeSerie);

        ImageView vorheriger = view.findViewById(R.id.continuar);
        vorheriger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume path: it clears both flags and starts a new timer for timeRemaining ms
                // rather than reusing the old one, which cancelled itself on its first tick after
                // the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the series: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 2999 gives
                            // 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llamada al método de finalización de la cuenta regresiva
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // Speaks R.string.sn_weiter; speech stays on unless "voz" has been saved as
                    // false.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Only the flag is set here; the timer stops on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement, so this fragment's timer cancels on
                // its next tick rather than going on to run onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the R.string.pausa text followed by the current exercise's name, then
                    // goes back to P9.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                Fragment enableFragment = new P9();
                loadFragment(enableFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Same cue that onCountdownFinish speaks, naming the following exercise.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                Fragment enableFragment = new P10();
                loadFragment(enableFragment);
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees, so the bar shrinks from the opposite side as progress drops from
        // 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Must run before any click reaches the handlers above, which all use this field.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the full series: for example, 30 s gives 30000 ms, ticking every
        // 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Covers both pause and navigation; timeRemaining keeps the value from the
                    // previous live tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamada al método de finalización de la cuenta regresiva
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped while isPaused is set.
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
        // Leaving the screen, for example for the detail activity, also stops the countdown on its
        // next tick.
        isPaused = true;
    }

    /**
     * Common end of both timers: it empties the bar, plays the whistle if "pito" (default on)
     * allows it, speaks the next exercise's name, and then hands over to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Poner el ProgressBar a 0
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);
    }
    /**
     * Replaces whatever R.id.content_main holds; it calls getActivity() directly, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
