/*
 * Runs one timed exercise screen for slot 11 of Dia12, taking the name, description, animation,
 * video and next exercise name from its static fields and the series length in seconds from
 * Dia12.timeSerie. onCreateView wires the controls and starts a countdown whose ticks update a
 * seconds label and a rotated progress bar. The shared flags isPaused and isCanceled make any
 * running timer cancel itself on its next tick. timeRemaining stores the last ticked value so that
 * continuar can start a new timer from it. Finishing the countdown runs onCountdownFinish, which
 * may whistle and speak and then shows P12; the arrows show P11 or P12 immediately.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P12;

public class M11 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Values copied from Dia12 for slot 11, plus the slot-12 exercise name, which is spoken when
     * moving forward.
     */
    String ejercicio, gif, desc, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds. Each tick divides by duration * 10, so a value of 0 would throw.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of every timer started here. When it is true, the tick cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before this screen is replaced. continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It is 0 until the first tick, so tapping
     * continuar before then builds a timer of 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia12.ejercicio11;
        desc = Dia12.desc11;
        gif = Dia12.gif11;
        video = Dia12.video11;
        ejercicioNext = Dia12.ejercicio12;

        TextView titul = (TextView) rootView.findViewById(R.id.titulo);
        titul.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The gif value is handed to Glide for loading. Animation start and stop are driven by
        // onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies freeze the detail values as they were at view creation, for the info
        // listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Highlights the current exercise in the progress indicator
        ImageView ejerImage = rootView.findViewById(R.id.ejer11);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, written directly into the current layout params.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the countdown, since the next tick sees the
                // flag and cancels. The user must tap continuar after coming back.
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

        // parseInt throws NumberFormatException if timeSerie is not an integer string, which fails
        // view creation.
        duration = Integer.parseInt(Dia12.timeSerie);

        //////////////////// Input //////////////////////
        ImageView boton = rootView.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags lets the new timer tick. It starts from the last stored
                // value; for example, a pause at 8300 ms left resumes an 8300 ms countdown.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 100 down to 0. With duration 20, 20000 ms gives
                            // 20000/200 = 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling keeps timeRemaining at the last unpaused tick, which is
                            // where a later continuar restarts.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" key defaults to true, so spoken cues play unless they are turned off.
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
                // The timer notices this on its next tick, so the stored time may be one 100 ms
                // interval above the real time left.
                isPaused = true;
            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that the old timer cancels on its next tick instead of
                // touching the replaced screen's views.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejer = getResources().getString(R.string.pausa);
                    // Speaks the pausa string with the current exercise name, then loads P11.
                    ttsManager.initQueue(ejer + ejercicio);
                }

                Fragment fragment = new P11();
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
                    // Speaks the same next-exercise cue as onCountdownFinish, then moves to P12
                    // without waiting.
                    ttsManager.initQueue(ejer + ejercicioNext);
                }

                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty from the opposite side as the value drops.
        progressBar.setRotation(180);
        // Initialize the TextView and ProgressBar

        textView = rootView.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // The listeners above use ttsManager, textView and progressBar before these lines assign
        // them. This works because clicks arrive only after onCreateView returns, and all three
        // are set before the timer starts.
        ttsManager.init(getContext());

        // Initialize the CountDownTimer
        long temp = (duration * 1000);
        // This timer starts as soon as the view is created, without a tap on continuar. With
        // duration 20, temp is 20000 ms.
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
        // Restarts the animation whenever the fragment becomes visible again, for example after
        // the detail screen closes.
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
        // Pausing here stops the countdown while the screen is away. onStart does not clear the
        // flag, so the user resumes with continuar.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It zeroes the bar, which the last tick may have left
     * above 0, then gives the cues and moves to P12 like the right arrow.
     */
    private void onCountdownFinish() {
        // Set ProgressBar to 0 when TextView reaches 0
        progressBar.setProgress(0);

        // The "pito" key also defaults to true, so the whistle sounds unless it is disabled.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String ejer = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ejer + ejercicioNext);
        }

        Fragment fragment = new P12();
        loadFragment(fragment);
    }

    /**
     * Requires an attached fragment, since getActivity() is null otherwise. No back-stack entry is
     * added for the replace.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
