/*
 * Runs one timed exercise of the Dia22 plan as a fragment. It reads the seventh exercise's name,
 * description, GIF and video from static fields on Dia22, shows the title and animated GIF, and
 * counts down Dia22.timeSerie seconds on a progress bar and a seconds label. The click handlers,
 * the lifecycle callbacks and each countdown all share the isPaused and isCanceled flags. A
 * running countdown checks both flags on every tick, cancels itself when either is set, and
 * otherwise saves the milliseconds left in timeRemaining so that continue can start a fresh
 * countdown from there. When a countdown ends, or an arrow is pressed, the screen speaks an
 * optional cue and swaps itself out through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P8;

public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager;
    /**
     * Set by pause, info, the arrows and onPause. A countdown that sees it true cancels itself at
     * that tick and stops updating timeRemaining.
     */
    private boolean isPaused;
    /**
     * Set only by the two arrows and cleared again by continue, so a countdown left over while the
     * screen is being replaced cancels at its next tick.
     */
    private boolean isCanceled;
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran unpaused, which is what continue restarts
     * from; before any tick it is still the 0 set in the constructor.
     */
    private long timeRemaining;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;



    public M7() {
        ttsManager = null;
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 07 fields feed this screen, while ejercicio08 is kept only to be announced when
        // moving on to the next screen.
        ejercicio = Dia22.ejercicio07;
        desc = Dia22.desc07;
        gif = Dia22.gif07;
        video = Dia22.video07;
        ejercicioNext = Dia22.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);



        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshots of the current values, captured by the info listener below.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer1 = view.findViewById(R.id.ejer7);

        ejer1.setImageResource(R.drawable.ic_tool_8);
        // A height in pixels written straight into the layout params before the view is first laid
        // out.
        ejer1.getLayoutParams().height= 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing makes the running countdown cancel at its next tick, so time spent on
                // the detail screen is not counted; continue resumes from timeRemaining.
                isPaused = true;

                Intent activityChangeIntent = new Intent(getContext(), DetailActCls.class);
                activityChangeIntent.putExtra("titulo",titulo1);
                activityChangeIntent.putExtra("desc",desc1);
                activityChangeIntent.putExtra("gif",gif1);
                activityChangeIntent.putExtra("video",video1);
                startActivity(activityChangeIntent);

            }
        });

        // Consulted on every voice and whistle decision; a missing "voz" or "pito" key counts as
        // enabled because both lookups default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise, so "30" gives 30. It must parse as an int and be above zero,
        // because it sets the first countdown's length (duration*1000 ms) and is a divisor on
        // every tick.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from the milliseconds saved at the last unpaused tick; for example, a
                // pause at 12400 ms restarts at 12400 and the label shows 12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 30 and 15000 ms remaining,
                            // 15000 / (30*10) = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView btnPausar = view.findViewById(R.id.pausa);
        btnPausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });


        // Both arrows set both flags so the running countdown cancels rather than finishing. Left
        // re-announces this exercise's name and loads P7, while right announces the next name and
        // loads P8.
        ImageView btnleft = view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);
                }
                loadFragment(new P7());
            }
        });

        ImageView btnright = view.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round so that the bar drains from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so it is in place before any click handler or
        // countdown callback reaches it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The screen's first countdown, using the full duration in milliseconds (30 s gives
        // 30000); it starts as soon as the view is built, with no button press.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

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
        // Leaving the foreground pauses the countdown at its next tick. onStart restarts only the
        // GIF, so the timer waits for continue.
        isPaused = true;
    }

    /**
     * Runs when any countdown reaches its end. It empties the bar, whistles if "pito" allows,
     * announces the next exercise if "voz" allows, then moves to P8 just as the right arrow does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        loadFragment(new P8());
    }



    /**
     * Replaces whatever fills R.id.content_main with the given fragment. No back stack entry is
     * added, so back does not return here, and the fragment must still be attached because
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
