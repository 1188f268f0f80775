/*
 * Runs the rest countdown before the eleventh exercise of this routine, taking that exercise's
 * name, description, gif and video, plus the pause length in seconds, from static fields of
 * M3_3Activity. A CountDownTimer with 100 ms ticks refreshes the seconds label and the progress
 * bar and saves the remaining milliseconds in timeRemaining. The isPaused and isCanceled flags are
 * shared with every click handler and make a running timer cancel itself at its next tick.
 * Continue resumes by starting a new timer from timeRemaining. The arrows go back to M10 or ahead
 * to M11, and the default preferences' voz and pito decide whether cues are spoken or whistled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M11;

/**
 * Rest screen shown before exercise 11: counts down the pause time, then replaces itself with
 * M11.
 */
public class ExercisePauseFragment11 extends Fragment {

    /**
     * Created in onCreateView; each spoken cue is queued through its initQueue.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from M3_3Activity.timePause; it is also the scale for the progress
     * value.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * isPaused is raised by pause, info, onPause and the arrows, and lowered only by continue.
     * Ticks that find either flag set cancel their timer instead of touching the views.
     */
    private boolean isPaused = false;
    /**
     * isCanceled is raised only when an arrow leaves this screen; continue lowers it again.
     */
    private boolean isCanceled = false;
    String ejercicioName;
    /**
     * Tenth exercise's name, announced when the left arrow returns to it.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Remaining ms at the last unpaused tick, which is the starting point for a resumed timer; the
     * resume may repeat up to about 100 ms of rest.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static reads: M3_3Activity must have populated these fields before this fragment's view
        // is created.
        ejercicio0Name = M3_3Activity.ejercicio10;
        ejercicioName = M3_3Activity.ejercicio11;
        ejercicioDesc = M3_3Activity.desc11;
        ejercicioGif = M3_3Activity.gif11;
        ejercicioVideo = M3_3Activity.video11;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer11 indicator of the shared pause layout with a red tint and a 100 px
        // height; the previous pause screen marks ejer10 the same way.
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        // Final locals so the info listener below can capture them.
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout lyInfo = view.findViewById(R.id.info);
        lyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the countdown, and returning leaves it paused until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // This exercise's title, description, gif and video go to DetailActCls under these
                // four keys.
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // preferencias de pitido y voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtenemos Duracion del intervalo en segundos.
        duration = Integer.parseInt(M3_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // A half-turn rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up before any click handler or timer can queue speech.
        ttsManager.init(getContext());

        // For example, a timePause of 45 gives 45 * 1000 = 45000 ms, multiplied in int before the
        // widening to long.
        long millisToMillisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag is raised here. The active timer stops itself within one 100 ms tick,
        // leaving timeRemaining at the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Setting both flags makes this screen's timer cancel on its next tick rather than keep
        // updating views after M10 replaces it.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Announces the eleventh exercise and opens M11 straight away, skipping the rest of the
        // pause.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is needed because the old one cancelled itself when paused. This one starts
        // from timeRemaining, and on finishing it goes to M11 without the whistle or the spoken
        // name that the first timer plays.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisToMillisInFuture2 = timeRemaining;
                new CountDownTimer(millisToMillisInFuture2, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 45 and 22500 ms remaining,
                            // 22500 / 450 = 50.
                            int progressBarVal = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressBarVal);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts right away with the full pause length.
        new CountDownTimer(millisToMillisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated whole seconds: 999 ms left shows as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressBarVal = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressBarVal);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached after a pause or after leaving the screen; continuing never restarts
                    // this timer, it creates another.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Normal end of the rest: optional whistle, optional spoken name of exercise 11,
                // bar emptied, then M11 replaces this screen.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only between onStart and onStop.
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
        // Going to the background also pauses the countdown; when the screen comes back, only the
        // gif restarts, and the timer waits for continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity. getActivity() must be non-null,
     * so the fragment has to be attached, and commit() runs the replacement later rather than at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
