/*
 * Runs one timed exercise screen of the Ent04 routine. onCreateView reads the fourth exercise's
 * name, description, gif and video, plus the fifth exercise's name, from static fields of
 * Ent04Act, then shows them and starts a countdown of Ent04Act.timeSerie seconds. The countdown,
 * the pause, continue, info and arrow buttons, and onPause all share the isPaused, isCanceled and
 * timeRemaining fields: a raised flag makes the running timer cancel itself, and continue restarts
 * from the stored time. When time runs out or an arrow is pressed, the screen may whistle and
 * speak, then swaps in P4 or P5 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P5;

public class M4 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, both arrows and onPause. Each tick checks it and cancels the timer
     * instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which replace this screen. Continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick, and the starting point of the timer that continue
     * creates. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;


    /**
     * Filled in onCreateView. ejercicioNext is the name announced when moving on to P5.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once each time the view is created, so the title and gif show whatever Ent04Act
        // holds at that moment.
        ejercicio = Ent04Act.ejercicio04;
        desc = Ent04Act.desc04;
        gif = Ent04Act.gif04;
        video = Ent04Act.video04;

        ejercicioNext = Ent04Act.ejercicio05;

        // Set exercise name
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        // Set exercise gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies, so the anonymous info listener can capture them as effectively final
        // values.
        String titu =  ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer4 = (ImageView) rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels through the layout params before the view has been laid out,
        // so the new size applies at its first layout.
        ejer4.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the gif and raises isPaused, so the timer
                // cancels itself on its next tick. Only continue starts it again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu );
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Set timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds per exercise. Integer.parseInt throws NumberFormatException if timeSerie
        // is not a plain integer, and the progress step divides by duration * 10, so the value
        // must be above zero.
        duration = Integer.parseInt(Ent04Act.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // A new timer starts from the stored remaining time; the earlier one cancelled
                // itself on a tick that saw isPaused. Example: paused at 12340 ms, this timer
                // covers the remaining 12340 ms, and its progress stays on the same scale because
                // duration is unchanged.
                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the full duration still left. With duration 30
                            // and 15000 ms remaining, 15000 / 300 = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Both "voz" and "pito" count as on when the preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is raised here. The timer stops at its next tick, and
                // timeRemaining keeps the value from the last tick before that.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is raised as well as isPaused, so the running timer cancels itself
                // once this screen is replaced. The announcement is the pausa string followed by
                // this exercise's own name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pasar = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(pasar + ejerc);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pasar = getResources().getString(R.string.pausa);
                    String ejerc = ejercicioNext;
                    ttsManager.initQueue(pasar + ejerc);
                }
                // Same target as onCountdownFinish, so skipping ahead and running out of time both
                // lead to P5.
                loadFragment(new P5());
            }
        });

        // Set Progress Bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);

        // Set Timer Count Text
        textView = rootView.findViewById(R.id.timer);
        // Set Text-to-speech
        ttsManager = new TTSManager();
        // Created before onCreateView returns and before the timer below starts, so it exists
        // before any click or tick can reach initQueue.
        ttsManager.init(getContext());
        // Initialize CountDownTimer
        long millisInFuture = duration * 1000;
        // duration * 1000 is an int product widened to long: 30 seconds gives 30000 ms, ticking
        // every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds shown, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * onStart follows onCreateView, so gifImageView is already set. Only the gif restarts here,
     * not the timer, so after returning from the detail screen the countdown waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the gif when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the gif when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the gif when the fragment pauses
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag, so the timer stops
        // on its next tick while the screen is hidden.
        isPaused = true;
    }



    /**
     * Called from either timer's onFinish. It zeroes the bar, whistles if "pito" is on, speaks the
     * pausa string plus the next exercise's name if "voz" is on, then replaces this screen with
     * P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pasar = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pasar + ejer);
        }
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity. getActivity() must be non-null,
        // so this works only while the fragment is attached. commit() schedules the change rather
        // than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
