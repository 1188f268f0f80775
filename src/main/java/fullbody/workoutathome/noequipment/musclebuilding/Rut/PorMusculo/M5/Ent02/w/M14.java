/*
 * Runs the 14th exercise's timed set in the host activity's content_main container, copying its
 * name, description, GIF and video plus the 15th exercise's name from static fields of
 * M5_2Activity. A countdown of timeSerie seconds starts when the view is built, and each 100 ms
 * tick shows the whole seconds left and the percent left and stores the millis in timeRemaining.
 * Pause, info, arrows and onPause only raise the shared isPaused or isCanceled flags, and the
 * timer cancels itself on the next tick that sees one; play starts a new timer from timeRemaining.
 * When time runs out, onCountdownFinish whistles, announces the next exercise and swaps in P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P15;

public class M14 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; a tick that finds it, or isCanceled, true
     * cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Millis left at the last unpaused tick; play restarts from this value, which is 0 before the
     * first tick has run.
     */
    private long timeRemaining = 0;


    String desc;
    String ejercicio;
    String ejercicioNext;
    String gif;
    /**
     * Set length in whole seconds from M5_2Activity.timeSerie; also used to scale the progress
     * percentage.
     */
    private int duration;

    String video;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_2Activity.ejercicio14;
        desc = M5_2Activity.desc14;
        gif = M5_2Activity.gif14;
        video = M5_2Activity.video14;

        ejercicioNext = M5_2Activity.ejercicio15;

        TextView textTitle = rootView.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener, so they keep the values read when this view was created.
        final String titulo = ejercicio;
        final String descrip = desc;
        final String gifvar = gif;
        final String vidvar = video;

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Edits the LayoutParams object in place before the first layout, so the 100 px height
        // applies without setLayoutParams.
        params.height = 100;

        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick while the detail screen is open and stays
                // halted on return until play is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descrip);
                intent.putExtra("gif",gifvar);
                intent.putExtra("video",vidvar);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a nonzero integer: a non-number throws NumberFormatException, and zero
        // would make the tick's divide by duration * 10 throw.
        duration = Integer.parseInt(M5_2Activity.timeSerie);

        ImageView btnPlay = (ImageView) rootView.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;  // Reiniciar el estado de cancelación
                // A new timer for the saved remainder: paused at 8,300 ms left, play runs 8.3 s
                // more.
                final long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            final long secondsLeft = millisUntilFinished / 1000L;
                            textView.setText(String.valueOf(secondsLeft));
                            // duration * 10 is the millis in one percent of the set, so this is
                            // the percent left: a 20 s set gives divisor 200, and 5,000 ms left
                            // shows 25.
                            int progressBar = (int) (millisUntilFinished / (duration * 10));
                            M14.this.progressBar.setProgress(progressBar);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Setting a flag does not stop a timer; this call does, once the next
                            // tick sees the flag.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true when it has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String sntext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sntext);
                }

            }
        });

        ImageView btnPausa = (ImageView) rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sntext2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sntext2);
                }
                isPaused = true;
            }
        });

        ImageView btnLeft = (ImageView) rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the running timer cancel on its next tick rather than
                // keep writing to the replaced view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String senext = getResources().getString(R.string.pausa);
                    String sntext = ejercicio;
                    // Joined with no separator, so any space has to be inside the pausa string.
                    ttsManager.initQueue(senext + sntext);
                }

                // Goes to P14 and announces this exercise's name; the right arrow and a finished
                // timer go to P15 with the next name instead.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView btnRight = (ImageView) rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String senext = getResources().getString(R.string.pausa);
                    String sntext = ejercicioNext;
                    ttsManager.initQueue(senext + sntext);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other side as the percentage drops.
        progressBar.setRotation(180f);

        textView = rootView.findViewById(R.id.timer);

        int milli;

        // Built before the first timer starts; listeners use it only when clicked, after this line
        // has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        milli = duration * 1000;
        // The first timer runs the full set: timeSerie "30" gives 30,000 ms at one tick per 100
        // ms.
        new CountDownTimer(milli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    final long secondsLeft = millisUntilFinished / 1000L;
                    textView.setText(String.valueOf(secondsLeft));
                    int progressBar = (int) (millisUntilFinished / (duration * 10));
                    M14.this.progressBar.setProgress(progressBar);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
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
        // Restarts only the animation; isPaused keeps its value, so a halted countdown needs play.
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
        // Going to the background halts the countdown at the next tick, with timeRemaining kept
        // for play.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle plays when "pito" is true or was never stored.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String senext = getResources().getString(R.string.pausa);
            String sntext = ejercicioNext;

            ttsManager.initQueue(senext + sntext);
        }
        Fragment fragment = new P15();
        loadFragment(fragment);
    }



    /**
     * Swaps the fragment in R.id.content_main; getActivity() is null after detach, so this must
     * run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
