/*
 * Runs the countdown for exercise 15, the final exercise of the day, with the same flag-driven
 * timer as the earlier steps. It loads the title, description, gif and video from Dia03ActTime,
 * plays the gif, and counts down timeSerie seconds, showing seconds and a percentage bar. The
 * buttons and onPause stop the count by setting isPaused or isCanceled, which the next tick checks
 * before cancelling itself; continue resumes from timeRemaining. There is no forward button, and
 * the end of the count shows and speaks the end string, then loads MFinal. The left button goes to
 * P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.fragments.MFinal;

public class M15 extends Fragment {

    /**
     * Taken from the fields numbered 15 and passed as extras to DetailActCls.
     */
    String ejercicio, desc, gif, video;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Length in seconds; it must be positive, because ticks divide by duration * 10.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Cleared only by continue; set by pause, info, left and onPause.
     */
    private boolean isPaused = false;
    /**
     * Only the left button sets it here, since the right button is hidden.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds remaining at the last unpaused tick; it is 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03ActTime.ejercicio15;
        desc = Dia03ActTime.desc15;
        gif = Dia03ActTime.gif15;
        video = Dia03ActTime.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView imagen15 = view.findViewById(R.id.ejer15);
        imagen15.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels.
        imagen15.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String act = ejercicio;
                String des = desc;
                String git = gif;
                String vid = video;

                gifImageView.stopAnimation();
                // Coming back runs onStart, which restarts the gif but leaves the count paused
                // until continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", act);
                intent.putExtra("desc", des);
                intent.putExtra("gif", git);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // "voz" and "pito" default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        View btn = view.findViewById(R.id.continuar);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes with a new timer from the saved time; for example, a pause at 5600 ms
                // resumes from 5600 ms.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // 5600 ms shows as 5 after integer division.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks save the time.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here, as nothing else holds a reference to
                            // it.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        btn = view.findViewById(R.id.pausa);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The count stops at the next tick.
                isPaused = true;
            }
        });
        btn = view.findViewById(R.id.left);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The old timer sees these flags on its next tick and cancels itself instead of
                // running on after the swap.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String act = ejercicio;
                    // The pausa string is joined directly to the exercise name.
                    String cat = text+act;
                    ttsManager.initQueue(cat);
                }

                // Goes back to P15, matching this exercise's number.
                P15 step = new P15();
                loadFragment(step);
            }
        });

        // last exercise: there is no next one
        btn = view.findViewById(R.id.right);
        btn.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it fill from the opposite end, and it drains as time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started after progressBar, textView and ttsManager are set, because its ticks and
        // onCountdownFinish use them. With timeSerie "20", it starts at 20000 ms with progress
        // 20000 / 200 = 100; at 4000 ms it shows 4 with progress 20.
        new CountDownTimer(duration*1000, 100) {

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

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here.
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


        // Pauses the count whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches its end. It empties the bar, puts the end string on the timer text
     * and stops the gif, whistles if "pito" is on, speaks the end string if "voz" is on, and then
     * moves to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        MFinal step = new MFinal();
        loadFragment(step);
    }



    /**
     * Replaces content_main without adding to the back stack. It needs an attached activity, since
     * getActivity() is used unchecked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
