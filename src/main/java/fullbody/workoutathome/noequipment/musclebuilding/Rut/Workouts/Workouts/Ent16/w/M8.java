/*
 * Runs one timed exercise step of the Ent16 workout as a fragment. It shows exercise 08's title
 * and animated GIF, counts down one set of Ent16Activity.timeSerie seconds, and then replaces
 * itself with P9 inside R.id.content_main. Timers are never stopped from outside. Pausing, opening
 * the info screen, the arrow buttons and onPause only set the isPaused and isCanceled flags, and
 * each running timer cancels itself on its next tick when it sees either flag. Resuming builds a
 * fresh timer from timeRemaining, which every live tick updates. Spoken cues go through a
 * TTSManager when the "voz" preference is on, which is the default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P9;

/**
 * Keeps no reference to its timers; the fields below hold the state shared between the timers and
 * the click handlers.
 */
public class M8 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Length of one set in seconds, parsed in onCreateView; it must be positive because the tick
     * handlers divide by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, the arrows and onPause, and checked by every timer on each tick so that
     * the timer cancels itself; only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a still-running timer cancels itself instead of finishing
     * and loading P9 after the user has already moved elsewhere.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continuar resumes the countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Takes exercise 08's data and the name of exercise 09 from static fields of
        // Ent16Activity, which must already be filled when this fragment is created.
        ejercicio = Ent16Activity.ejercicio08;
        desc = Ent16Activity.desc08;
        gif = Ent16Activity.gif08;
        video = Ent16Activity.video08;
        ejercicioNext = Ent16Activity.ejercicio09;

        TextView titulo = view .findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide draws the gif value into the GifImageView; onStart and onStop later start and stop
        // its animation.
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies so the anonymous info listener can capture the values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        int height= 100;
        // LayoutParams heights are in pixels, so this sets 100 px whatever the screen density.
        ejer8.getLayoutParams().height = height;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen counts as a pause: the timer cancels on its next tick,
                // and the user must press continuar after returning.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // cargo la configuracion de la aplicaicon.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number; for
        // example, "45" gives a 45-second set.
        duration = Integer.parseInt(Ent16Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built from the saved remaining time because a paused timer has
                // already cancelled itself. For example, a pause at 8,300 ms left resumes from
                // 8,300 ms.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left. With duration 45, duration
                            // * 10 is 450, so 45,000 ms gives 100, 22,500 ms gives 50, and
                            // anything under 450 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume cue only when "voz" is on; an unset preference counts as on.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    String texto_speech = weiter;
                    ttsManager.initQueue(texto_speech);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    String pause = getResources().getString(R.string.sn_pause);
                    String texto_speech = pause;
                    ttsManager.initQueue(texto_speech);
                }
                // Only sets the flag; the timer cancels itself on its next tick, and timeRemaining
                // keeps the value from the last live tick.
                isPaused=true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so this fragment's timer
                // cannot later reach onCountdownFinish and load P9 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Left announces the current exercise name and goes back to P8.
                    String texto_speech = pausa + ejercicio;
                    ttsManager.initQueue(texto_speech);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Right announces the next exercise and moves to P9, the same target as a
                    // natural finish but without the whistle.
                    String texto_speech = pausa + ejercicioNext;
                    ttsManager.initQueue(texto_speech);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as the percentage
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Init TTS
        ttsManager = new TTSManager();
        // The listeners above use ttsManager only when clicked, after onCreateView has returned,
        // so creating it here is early enough.
        ttsManager.init(getContext());

        // Starts the first countdown as soon as the view exists, from duration * 1000 ms (45 s
        // gives 45,000 ms); progressBar and textView are assigned above, before any tick uses
        // them.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds left, truncated, so 44,999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown stays paused until continuar is pressed.
        super.onStart();
        // Start the GifImageView's animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GifImageView's animation
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stop the GifImageView's animation
        gifImageView.stopAnimation();
        // Leaving the foreground counts as a pause, so the timer cancels itself on its next tick
        // rather than finishing in the background.
        isPaused = true;
    }

    /**
     * Runs when a timer ends without being cancelled. It empties the bar, calls playWhistle if
     * "pito" is on (default true), announces the next exercise if "voz" is on, then moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // whis-Sound
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true) == true) {
            String pausa = getResources().getString(R.string.pausa);
            String nextEjercicio = ejercicioNext;
            String texto_speech = pausa + nextEjercicio;
            ttsManager.initQueue(texto_speech);
        }
        loadFragment(new P9());
    }

        public void loadFragment (Fragment fragment)
    {
        {
            // Replaces whatever is in R.id.content_main of the host activity; the fragment must
            // still be attached, since getActivity() supplies the manager.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commit();
        }
    }
}
