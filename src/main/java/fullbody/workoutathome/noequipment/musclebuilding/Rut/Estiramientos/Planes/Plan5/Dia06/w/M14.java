/*
 * Drives the fourteenth timed exercise of the Dia06 sequence. It takes the exercise's name,
 * description, animation and video from Dia06 statics and runs a countdown of Dia06.timeSerie
 * seconds that updates a seconds label and a progress bar. At zero it optionally whistles and
 * speaks the next exercise's name, then replaces itself with P15. The pause, continue, back and
 * forward buttons coordinate with the running timer only through the isPaused and isCanceled
 * flags. A resumed countdown restarts from timeRemaining, the value saved at the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P15;

public class M14 extends Fragment {
    /**
     * Assigned and initialised late in onCreateView; the click handlers and onCountdownFinish
     * speak through it.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Read on every tick; while true, a live timer cancels itself instead of touching the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, alongside isPaused; the continue button resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick, used as the length of the next resumed
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Countdown length in seconds; a value of zero would make duration * 10 a zero divisor in
     * every tick.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia06.ejercicio14;
        desc = Dia06.desc14;
        gif = Dia06.gif14;
        video = Dia06.video14;
        // The next exercise's name, spoken on forward navigation and at the end of the countdown.
        ejercicioNext = Dia06.ejercicio15;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The animation is loaded by Glide here and started or stopped by the lifecycle methods
        // and buttons.
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info click listener below, holding the values as read at this point.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;
        ImageView toolView = view.findViewById(R.id.ejer14);
        toolView.setImageResource(R.drawable.ic_tool_8);
        // A fixed 100-pixel height is written into the existing layout params before the view is
        // laid out.
        toolView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing details halts the animation and pauses the timer; the user resumes with
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Must parse as an int, or view creation fails with NumberFormatException.
        duration = Integer.parseInt(Dia06.timeSerie);
        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer starting from the saved remainder, so 8,000 ms left when paused
                // becomes an 8,000 ms countdown.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full duration out of 100: with
                            // duration 20, 5,000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer ends itself at its next tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringToSpeak);
                }
            }
        });

        ImageView button2 = view.findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringToSpeak);
                }
                // The live timer notices this on its next tick and stops, leaving timeRemaining at
                // the last value shown.
                isPaused = true;
            }
        });


        ImageView button3 = view.findViewById(R.id.left);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the live timer stop, so it cannot later call
                // onCountdownFinish and load another fragment over P14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the pausa string with this exercise's name, then goes back to P14.
                    String textToSpeak = getResources().getString(R.string.pausa) +  ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView button4 = view.findViewById(R.id.right);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the pausa string with the next exercise's name, then moves on to P15
                    // without waiting for the timer.
                    String textToSpeak = getResources().getString(R.string.pausa) +  ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });


         /*=============-----Progress bar-------===============*/

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the other end as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The listeners above already use ttsManager, textView and progressBar, which is fine
        // because none of them can fire before this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full length in milliseconds; a duration of 45 gives 45,000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 44,900 ms is shown as 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Only the animation resumes when the fragment becomes visible; the timer needs continue.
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
        // Backgrounding the fragment pauses the countdown, with no automatic restart.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty, since ticks may stop just above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        // The timer finishing moves on to P15, the same target as the forward button.
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because getActivity() is used directly; the transaction
        // swaps the fragment in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
