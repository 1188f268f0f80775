/*
 * Runs the timed work phase of the eighth exercise, using the exercise fields numbered 08 in
 * Ent10Act and the name from 09 as the next exercise. onCreateView binds the views, registers the
 * controls and starts a countdown of timeSerie seconds. Each unpaused tick updates the seconds
 * label and the progress bar and stores timeRemaining. Pause, the info card, onPause and the
 * arrows set shared flags that make a running timer cancel itself. The continue button starts a
 * new timer from timeRemaining. A finished countdown or the right arrow leads to P9 and the left
 * arrow to P8, each with optional whistle or voice cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P9;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Seconds per series from Ent10Act.timeSerie; used for the initial timer length and the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick; once true, the running timer cancels itself and keeps the remaining time
     * for a later resume.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so no old timer can update views or finish after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the latest unpaused tick; 0 before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video,
            ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent10Act.ejercicio08;
        desc = Ent10Act.desc08;
        gif = Ent10Act.gif08;
        video = Ent10Act.video08;
        ejercicioNext = Ent10Act.ejercicio09;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies held for capture by the info card's anonymous listener.
        String titu =ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // A raw layout height, so this value is in pixels.
        imageView.getLayoutParams().height = 100;


        LinearLayout laCard = (LinearLayout) view.findViewById(R.id.info);
        laCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pauses before the detail activity opens; returning does not resume by itself.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }});

        // Retrieve the default SharedPreferences instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration of the series in seconds
        duration = Integer.parseInt(Ent10Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the stored remainder, e.g. 8 300 ms if the pause came at that point,
                // not from the full series.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time remaining: duration 45 gives a divisor of 450, so 9
                            // 000 ms left yields 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                // Spoken cues depend on the "voz" preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The countdown actually stops at the timer's next 100 ms tick, when it sees this
                // flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes a live timer cancel itself and never call
                // onCountdownFinish once P8 has replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    ttsManager.initQueue(pausa + e);
                }
                // Backward navigation announces the pause phrase with the current exercise's name,
                // then shows P8.
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String e = ejercicioNext;
                    ttsManager.initQueue(pausa + e);
                }
                // Forward navigation goes to P9, as a finished countdown does, but plays no
                // whistle.
                loadFragment(new P9());
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the fill side of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // No listener can fire before this runs, since clicks arrive only after the returned view
        // is on screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full series in milliseconds, e.g. 45 s gives 45 000.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Leaving the foreground pauses the countdown; the user must press continue to resume it.
        isPaused = true;

    }

    /**
     * Shared by the initial and every resumed timer when they run out.
     */
    private void onCountdownFinish() {

        // Clears the bar fully, since the final tick can leave a small remainder.
        progressBar.setProgress(0);
        // Whistle controlled by "pito", on by default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String en = ejercicioNext;
            ttsManager.initQueue(pausa + en);
        }

        loadFragment(new P9());

    }


    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment for getActivity(); commit() queues the transaction and
        // does not run it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
