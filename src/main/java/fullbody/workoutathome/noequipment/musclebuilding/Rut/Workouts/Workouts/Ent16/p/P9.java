/*
 * Runs the rest pause before exercise 9 of the Ent16 workout. It reads that exercise's name,
 * description, GIF and video from static fields of Ent16Activity, and the pause length in seconds
 * from Ent16Activity.timePause. It then starts a countdown that updates a seconds label and a
 * progress bar every 100 ms. The buttons and the timers share three fields: isPaused and
 * isCanceled make a running timer cancel itself on its next tick, and timeRemaining keeps the last
 * milliseconds left so the continue button can start a new timer from there. When a timer ends or
 * an arrow is tapped, loadFragment swaps in the next or previous screen inside the host activity's
 * content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M9;

/**
 * Rest screen shown before exercise 9. It counts down the pause, then replaces itself with M9.
 * Left goes back to M8 and right skips ahead to M9.
 */
public class P9 extends Fragment {
    /**
     * Assigned in onCreateView and used by onStart, onStop and onPause, so those callbacks rely on
     * the view having been created first.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every timer tick; once true, the running timer cancels itself on its next tick.
     * Only the continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they leave this screen; like isPaused, it makes a
     * running timer cancel on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; the continue button
     * uses it as the start value of a new timer, so the count resumes rather than restarts.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back. The other fields
     * describe exercise 9.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read once here, so Ent16Activity must have filled them before
        // this fragment's view is created.
        ejercicio0Name = Ent16Activity.ejercicio08;
        ejercicioName = Ent16Activity.ejercicio09;
        ejercicioDesc = Ent16Activity.desc09;
        ejercicioGif = Ent16Activity.gif09;
        ejercicioVideo = Ent16Activity.video09;

        TextView textTitle = root.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);


        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout-param sizes are in pixels, so this is 100 px, not 100 dp.
        imageView.getLayoutParams().height = 100;

        // Copies taken now for the info listener; later changes to the fields do not reach the
        // intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout mButton = root.findViewById(R.id.info);
        mButton.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            // Stops the countdown on its next tick while the detail screen is open; it stays
            // stopped until the continue button is pressed.
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", title);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        // pause
        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string; the result must be above zero for the progress division in the timers.
        duration = Integer.parseInt(Ent16Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a duration of 30 gives 30000. The product is computed as an int
        // and then widened to long.
        long total = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            // The "voz" setting defaults to true, so speech is on unless it has been stored as
            // false.
            if (sharedPref.getBoolean("voz", true)) {
                String speak = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(speak);
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            // Both flags are set before the transaction, so the running timer stops on its next
            // tick instead of updating this replaced screen.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                // Going back speaks the name of exercise 8, not exercise 9.
                String speak = ejercicio0Name;
                ttsManager.initQueue(speak);
            }

            Fragment fragment = new M8();
            loadFragment(fragment);
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String speak = ejercicioName;
                ttsManager.initQueue(speak);
            }

            Fragment fragment = new M9();
            loadFragment(fragment);
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(v -> {
            if (sharedPref.getBoolean("voz", true)) {
                String speak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(speak);
            }
            // Clears both flags and starts a new timer from timeRemaining. It does not cancel any
            // older timer itself; that one stops only on a tick where a flag is set.
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long remainingTime = timeRemaining;
            // resume the countdown from where it was paused
            new CountDownTimer(remainingTime, 100) {
                @Override
                public void onTick(long l) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(l / 1000));
                        // Same math as the first timer: with a 30 s pause and 12000 ms left, 12000
                        // / 300 = 40.
                        int remainingProgress = (int) (l / (duration * 10));
                        progressBar.setProgress(remainingProgress);
                        timeRemaining = l;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    Fragment fragment = new M9();
                    loadFragment(fragment);
                }
            }.start();
        });


        // Starts as soon as the view is built, with the full pause in milliseconds, and ticks
        // every 100 ms.
        new CountDownTimer(total, 100) {

            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // duration*10 is one percent of the pause in milliseconds, so the value runs
                    // from 100 at the start down to 0. For a 20 s pause, 15000 ms left gives 15000
                    // / 200 = 75.
                    int remainingProgress = (int) (l / (duration * 10));
                    progressBar.setProgress(remainingProgress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // "pito" also defaults to true, so the whistle plays unless it has been stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                // Sets the bar to 0 so it does not keep the last tick's leftover value.
                progressBar.setProgress(0);
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return root;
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
        // Stops the countdown on its next tick while the fragment is not in the foreground.
        // Nothing here clears the flag on return, so only the continue button restarts the count.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the given one and commits. It calls
     * getActivity(), so the fragment must still be attached when a timer or button reaches it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
