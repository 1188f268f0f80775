/*
 * Runs the fourth exercise of the Dia10 set as a timed screen. Exercise data is copied from
 * Dia10's static fields, the animation is loaded with Glide, and a countdown of Dia10.timeSerie
 * seconds drives a text counter and a mirrored progress bar at 100 ms steps. The buttons and
 * onPause raise the isPaused and isCanceled flags, which make the running timer cancel itself on
 * its next tick. The continue button starts a new timer from the saved timeRemaining. Reaching
 * zero or pressing the right arrow opens P5, and the left arrow opens P4, each with optional voice
 * and whistle controlled by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P5;

public class M4 extends Fragment {

    /**
     * Exercise length in seconds, parsed from Dia10.timeSerie, used for the first timer and the
     * progress scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick of every timer this screen starts; true cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining ms as of the last live tick; continue resumes from it, and it stays 0 until a tick
     * has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Fourth Dia10 entries, read once; ejercicioNext is the fifth name spoken on the way out.
        ejercicio = Dia10.ejercicio04;
        desc = Dia10.desc04;
        gif = Dia10.gif04;
        video = Dia10.video04;
        ejercicioNext = Dia10.ejercicio05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info listener can use them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Tool
        ImageView ejerTool = rootView.findViewById(R.id.ejer4);
        ejerTool.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejerTool.getLayoutParams();
        // Raw pixel height on the view's existing params.
        layoutParams.height = 100;

        LinearLayout infoBtn = rootView.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; only continue restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie holds anything but an integer.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView start = rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Reset before the new timer so it is not cancelled on its first tick.
                isPaused = false;
                isCanceled = false;

                // Start Timer
                long timerDurationMillis = timeRemaining;
                new CountDownTimer(timerDurationMillis, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Cancellation waits for the next tick, after which counter and bar keep
                        // their last values.
                        if(isPaused || isCanceled){
                            cancel();
                        }else{
                            // Update TextView with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update ProgressBar with the percentage of remaining time
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String exec = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(exec);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String exec = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(exec);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags keep this timer from calling onCountdownFinish after the screen has
                // been replaced.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String aus = getResources().getString(R.string.pausa);
                    // Announces the pause string with the current exercise name, then shows P4.
                    String exec = ejercicio;
                    ttsManager.initQueue(aus + exec);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String aus = getResources().getString(R.string.pausa);
                    // Mirrors the end of a finished countdown: announce the fifth exercise and
                    // show P5.
                    String exec = ejercicioNext;
                    ttsManager.initQueue(aus + exec);
                }
                loadFragment(new P5());
            }
        });

        // Needed before the first timer below starts, because its ticks write to these views.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Mirrored by the rotation, so the filled part shrinks from the far side.
        progressBar.setRotation(180);
        // Find TextView for countdown
        textView = rootView.findViewById(R.id.timer);

        // Instantiated before onCreateView returns, so every click handler finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start Timer
        long timerDurationMillis = duration * 1000;
        new CountDownTimer(timerDurationMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                }else{
                    // Update TextView with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update ProgressBar with the percentage of remaining time
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here, not a timer stopped by onPause.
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
        // The countdown stops on its next tick once the fragment is paused.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar explicitly before moving on to P5.
        progressBar.setProgress(0);
        boolean pitoEnabled = sharedPref.getBoolean("pito", true);
        // On by default; the whistle is skipped only when "pito" has been saved as false.
        if (pitoEnabled) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String aus = getResources().getString(R.string.pausa);
            String exec = ejercicioNext;
            ttsManager.initQueue(aus + exec);
        }
        loadFragment(new P5());
    }

    /**
     * Replaces content_main's fragment; relies on getActivity() being non-null at call time.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
