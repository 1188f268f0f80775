/*
 * Shows the last exercise of the M05Act sequence with a countdown of M05Act.timeSerie seconds,
 * ticking every 100 ms. When it ends, the screen shows and speaks the end string and moves to
 * MFinal. As on the other exercise screens, every timer and handler shares isPaused and
 * isCanceled, and a ticking timer cancels itself once either is set. timeRemaining lets continuar
 * restart from the point of the pause. Only a backward step to P15 is offered, since the right
 * button is hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.MFinal;

public class M15 extends Fragment {
    /**
     * Seconds per exercise from M05Act.timeSerie, used for both the timer length and the
     * percentage divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every tick reads this and cancels the timer when it is true, so a pause lands within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last applied tick. Continuar starts its timer from here, for
     * example from 4200 ms after a pause at 4200 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Loads the fifteenth exercise's data from M05Act. No next name is read, since the finish
        // goes to MFinal rather than another exercise.
        ejercicio=M05Act.ejercicio15;
        desc=M05Act.desc15;
        gif=M05Act.gif15;
        video=M05Act.video15;
        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo=ejercicio;
        String desc=this.desc;
        String url=this.gif;
        String video=this.video;

        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets the ejer15 icon to 100 pixels tall ahead of its first layout.
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout ln = rootView.findViewById(R.id.info);
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses both the animation and the countdown. Only continuar
                // restarts the timer afterwards.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", url);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Fails with NumberFormatException on a non-integer timeSerie, before any countdown
        // begins.
        duration =  Integer.parseInt(M05Act.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // The resumed countdown covers only what was left, not the whole duration. The
                // paused timer cancels itself when it next ticks.
                long tr=timeRemaining;
                new CountDownTimer(tr, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the duration still left. With duration 40 the divisor
                            // is 400, so 40000 ms gives 100 and 10000 ms gives 25.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(n);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(n);
                }
                isPaused=true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags cancels the running timer on its next tick. Otherwise it
                // could still reach onCountdownFinish and load MFinal after P15 has replaced this
                // screen.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.pausa);
                    String m = ejercicio;
                    ttsManager.initQueue(n + m);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Nothing follows this exercise, so the forward button is removed and only a finished
        // countdown moves on.
        right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shortens from the other side as time runs out.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For a duration of 40 this gives 40000 ms.
        long du=(duration*1000);

        // Starts timing as soon as the view is built. Seconds are truncated, so 39999 ms shows 39.
        new CountDownTimer(du, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown through the flag. onStart restarts only the
        // animation.
        isPaused=true;
    }

    /**
     * Ends the sequence. It empties the bar, writes the end string into the timer text and stops
     * the animation. It whistles if pito is on and speaks the end string if voz is on, both
     * defaulting to true, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String n = getResources().getString(R.string.end);
            ttsManager.initQueue(n);
        }
        loadFragment(new MFinal());
    }

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Puts the fragment into content_main via the hosting activity. getActivity() is null once
     * detached, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
