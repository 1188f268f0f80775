/*
 * Runs one timed exercise screen: it shows the ejercicio13 entry's name and animated image, taken
 * from static fields of Dia01ActTime, counts down timeSerie seconds and then replaces itself with
 * fragment P14. One countdown drives the seconds text and the progress bar. The pause, info and
 * navigation handlers and onPause halt it by setting isPaused or isCanceled, which the timer
 * checks on each 100 ms tick before cancelling itself. The continue button starts a fresh timer
 * from timeRemaining, the last value a tick stored. Voice prompts and the whistle follow the "voz"
 * and "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    /**
     * Filled from Dia01ActTime in onCreateView; ejercicioNext is used only to announce the
     * following exercise.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Either flag makes a running timer cancel itself at its next tick. isPaused is set by pause,
     * info and onPause, isCanceled only by the back and forward buttons, and only the continue
     * button clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts counting
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds per exercise; it sets both the starting time and the divisor of the progress
     * formula.
     */
    private int duration;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio13;
        desc = Dia01ActTime.desc13;
        gif = Dia01ActTime.gif13;
        video = Dia01ActTime.video13;
        ejercicioNext = Dia01ActTime.ejercicio14;

        final TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final local copies let the anonymous click listener capture the values as they are at
        // this point.
        final String titulo = ejercicio;
        final String desctxt = desc;
        final String giftxt = gif;
        final String videotxt = video;

        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Sets the icon's height to 100 pixels on its existing layout params, which applies when
        // the view is laid out.
        params.height = 100;

        final LinearLayout limg = view.findViewById(R.id.info);
        limg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausing before opening DetailActCls stops the countdown while the detail screen
                // is shown; the user must press continue afterwards to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infor = new Intent(getContext(), DetailActCls.class);
                infor.putExtra("titulo" ,titulo);
                infor.putExtra("desc",desctxt);
                infor.putExtra("gif",giftxt);
                infor.putExtra("video",videotxt);
                startActivity(infor);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold an integer string, or parseInt throws NumberFormatException; it must
        // also be nonzero, because duration * 10 is a divisor on every tick.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue the countdown timer
                final long timeToContinue = timeRemaining;
                // Restarts from the saved remainder: paused with 12,300 ms left, the new timer
                // starts at 12,300 ms and shows "12".
                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time still remaining: with duration 30 the divisor is
                            // 300, so 30,000 ms gives 100, 15,000 ms gives 50 and 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or canceled screen cancels this timer, and resuming always
                            // creates a new one from timeRemaining.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, but clicks can only
                    // arrive after the view is returned, so it is set by then.
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                // Only the flag changes here; the running timer sees it on its next tick, up to
                // 100 ms later.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of continuing after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtpause = getResources().getString(R.string.pausa);
                    String txtejer = ejercicio;
                    ttsManager.initQueue(txtpause + txtejer);
                }
                // Back goes to P13 and announces the current exercise name appended directly to
                // the pausa string.
                loadFragment(new P13());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtpause = getResources().getString(R.string.pausa);
                    String txtejer = ejercicioNext;
                    ttsManager.initQueue(txtpause + txtejer);
                }
                // Forward skips the rest of the countdown and goes to P14, the same target as when
                // time runs out.
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end as progress falls
        // toward zero.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is int arithmetic, widened to long after the multiply; 30 seconds gives
        // 30,000 ms.
        long timeInMilliseconds = duration * 1000;
        // The first countdown starts while the view is being built, so timing begins as soon as
        // the screen appears.
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so gifImageView is already assigned here.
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
        // The pause set here is not undone in onStart, which restarts only the animation; the
        // countdown resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Runs from onFinish of whichever timer reached zero: it zeroes the bar, plays the whistle and
     * voice prompt if enabled, and then loads P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txtpause = getResources().getString(R.string.pausa);
            String txtejer = ejercicioNext;
            ttsManager.initQueue(txtpause + txtejer);
        }
        loadFragment(new P14());
    }

    /**
     * Swaps the content of the content_main container. getActivity() is dereferenced, so the
     * fragment must still be attached, and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
