/*
 * Drives exercise 12 of the Dia08 routine as a fragment: it shows the exercise name, its animation
 * and an equipment icon, and counts down Dia08.timeSerie seconds. The fields isPaused, isCanceled
 * and timeRemaining link every timer to the buttons and lifecycle callbacks. Setting isPaused
 * makes the running timer cancel itself on its next tick, and continuar resumes from timeRemaining
 * with a new timer. When time runs out or the right arrow is tapped, P13 replaces this fragment;
 * the left arrow loads P12 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P13;

public class M12 extends Fragment{

    /**
     * Filled from Dia08 when the view is created; ejercicioNext is only spoken, never displayed.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    /**
     * Countdown length in seconds, also used to turn remaining milliseconds into a percentage.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every timer tick checks this flag; if it is set, the timer cancels itself rather than
     * touching the views.
     */
    private boolean isPaused = false;
    /**
     * Raised along with isPaused when an arrow leaves the step; reset only in continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each active tick; continuar starts its timer from this value, which is 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

       View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

       // Exercise 12's data, plus exercise 13's name for the announcement on moving on.
       ejercicio = Dia08.ejercicio12;
       desc = Dia08.desc12;
       gif = Dia08.gif12;
       video = Dia08.video12;
       ejercicioNext = Dia08.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final snapshots of the texts, passed to the detail activity by the info listener.
        final String tit = ejercicio;
        final String dec = desc;
        final String gifc = gif;
        final String vid = video;
        ImageView equip = view.findViewById(R.id.ejer12);
        equip.setImageResource(R.drawable.ic_tool_8);
        int targetHeight = 100;
        // Sets the icon's height to 100 pixels on its existing layout params.
        equip.getLayoutParams().height = targetHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while details are shown; continuar resumes it.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", dec);
                intent.putExtra("gif", gifc);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Default preferences where "voz" enables voice prompts and "pito" the whistle; both count
        // as on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each resume builds a fresh timer from the saved milliseconds; the paused one has
                // already cancelled itself.
                long time = timeRemaining;

                new CountDownTimer(time, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining share of the full time in percent. For example, duration
                            // 60 and 42000 ms left give 42000 / 600 = 70.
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
                // The voice cue is queued only after the timer has started.
                if(sharedPref.getBoolean("voz",true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter); }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String phrase =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);}
                // Takes effect on the timer's next tick, at most about 100 ms later.
                isPaused = true;
            }
        });

        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the old timer cancels itself instead of updating views
                // after P12 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa =getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Announces the pause phrase followed by the current exercise name.
                    ttsManager.initQueue(pausa+ejer);}

                P12 fragment = new P12();
                loadFragment(fragment);
            }
        });

        ImageView after = view.findViewById(R.id.right);
        after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa =getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pausa+ejer);}

                P13 fragment = new P13();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored so the bar drains toward the other end as the percentage falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Assigned before onCreateView returns, so the listeners and timers above find it set when
        // they first run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The countdown begins as soon as the view exists; a duration of 30 gives 30000 ms.
        long mils = duration * 1000;
        new CountDownTimer(mils, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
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

        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused until continuar.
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
        // Pausing here prevents a hidden countdown from reaching onCountdownFinish and switching
        // fragments.
        isPaused=true;
    }

    private void onCountdownFinish() {
        // Sets the bar to zero, because the last tick may have left a small value.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String pausa =getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa+ejer);}

        // Same target as the right arrow, reached after the whistle and voice cue.
        P13 fragment = new P13();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment)
    {
        // Replaces the content of content_main without recording a back-stack entry.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
