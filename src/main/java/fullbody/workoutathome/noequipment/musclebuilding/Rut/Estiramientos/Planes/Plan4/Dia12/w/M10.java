/*
 * Runs one timed exercise screen. The name, description, animation and video come from the slot-10
 * static fields of Dia12, and the series length in seconds comes from Dia12.timeSerie.
 * onCreateView wires the controls and starts a countdown whose ticks update a seconds label and a
 * rotated progress bar. All timers and handlers share the flags isPaused and isCanceled, and a
 * running timer cancels itself on its next tick once either is set. timeRemaining keeps the last
 * ticked value so that continuar can start a fresh timer from it. When a timer finishes,
 * onCountdownFinish may whistle and speak, then replaces this fragment with P11; the arrow buttons
 * replace it with P10 or P11 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P11;

public class M10 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Values copied from Dia12 for this slot, plus the next slot's exercise name, which is spoken
     * when moving forward.
     */
    String ejercicio, gif, desc, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds. It also scales the progress formula, so it must not be 0, or each
     * tick would divide by zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both arrows. Each tick checks it and cancels the timer when
     * it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before this screen is replaced. continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It starts at 0, so a continuar tap
     * before any tick has stored a value builds a timer of 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia12.ejercicio10;
        desc = Dia12.desc10;
        gif = Dia12.gif10;
        video = Dia12.video10;
        ejercicioNext = Dia12.ejercicio11;

        TextView titul = (TextView) rootView.findViewById(R.id.titulo);
        titul.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the GifImageView. onStart and onStop then start and stop
        // its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies fix the detail values as they were when the view was built, for use by the
        // info listener below.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Highlights the current exercise in the progress indicator
        ImageView ejerImage = rootView.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written straight into the existing layout params.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, because the next tick sees the
                // flag and cancels. After returning, the user resumes with continuar.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(
                getContext());

        // parseInt throws NumberFormatException if timeSerie is not a plain integer string, which
        // aborts view creation.
        duration = Integer.parseInt(Dia12.timeSerie);

        //////////////////// Input //////////////////////
        ImageView boton = rootView.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags lets the new timer's ticks run. The timer starts from the
                // last stored tick, so a pause at 12400 ms left resumes a 12400 ms countdown.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction of the series left, scaled so that it runs from 100 down to
                            // 0. With duration 30, 30000 ms gives 30000/300 = 100 and 15000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling here, instead of only skipping the update, leaves
                            // timeRemaining at the value of the last unpaused tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" and "pito" keys default to true, so cues play unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)){
                    String ejer = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejer);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String ejer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejer);
                }
                // The running timer reads this flag on its next tick, so the stored time can be up
                // to one 100 ms interval above the true time left.
                isPaused = true;
            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the old timer cancel on its next tick instead of
                // updating views of the replaced screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejer = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the current exercise name before loading
                    // P10.
                    ttsManager.initQueue(ejer + ejercicio);
                }

                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejer = getResources().getString(R.string.pausa);
                    // Speaks the same next-exercise cue that onCountdownFinish gives, then loads
                    // P11 without waiting for the timer.
                    ttsManager.initQueue(ejer + ejercicioNext);
                }

                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as its value falls
        // toward 0.
        progressBar.setRotation(180);
        // Initialize the TextView and ProgressBar

        textView = rootView.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // ttsManager, textView and progressBar are assigned after the listeners that use them.
        // This works because clicks arrive only after onCreateView returns, and all three are set
        // before the first timer starts.
        ttsManager.init(getContext());

        // Initialize the CountDownTimer
        long temp = (duration * 1000);
        // This first timer starts as soon as the view is built, without waiting for continuar.
        // With duration 30, temp is 30000 ms.
        new CountDownTimer(temp, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment becomes visible, including after returning
        // from the detail screen.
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
        // Leaving the screen also pauses the countdown. It stays paused after returning until
        // continuar is tapped, since onStart only restarts the animation.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, because the last tick may have left
     * it above 0, then gives the cues and advances to P11 as the right arrow does.
     */
    private void onCountdownFinish() {
        // Set ProgressBar to 0 when TextView reaches 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String ejer = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ejer + ejercicioNext);
        }

        Fragment fragment = new P11();
        // Uses the same target as the right arrow, so finishing and skipping forward end on the
        // same screen.
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached. The replace adds no
        // back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
