/*
 * Runs the timed screen for exercise 13 of the Ent13 sequence. onCreateView takes the title,
 * description, gif and video for index 13 from static fields on Ent13Activity, takes exercise 14's
 * name for announcements, and starts a countdown of timeSerie seconds. The timers, the buttons and
 * the lifecycle callbacks coordinate through isPaused, isCanceled and timeRemaining. A timer that
 * sees a flag on its tick cancels itself, and continue builds a new timer from timeRemaining. The
 * end of the countdown and the right button both replace this fragment with P14, and left replaces
 * it with P13, each with an optional whistle or spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Copied from Ent13Activity in onCreateView; ejercicioNext only feeds the spoken cues of right
     * and onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; every tick of a
     * running timer reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen; continue resets it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last remaining-millisecond value a tick saved, and continue restarts from it;
     * before the first tick it is 0, so an early continue starts a 0 ms timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Ent13Activity's statics must already be populated when this view is built; nothing here
        // checks them for null.
        ejercicio = Ent13Activity.ejercicio13;
        desc = Ent13Activity.desc13;
        gif = Ent13Activity.gif13;
        video = Ent13Activity.video13;
        ejercicioNext = Ent13Activity.ejercicio14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide.with(this) binds the image load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener captures these locals, which hold the values read just above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        // Sets the height in pixels before the first layout pass, so that pass already uses it.
        params.height = 100;
        LinearLayout enter = view.findViewById(R.id.info);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the gif and pauses the countdown at its next tick; the
                // user must press continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie gives seconds per exercise, scaled by 1000 to milliseconds and by 10 for the
        // progress divisor. It must parse as a positive integer: parseInt throws
        // NumberFormatException otherwise, and zero would be a divisor.
        duration = Integer.parseInt(Ent13Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are cleared first so that the new timer's ticks update the screen
                // rather than cancel.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the stored remaining time instead of restarting the whole
                // duration.
                long remainingMillis = timeRemaining;
                new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows truncated seconds, so 4999 ms reads as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as hundredths of the run: with duration 20, 10000 ms
                            // left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // No reference to the timer is kept, so it stops itself here when
                            // either flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // When "voz" has never been stored, the default of true makes the cue play.
                if (sharedPref.getBoolean("voz", true)) {
                    String unan = getResources().getString(R.string.sn_weiter);
                    // Clicks only reach this handler after onCreateView has returned, by which
                    // time ttsManager has been created.
                    ttsManager.initQueue(unan);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only flips the flag; the running timer cancels on its next tick, leaving
                // timeRemaining at its last saved value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String unan = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(unan);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets both flags so the old timer stops once this fragment is replaced, then
                // speaks the pausa string followed by this exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String p = ejercicio;
                    ttsManager.initQueue(pause + p);
                }
                // Left loads P13, while right and the finished countdown both load P14.
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches onCountdownFinish, except that it plays no whistle: it announces
                // ejercicioNext and moves to P14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String pn = ejercicioNext;
                    ttsManager.initQueue(pause + pn);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Must exist before the first timer runs, since onFinish calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: 20 becomes 20000.
        long totalDuration = duration * 1000;
        // The tick body here duplicates the one in continue, so the two must be changed together.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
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
        };
        // Started only after textView, progressBar and ttsManager are assigned, because the
        // callbacks use them.
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif whenever the fragment becomes visible again; the countdown still waits
        // for continue.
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
        // Pauses the countdown through the shared flag whenever the fragment loses the foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end step for both timers. It zeroes the bar, whistles unless "pito" is false,
     * announces the next exercise unless "voz" is false, and loads P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String p = ejercicioNext;
            // The name is appended directly after the pausa text, with no space added.
            ttsManager.initQueue(pause+p);
        }
        loadFragment(new P14());
    }
    /**
     * Swaps content_main without addToBackStack, so Back skips this screen. It needs an attached
     * activity, since getActivity() is null after detach, and commit runs the swap later rather
     * than immediately.
     */
    public void  loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
