/*
 * Runs the timed screen for the thirteenth exercise of Dia12. onCreateView copies that exercise's
 * name, text, gif and video from Dia12, wires the buttons and starts a countdown of
 * Dia12.timeSerie seconds. The timers, the button handlers and the lifecycle callbacks share
 * isPaused, isCanceled and timeRemaining. A timer calls cancel() on its first tick after either
 * flag is set, and continue starts a new timer from timeRemaining. When time runs out, or on left
 * or right, the fragment may speak a cue and then puts P13 or P14 in its place in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Copied from Dia12 in onCreateView. ejercicioNext is only spoken, when the screen moves on to
     * P14.
     */
    String ejercicio,gif,desc,video,ejercicioNext;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * isPaused and isCanceled are polled by every running timer on each tick. timeRemaining holds
     * the milliseconds left at the last unpaused tick, and continue resumes from it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once per view, so later changes to the Dia12 fields don't reach a screen that is
        // already built.
        ejercicio = Dia12.ejercicio13;
        desc = Dia12.desc13;
        gif = Dia12.gif13;
        video = Dia12.video13;
        ejercicioNext = Dia12.ejercicio14;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);
        // Local copies that the anonymous detail listener below captures.
        String titu_dos = ejercicio;
        String desc_dos = desc;
        String gif_dos = gif;
        String video_dos = video;

        ImageView whats = view.findViewById(R.id.ejer13);
        whats.setImageResource(R.drawable.ic_tool_8);

        // Raw pixels, not dp, so the on-screen size depends on display density.
        int heightInPixels = 100;
        ImageView imageView = view.findViewById(R.id.ejer13);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = heightInPixels;

        //detail
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opening details stops the countdown. On return, onStart restarts only the gif,
                // and the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu_dos);
                intent.putExtra("desc",desc_dos);
                intent.putExtra("gif",gif_dos);
                intent.putExtra("video",video_dos);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Series length in whole seconds. parseInt throws NumberFormatException if timeSerie is
        // not an integer, and the progress division needs a value above zero.
        duration = Integer.parseInt(Dia12.timeSerie);

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags before the new timer starts, because it would cancel itself on its
        // first tick if either flag were still set.
        continuar.setOnClickListener(v -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long timeToRun = timeRemaining;

            new CountDownTimer(timeToRun, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share of the series: with duration 30 the full 30000 ms gives
                        // 30000 / 300 = 100, and 15000 ms left gives 50.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        // Saved on each live tick, so a pause loses at most one 100 ms interval.
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });

        //Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag. The running timer cancels on its next tick and leaves
        // timeRemaining at the last value shown.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;
        });

        //Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            // Both flags are set first so the running timer stops before this fragment is
            // replaced.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.pausa);
                String  item  = ejercicio;
                ttsManager.initQueue(text+ item);
            }
            // Goes back to P13, and the spoken cue names this exercise again.
            loadFragment(new P13());
        });
        //Right
        ImageView right = view.findViewById(R.id.right);
        // Skips ahead to P14 with the same cue as a finished countdown.
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.pausa);
                String  item  = ejercicioNext;
                ttsManager.initQueue(text+ item);
            }
            loadFragment(new P14());
        });
        // Progress bar + count
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as progress falls toward 0.
        progressBar.setRotation(180);

        // textView, progressBar and ttsManager must be set before the first timer starts, since
        // onTick and the click handlers use them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds: duration 30 gives 30000, computed in int and then widened to
        // long.
        long millisInFuture = duration*1000;

        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif. The countdown resumes only through continue.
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
        // Leaving the foreground stops the countdown on its next tick, keeping timeRemaining for
        // continue.
        isPaused = true;
    }
    /**
     * Shared end path for both timers. It empties the bar, whistles if "pito" is on (default
     * true), announces the next exercise if "voz" is on, and then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String  text  = getResources().getString(R.string.pausa);
            String  item  = ejercicioNext;
            ttsManager.initQueue(text+ item);
        }
        loadFragment(new P14());

    }

    /**
     * Replaces whatever sits in the host activity's content_main. getActivity() must be non-null,
     * so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
