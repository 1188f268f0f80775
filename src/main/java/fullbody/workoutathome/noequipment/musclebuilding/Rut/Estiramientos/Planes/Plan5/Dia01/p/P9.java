/*
 * Shows the rest period before exercise 9 of the day, counting down Dia01.timePause seconds over
 * the exercise's GIF, title and a progress bar. When the count ends it can whistle and speak the
 * exercise name, then replaces itself with M9 in R.id.content_main. Pause, the info link and the
 * host's onPause set isPaused, so the running timer cancels itself on its next tick.
 * timeRemaining, updated on every tick, lets continuar start a new timer from where the old one
 * stopped. The back and forward arrows set both flags and jump to M8 or M9, with speech gated by
 * the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the back arrow returns to M8.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * isPaused and isCanceled are shared by every listener and timer in this fragment; any timer
     * seeing either flag true cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled, used as the start point for
     * continuar.
     */
    private long timeRemaining = 0 ;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Every value comes from static fields on Dia01, fixed to slot 8 (previous) and slot 9
        // (this rest's target).
        ejercicio0Name = Dia01.ejercicio08;
        ejercicioName = Dia01.ejercicio09;
        ejercicioDesc = Dia01.desc09;
        ejercicioGif = Dia01.gif09;
        ejercicioVideo = Dia01.video09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer9Image = view.findViewById(R.id.ejer9);
        ejer9Image.setImageResource(R.drawable.ic_ejercicios);
        ejer9Image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Enlarges the icon that marks the current step; LayoutParams height is in pixels, so this
        // is 100 px whatever the screen density.
        ejer9Image.getLayoutParams().height = 100;

        // Final copies captured by the info listener and passed as extras to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown before leaving, so on return the user must tap continuar to
                // resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia01.timePause;
        // timePause is a string of whole seconds; parseInt throws NumberFormatException if it is
        // not numeric.
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of "10" gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice feedback defaults to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so the running timer stops on its next tick and cannot fire
                // onFinish after M8 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                    }
                loadFragment(new M8());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping ahead speaks this exercise's name and opens it straight away instead of
                // waiting for the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                    }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snContinar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snContinar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the last saved tick value, so a pause at 6.3 s left resumes near
                // 6.3 s rather than from the full duration.
                long timeRemainingContinuar = timeRemaining;
                CountDownTimer countDownTimerContinuar = new CountDownTimer(timeRemainingContinuar,100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0: with duration 10 and 4000 ms left,
                            // 4000 / (10*10) = 40.
                            int progress = (int) (millisUntilFinished / (duration*10) );
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // The resumed timer goes straight to M9 without the whistle or the spoken
                        // name the first timer gives.
                        loadFragment(new M9());
                    }
                };
                countDownTimerContinuar.start();
            }
        });



        // Ticks every 100 ms so the seconds label and bar update smoothly; it starts as soon as
        // the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture,100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10) );
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // The whistle is gated by its own "pito" preference, also on by default.
                if (sharedPref.getBoolean("pito", true))
                {SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Clears the bar because the last tick may have left it a little above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, though the countdown does not;
        // it resumes only via continuar.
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
        // Leaving the screen also pauses the countdown through isPaused, so time does not run out
        // while the fragment is in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so the new fragment replaces this one in the
        // same container.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
