/*
 * Runs the fifth timed exercise of the Ent15 workout. Its title and GIF come from static fields of
 * Ent15Activity, and it counts down timeSerie seconds on a text readout and a reversed progress
 * bar, then moves on to a P6 fragment. The isPaused and isCanceled flags are read by every tick of
 * whichever timer is running; once either is set, that timer cancels itself. The continue button
 * starts a fresh timer from timeRemaining. The left arrow replaces this screen with P5, and the
 * right arrow with P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.pause.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.pause.P6;

public class M5 extends Fragment {

    /**
     * Filled in onCreateView from Ent15Activity's 05 slot; ejercicioNext comes from the 06 slot.
     */
    String ejercicio;
    String gif;
    String video;
    String desc;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds per set, parsed from Ent15Activity.timeSerie.
     */
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause; the running timer cancels on the tick after it
     * is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time a tick saw while not paused; this is the starting point for
     * resuming.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be set before this fragment's view is created.
        ejercicio = Ent15Activity.ejercicio05;
        desc = Ent15Activity.desc05;
        gif = Ent15Activity.gif05;
        video = Ent15Activity.video05;
        ejercicioNext = Ent15Activity.ejercicio06;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot used by the info listener when it builds the detail Intent.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView equipo = rootView.findViewById(R.id.ejer5);
        equipo.setImageResource(R.drawable.ic_tool_8);
        // The pixel height is written to the layout params before the first layout, so it applies
        // at measure time.
        equipo.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the set; returning does not restart the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number string.
        duration = Integer.parseInt(Ent15Activity.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags first stops the new timer from cancelling itself on its
                // first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If the last tick before pausing saw 8300 ms left, this timer counts from 8300
                // ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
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
                    String ini = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ini);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeRemaining keeps the last tick's value for the continue button.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String fin = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(fin);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the screen changes, so the running timer cancels on
                // its next tick instead of finishing.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the current exercise name; going forward speaks the next
                    // one.
                    String fin = getResources().getString(R.string.pausa);
                    String exc = ejercicio;
                    ttsManager.initQueue(fin + exc);
                }

                // The arrows bypass onCountdownFinish, so neither plays the whistle or empties the
                // bar.
                loadFragment(new P5());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String fin = getResources().getString(R.string.pausa);
                    String exc = ejercicioNext;
                    ttsManager.initQueue(fin + exc);
                }

                loadFragment(new P6());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains in the mirrored direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Ready before the listeners can first run, since clicks only arrive after the view is
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 45, the first timer runs 45000 ms and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 12999 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 turns milliseconds left into a percentage: with duration 45,
                    // 22500 ms gives 22500 / 450 = 50.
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

        return rootView;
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding pauses the countdown; the user must tap continue to go on.
        isPaused = true;
    }

    /**
     * Reached only when a timer ends uncancelled. It plays the whistle if pito is on and speaks
     * the next exercise if voz is on (both default true), then shows P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String fin = getResources().getString(R.string.pausa);
            String exc = ejercicioNext;
            ttsManager.initQueue(fin + exc);
        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must be non-null here, so this only works while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
