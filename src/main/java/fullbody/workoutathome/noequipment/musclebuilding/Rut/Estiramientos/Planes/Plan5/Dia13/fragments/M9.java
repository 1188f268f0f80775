/*
 * Runs one timed exercise step of a day's routine, using the ninth exercise's name, description,
 * animation and video read from static fields of Dia13. onCreateView shows these and starts a
 * countdown of Dia13.timeSerie seconds. The timers and the pause, continue, previous, next and
 * info controls share the isPaused, isCanceled and timeRemaining fields, and each running timer
 * reads them on every tick to decide whether to cancel itself. When time runs out, or on next, the
 * fragment may whistle and speak the next exercise's name, then replaces itself with P10; previous
 * replaces it with P9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P9;

public class M9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in seconds from Dia13.timeSerie, also the base of the progress percentage.
     */
    private int duration;
    /**
     * Set by pause, info, previous, next and onPause; a running timer cancels itself within one
     * 100 ms tick once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left at the last tick that updated the display; Continue restarts from here.
     */
    private long timeRemaining = 0;
    /**
     * Set only by previous and next and cleared by Continue; timers handle it the same way as
     * isPaused.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation; ejercicioNext only feeds the spoken announcements.
        ejercicio = Dia13.ejercicio09;
        desc = Dia13.desc09;
        gif = Dia13.gif09;
        video = Dia13.video09;
        ejercicioNext = Dia13.ejercicio10;

        // Cambiar el texto del TextView con el ID titulo
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the GifImageView, and onStart starts its animation.
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //Change the layout for each exercise

        ImageView ejer = rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon is 100 px tall on every density.
        ejer.getLayoutParams().height = 100;

        LinearLayout lay = rootView.findViewById(R.id.info);
        // Pausing before DetailActCls opens keeps the countdown from expiring while it is shown;
        // the extras use the keys titulo, desc, gif and video.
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
        // A non-integer timeSerie makes parseInt throw NumberFormatException and aborts
        // onCreateView.
        duration = Integer.parseInt(Dia13.timeSerie);


        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ImageView buttonContinue = rootView.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(v1 -> {
            // Continue button logic
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Starts from the saved timeRemaining rather than the full duration, ticking every 100
            // ms.
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Integer division truncates, so 9500 ms shows as 9.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the full duration left: with duration 20, 5000 ms left
                        // gives 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saving this each tick is what lets Continue resume from the point of the
                        // pause.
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
                // The voz and pito preferences default to on when never stored.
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

            // The running timer cancels on its next tick; timeRemaining keeps the last displayed
            // value.
            isPaused = true;
        });

        ImageView buttonPrev = rootView.findViewById(R.id.left);
        buttonPrev.setOnClickListener(v1 -> {
            // Both flags make the running timer stop on its next tick rather than keep going after
            // the fragment is replaced.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String s = getResources().getString(R.string.pausa);
                String sg = ejercicio;
                // The pausa string and the current exercise name are concatenated with no
                // separator.
                ttsManager.initQueue(s+sg);
            }

            // Replaces this fragment with a new P9 through loadFragment.
            loadFragment(new P9());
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

            loadFragment(new P10());
        });


        // Created after the listeners are attached but before any can fire, since clicks only come
        // once the returned view is on screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first countdown begins as soon as the view is built, from the full duration in
        // milliseconds, sharing its tick logic with the Continue timer.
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
        // Animation runs while the fragment is visible and is stopped in onStop.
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
        // Going to the background pauses the countdown, so only Continue resumes it.
        isPaused = true;
    }

    /**
     * Common end path for both timers: empties the bar, whistles if pito is on, announces the next
     * exercise if voz is on, then loads P10.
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

        loadFragment(new P10());

    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, as getActivity() is null otherwise; replace puts the given
        // fragment in content_main in place of this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
