/*
 * Shows exercise 14 of the Dia03 sequence as a timed screen. It takes its text, GIF and video from
 * static Dia03 fields, plays the GIF, and runs a countdown of Dia03.timeSerie seconds on a label
 * and a progress bar. The play, pause, info, previous and next controls share the
 * isPaused/isCanceled flags that each countdown checks on its ticks. When the time ends or the
 * user skips, optional whistle and voice cues play, and the fragment is swapped in
 * R.id.content_main for P14 (back) or P15 (forward or finished).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P15;

public class M14 extends Fragment {
    /**
     * ejercicioNext holds the name of exercise 15. The forward control and the finish cue speak
     * it.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise. It sets the full countdown (duration * 1000 ms) and scales progress to
     * 0–100.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signals. Every running timer checks them on its next tick and cancels itself, so
     * a stop lands within 100 ms.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Updated on every unpaused tick. It is the starting length of any countdown begun by the play
     * button, and it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03.ejercicio14;
        desc = Dia03.desc14;
        gif = Dia03.gif14;
        video = Dia03.video14;
        ejercicioNext = Dia03.ejercicio15;

        TextView tite = rootView.findViewById(R.id.titulo);
        tite.setText(ejercicio);

        // These locals keep the values for the info listener as they stood when the view was
        // created.
        final String titu = ejercicio, des= desc, g = gif, v = video;

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView nextImage = rootView.findViewById(R.id.ejer14);
        nextImage.setImageResource(R.drawable.ic_tool_8);
        // Layout params are set in pixels before the first layout pass, so the new height applies
        // when the view is drawn.
        nextImage.getLayoutParams().height = 100;

        LinearLayout click = rootView.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The info screen covers this one, so the countdown is paused first. Resuming
                // needs the play button.
                isPaused=true;
                Intent detailsIntent = new Intent(getContext(), DetailActCls.class);
                detailsIntent.putExtra("titulo", titu);
                detailsIntent.putExtra("desc", des);
                detailsIntent.putExtra("gif", g);
                detailsIntent.putExtra("video", v);
                startActivity(detailsIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSeri = Dia03.timeSerie;
        // duration comes from a string, so a non-numeric timeSerie throws here, before any
        // countdown exists.
        duration = Integer.parseInt(timeSeri);

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be cleared, or the new timer would cancel itself on its first
                // tick.
                isPaused=false;
                isCanceled=false;

                // Countdown
                new CountDownTimer(timeRemaining,100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused||isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 20 and 5000 ms left, 5000 / 200 gives 25, so
                            // the bar shows a quarter.
                            int progress=(int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only when the "voz" preference is on or unset.
                if(sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
                // The flag is set after the cue is queued. The countdown sees it at its next tick
                // and stops, leaving timeRemaining at that tick's value.
                isPaused=true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancelling as well as pausing stops the timer once the fragment is replaced, so
                // its ticks do not keep updating views that are no longer shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String ej3 = ejercicio;
                    // The "pausa" text and the current exercise name are joined directly into one
                    // string for TTS.
                    String all = sound + ej3;
                    ttsManager.initQueue(all);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String ej5 = ejercicioNext;
                    String all = sound + ej5;
                    // Forward speaks the next exercise's name, matching the cue given when time
                    // runs out.
                    ttsManager.initQueue(all);
                }
                loadFragment(new P15());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn mirrors the bar, so as progress drops the fill shrinks from the
        // other side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The TTS manager is built here. The listeners above only use it on a click, which cannot
        // happen before this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown
        long totalTime = duration * 1000;
        // The automatic countdown begins right away. For duration 45 it counts 45000 ms in 100 ms
        // ticks and shows 44, 43, … as whole seconds.
        new CountDownTimer(totalTime, 100) {
            @SuppressLint("SetTextI18n")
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
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the screen restarts only the animation. The timer waits for play.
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
        // Covering or leaving the fragment pauses the countdown through the same flag the pause
        // button uses.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is cleared, since the final tick may have left a small nonzero value.
        progressBar.setProgress(0);
        // The "pito" preference controls the whistle, and it defaults to on.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String all = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(all);
        }
        // Finishing goes to P15, the same fragment the forward control loads.
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached for getActivity() to be non-null, and the replacement
        // takes effect after the asynchronous commit.
        FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
