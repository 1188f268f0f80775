/*
 * Presents the fourth exercise on a countdown screen, taking its data from Dia27 slot 04 and its
 * length in seconds from timeSerie. Ticks refresh the seconds text and progress bar. When the
 * count completes, an optional whistle and an optional spoken name of the fifth exercise precede a
 * switch to a new P5. The five buttons and onPause steer the running timer only by setting
 * isPaused, isCanceled and timeRemaining, which every tick reads. Resuming means building another
 * timer from the time the last tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P5;

public class M4 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, used both as the first timer's length (duration * 1000 ms) and inside
     * the progress formula.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * True after pause, info, back, next or onPause, and false only after continue. While it is
     * true, any running timer stops on its next tick.
     */
    private boolean isPaused = false;

    /**
     * Only back and next set this flag, and continue clears it.
     */
    private boolean isCanceled = false; // Tracks whether the timer is canceled

    /**
     * Refreshed on every running tick, so it holds the last shown time, which continue uses as the
     * new timer's length.
     */
    private long timeRemaining = 0; // Time remaining in milliseconds

    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        // Read the exercise data from the day's static fields
        ejercicio = Dia27.ejercicio04;
        desc = Dia27.desc04;
        gif = Dia27.gif04;
        video = Dia27.video04;
        // The fifth exercise's name, kept for the finish and next announcements.
        ejercicioNext  = Dia27.ejercicio05;
        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicio);
        gifImageView= view.findViewById(R.id.gifImageView);
        // Glide loads the GIF, while playback is toggled elsewhere through startAnimation and
        // stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies taken now, for the info handler to pass on.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView img = view.findViewById(R.id.ejer4);
        // Only ejer4 gets ic_tool_8 and a height of 100 on this screen. The other M screens apply
        // this to their own ejer view.
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        LinearLayout info =  view.findViewById(R.id.info);

        // Pauses the GIF and the count, then starts DetailActCls with extras titulo, desc, gif and
        // video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Settings are re-read on each event, so voz and pito changes apply at once.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-integer timeSerie makes parseInt throw. For example, "20" gives a 20000 ms first
        // timer.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        // Both flags must be false before the new timer of timeRemaining ms ticks, or it would
        // stop on its first tick. If no earlier tick ran, it starts with length 0.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false; // Resume the timer
                isCanceled = false; // Reset the cancel flag

                // Re-initialize the countdown timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms gives 100, 10000 ms
                            // gives 50 and 199 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    public void onFinish() {
                        // Code to execute when the timer finishes
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so the resume prompt is spoken unless it has been switched
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only isPaused changes, and timeRemaining keeps the last tick's value for continue to
        // resume from.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }

                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        // With both flags raised, the timer stops on its next tick and never reaches
        // onCountdownFinish. It speaks pausa plus this exercise's name and shows a new P4.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String s1 = ejercicio;
                    ttsManager.initQueue(s+s1);
                }
                loadFragment(new P4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Stops the count like back, announces the fifth exercise and shows a new P5, the same
        // fragment used at the natural end.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String s1 = ejercicioNext;
                    ttsManager.initQueue(s+s1);
                }
                loadFragment(new P5());
            }
        });


        // Get a reference to the ProgressBar and set the rotation angle

        progressBar = view.findViewById(R.id.progressBar);

        // Rotating by 180 degrees reverses the direction in which the bar drains.
        progressBar.setRotation(180);

        // Get a reference to the TextView

        textView = view.findViewById(R.id.timer);

        // This is assigned after the listeners that use it, but before any click can reach them.
        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Initialize the countdown timer with the desired duration

        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds only: 19900 ms is shown as 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }
            public void onFinish() {
                // Code to execute when the timer finishes
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    public void onStart() {
        super.onStart();
        // Restarts only the animation. The count resumes through continue.
        gifImageView.startAnimation(); // Start the GIF animation when the fragment becomes visible
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is no longer visible
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is paused
        // Pausing the fragment also stops the count at its next tick, and continue resumes it.
        isPaused = true;
    }

    /**
     * Called only when a timer runs out with both flags still false.
     */
    private void onCountdownFinish() {
        // Ensure the progress bar is updated to 0
        progressBar.setProgress(0);
        // pito defaults to true, so the whistle sounds unless it has been disabled.
        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle sound

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            String s1 = ejercicioNext;
            ttsManager.initQueue(s+s1);
        }

        // Moves to the same fragment as the next button.
        loadFragment(new P5());
    }

    /**
     * Replaces the content of content_main with the given fragment. The fragment must be attached,
     * or getActivity() is null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction, which runs after the current callback completes.
        transaction.commit();
    }
}
