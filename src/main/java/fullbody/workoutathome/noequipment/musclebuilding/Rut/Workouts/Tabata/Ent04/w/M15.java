/*
 * Shows the last timed exercise of the Tabata04Act sequence, using the 15 fields. It uses the same
 * fields and timer scheme as the other exercise fragments: handlers and timers share isPaused,
 * isCanceled and timeRemaining, and a timer cancels itself once a flag is set. The right button is
 * hidden. Left cancels the countdown and returns to P15, announcing this exercise again. When the
 * countdown ends, the timer shows and speaks the end text, stops the animation and replaces the
 * fragment with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.Tabata04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P15;

public class M15 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;
    /**
     * Exercise data copied once from Tabata04Act. There is no next-exercise field because no
     * exercise follows this one.
     */
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared with the timers, which cancel themselves at the next tick once this or isCanceled is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time seen by a live tick, in milliseconds. continuar resumes from it.
     */
    private long timeRemaining = 0;
    private int duration;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // These static fields must be filled before this fragment is created.
        ejercicio = Tabata04Act.ejercicio15;
        desc = Tabata04Act.desc15;
        gif = Tabata04Act.gif15;
        video = Tabata04Act.video15;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies the info listener can capture. The local gif hides the field.
        String titulo = ejercicio;
        String desc01 = desc;
        String gif = this.gif;
        String video = this.video;

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        // Highlights the ejer15 marker. The height is set in raw pixels.
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ejer15.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open and is resumed only by
                // continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise. A value that is not an integer throws during view creation.
        duration = Integer.parseInt(Tabata04Act.timeSerie);

        ImageView playPauseButton = view.findViewById(R.id.continuar);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from where the previous timer stopped
                long timeToRun = timeRemaining;

                // Each tap starts a new 100 ms timer from timeRemaining and clears both flags
                // first, so the new timer does not cancel itself.
                CountDownTimer countDownTimer = new CountDownTimer(timeToRun, 100) {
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

                // Speech is on unless "voz" is stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringToSpeak);}
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringToSpeak);}

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick before the
                // fragment is replaced by P15.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    // Announces this exercise's own name, not a following one.
                    String stringToSpeak = string + ejercicio;
                    ttsManager.initQueue(stringToSpeak);}

                loadFragment(new P15());
            }
        });

        // last exercise: there is no next one
        ImageView right = view.findViewById(R.id.right);
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the direction in which the bar drains.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Assigned after the listeners that call it. Clicks arrive only after onCreateView
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie 30 gives 30000 ms.
        long timeToRun = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeToRun, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Example with duration 30: the divisor is 300, so 15000 ms gives 50 and 299
                    // ms gives 0.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Starts counting as soon as the view is created.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only. The timer needs continuar.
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
        // Backgrounding the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Shows and speaks R.string.end instead of a rest announcement. The whistle follows the "pito"
     * preference, which defaults to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();
        if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if(sharedPref.getBoolean("voz", true)) {
            String stringToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(stringToSpeak);
        }
        // MFinal is in this same package, so it needs no import.
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of the host activity's content_main container. The commit is applied
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
