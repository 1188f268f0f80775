/*
 * Runs exercise 15 of the Dia14 data as a timed full-screen fragment. It shows the exercise name
 * and animated image, counts down Dia14.timeSerie seconds, and then ends the sequence by loading
 * MFinal instead of another exercise. Every timer this fragment creates shares three fields: each
 * tick checks isPaused and isCanceled, and timeRemaining keeps the last ticked value so continue
 * can build a new timer from it. Pause, info and onPause only set flags, and the running timer
 * calls cancel() on its next tick. Back returns to P15, and the next button is hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Copies of the Dia14 values for this exercise; with no exercise after it, there is no next
     * name to hold.
     */
    String ejercicio, desc, gif, video;
    /**
     * Exercise length in seconds. It is also the divisor in the progress formula, so it must be at
     * least 1.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, back and onPause. While it is true a tick updates nothing and calls
     * cancel() instead.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back button, which leaves this screen; continue clears it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Continue starts a fresh timer from this
     * value, so a resume picks up where the display stopped.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These come from static fields of Dia14 when the view is built, so those fields must be
        // filled before this fragment is shown.
        ejercicio = Dia14.ejercicio15;
        desc = Dia14.desc15;
        gif = Dia14.gif15;
        video = Dia14.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these locals, so the detail screen gets the values as they
        // stand here.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Gives the indicator view for exercise 15 the ic_tool_8 image and a height of 100 px. The
        // view is not attached yet, so the first layout pass uses the new height.
        ImageView im_right = view.findViewById(R.id.ejer15);
        im_right.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams param = im_right.getLayoutParams();
        param.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the exercise. On return the countdown stays
                // paused, because onStart restarts only the animation and continue must be
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent act = new Intent(getContext(), DetailActCls.class);
                act.putExtra("titulo", titu);
                act.putExtra("desc", des);
                act.putExtra("gif", g);
                act.putExtra("video", v);
                startActivity(act);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia14.timeSerie);

        // Set the OnClickListener for the "weiter" ImageView
        ImageView buttonWeiter = (ImageView) view.findViewById(R.id.continuar);
        buttonWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume clears both flags and starts a new timer for timeRemaining milliseconds,
                // because the earlier timer called cancel() on the first tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Spoken prompts are on unless the "voz" preference is stored as false; the same
                // check guards every announcement here.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts_string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts_string);
                }
            }
        });

        // Set the OnClickListener for the "pausa" ImageView
        ImageView buttonPause = (ImageView) view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String tts_string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts_string);
                }
                // The timer is not stopped here. It sees the flag on its next tick and calls
                // cancel(), leaving timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        // Set the OnClickListener for the "left" ImageView
        ImageView buttonBack = (ImageView) view.findViewById(R.id.left);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer call cancel() on its next tick
                // instead of updating views that are being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is the pausa text followed directly by the current exercise
                    // name, with no separator added.
                    String tts_string = getResources().getString(R.string.pausa);
                    tts_string += ejercicio;
                    ttsManager.initQueue(tts_string);
                }
                Fragment nuevoFragmento = new P15();
                loadFragment(nuevoFragmento);
            }
        });

        // Hide the "right" ImageView
        ImageView buttonNext = (ImageView) view.findViewById(R.id.right);
        // GONE also removes the button from layout, so the only way onward is the countdown
        // reaching its end.
        buttonNext.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as the value falls toward 0 it empties
        // toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so it exists before any click or finish can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial timer for the full length. textView and progressBar must be assigned first,
        // because onTick writes to them.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of time left. With duration 30 the divisor is 300, so 30000 ms gives
                    // 100 and 15000 ms gives 50.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused keeps whatever value it had.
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
        // Leaving the screen pauses the countdown, and only continue resumes it.
        isPaused = true;
    }

    /**
     * Runs when a timer finishes. Unlike the earlier exercises, it replaces the seconds with the
     * end text, stops the animation, speaks the end text rather than a next name, and loads
     * MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // The whistle plays unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String tts_string = getResources().getString(R.string.end);
            ttsManager.initQueue(tts_string);
        }
        Fragment nuevoFragmento = new MFinal();
        loadFragment(nuevoFragmento);
    }
    /**
     * Replaces whatever is in content_main without adding a back-stack entry. getActivity() is
     * dereferenced, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
