/*
 * Shows a rest countdown before the exercise whose name, description, gif and video come from
 * M3_4Activity's 06 fields, then replaces itself with fragment M6. onCreateView does all the
 * wiring: it reads the pause length in seconds from M3_4Activity.timePause, starts a countdown
 * that drives the seconds text and the progress bar, and sets the click handlers for info, pause,
 * continue, left and right. The isPaused and isCanceled flags are shared by the handlers, the
 * lifecycle callbacks and every timer. A tick that sees either flag set cancels its own timer, and
 * timeRemaining keeps the last good value so continue can start a fresh timer from there.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M6;

public class P6 extends Fragment {
    String ejercicioGif;
    String ejercicioName;
    /**
     * Taken from M3_4Activity's 05 field and only spoken when the left button goes back to M5.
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
     * Milliseconds left at the last tick that ran with both flags clear; continue restarts from
     * this, and it stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    /**
     * Set by info, pause, left, right and onPause, and cleared only by continue; a running timer
     * stops itself on its next tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving via left or right, so that a timer still ticking after the fragment is
     * replaced stops instead of updating views.
     */
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M3_4Activity.ejercicio05;
        ejercicioName = M3_4Activity.ejercicio06;
        ejercicioDesc = M3_4Activity.desc06;
        ejercicioGif = M3_4Activity.gif06;
        ejercicioVideo = M3_4Activity.video06;
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);

        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide puts the gif into the view here, and onStart starts its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageView = rootView.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The value is in pixels and is written into the params object the view already holds,
        // before its first layout, so it takes effect on that layout.
        layoutParams.height = 100;
        // Snapshots for the info listener: the intent gets the values the fields held when the
        // view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        rootView.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and coming back does not resume
                // it; the user has to press continue.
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
        // Pause length in whole seconds; a non-numeric value makes parseInt throw
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(M3_4Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it mirrored, so it shrinks from the other end as the
        // progress value falls.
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
                // The running timer notices this flag on its next tick and cancels itself;
                // timeRemaining keeps the value for continue.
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
                // Both flags are set so the current timer cancels itself instead of later calling
                // loadFragment on a fragment that has already been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M5());
            }
        });

        rootView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: it announces the upcoming exercise and moves on to
                // M6 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M6());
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
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved value, for example from 12400 ms if the pause came at
                // that point, so the first tick shows 12.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12400 ms is shown as 12.
                            long timerSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(timerSeconds));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100 and 12400
                            // ms gives 41, and the bar falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume goes to M6 without the
                        // whistle or the voice prompt.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is created, not in onStart.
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
                    // The whistle and the voice prompt each default to on when the "pito" or "voz"
                    // preference has never been saved.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // The last tick can leave the bar above zero, so it is cleared before the fragment
                // is replaced.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays set, so the countdown stays stopped
        // until continue.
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
        // Leaving the foreground pauses the countdown through the shared flag, the same way the
        // pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment inside the hosting activity's content_main container; getActivity()
        // must be non-null, so the fragment has to be attached when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
