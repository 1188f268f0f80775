/*
 * Runs the fifth timed exercise step of the sequence. onCreateView reads exercise 05's name,
 * description, GIF and video from static fields of Ent02Activity, displays them, and starts a
 * countdown of timeSerie seconds. The timer callbacks, the pause, continue and arrow buttons,
 * onPause and the details panel communicate only through isPaused, isCanceled and timeRemaining. A
 * set flag makes the live timer cancel on its next tick, and continue builds a new timer from the
 * saved remainder. A finished countdown or the right arrow moves to P6; the left arrow moves to
 * P5. Speech is gated by the "voz" preference and the whistle by "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P6;

public class M5 extends Fragment {

    String ejercicio,desc,gif,video,ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds per step, parsed from Ent02Activity.timeSerie; it also sets the scale of the
     * progress value.
     */
    private int duration;
    /**
     * Any running timer cancels itself on the next tick while this is true; pause, the details
     * panel, onPause and both arrows set it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick. Continue restarts from this value, so
     * the gap between that tick and the pause is counted again.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled by Ent02Activity when the view is created;
        // exercise 06 is used only for its name in the spoken cue.
        ejercicio = Ent02Activity.ejercicio05;
        desc = Ent02Activity.desc05;
        gif = Ent02Activity.gif05;
        video =Ent02Activity. video05;
        ejercicioNext=Ent02Activity.ejercicio06;
        TextView tvR = view.findViewById(R.id.titulo);
        tvR.setText(ejercicio);


        gifImageView=view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String description = desc;
        String urlImage = gif;
        String urlVideo = video;

        // The height is set in raw pixels through layout params, so 100 px renders at different
        // sizes on different densities.
        ImageView tool1 = view.findViewById(R.id.ejer5);
        tool1.setImageResource(R.drawable.ic_tool_8);
        tool1.getLayoutParams().height = 100;

        LinearLayout drawer = view.findViewById(R.id.info);
        // The details screen pauses the countdown, and nothing resumes it on return; only continue
        // clears isPaused.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", urlImage);
                intent.putExtra("video", urlVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a number, which aborts view creation.
        duration =Integer.parseInt(Ent02Activity.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining after clearing both flags; the full duration is
        // not used again.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: if the last tick before pausing reported 22600 ms, the new timer runs
                // 22600 ms and the display resumes at 22.
                long millisInFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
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
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Sets the flag only, so the timer goes on until its next onTick notices it and cancels.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager .initQueue(txt);
                }
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Returns to P5 and speaks the pausa string followed by this exercise's own name. Setting
        // isCanceled with isPaused makes the timer cancel rather than fire onFinish after the
        // swap.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pausa

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    txt+=ejercicio;
                    ttsManager .initQueue(txt);
                }
                loadFragment(new P5());

            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Moves to P6 with the same announcement as a finished countdown, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    txt +=ejercicioNext;
                    ttsManager .initQueue(txt);
                }
                loadFragment(new P6());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // This single instance is used by the listeners and by onCountdownFinish, which touch it
        // only when they fire, so creating it here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        // No reference to this timer is kept, so the pause check in onTick is the only way it
        // stops before finishing.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled){
                    cancel();
                }
                else {

                    // Displays whole seconds, truncated: 22999 ms shows 22.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the step in milliseconds. For 45 s, 45000 /
                    // 450 = 100 at the start and 9000 / 450 = 20 near the end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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

    /**
     * The countdown pauses whenever the screen is left. onStart later restarts the GIF only, and
     * the timer needs continue.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        isPaused = true;

    }


    /**
     * Reached from onFinish of either timer. It clears the bar, since the last tick can leave a
     * small value, whistles when "pito" is on, announces the next exercise and swaps in P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa);
            txt +=ejercicioNext;
            ttsManager .initQueue(txt);
        }
        loadFragment(new P6());

    }

    /**
     * Swaps the fragment in content_main of the host activity. getActivity() is non-null only
     * while the fragment is attached, and commit schedules the transaction instead of executing it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
