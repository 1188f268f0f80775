/*
 * Counts down the routine's first exercise while showing its name and animated demonstration, and
 * when time runs out it plays a whistle and announces the next exercise by voice if the
 * preferences allow. The countdown started in onCreateView and any timer started by resume all
 * share the isPaused, isCanceled and timeRemaining fields. Each tick either writes the remaining
 * milliseconds to the field or cancels its own timer once a flag is set. Resume starts a fresh
 * timer from the stored value, so pausing is a cancel followed by a restart. Finishing and
 * skipping both replace this fragment with P2 through the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.exercisetimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P2;

/**
 * Runs the countdown for the first exercise of PainEnt03. When it ends or is skipped, it hands
 * over to P2. Pause and resume work through the isPaused and isCanceled flags and
 * the last timeRemaining.
 */
public class ExerciseTimerFragment extends Fragment {


    /**
     * Created and initialised near the end of onCreateView; the button handlers that use it only
     * run after the view exists, so they see the initialised instance.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds written by a tick; resume restarts from this value, so a
     * pause loses at most one tick interval.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, video, gif, ejercicioNext;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Fixed to the first exercise and the second as the next; other exercise screens read
        // other PainEnt03 entries.
        ejercicio = PainEnt03.ejercicio01;
        desc = PainEnt03.desc01;
        gif = PainEnt03.gif01;
        video = PainEnt03.video01;
        ejercicioNext = PainEnt03.ejercicio02;

        final TextView titulo = (view.findViewById(R.id.titulo));
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        final ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;


        // Opening the details pauses the countdown first, so the user must press resume after
        // coming back.
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a plain integer number of seconds; parseInt throws otherwise, and
        // the progress formula below needs a value above zero.
        duration = Integer.parseInt(PainEnt03.timeSerie);


        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Copies the field into a local for the start value, while each tick writes back
                // to the field through the qualified name.
                long timeRemaining = ExerciseTimerFragment.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause or skip does not stop the timer directly; the timer cancels
                        // itself on its next tick after seeing a flag.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 29 950 ms left shows as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: with duration 30 the divisor is 300,
                            // so 30 000 ms gives 100 and 15 000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            ExerciseTimerFragment.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so voice prompts play unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String contini = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contini);
                }
            }
        });


        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paus);
                }

                isPaused = true;
            }
        });


        // The left button behaves exactly like pause; it does not go back to an earlier exercise.
        final ImageView loeschen = view.findViewById(R.id.left);
        loeschen.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paus);
                }

                isPaused = true;
            }
        });

        // Skip sets both flags so the running timer cancels on its next tick and cannot also
        // finish and load P2 a second time.
        final ImageView rightt = view.findViewById(R.id.right);
        rightt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejerWeiter = ejercicioNext;
                    ttsManager.initQueue(pause + ejerWeiter);
                }

                Fragment mFragment = new P2();
                loadFragment(mFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar drains toward the opposite end from its default
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts automatically each time the view is created; for example, 30 seconds becomes 30
        // 000 ms.
        long timeInMilliseconds = duration * 1000;
        new CountDownTimer(timeInMilliseconds, 100) {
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

    /**
     * Leaving the foreground counts as a pause; the timer stops at its next tick and waits for the
     * resume button.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;


    }

    /**
     * The last tick may leave a small nonzero value on the bar, so progress is cleared explicitly
     * before moving on.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // The whistle on "pito" and the voice on "voz" are separate switches, and each defaults to
        // on.
        if (sharedPref.getBoolean("pito", true)) {


            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String ejerWeiter = ejercicioNext;
            ttsManager.initQueue(pause + ejerWeiter);
        }
        Fragment mFragment = new P2();
        loadFragment(mFragment);
    }


    /**
     * Needs the fragment to be attached, because it goes through getActivity to reach the
     * container held by ActivityFrags.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();

        trans.replace(R.id.content_main, fragment);
        trans.commit();
    }
}
