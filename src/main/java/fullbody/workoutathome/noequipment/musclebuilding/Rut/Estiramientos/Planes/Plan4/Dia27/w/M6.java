/*
 * Runs the timed screen for the sixth exercise of a day plan. It takes that exercise's name,
 * description, animation and video from static Dia27 fields, shows them, and counts down
 * Dia27.timeSerie seconds on a text label and a progress bar. The isPaused and isCanceled flags
 * are shared by every timer and handler: handlers only set them, and each timer cancels itself on
 * its next tick; timeRemaining carries the remaining time into the timer that resume creates.
 * Finishing or the right arrow announces the next exercise and puts P7 into R.id.content_main,
 * while the left arrow puts P6 there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P7;

public class M6 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Copied from Dia27 in onCreateView; ejercicioNext appears only in spoken announcements when
     * moving forward.
     */
    String  gif, desc, video, ejercicio, ejercicioNext;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per countdown; it must be positive, because each tick divides by duration*10.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, the arrows and onPause; the timer reacts only on its next 100 ms
     * tick, by cancelling.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which navigate away; continuar clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on each normal tick; continuar resumes from here, so it is 0
     * until a first tick has run.
     */
    private long timeRemaining = 0;

    public M6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 06 picks this screen's exercise from the Dia27 fields, and index 07 names the one
        // announced as next.
        ejercicio = Dia27.ejercicio06;
        desc =  Dia27.desc06;
        gif =  Dia27.gif06;
        video =  Dia27.video06;
        ejercicioNext = Dia27.ejercicio07;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Gives the ejer6 view the ic_tool_8 icon and a height of 100 pixels, which applies at the
        // next layout.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;

        // Captured for the info listener, which passes them to DetailActCls as titulo, desc, gif
        // and video.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing details pauses the workout; the running timer cancels on its next tick
                // and continuar resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie does not parse as an int.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming clears both flags and builds a new timer from timeRemaining rather than
                // reusing the cancelled one.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = M6.this.timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The handlers never call cancel() themselves; they set flags, and this
                        // check cancels the timer.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncated seconds, so 29,950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0–100: with duration 30, 30,000 ms gives
                            // 30000 / 300 = 100 and 15,000 ms gives 50.
                            progressBar.setProgress((int) (millisUntilFinished / (M6.this.duration*10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken prompts depend on the voz preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // Set after the announcement; the timer keeps counting until its next tick sees
                // the flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are raised before the fragment is replaced so the old timer cancels itself
                // on its next tick instead of counting on behind the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    // The back arrow announces the current exercise's name, while forward
                    // navigation announces the next one.
                    toSpeak += ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    toSpeak += ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                // Same announcement and destination as a finished countdown, without the whistle
                // or the progress reset.
                loadFragment(new P7());
            }
        });

        // Views and TTS are prepared before the first timer starts, because its callbacks update
        // textView and progressBar and speak through ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts immediately with the full length; duration 30 gives 30,000
        // ms.
        long millisInFuture = (duration * 1000);
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (M6.this.duration*10)));
                    timeRemaining = millisUntilFinished;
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
        // Backgrounding pauses the workout; onStart restarts only the animation, so the countdown
        // waits for continuar.
        isPaused = true;
    }

    /**
     * End-of-countdown path: empties the bar, whistles if pito is on (default true), announces the
     * next exercise if voz is on, and moves to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa);
            toSpeak += ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new P7());
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment; getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
