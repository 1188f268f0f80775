/*
 * Shows the third exercise, taken from the Dia01ActTime static fields, and counts down
 * Dia01ActTime.timeSerie seconds. The views are driven by isPaused and isCanceled, which every
 * timer tick checks before touching them, and by timeRemaining, which ticks update and the
 * continue button reads to build a replacement timer. The pause button, the info panel and onPause
 * only raise a flag, and the live timer cancels itself on its next tick. Every exit runs through
 * loadFragment. Speech needs the "voz" preference and the whistle needs "pito", and each counts as
 * on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.pause.PlanFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Countdown screen for the third exercise. The left button goes to P3. The
 * right button and a finished countdown both go to PlanFragment4.
 */
public class ExerciseTimerFragment3 extends Fragment {

    /**
     * Default preferences; only the "voz" and "pito" booleans are read, each defaulting to true.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Copied in onCreateView from the 03 fields of Dia01ActTime, with ejercicioNext from
     * ejercicio04 for the forward cue.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private TextView textView;
    /**
     * Assigned near the end of onCreateView; the click handlers that use it cannot fire before the
     * view exists, so it is set in time.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; a true value makes the running timer cancel itself instead of
     * drawing.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons just before navigating; only the continue button clears
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Resume point in milliseconds, written by unpaused ticks; it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Full series length in seconds; the progress formula divides by it, so it is never reduced on
     * resume.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio03;
        desc = Dia01ActTime.desc03;
        gif = Dia01ActTime.gif03;
        video = Dia01ActTime.video03;
        ejercicioNext = Dia01ActTime.ejercicio04;

        TextView tvTextView = rootView.findViewById(R.id.titulo);
        tvTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Locals for the anonymous info listener, sent as the four detail extras.
        String nombre = ejercicio;
        String descripcion = desc;
        String image = gif;
        String vid = video;

        // Marks the ejer3 view with ic_tool_8 and a 100-pixel height.
        ImageView imageView3 = rootView.findViewById(R.id.ejer3);
        imageView3.setImageResource(R.drawable.ic_tool_8);
        imageView3.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown; only the continue button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", image);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a positive integer string: a non-numeric value throws NumberFormatException, and
        // 0 would divide by zero in the progress formula.
        String fifi = Dia01ActTime.timeSerie;
        duration = Integer.parseInt(fifi);

        ImageView imageView = rootView.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume clears both flags and starts a new timer from timeRemaining, because the
                // earlier timer cancelled itself once it saw the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeToResume = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full-series duration, so the bar keeps its place after a
                            // resume instead of starting again at 100.
                            int progress = (int) (millisUntilFinished /(duration *10));
                            progressBar.setProgress(progress);
                            // Skipped on paused ticks, so the stored value is the last one before
                            // the pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The stop takes effect on the first tick after a flag is raised, up
                            // to 100 ms later.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The sn_weiter cue plays only when "voz" is on.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageView2 = rootView.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing sets only the flag; the countdown ends on the next tick with
                // timeRemaining kept for resuming.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        ImageView imageViewleft = rootView.findViewById(R.id.left);
        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes this fragment's timer cancel itself, so it never
                // reaches onFinish and loads PlanFragment4 after this navigation to P3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String start = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // The cue names this exercise, not the next one.
                    ttsManager.initQueue(start+text);
                }
                Fragment MyFragment = new P3();
                loadFragment(MyFragment);
            }

        });


        ImageView imageViewright = rootView.findViewById(R.id.right);
        imageViewright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops this timer the same way as the left button, then speaks the next exercise
                // name and moves on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String start = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(start+text);
                }

                Fragment MyFragment = new PlanFragment4();
                loadFragment(MyFragment);
            }

        });




        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar so it is drawn from the other end while the percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" seconds becomes 45000 ms.
        long timeInMilliseconds = duration * 1000; // Convertir a milisegundos

        // Built with the total in milliseconds and a 100 ms tick interval.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left: millisUntilFinished / (duration * 10). With duration 45,
                    // 9000 ms left gives 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished /(duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Only the animation restarts; a paused countdown waits for the continue button.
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
        // Pauses the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }


    private void onCountdownFinish() {

        // Sets 0 explicitly, since the last tick may have shown a small nonzero value.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            // Spoken text is the pausa string joined directly to the next exercise name.
            String start = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(start+text);
        }

        Fragment MyFragment = new PlanFragment4();
        loadFragment(MyFragment);

    }

    public void loadFragment(Fragment MyFragment2) {
        // Swaps R.id.content_main to the given fragment without a back-stack entry; the commit
        // runs later, and getActivity() requires the fragment to be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, MyFragment2);
        transaction.commit();

    }

}
