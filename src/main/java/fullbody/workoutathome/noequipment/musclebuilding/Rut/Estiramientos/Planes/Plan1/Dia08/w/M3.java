/*
 * Shows exercise 03 of the Dia08 plan and runs a countdown of Dia08.timeSerie seconds for it,
 * updated every 100 ms. The controls never touch a running timer directly. They set isPaused or
 * isCanceled, which the timer checks on each tick before cancelling itself, and continuar starts a
 * fresh timer from timeRemaining. Speech prompts follow the voz preference and the whistle follows
 * pito, both read from the default shared preferences with a default of on. Every fragment change
 * goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.pause.StretchPauseFourFragment;

/**
 * One step of the Dia08 sequence for exercise 03. When the time runs out or the right arrow is
 * pressed it moves to StretchPauseFourFragment, and the left arrow loads P3.
 */
public class M3 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Seconds per exercise from Dia08.timeSerie, shared by the initial timer length and the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is written only by unflagged ticks, so it holds the countdown's last
     * displayed position.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Fields for exercise 03, plus ejercicio04 as the name announced when moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio03;
        desc = Dia08.desc03;
        gif = Dia08.gif03;
        video = Dia08.video03;
        ejercicioNext = Dia08.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // The ejer3 indicator matches this step's number; its height is set on the layout params
        // here, before the first layout pass, so no extra layout request is needed.
        ImageView imaInfo = view.findViewById(R.id.ejer3);
        imaInfo.setImageResource(R.drawable.ic_tool_8);
        imaInfo.getLayoutParams().height = 100;

        LinearLayout linInfo = view.findViewById(R.id.info);
        linInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing before the detail screen opens keeps the countdown from running unseen;
                // it resumes only through continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer throws NumberFormatException here, before either
        // timer exists.
        duration = Integer.parseInt(Dia08.timeSerie);


        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a fresh timer from the last time a tick recorded. If no tick has
                // run yet, the value is 0 and the timer finishes immediately, advancing to
                // StretchPauseFourFragment.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example with duration 45: the divisor is 450, so 9000 ms left
                            // sets the bar to 20 and the label to 9000 / 1000 = 9.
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
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(val);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(val);
                }
                // The flag is raised after the prompt is queued; the live timer sees it within one
                // 100 ms tick and cancels, leaving timeRemaining at that tick's value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops this timer, so its onFinish cannot load
                // StretchPauseFourFragment after the
                // user has navigated to P3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.pausa);
                    String word = ejercicio;
                    // Going back speaks the pausa text joined directly, with no separator, to this
                    // exercise's own name.
                    ttsManager.initQueue(val + word);
                }
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raised before the swap, this flag also stops a timer started by continuar, since
                // both timer kinds read the same fields.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.pausa);
                    // The prompt is followed by the next exercise name when advancing to
                    // StretchPauseFourFragment.
                    String word = ejercicioNext;
                    ttsManager.initQueue(val + word);
                }
                loadFragment(new StretchPauseFourFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its falling value empties from the opposite end to an
        // unrotated bar.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //VOICE
        ttsManager = new TTSManager();
        // Created after the listeners that use it, which works because they read the field only
        // when clicked.
        ttsManager.init(getContext());

        // Start countdown timer
        long millis = duration * 1000;
        // Started last, once progressBar and textView exist; the length is the full duration in
        // milliseconds, e.g. 45 seconds gives 45000.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer is not reused: every resume constructs a new one from
                    // timeRemaining.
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
        // Restarts the GIF only; the countdown flags are left as onPause set them.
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
        // Going to the background pauses the countdown, so returning shows the last tick's time
        // until continuar is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Countdown finished: whistle, announce the next exercise and move on
        progressBar.setProgress(0);
        // The whistle plays only when pito is on, which counts as on when it was never saved.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String val = getResources().getString(R.string.pausa);
            String word = ejercicioNext;
            ttsManager.initQueue(val + word);
        }
        // Same target as the right arrow, so reaching zero and skipping ahead lead to the same
        // place.
        loadFragment(new StretchPauseFourFragment());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main without adding to the back stack; getActivity()
        // must be non-null, so this needs the fragment attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
