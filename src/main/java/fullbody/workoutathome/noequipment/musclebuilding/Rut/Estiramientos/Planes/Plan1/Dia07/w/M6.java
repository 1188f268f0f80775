/*
 * Drives a single timed exercise screen for the sixth exercise of Dia07. It shows that exercise's
 * title and GIF and counts down Dia07.timeSerie seconds, refreshing a seconds label and a progress
 * bar every 100 ms. The buttons and onPause never stop a timer directly. They set isPaused or
 * isCanceled, and each timer cancels itself on the next tick that sees a flag. Continue builds a
 * new timer from the saved timeRemaining. When the time runs out, onCountdownFinish optionally
 * whistles and announces the next exercise, then loadFragment replaces this screen with a P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True once the user pauses, opens info, leaves the foreground or taps an arrow. Timers check
     * it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons only, so timers still running after navigation stop. Continue
     * resets it.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;

    /**
     * Last remaining time in milliseconds recorded by an unpaused tick. It is 0 before any tick
     * has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    /**
     * Copied from Dia07 for this exercise. ejercicioNext names the exercise announced when moving
     * on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed indexes: exercise 06 is shown and exercise 07 is announced as the next one.
        ejercicio = Dia07.ejercicio06;
        desc = Dia07.desc06;
        gif = Dia07.gif06;
        video = Dia07.video06;
        ejercicioNext=Dia07.ejercicio07;

        TextView mTextView = (TextView) view.findViewById(R.id.titulo);
        mTextView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Effectively-final copies captured by the anonymous info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejerImagen = (ImageView) view.findViewById(R.id.ejer6);

        ejerImagen.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, set before attachment, so the first layout pass uses it.
        ejerImagen.getLayoutParams().height = 100;




        LinearLayout null_circel = (LinearLayout) view.findViewById(R.id.info);

        null_circel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening details freezes the countdown. Only the continue button restarts it
                // afterwards.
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

        // A non-numeric timeSerie throws NumberFormatException here, before any timer exists.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Snapshot of the time left, so resuming continues from the last recorded tick.
                long remaining = timeRemaining;

                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by truncation: 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the full duration still left
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 the divisor is 200: 20000 ms gives 100 and 5000 ms
                            // gives 25.
                            progressBar.setProgress(progress);

                            // Updated only while running, so the paused value survives for the
                            // next continue.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The pause takes effect within one 100 ms tick, leaving the last
                            // drawn values on screen.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView stopBtn = (ImageView) view.findViewById(R.id.pausa);
        stopBtn.setOnClickListener(new View.OnClickListener() {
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

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags stops every live timer of this fragment before it is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textd = ejercicio;
                    // Speaks the pausa string directly followed by this exercise's own name.
                    ttsManager.initQueue(text + textd);
                }

                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textd = ejercicioNext;
                    ttsManager.initQueue(text + textd);
                }

                // Skips ahead to the same screen the countdown would open on finishing.
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });


        // Must be assigned before the first timer starts, because onTick dereferences these views.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Mirrors the bar, so it empties from the other side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Listeners read this field at click time, so creating it after attaching them is fine.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: 20 becomes 20000.
        long timerLength = duration * 1000;


        // The initial countdown uses the full length and starts immediately.
        new CountDownTimer(timerLength, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percent of the full duration still left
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


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown waits for the continue button.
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
        // Marks the countdown paused when the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears any small value left by the final tick.
        progressBar.setProgress(0);

        // The "pito" preference controls the whistle and defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textd = ejercicioNext;
            ttsManager.initQueue(text + textd);
        }

        Fragment fragment = new P7();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces R.id.content_main in the host activity. This requires an attached fragment, and
        // commit runs the swap asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
