/*
 * Shows one exercise with its animated GIF, a countdown with a progress bar and optional voice
 * prompts, then hands over to another fragment when time runs out or an arrow is tapped. The timer
 * is stopped only through two flags, isPaused and isCanceled. The pause, info and arrow buttons
 * and onPause set them, and the running CountDownTimer checks them on each 100 ms tick and cancels
 * itself. The continuar button clears the flags and starts a fresh timer from timeRemaining. Voice
 * prompts depend on the "voz" preference and the whistle on "pito", both on unless stored as
 * false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.pause.HiitPauseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.p.P7;

/**
 * Fragment for one timed exercise: it reads its exercise fields from Hiit07Act, counts down
 * Hiit07Act.timeSerie seconds and then replaces itself in R.id.content_main with P7; the left
 * arrow goes to HiitPauseFragment6 instead.
 */
public class M6 extends Fragment {

    /**
     * Both views are looked up near the end of onCreateView, before the first timer starts, and
     * every live tick writes to them.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Copies of Hiit07Act's static 06 fields, plus the 07 exercise name used when announcing the
     * next step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Stays null until onCreateView creates it, which happens before the timer starts and before
     * any button can be tapped.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Once set, the running timer cancels itself on its next tick, so stopping can lag by up to
     * one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, just before this fragment is replaced; continuar clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from here, and it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds per exercise; it must be positive, because every tick divides by duration *
     * 10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        // These are read when the view is created, so Hiit07Act must fill its static fields before
        // this fragment is shown.
        ejercicio = Hiit07Act.ejercicio06;
        desc = Hiit07Act.desc06;
        gif = Hiit07Act.gif06;
        video = Hiit07Act.video06;
        ejercicioNext = Hiit07Act.ejercicio07;

        TextView titleView = (TextView) rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // The anonymous info listener captures these locals, so the extras it sends hold the
        // values from view creation.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = rootView.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, and because this runs before the first layout pass the new
        // height applies without a requestLayout call.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused before opening DetailActCls keeps the
                // countdown from running on while the detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",descText);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number; for example, "30" gives
        // 30 seconds.
        duration = Integer.parseInt(Hiit07Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a new timer from timeRemaining instead of restarting the old
                // one, which cancelled itself on its own tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This still divides by the full duration, so with 30 seconds and
                            // 12,000 ms left the bar resumes at 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                timer.start();
                if (sharedPref.getBoolean("voz", true)){
                    String locatedPhrase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(locatedPhrase);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the GIF stops here; the countdown stops itself on its next tick and leaves
                // timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String locatedPhrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(locatedPhrase);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace, so the orphaned timer cancels itself
                // instead of firing onCountdownFinish over the new fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String locatedPhrase = getResources().getString(R.string.pausa);
                    String clipboardData = ejercicio;
                    // The pausa string is joined directly to the current exercise name, with no
                    // separator added.
                    ttsManager.initQueue(locatedPhrase + clipboardData);
                }
                loadFragment(new HiitPauseFragment6());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String locatedPhrase = getResources().getString(R.string.pausa);
                    String clipboardData = ejercicioNext;
                    ttsManager.initQueue(locatedPhrase + clipboardData);
                }
                // This is the same destination and announcement as onCountdownFinish, but with no
                // whistle.
                loadFragment(new P7());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end, so it drains from that side
        // as the percentage falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29,950 ms shows "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // This is recorded only while running, so a paused timer never overwrites the
                    // value continuar resumes from.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer is not stored in a field, so this self-cancel is the only way the
                    // rest of the fragment can stop it.
                    cancel();
                }
            }

            public void onFinish() {
               onCountdownFinish();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the GIF on each return to view, for example after DetailActCls, but the
        // countdown stays paused until continuar is tapped.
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
        // Leaving the foreground also pauses the countdown, and nothing here clears isPaused again
        // except continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, then plays the whistle if "pito" is on, announces the next exercise if
        // "voz" is on, and moves to P7.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String locatedPhrase = getResources().getString(R.string.pausa);
            String clipboardData = ejercicioNext;
            ttsManager.initQueue(locatedPhrase + clipboardData);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The replacement is not added to the back stack, so the back button does not return to
        // this exercise.
        transaction.commit();
    }
}
