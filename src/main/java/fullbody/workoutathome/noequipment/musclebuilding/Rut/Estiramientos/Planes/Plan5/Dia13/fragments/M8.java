/*
 * Runs one timed exercise step of a day's routine, using the eighth exercise's name, description,
 * animation and video read from static fields of Dia13. onCreateView shows these and starts a
 * countdown of Dia13.timeSerie seconds. The timers and the pause, continue, previous, next and
 * info controls share the isPaused, isCanceled and timeRemaining fields, and each running timer
 * reads them on every tick to decide whether to cancel itself. When time runs out, or on next, the
 * fragment may whistle and speak the next exercise's name, then replaces itself with P9; previous
 * replaces it with P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P9;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one countdown in seconds, parsed from Dia13.timeSerie; it is also the base for the
     * progress percentage.
     */
    private int duration;
    /**
     * Set by pause, info, previous, next and onPause; a running timer cancels itself on its next
     * tick, within 100 ms, once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left as of the last tick that updated the display; Continue starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Set only by previous and next and cleared by Continue; timers treat it exactly like
     * isPaused.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read once, when the view is created; ejercicioNext is used only in the
        // spoken announcements.
        ejercicio = Dia13.ejercicio08;
        desc = Dia13.desc08;
        gif = Dia13.gif08;
        video = Dia13.video08;
        ejercicioNext = Dia13.ejercicio09;

        // Cambiar el texto del TextView con el ID titulo
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the animation named by gif into the GifImageView; onStart then starts
        // playing it.
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //Change the layout for each exercise

        ImageView ejer = rootView.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so this icon is 100 px tall whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;

        LinearLayout lay = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first so time does not run out while
        // DetailActCls is shown; the intent carries the four values under the keys titulo, desc,
        // gif and video.
        lay.setOnClickListener(v1 -> {
            // Instanciar la actividad de forma explícita
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent;
            intent = new Intent(getContext(), DetailActCls.class);

            intent.putExtra("titulo",titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif",g);
            intent.putExtra("video",v);

            startActivity(intent);
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort onCreateView.
        duration = Integer.parseInt(Dia13.timeSerie);


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ImageView buttonContinue = rootView.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(v1 -> {
            // Continue button logic
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Resumes from the milliseconds saved by the last tick rather than from the full
            // duration, ticking every 100 ms.
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Seconds are truncated, so 29999 ms shows as 29.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the full duration: with duration 30,
                        // 15000 ms left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saving this on every tick is what lets Continue pick up where a pause
                        // stopped the timer.
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };
            countDownTimer.start();

            // Reproducir voz
            if (sharedPref.getBoolean("voz", true)) {
                // The voz and pito preferences count as on when they have never been stored.
                String s = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(s);
            }
        });

        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(v1 -> {
            // Pause button logic
            gifImageView.stopAnimation();

            // Reproducir voz
            if (sharedPref.getBoolean("voz", true)) {
                String s = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(s);
            }

            // The running timer sees this on its next tick and cancels; timeRemaining keeps the
            // value from the tick before.
            isPaused = true;
        });

        ImageView buttonPrev = rootView.findViewById(R.id.left);
        buttonPrev.setOnClickListener(v1 -> {
            // Both flags are set so the running timer cancels itself on its next tick instead of
            // running on after the fragment is replaced.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String s = getResources().getString(R.string.pausa);
                String sg = ejercicio;
                // The pausa string and the exercise name are joined with no separator.
                ttsManager.initQueue(s+sg);
            }

            loadFragment(new P8());
        });

        ImageView buttonNext = rootView.findViewById(R.id.right);
        buttonNext.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String s = getResources().getString(R.string.pausa);
                String sg = ejercicioNext;
                ttsManager.initQueue(s+sg);
            }

            loadFragment(new P9());
        });


        // Created after the listeners are set but before any of them can run, because clicks only
        // arrive once the returned view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first countdown starts as soon as the view is built, from the full duration in
        // milliseconds, with the same tick logic as the Continue timer.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation plays while the fragment is visible; onStop stops it again.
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
        // Leaving the foreground pauses the countdown too, so the user must press Continue to
        // resume it.
        isPaused = true;
    }

    /**
     * Shared end path for both timers: empties the bar, whistles if pito is on, speaks the pausa
     * string plus the next exercise name if voz is on, then moves on to P9.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // code to execute when the countdown is finished
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Announce the next exercise
        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            String sg = ejercicioNext;
            ttsManager.initQueue(s+sg);
        }

        loadFragment(new P9());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this needs an attached
        // fragment; replace swaps whatever is in content_main for the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
