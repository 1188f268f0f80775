/*
 * Runs the timed screen for the second exercise of the Dia05 plan. onCreateView reads that
 * exercise's name, description, GIF and video from Dia05 statics, starts a countdown of
 * Dia05.timeSerie seconds, and wires up the buttons. The timers and buttons share the isPaused,
 * isCanceled and timeRemaining fields. A tick that sees either flag set cancels its own timer, and
 * the continue button starts a fresh timer from the last saved remaining time. When a timer
 * finishes, onCountdownFinish gives the whistle and voice cues and replaces this fragment with P3;
 * the left and right arrows jump straight to P2 or P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P3;

public class M2 extends Fragment {

    /**
     * Shows the whole seconds left, rewritten by every tick that is not cancelled.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise, parsed from Dia05.timeSerie; it is also the base of the divisor for
     * the progress percentage.
     */
    private int duration;

    /**
     * Built near the end of onCreateView; the click handlers read this field when they are
     * clicked, so they use that instance.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, detail, the arrows and onPause; a running timer only notices it at its next
     * tick, and then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also leave the screen; continuar clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that was not cancelled. The cancelling tick does not
     * overwrite it, so a resume restarts from the previous tick's value.
     */
    private long timeRemaining = 0;

    /**
     * Package-private, filled from Dia05 statics in onCreateView; ejercicioNext is the name
     * announced when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen uses the 02 entries, and the 03 name is the one spoken next.
        ejercicio = Dia05.ejercicio02;
        desc = Dia05.desc02;
        gif = Dia05.gif02;
        video = Dia05.video02;
        ejercicioNext = Dia05.ejercicio03;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF into the GifImageView; lifecycle and button handlers then start and
        // stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener capture the values read at this moment.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        final ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the freshly inflated view's params in place before its first layout, so the 100
        // px height applies without a setLayoutParams call.
        params.height = 100;

        final LinearLayout layoutDetail = view.findViewById(R.id.info);
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the countdown; onPause does the same once
                // this fragment leaves the foreground.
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

        // Throws NumberFormatException if timeSerie is not an integer string. The value must be
        // nonzero, because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia05.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than from the full duration.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 30, 15000 ms left gives 15000
                            // / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues default to on when the voz key is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // Only the flag is set here; the live timer cancels at its next tick and keeps
                // timeRemaining for continuar.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer at its next tick, so it cannot call
                // onCountdownFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // Speaks the pausa string joined directly to the current exercise name, with
                    // no separator.
                    ttsManager.initQueue(s + ej);
                }
                loadFragment(new P2());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(s + ej);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The value falls from about 100 toward 0 as time runs out, and the rotation draws the bar
        // mirrored.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, 30 becomes 30000.
        int startTime = duration * 1000;

        // First run of the countdown. Its tick body matches the one in continuar, so pause and
        // resume work on the same state.
        new CountDownTimer(startTime, 100) {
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
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the timer at its next tick. Coming back only restarts the GIF in onStart, and the
        // countdown waits for continuar.
        isPaused = true;
    }

    /**
     * Common end step for both timers: zeroes the bar, whistles when pito is on (default true),
     * announces the next exercise when voz is on, then moves to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String s = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(s + ej);
        }

        loadFragment(new P3());
    }

    /**
     * Replaces the fragment in R.id.content_main of the host activity; getActivity() is null once
     * detached. No back-stack entry is added, so Back does not bring this screen back.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
