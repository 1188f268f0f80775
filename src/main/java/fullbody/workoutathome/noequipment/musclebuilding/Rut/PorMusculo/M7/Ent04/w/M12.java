/*
 * Runs exercise twelve of this sequence for timeSerie seconds, showing its name and animation from
 * the M7_4Activity fields ending in 12. The next name comes from ejercicio13. One timer starts in
 * onCreateView; continuar starts another from timeRemaining after a pause. The timers and buttons
 * coordinate only through isPaused and isCanceled, which each tick reads before it updates the
 * views. A finished countdown whistles, announces the next exercise and replaces this fragment
 * with a P13. The left and right buttons load P12 or P13 at once. Whistle and speech depend on the
 * "pito" and "voz" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P13;

public class M12 extends Fragment {
    //Fill variables from target activity
    String ejercicio, desc;
    String ejercicioNext;
    String gif;
    String video;

    //class variables
    private GifImageView gifImageView;
    /**
     * isPaused makes the next tick cancel its timer while keeping timeRemaining; isCanceled marks
     * that the user is leaving this step, and continuar clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds per step from timeSerie; a value of 0 or less breaks the percentage formula,
     * which divides by duration * 10.
     */
    private int duration;
    /**
     * Starts at 0 and is updated only by live ticks, so it always holds the last displayed
     * remaining time in milliseconds.
     */
    private long timeRemaining = 0;
    //TextToSpeech instance
    private TTSManager ttsManager = null;

    public M12() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Get elements from activity
        ejercicio = M7_4Activity.ejercicio12;
        desc = M7_4Activity.desc12;
        gif = M7_4Activity.gif12;
        video = M7_4Activity.video12;
        ejercicioNext = M7_4Activity.ejercicio13;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        //send elements to detail activity
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ic = view.findViewById(R.id.ejer12);
        ic.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ic.getLayoutParams();
        // Pixel height applied before the view is attached, so the first layout uses it.
        params.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and flags the timer to cancel on its next tick while the
                // user reads the details.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // text to speech
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //configure timer
        duration = Integer.parseInt(M7_4Activity.timeSerie);

        //Buttons
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts at the stored value: with 5600 ms left at the pause, it
                // counts down from 5600.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds shown are rounded down: 5600 ms shows "5".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the step: duration 40 with 10000
                            // ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or navigation flag ends this timer here, at the first tick
                            // after it was raised.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" gates every spoken line and counts as true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String main_text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(main_text);
                }

            }
        });

        // Buttons
        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String main_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(main_text);
                }

                isPaused = true;
            }
        });


        //Buttons
        ImageView lef = view.findViewById(R.id.left);
        lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick, so it does not
                // reach onCountdownFinish and load another fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks R.string.pausa followed by the current exercise's name.
                    String main_text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(main_text);
                }
                loadFragment(new P12());
            }
        });

        ImageView rig = view.findViewById(R.id.right);
        rig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String main_text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(main_text);
                }
                // Loads a new P13, matching where onCountdownFinish goes.
                loadFragment(new P13());
            }
        });


        // Prepare timer
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it drains from the opposite side as the
        // percentage falls.
        progressBar.setRotation(180);
        // Set before the first timer starts, since its ticks write here; the listeners above only
        // read these after onCreateView returns.
        textView = view.findViewById(R.id.timer);

        // initialize TTSmanager
        ttsManager = new TTSManager();
        // Must be ready before any button or onCountdownFinish calls initQueue.
        ttsManager.init(getContext());

        // Start clock
        long startTime = duration * 1000;
        // Initial countdown, sharing the flags and timeRemaining with any timer started by
        // continuar.
        new CountDownTimer(startTime, 100) {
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
        // After an onPause, only the animation resumes here; the countdown needs continuar.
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
        // Flags the countdown so it stops on its next tick while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left a small nonzero percentage.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Plays the whistle unless "pito" is set to false.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoPausa = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textoPausa);
        }

        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment){
        // Requires an attached fragment for getActivity(); the replace is committed without
        // addToBackStack, so Back skips this step.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
