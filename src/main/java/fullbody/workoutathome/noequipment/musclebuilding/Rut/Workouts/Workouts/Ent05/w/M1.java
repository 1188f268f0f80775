/*
 * Runs the timed screen for the first exercise of the Ent05 routine. It reads the exercise name,
 * description, GIF, video and the next exercise's name from static fields of Ent05Activity, shows
 * them, and starts a countdown of Ent05Activity.timeSerie seconds as soon as the view is built.
 * Each 100 ms tick updates the seconds label and the progress bar and stores the time left in
 * timeRemaining. The pause, left and info controls and onPause set isPaused, which makes the
 * running timer cancel itself on its next tick, and continuar starts a fresh timer from
 * timeRemaining. When the count ends, or right is pressed, it announces the next exercise and
 * replaces itself with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P2;

public class M1 extends Fragment {

    /**
     * Checked on every tick; once true, the running timer cancels itself, so setting it is how
     * each pause path stops the count.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for P2; like isPaused it stops the running timer at its next tick, and
     * continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar resumes from this value, and it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds; it sets both the start time of the first timer and the scale of
     * the progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView, after the listeners are attached; they can fire only
     * after that method returns, so it is set before any of them uses it.
     */
    private TTSManager ttsManager = null;

    /**
     * Reassigned from Ent05Activity's exercise 01 fields each time the view is created.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Name of exercise 02, spoken when this screen hands over to P2.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent05Activity.ejercicio01;
        desc = Ent05Activity.desc01;
        gif = Ent05Activity.gif01;
        video = Ent05Activity.video01;
        ejercicioNext = Ent05Activity.ejercicio02;

        TextView textViewSE = view.findViewById(R.id.titulo);
        textViewSE.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener; they keep the values read above even if the
        // fields are reassigned later.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer1);
        // Swaps the icon of this exercise's ejer1 view and sets its height to 100 pixels; the
        // sibling fragments do the same to their own ejerN view.
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Set height in pixels here

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'info' button click
                gifImageView.stopAnimation();
                // Pauses the count while the details are open; coming back does not resume it,
                // because onStart restarts only the GIF and the user must press continuar.
                isPaused = true;
                // Create an intent to start DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pass the exercise name to the next activity
                intent.putExtra("desc", des); // Pass the description to the next activity
                intent.putExtra("gif", g); // Pass the GIF to the next activity
                intent.putExtra("video", v); // Pass the video to the next activity
                startActivity(intent);
            }
        });

        // The voz and pito keys read below default to true, so each cue plays until false is
        // stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a decimal integer; it must be above
        // zero, because duration * 10 divides the progress value on every tick.
        duration = Integer.parseInt(Ent05Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded time: paused at 12,340 ms, the new timer runs for
                // 12,340 ms more.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series still left: with duration 30 and 15,000 ms
                            // remaining, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            // A paused or cancelled flag ends this timer from inside its own tick;
                            // counting goes on only through a new timer started by continuar.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the sn_weiter string when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'pausa' button click
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'left' button click: the first exercise only pauses
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'right' button click
                isPaused = true;
                // Both flags are set so the running timer stops at its next tick instead of
                // counting on after P2 replaces this fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    // Same cue as onCountdownFinish: the pausa string followed by the next
                    // exercise's name.
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar, whose value falls from 100 toward 0, is drawn from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full series in milliseconds, e.g. 30 seconds gives 30,000; the product is computed in
        // int before it is widened to long.
        long startTime = duration * 1000;
        // Starts counting as soon as the view is built; it comes after progressBar and textView
        // are bound, since every tick writes to them.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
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
        // Restarts only the GIF; after onPause the countdown stays paused until continuar is
        // pressed.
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
        // Stops the count whenever the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused = true;
    }
    /**
     * Shared end of a series for the first timer and for any timer started by continuar. It zeroes
     * the bar, which the last tick can leave above zero, whistles if pito is on, speaks the next
     * exercise if voz is on, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P2());
    }

    /**
     * Replaces whatever content_main of the host activity holds; getActivity() must be non-null,
     * so the fragment has to be attached when a timer ends or a button is pressed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
