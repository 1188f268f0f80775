/*
 * Shows a timed rest screen before exercise 15 of this day, with its title, animated GIF and a
 * countdown, and then moves on to an M15 fragment. onCreateView reads the names, description, GIF
 * and video for exercises 14 and 15 from static fields of Dia05ActTime, along with the pause
 * length. It then wires the buttons and starts a CountDownTimer. The timer and the buttons share
 * the isPaused, isCanceled and timeRemaining fields: a tick that sees either flag set cancels its
 * own timer, and continuing starts a fresh timer from the last recorded remaining time. Fragment
 * changes go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia05ActTime.timePause. It is also the divisor
     * that scales remaining milliseconds into a progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * The countdown's onTick polls isPaused and isCanceled instead of the timer being stopped
     * directly, so a paused timer cancels itself on its next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio14;
        ejercicioName = Dia05ActTime.ejercicio15;
        ejercicioDesc = Dia05ActTime.desc15;
        ejercicioGif = Dia05ActTime.gif15;
        ejercicioVideo = Dia05ActTime.video15;

        TextView mTvTitle = view.findViewById(R.id.titulo);
        mTvTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view, and onStart and onStop then start and stop its
        // animation as the fragment becomes visible or hidden.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a fixed height of 100 pixels on the existing layout params before the view is first
        // laid out.
        imageView.getLayoutParams().height = 100;

        // These are final copies so that the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail screen keeps the countdown from expiring and
                // switching fragments while the user reads it.
                isPaused = true;

                Intent detailActCls = new Intent(getContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", titu);
                detailActCls.putExtra("desc", des);
                detailActCls.putExtra("gif", g);
                detailActCls.putExtra("video", v);
                startActivity(detailActCls);
            }
        });

        TextView mTvInfoTitle = view.findViewById(R.id.textPausa);
        mTvInfoTitle.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total pause in milliseconds; for example, a timePause of "30" gives 30000.
        final long pauseMils = (duration*1000);

        ImageView mIVPause = view.findViewById(R.id.pausa);
        mIVPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer sees it on its next tick and
                // cancels, which leaves timeRemaining at the last value shown.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView mIVLeft = view.findViewById(R.id.left);
        mIVLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused stops the current timer on its next tick,
                // so it cannot fire onFinish and load M15 after the user has gone back to M14.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String name= ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M14());
            }
        });

        ImageView mIVRight = view.findViewById(R.id.right);
        mIVRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the countdown, so its onFinish does not load a second M15 after
                // this one.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M15());
            }
        });

        ImageView mIVContinuar = view.findViewById(R.id.continuar);
        mIVContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the old one cancelled itself. It counts from
                // timeRemaining, so pausing at 12400 ms left resumes a 12.4 s countdown. Unlike
                // the first timer, its onFinish plays no whistle and speaks no name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long milisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // The seconds shown are truncated, so 2999 ms left displays as 2.
                            textView.setText(String.valueOf((milisUntilFinished / 1000)));
                            // Progress is the remaining ms divided by duration*10, which gives a
                            // percentage of the full pause. With duration 30 and 15000 ms left,
                            // 15000 / 300 = 50; at the start it is 100.
                            int progress = (int) (milisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = milisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The first countdown ticks every 100 ms starting from pauseMils.
        new CountDownTimer(pauseMils, 100) {
            @Override
            public void onTick(long milisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((milisUntilFinished / 1000)));
                    int progress = (int) (milisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = milisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name are each gated by a preference that
                // counts as true when unset.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Forces the bar to empty at the end, whatever value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF. Because onPause set isPaused, the countdown stays halted
        // after a return until continue is tapped.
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
        // Any move away from the foreground, including opening the detail activity, halts the
        // countdown on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main and adds nothing to the back stack.
        // getActivity() must not be null, so this needs the fragment to still be attached when a
        // timer finishes.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
