/*
 * Runs one timed exercise step: onCreateView reads the second exercise's name, description, GIF
 * and video from static fields of Dia04, shows them and starts a countdown of Dia04.timeSerie
 * seconds. Each tick updates a seconds label and a progress bar and stores the remaining
 * milliseconds in timeRemaining. Pausing only sets the isPaused or isCanceled flags, which make
 * the running timer call cancel() on its next tick. The continue button then builds a new timer
 * from timeRemaining. When the countdown finishes, or the right arrow is pressed, optional whistle
 * and speech cues play and content_main is replaced by a new P3, while the left arrow replaces it
 * with a new P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P3;

/**
 * The fields are shared by the click listeners, the two timer callbacks and the lifecycle methods;
 * the two flags are the only link between a click and a timer that is already running.
 */
public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Step length in whole seconds, parsed from Dia04.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before leaving, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Content comes from the 02 fields of Dia04 and the name announced on skip or finish from
        // the 03 fields, so those static fields must be filled before this fragment is created.
        ejercicio = Dia04.ejercicio02;
        desc = Dia04.desc02;
        gif = Dia04.gif02;
        video = Dia04.video02;
        ejercicioNext = Dia04.ejercicio03;

        TextView tvejercicio = view.findViewById(R.id.titulo);
        tvejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener puts these final copies into the detail Intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView tool = view.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);
        // This runs before the first layout pass, so changing the existing params directly is
        // enough; the height is in pixels.
        tool.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the countdown through the flag, and only the
                // continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                // send an Extra variable to the detail Activity
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a positive whole number of seconds: parseInt throws on other text, and the
        // progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView btn_continuar = view.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by clearing both flags and starting a fresh timer, since the paused
                // timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds, so 14900 ms reads 14.
                            textView.setText(String.valueOf(l / 1000));
                            // Maps the remaining time onto 100 down to 0: with duration 30, l =
                            // 15000 gives 15000 / 300 = 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks store the time, so resuming continues from the
                            // last value shown.
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Speech cues stay on when the voz preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView btn_pausa = view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // Only the flag is set here; the running timer calls cancel() at its next tick,
                // while the GIF stops at once.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace so that any running timer cancels itself
                // on its next tick. The cue is the pausa string joined with this step's own name,
                // and then a new P2 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the timer the same way as left, but announces the next exercise and loads
                // a new P3, the same target as a finished countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling value drains the bar from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // textView, progressBar and ttsManager are all assigned before the first timer starts,
        // because its ticks and onFinish use them.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Timer length in milliseconds: duration 30 gives 30000.
        long totalTime = duration * 1000;
        CountDownTimer timer = new CountDownTimer(totalTime, 100) { // 1000ms = 1s, intervalo de 100ms
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; after onPause the countdown stays stopped until continue is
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
        // The flag makes the running timer cancel on its next tick, so leaving the screen freezes
        // the countdown at timeRemaining.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It empties the bar, plays the whistle unless pito is
     * false, and announces the next exercise unless voz is false. Then it replaces this fragment
     * with a new P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() supplies the fragment manager, so the fragment must still be attached when
        // this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace the content of the 'content_main' container with the fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
