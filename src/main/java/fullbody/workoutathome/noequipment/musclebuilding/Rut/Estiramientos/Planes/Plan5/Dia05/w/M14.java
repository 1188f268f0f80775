/*
 * Shows exercise 14 of the day, using Dia05's static title, description, GIF and video, and counts
 * down Dia05.timeSerie seconds on the timer text and a progress bar. Buttons, lifecycle callbacks
 * and each CountDownTimer instance share the isPaused and isCanceled flags; every tick first
 * checks them and cancels its own timer when either is true, storing the last unpaused time in
 * timeRemaining so continue can start a fresh timer from there. Reaching zero or pressing the
 * right arrow loads P15, and the left arrow loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Exercise 14's data and the name of exercise 15; the latter is spoken on the forward moves.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    /**
     * Set length in seconds; besides sizing the first timer, it turns remaining milliseconds into
     * a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, both arrows and onPause; lowered only in the continue listener.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer still ticking cannot finish and load P15 after the
     * user has left.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused milliseconds left; 0 until the first unpaused tick, and the start point for
     * continue.
     */
    private long timeRemaining = 0;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio14;
        desc = Dia05.desc14;
        gif = Dia05.gif14;
        video = Dia05.video14;
        ejercicioNext = Dia05.ejercicio15;
        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured as finals so the detail Intent carries the values read at this point.
        final String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // This height value is in pixels.
        ejer.getLayoutParams().height = 100;
        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stops the GIF and flags a pause before leaving, so the countdown halts and waits
                // for continue after returning.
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
        // A non-integer timeSerie makes parseInt throw here, before any timer exists.
        duration = Integer.parseInt(Dia05.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press builds a new timer from the saved remainder. For example, a 30 s set
                // paused at 7,900 ms resumes showing 7 with progress 26 (7900 / 300).
                long timeToContinue = timeRemaining;
                new CountDownTimer(timeToContinue, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left by integer division: a divisor of duration * 10, e.g.
                            // 300 for 30 s, turns 30,000 ms into 100 and 3,000 ms into 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The pause is applied lazily: the flag is seen on the next tick, and
                            // the timer stops itself there.
                            cancel();
                        }
                    }
                    @SuppressLint("SetTextI18n")
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cue for resuming, gated on "voz" with a default of true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the swap so the timer already running stops on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The back arrow speaks this exercise's name, and the forward arrow speaks
                    // exercise 15's.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Assigned before the timer below starts, since its callbacks use progressBar, textView
        // and ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The length in milliseconds, e.g. 30 s gives 30,000.
        new CountDownTimer(duration * 1000, 100) {
            @SuppressLint("SetTextI18n")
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
            @SuppressLint("SetTextI18n")
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown is not resumed here.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * End step used by every timer here: it clears the bar, whistles if "pito" is on, speaks the
     * next exercise's name if "voz" is on, and loads P15, the same target as the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        Fragment nextFragment = new P15();
        loadFragment(nextFragment);

    }

    /**
     * Swaps content_main with no back stack entry. It needs an attached fragment, since
     * getActivity() is called on each use.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
