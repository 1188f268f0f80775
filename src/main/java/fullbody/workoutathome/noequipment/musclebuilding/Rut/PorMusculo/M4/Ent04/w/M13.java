/*
 * Runs the timed screen for exercise 13 of this routine. It reads that exercise's title,
 * description, gif and video, plus exercise 14's title, from static fields of M4_4Activity, shows
 * the title and looping gif, and counts down timeSerie seconds on a text and a progress bar. The
 * fields isPaused, isCanceled and timeRemaining are shared between the timers and the buttons:
 * pause, the info card and onPause set isPaused so the running timer cancels at its next tick, and
 * continue starts a fresh timer from timeRemaining. When the countdown ends, or the right arrow is
 * tapped, it may whistle and speak, then replaces itself with P14; the left arrow replaces it with
 * P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P14;

public class M13 extends Fragment {

    /**
     * Speech helper; it stays null until near the end of onCreateView and is only used in click
     * handlers and onCountdownFinish.
     */
    private TTSManager ttsManager = null;

    /**
     * Length of one set in seconds, parsed from M4_4Activity.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Any active timer checks this on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which leave this screen; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, copied from each active tick; continue restarts from this value, and it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio,ejercicioNext;
    String desc,gif,video;

    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // These static fields are read once per view creation, so the screen shows whatever the
        // activity holds at that moment.
        ejercicio = M4_4Activity.ejercicio13;
        desc = M4_4Activity.desc13;
        gif = M4_4Activity.gif13;
        video = M4_4Activity.video13;

        // Only the following exercise's name is needed, for the spoken cue before moving on.
        ejercicioNext = M4_4Activity.ejercicio14;



        TextView  titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Obtén una referencia al GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final local copies, as capture by the anonymous listener below requires; the
        // intent carries the values as read here.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // The height is in raw pixels, not dp.
        params.height = 100;

        LinearLayout cardInfo = view.findViewById(R.id.info);

        cardInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the exercise: the gif stops and the timer
                // cancels on its next tick, so the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives the four values under the keys titulo, desc, gif
                // and video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });


        // Series duration in seconds comes from the activity
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = M4_4Activity.timeSerie;
        // Throws NumberFormatException if timeSerie is not a plain integer; for example "30" gives
        // a 30-second set.
        duration = Integer.parseInt(timeSerie);

        ImageView buttonContinue = view.findViewById(R.id.continuar);

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Both flags are cleared before the timer starts; otherwise the new timer would cancel
            // itself on its first tick.
            gifImageView.startAnimation();
            // Resume the countdown
            isPaused = false;
            isCanceled = false;
            // A new timer is needed because the paused one has cancelled itself; this one runs
            // from the saved timeRemaining with 100 ms ticks and ends in the same finish routine.
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // duration * 10 is one percent of the set in milliseconds, so progress
                        // runs from 100 down to 0: with duration 30, 15000 ms left gives 15000 /
                        // 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualiza timeRemaining
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

                // Voice cues play unless the "voz" preference is false; the default is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.sn_weiter);
                    String texto = vozPausa;
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Pause the countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.sn_pause);
                    String texto = vozPausa;
                    ttsManager.initQueue(texto);
                }
                // The running timer sees this within one 100 ms tick and cancels, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer cancels at its next tick instead of
                // driving this screen after it is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.pausa);
                    // The left arrow speaks the pause text followed by the current exercise's
                    // name.
                    String texto = vozPausa+ejercicio;
                    ttsManager.initQueue(texto);
                }

                Fragment newFragment = new P13();
                loadFragment(newFragment);
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.pausa);
                    // The right arrow speaks the same cue as the natural end of the countdown and
                    // moves to the same fragment.
                    String texto = vozPausa+ejercicioNext;
                    ttsManager.initQueue(texto);
                }


                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Rotate the ProgressBar 180 degrees to reverse the progress direction
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, so the handlers and the finish routine find a
        // speech helper once the screen is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Start the countdown
        new CountDownTimer(duration * 1000, 100) {
            // The first timer covers the whole set, duration * 1000 ms (30000 for 30 seconds), and
            // its tick body matches the one continue uses.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update timeRemaining here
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
        super.onStart();
        // Restarts the gif when the fragment becomes visible again; the countdown is not resumed
        // here.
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
        // Leaving the screen pauses the countdown, so coming back needs a tap on continue.
        isPaused = true;
    }

    /**
     * Common end of every countdown on this screen: it zeroes the bar, whistles unless "pito" is
     * false, speaks the pause text with the next exercise's name when voice is on, and moves to
     * P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String vozPausa = getResources().getString(R.string.pausa);
            String texto = vozPausa+ejercicioNext;
            ttsManager.initQueue(texto);
        }

        Fragment newFragment = new P14();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment fills content_main; commit is asynchronous, so the swap
        // happens on a later main-thread pass.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
