/*
 * Runs one timed exercise: it reads the ejercicio05 group of static fields from M2_2Activity,
 * shows the title and GIF, counts down timeSerie seconds and then replaces itself with a P6
 * fragment. The countdown, the continue, pause, left, right and detail handlers, and the lifecycle
 * callbacks coordinate through isPaused, isCanceled and timeRemaining. Setting either flag makes
 * the running timer cancel itself on its next tick, and continuar starts a new timer from
 * timeRemaining. Left and right stop the timer and load P5 or P6 at once. A finished countdown
 * first plays the optional whistle and speech, which follow the "voz" and "pito" preferences, both
 * on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P6;

public class M5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set length in seconds, parsed with Integer.parseInt from M2_2Activity.timeSerie in
     * onCreateView. The first timer runs duration*1000 ms, and the progress math divides by
     * duration*10.
     */
    private int duration;
    String desc, video;

    private GifImageView gifImageView;
    String ejercicio, ejercicioNext, gif;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick. Continuar restarts from this value, so it
     * holds 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The next exercise's name is read only so it can be spoken when moving on.
        ejercicio = M2_2Activity.ejercicio05;
        desc = M2_2Activity.desc05;
        gif = M2_2Activity.gif05;
        video = M2_2Activity.video05;
        ejercicioNext = M2_2Activity.ejercicio06;


        final TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif).into(gifImageView);

        // Final copies let the anonymous detail listener capture the values, which DetailActCls
        // receives under the keys titulo, desc, gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejercicioimagen =  view.findViewById(R.id.ejer5);
        ejercicioimagen.setImageResource(R.drawable.ic_tool_8);
        // Overrides the icon's height to 100 pixels through its layout params, which apply when
        // the returned view is laid out.
        ejercicioimagen.getLayoutParams().height = 100;

        // Actividad de detalle del ejercicio
        LinearLayout details = (LinearLayout)  view.findViewById(R.id.info);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen raises isPaused, so the timer cancels on its next tick
                // and the user must press continuar after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Intervalo Tiempo

        duration = Integer.parseInt(M2_2Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart the countdown timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press builds a new timer from the saved remainder; a pause at 12,400 ms
                // left starts a fresh 12,400 ms countdown.
                long millisToCountdown = timeRemaining;
               new CountDownTimer(millisToCountdown, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Flags are read on each tick (100 ms requested), so pause, skip or
                        // onPause stop the countdown at the next tick rather than immediately.
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 100 down to 0: with duration 30 and
                            // 15,000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true )) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause the countdown timer
                if (sharedPref.getBoolean("voz", true )) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countdown timer
                isPaused = true;
                // Both flags are raised before P5 replaces this fragment, so its timer stops
                // ticking rather than running on against the old view.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                    String pause = getResources().getString(R.string.pausa);
                    // The announcement is the pausa string followed directly by the name, with no
                    // separator added here.
                    String speak = pause + ejercicio;
                    ttsManager.initQueue(speak);
                }
                Fragment searchDialogFragment = new P5();
                loadFragment(searchDialogFragment);
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countdown timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                    String pause = getResources().getString(R.string.pausa);
                    String speak = pause + ejercicioNext;
                    ttsManager.initQueue(speak);
                }
                Fragment searchDialogFragment = new P6();
                loadFragment(searchDialogFragment);
            }
        });

        progressBar =(ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar appears mirrored as progress falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created before the view is returned, so ttsManager exists before any click handler can
        // call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long millisToCountdown = duration*1000;
        // textView and progressBar are assigned above because onTick writes to them from the first
        // tick.
        CountDownTimer countDownTimer = new CountDownTimer(millisToCountdown, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                M5.this.onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation resumes; isPaused raised in onPause stays true, so the countdown
        // waits for continuar.
        super.onStart();
        // Called when the Fragment is visible to the user
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Called when the Fragment is no longer visible
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Called when the Fragment is no longer in the foreground
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar explicitly, since onTick only writes values from ticks before the end.
        progressBar.setProgress(0);
        // Play the whistle if the "pito" preference is on
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true )) {
            String pause = getResources().getString(R.string.pausa);
            String speak = pause + ejercicioNext;
            ttsManager.initQueue(speak);
        }
        Fragment searchDialogFragment = new P6();
        loadFragment(searchDialogFragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replaces whatever sits in content_main of the host activity; commit() schedules the
        // change, and nothing is added to the back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
