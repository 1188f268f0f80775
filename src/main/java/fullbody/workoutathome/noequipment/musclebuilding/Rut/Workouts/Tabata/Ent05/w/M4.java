/*
 * Runs the timed work interval for the fourth exercise of the Tabata05Act routine. It takes that
 * exercise's name, description, animation and video, plus the fifth exercise's name, from the
 * activity's static fields. A CountDownTimer ticking every 100 ms refreshes the seconds label and
 * the progress bar. Each tick cancels its own timer once isPaused or isCanceled is set, and this
 * is how pausing and leaving stop it. The last remaining time is kept in timeRemaining so continue
 * can start a fresh timer from there. On expiry, or on an arrow tap, the fragment swaps itself for
 * P4 or P5, optionally announcing it by speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p.P5;

public class M4 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, onPause and both arrows; a running timer reacts only on its next
     * tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, as they leave the screen; continue resets it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick, so it may trail the real remaining time by one 100 ms
     * interval.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Relies on Tabata05Act's static fields being filled before this view is built; 04 is the
        // exercise shown and 05 the one announced next.
        ejercicio = Tabata05Act.ejercicio04;
        desc = Tabata05Act.desc04;
        gif = Tabata05Act.gif04;
        video = Tabata05Act.video04;
        ejercicioNext = Tabata05Act.ejercicio05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        String title1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // Marks the fourth step indicator with ic_tool_8; 100 is a pixel height, as LayoutParams
        // uses.
        ImageView imgEjer = view.findViewById(R.id.ejer4);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        imgEjer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown until continue is tapped.
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title1);
                mainIntent.putExtra("desc", desc1);
                mainIntent.putExtra("gif", gif1);
                mainIntent.putExtra("video", video1);
                startActivity(mainIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per interval, multiplied by 1000 below; parseInt throws NumberFormatException if
        // timeSerie is not a number.
        duration = Integer.parseInt(Tabata05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the value saved by the last active tick instead of restarting the
                // full interval.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields the percentage of time left: for duration 30, 12000 ms left
                            // gives 12000 / 300 = 40.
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

                // The "voz" preference controls all speech and defaults to on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer halts on its next tick, and timeRemaining keeps that tick's value for
                // continue.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting both flags before the swap makes this fragment's timer cancel itself on
                // its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioleft = ejercicio;
                    // Back speaks the current exercise; right and the natural end speak
                    // ejercicioNext instead.
                    ttsManager.initQueue(text+ejercicioleft);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar flipped while its value drops from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Speech, bar and label must exist before the first timer below starts, since its ticks
        // and onCountdownFinish use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Full interval on the first run: duration 30 gives 30000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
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
        // Backgrounding stops the countdown as well; with no onResume, only continue resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Whistle only when the "pito" preference is on, which is its default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioTex = ejercicioNext;
            ttsManager.initQueue(text+ejercicioTex);
        }
        // The natural end leads to P5, like the right arrow.
        loadFragment(new P5());
    }


    /**
     * Swaps the fragment in content_main; needs an attached fragment for getActivity(), and
     * commit() runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
