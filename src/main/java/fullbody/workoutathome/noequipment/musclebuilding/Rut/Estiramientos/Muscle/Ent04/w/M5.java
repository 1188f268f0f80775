/*
 * Runs one timed exercise screen. It shows the fifth exercise's name and animated image, taken
 * from static fields of M04Act, and counts down a number of seconds parsed from M04Act.timeSerie;
 * at zero it replaces itself with P6. The fields isPaused, isCanceled and timeRemaining tie the
 * controls together. Pause, the info panel, the arrows and onPause set a flag, and any running
 * timer cancels itself on its next tick once it sees one. Play then starts a fresh timer from the
 * last stored remaining time. Spoken cues through TTSManager and the whistle follow the "voz" and
 * "pito" preferences, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.pause.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P6;

public class M5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the exercise in seconds, which also scales the progress value, so it must be
     * positive or the progress division divides by zero.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * A timer only notices this on its next tick and then cancels itself, so setting it stops the
     * countdown without calling onFinish.
     */
    private boolean isPaused = false;
    /**
     * Only the two arrows set this, as they leave the screen; play clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; play resumes from here, and it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif,  video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once when the view is built, so later changes to M04Act do not reach this screen.
        ejercicio= M04Act.ejercicio05;
        desc= M04Act.desc05;
        gif= M04Act.gif05;
        video= M04Act.video05;
        ejercicioNext=  M04Act.ejercicio06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener below, holding the values read above.
        final String titu= ejercicio;
        final String des= desc;
        final String g= gif;
        final String v= video;

        ImageView mImageView = view.findViewById(R.id.ejer5);
        mImageView.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels, written straight into the existing layout params.
        mImageView.getLayoutParams().height = 100;

        LinearLayout tDes = (LinearLayout) view.findViewById(R.id.info);
        tDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and nothing restarts it on return, so
                // the user must press play.
                isPaused = true;
                Intent nextScreen = new Intent(getContext(), DetailActCls.class);
                nextScreen.putExtra("titulo", titu );
                nextScreen.putExtra("desc", des );
                nextScreen.putExtra("gif", g );
                nextScreen.putExtra("video", v );
                startActivity(nextScreen);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a whole number throws NumberFormatException here, before any
        // timer is started.
        duration = Integer.parseInt(M04Act.timeSerie);

        ImageView clickPlay = (ImageView) view.findViewById(R.id.continuar);
        clickPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Each press starts a new 100 ms timer over timeRemaining; the paused timer has
                // stopped or stops on its own next tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of duration: with duration 30 the
                            // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    final String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView clickPause = (ImageView) view.findViewById(R.id.pausa);
        clickPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }
                // Only stops the animation and sets the flag; timeRemaining keeps its last value
                // for play to resume from.
                isPaused = true;
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so a running timer stops on
                // its next tick instead of reaching onCountdownFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);
                }
                loadFragment(new P5());
            }
        });


        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String pause = getResources().getString(R.string.pausa);
                    // Announces the next exercise and goes to P6, the same screen the countdown
                    // reaches when it ends.
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees, which flips the end it shrinks toward as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager  = new TTSManager();
        ttsManager.init(getContext());


        // Started last because its callbacks use textView, progressBar and ttsManager, all
        // assigned just above; duration 30 gives 30000 ms.
        new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // play.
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
        // Leaving the foreground sets the pause flag, so the running timer cancels on its next
        // tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            final String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Needs the fragment attached, since getActivity() supplies the manager; with no back
        // stack entry added, back does not return to this screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
