/*
 * Shows a rest countdown before the exercise whose name, description, gif and video come from
 * M3_4Activity's 07 fields, then replaces itself with fragment M7. onCreateView reads the pause
 * length in seconds from M3_4Activity.timePause, starts a countdown that updates the seconds label
 * and the progress bar, and sets the click handlers for info, pause, continue, left and right.
 * Every timer, handler and lifecycle callback shares the isPaused and isCanceled flags. A tick
 * that finds either flag set cancels its timer, and timeRemaining holds the last good value so
 * continue can start a new timer from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M7;

public class P7 extends Fragment {
    String ejercicioGif;
    String ejercicioName;
    /**
     * Taken from M3_4Activity's 06 field and spoken only when the left button returns to M6.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; continue starts its timer
     * from this, and it is 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Set by info, pause, left, right and onPause and cleared only by continue; while it is true,
     * a running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away with left or right, so a timer still ticking after the
     * replacement stops touching views.
     */
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M3_4Activity.ejercicio06;
        ejercicioName = M3_4Activity.ejercicio07;
        ejercicioDesc = M3_4Activity.desc07;
        ejercicioGif = M3_4Activity.gif07;
        ejercicioVideo = M3_4Activity.video07;
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);

        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide puts the gif into the view, and onStart starts its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageView = rootView.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels and is written into the view's own params object before its
        // first layout, so that layout uses it.
        layoutParams.height = 100;
        // Values captured for the info intent as they stood when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        rootView.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, and returning does not restart it until
                // continue is pressed.
                isPaused = true;
                Intent newIntent = new Intent(getContext(), DetailActCls.class);
                newIntent.putExtra("titulo", titu);
                newIntent.putExtra("desc", des);
                newIntent.putExtra("gif", g);
                newIntent.putExtra("video", v);
                startActivity(newIntent);
            }
        });
        TextView textViewPrepareYourself = rootView.findViewById(R.id.textPausa);
        textViewPrepareYourself.setText(R.string.preparate);
        //pito y voz de dialogs
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; parseInt throws NumberFormatException on a non-numeric value, which makes
        // view creation fail.
        duration = Integer.parseInt(M3_4Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn mirrors the bar, so it empties toward the other end as the progress
        // value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer
        long durationMillis = duration * 1000;

        rootView.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer sees the flag on its next tick and cancels itself, leaving
                // timeRemaining for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        rootView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer so that it never calls loadFragment
                // after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M6());
            }
        });

        rootView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early by announcing the upcoming exercise and loading M7 right
                // away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M7());
            }
        });

        rootView.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();
                // Clearing the flags first is needed, or the new timer's first tick would cancel
                // it.
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the saved value, for example 8700 ms, so the first
                // tick shows 8.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division: 8700 ms becomes 8.
                            long timerSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(timerSeconds));
                            // With duration 20 the divisor is 200, so 20000 ms gives 100 and 8700
                            // ms gives 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that finishes goes to M7 with no whistle or voice
                        // prompt, unlike the first timer.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Starts immediately during view creation rather than in onStart.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long timerSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timerSeconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                //pito y voz de dialogs
                if (sharedPref.getBoolean("pito", true)) {
                    // Both sound cues are on unless the "pito" or "voz" preference has been saved
                    // as false.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Clears whatever value the last tick left on the bar before the fragment is
                // replaced.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays stopped because isPaused is still set.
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
        // When the fragment leaves the foreground, the shared flag stops the countdown just as the
        // pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills the hosting activity's content_main container, which requires
        // the fragment to be attached so getActivity() is non-null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
