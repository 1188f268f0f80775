/*
 * Runs the first exercise of the Dia02 routine as a countdown: it shows the name and gif from the
 * slot-01 fields of Dia02 and counts down timeSerie seconds on a text view and a progress bar.
 * Pausing does not stop the timer object; it sets a flag, and the next tick of the running timer
 * cancels it while saving the time left in timeRemaining. Resuming starts a fresh timer from that
 * saved time. When a timer ends, or the user skips, it whistles and speaks according to
 * preferences and replaces itself with a P2 in the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P2;

public class M1 extends Fragment {
    /**
     * Exercise data copied from the slot-01 statics of Dia02; ejercicioNext holds the slot-02 name
     * so the spoken announcement can name what follows.
     */
    String ejercicio, desc, video, gif, ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia02.timeSerie; a string that is not an
     * integer throws when the view is created.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any running timer checks these two flags on each tick and cancels itself if either is set;
     * the continue button clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each tick, so a resumed timer picks up where the cancelled
     * one stopped; it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio=Dia02.ejercicio01;
        desc=Dia02.desc01;
        gif=Dia02.gif01;
        video=Dia02.video01;
        ejercicioNext=Dia02.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals copy the current values, so the info screen receives the data as it stood
        // when the view was built.
        String title=ejercicio;
        String description=desc;
        String gifUrl=gif;
        String videoUrl=video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown; onPause would set the flag
                // too once this fragment is covered.
                gifImageView.stopAnimation();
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

        // Parsed before any timer is created, because both the start duration and the progress
        // calculation use it.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the saved remainder; for example a pause at 12400 ms
                // resumes with a 12400 ms countdown.
                long finalTime = timeRemaining;
                new CountDownTimer(finalTime, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        // Cancelling on the tick that sees the flag leaves onFinish uncalled, so a
                        // paused or skipped exercise never moves to P2 by itself.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of time left: with duration 30, at 15000 ms
                            // remaining this is 15000 / 300 = 50, and at the start 30000 / 300 =
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech plays only when the voz preference is on, which it is by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String sndPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sndPausa);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sndPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sndPausa);
                }
                isPaused=true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Behaves exactly like the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sndPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sndPausa);
                }
                isPaused=true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick, so it
                // cannot also call onCountdownFinish and load a second P2.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sndPausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sndPausa + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated half a turn, so it empties toward the opposite end from the
        // default as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts and before any button can be used, because the
        // click handlers and onCountdownFinish all speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds for the timer; for example a timeSerie of 30 gives 30000 ms,
        // counted with ticks every 100 ms.
        Long d = (long) (duration* 1000);
        new CountDownTimer(d, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds left, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        // Restarts the gif whenever the fragment becomes visible again, even if the countdown is
        // still paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it stays paused on return until the user
        // presses continue.
        isPaused = true;
    }

    /**
     * Runs only when a timer counts down to zero without being cancelled: it empties the bar,
     * whistles if the pito preference is on (the default), announces the next exercise, and moves
     * to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sndPausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sndPausa + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so the fragment must still be attached when
        // this runs.
        FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.content_main, fragment);
        tr.commit();
    }

}
