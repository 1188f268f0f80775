/*
 * Shows the rest pause before the exercise stored in Ent15Activity's ejercicio12, desc12, gif12
 * and video12 fields, counting down timePause seconds and then moving to M12. Buttons and timer
 * ticks coordinate through isPaused, isCanceled and timeRemaining. A tick that finds either flag
 * set cancels its own timer, and the continue button starts a new timer from the remaining
 * milliseconds. Left returns to M11 announcing the previous exercise, and right skips ahead to
 * M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Any timer tick that finds this true cancels that timer; set by pause, info, left, right and
     * onPause.
     */
    private boolean isPaused = false;
    /**
     * Marks that the screen is being left, so late ticks stop rather than touching the old views.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds shown at the last active tick, which is the starting length for a
     * resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name names the exercise before this one and is spoken by the back button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads static fields of Ent15Activity, which must already be set when the view is built.
        ejercicio0Name = Ent15Activity.ejercicio11;
        ejercicioName = Ent15Activity.ejercicio12;
        ejercicioDesc = Ent15Activity.desc12;
        ejercicioGif = Ent15Activity.gif12;
        ejercicioVideo = Ent15Activity.video12;
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks ejer12 with the exercise icon, tinted dark red and 100 pixels tall.
        img.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details halts the countdown; only continue starts it again, while
                // onStart just resumes the animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds from a string; parseInt throws NumberFormatException on
        // non-numeric text.
        duration = Integer.parseInt(Ent15Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 20 seconds becomes 20000 ms for the first timer.
        final long mSeconds = duration *1000;

        ImageView imag = view.findViewById(R.id.pausa);
        imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag only; the timer notices on its next tick and cancels, so
                // timeRemaining keeps the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String textoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String voiceText = ejercicio0Name;
                    ttsManager.initQueue(voiceText);
                }
                // Announces the exercise before this one and swaps in M11, after flags stop the
                // countdown.
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                // Ends the rest early, speaking the upcoming exercise and loading M12.
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String contText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining; on finish it only loads M12, without the whistle or
                // voice of the first timer.
                CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUnitFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUnitFinished / 1000);
                            int progress = (int) ((millisUnitFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUnitFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                };
                mCountDownTimer.start();
            }
        });

        CountDownTimer mCountDownTimer = new CountDownTimer(mSeconds, 100) {
            @Override
            public void onTick(long millisUnitFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUnitFinished / 1000);
                    // Remaining milliseconds divided by duration * 10 gives percent left: duration
                    // 20 with 5000 ms left is 5000 / 200 = 25.
                    int progress = (int) ((millisUnitFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUnitFinished;
                } else {
                    cancel();
                }
            }
            // The whistle needs "pito" and the spoken name needs "voz", both defaulting to on; the
            // bar is then emptied and M12 takes over.
            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        mCountDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused here means a countdown left running in the background cancels at its next
     * tick and needs the continue button to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container; needs an attached fragment
     * because of getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
