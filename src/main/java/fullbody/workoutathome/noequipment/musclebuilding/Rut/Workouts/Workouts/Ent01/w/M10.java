/*
 * Runs the tenth timed exercise screen of the Ent01 routine. It reads that exercise's title,
 * description, GIF and video links, and the eleventh exercise's title, from static fields of
 * Ent01Activity, and starts a countdown of timeSerie seconds. Each 100 ms tick refreshes the
 * seconds label and the progress bar and records the remaining time, unless isPaused or isCanceled
 * is set, in which case the timer cancels itself. Continue starts a new timer from the recorded
 * time. The left button goes back to P10, and skip and the natural end of the countdown go on to
 * P11, with the "voz" and "pito" preferences controlling speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P11;

public class M10 extends Fragment {
    String video, gif, ejercicio, desc, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set length in seconds from Ent01Activity.timeSerie. It sizes the first timer and is the
     * divisor in the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Read by every live timer on each tick: when either flag is true the timer cancels itself, so
     * pause, back and skip take effect within one 100 ms tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by continue as the new timer's length. It
     * is 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent01Activity.ejercicio10;
        desc = Ent01Activity.desc10;
        gif = Ent01Activity.gif10;
        video = Ent01Activity.video10;
        ejercicioNext = Ent01Activity.ejercicio11;
        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif link into the view without blocking this method.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals fix the values read here for the info click listener to pass to
        // DetailActCls.
        String tit = ejercicio;
        String description = desc;
        String linkImg = gif;
        String linkVid = video;
        ImageView imageView1 = view.findViewById(R.id.ejer10);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are in pixels, so this is 100 px on any screen density.
        imageView1.getLayoutParams().height = 100;

        LinearLayout imageCover = view.findViewById(R.id.info);
        // Opening the details pauses the countdown like the pause button does. Because onPause
        // also sets isPaused, the timer remains stopped after returning until continue is pressed.
        imageCover.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true; // Set isPaused before navigating away

            Intent i = new Intent(getContext(), DetailActCls.class);
            i.putExtra("titulo", tit);
            i.putExtra("desc", description);
            i.putExtra("gif", linkImg);
            i.putExtra("video", linkVid);
            startActivity(i);
            
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is null or not a whole number,
        // which aborts creating the view.
        duration = Integer.parseInt(Ent01Activity.timeSerie);

        ImageView btnNext = view.findViewById(R.id.continuar);
        // Resumes with a fresh timer built from timeRemaining, since the old one has cancelled
        // itself. The flags are cleared first so the new timer's first tick does not cancel it
        // immediately.
        btnNext.setOnClickListener(view1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long remainingTime = timeRemaining;

            CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the remaining share of the set in percent. For example, with
                        // duration 20, 20000 / 200 = 100 at the start, 10000 / 200 = 50 halfway,
                        // and 0 at the end.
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
            };

            countDownTimer.start();

            // getBoolean defaults to true, so the prompt is spoken unless "voz" is switched off.
            if (sharedPref.getBoolean("voz", true)) {
                // TEXTO A VOZ
                String textSpeech = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textSpeech);
            }

        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
                //TEXTO A VOZ
                String textSpeech = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textSpeech);
            }
            isPaused = true;
        });

        ImageView btnPrev = view.findViewById(R.id.left);

        // Unlike M1, the left button here navigates to P10 and announces the current exercise's
        // own title. Setting isCanceled first keeps the old timer from finishing and loading P11
        // afterwards.
        btnPrev.setOnClickListener(view1 -> {
            isPaused=true;
            isCanceled=true;
            if (sharedPref.getBoolean("voz", true)) {
                String textSpeech = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(textSpeech);
            }
            loadFragment(new P10());

        });
        ImageView btnSkip = view.findViewById(R.id.right);
        // isCanceled makes the running timer cancel on its next tick, so it cannot also reach
        // onFinish and load P11 a second time.
        btnSkip.setOnClickListener(view1 -> {
            isPaused=true;
            isCanceled=true;
            if (sharedPref.getBoolean("voz", true)) {
                String textSpeech = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(textSpeech);
            }
            loadFragment(new P11());

        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set, but before any can fire, because clicks only arrive
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial timer runs the full duration * 1000 ms at 100 ms per tick, so a 20 s set
        // gives about 200 ticks.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) { // Tick every 100 milliseconds
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the countdown timer when paused
                }
            }

            @Override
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
        // Restarts only the GIF when the fragment becomes visible. The countdown waits for
        // continue.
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
        // Stop the GIF animation when the fragment is paused or not visible
        gifImageView.stopAnimation();
        isPaused = true; // Set isPaused to true to indicate the fragment is paused
    }

    /**
     * Reached from either the initial or a resumed timer. It empties the bar, optionally whistles
     * and speaks the next exercise's title, then loads P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Play a sound when the countdown finishes
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            //TEXTO A VOZ
            String textSpeech = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(textSpeech);
        }
        loadFragment(new P11());
    }

    /**
     * Swaps the fragment in content_main without a back stack entry. It requires the fragment to
     * be attached, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
