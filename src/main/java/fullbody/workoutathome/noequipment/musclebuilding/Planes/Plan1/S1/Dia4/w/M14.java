/*
 * Shows and times one exercise of the day in the shared fragment_clase_ejercicio layout. It takes
 * its content from Dia04ActTime's static fields and announces ejercicio15 as the next exercise. A
 * countdown started in onCreateView and any timer later created by continuar all read and write
 * the same isPaused, isCanceled and timeRemaining fields. Pausing works by setting a flag that the
 * timer checks on its next tick, and resuming creates a new timer from the saved time. Left
 * reloads P14, while right or the end of the countdown moves on to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    /**
     * Assigned in onCreateView; ejercicio is spoken by left, and ejercicioNext by right and
     * onCountdownFinish.
     */
    String ejercicio,ejercicioNext,desc,gif,video;

    /**
     * When true, the next tick of the active timer calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by left and right before leaving this screen, and lowered
     * again by continuar.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Remaining milliseconds saved by the last unpaused tick; it is the starting value for a timer
     * created by continuar, and 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per series from timeSerie; duration * 10 is the divisor that turns milliseconds left
     * into a 0–100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia04ActTime.ejercicio14;
        desc = Dia04ActTime.desc14;

        gif = Dia04ActTime.gif14;
        video = Dia04ActTime.video14;
        ejercicioNext = Dia04ActTime.ejercicio15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot of the four fields, captured by the info click listener below.
        String titleData = ejercicio;
        String descData = desc;
        String gifData = gif;
        String videoData = video;

        ImageView ejercicioTool =  view.findViewById(R.id.ejer14);
        ejercicioTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicioTool.getLayoutParams();
        // Height is in pixels; because the view has not been laid out yet, the change takes effect
        // on its first layout.
        layoutParams.height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        // Pauses the GIF and the countdown, then opens DetailActCls with the exercise data in four
        // extras. The countdown does not resume by itself on return; continuar is needed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titleData);
                intent.putExtra("desc",descData);
                intent.putExtra("gif",gifData);
                intent.putExtra("video",videoData);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing fails with NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags before creating the timer, otherwise its first tick would cancel it. A
        // fresh timer is needed because the previous one cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startMillis = timeRemaining;

                // Starts from timeRemaining, so the text and bar carry on. For example, 9000 ms
                // left of a 30 s series resumes at 9 seconds and 9000 / 300 = 30 percent.
                CountDownTimer countDownTimer = new CountDownTimer(startMillis, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                };
                countDownTimer.start();
                // The resume announcement is queued after the timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(outputText);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets only isPaused; the timer stays alive until its next tick, which cancels it and
        // leaves timeRemaining unchanged.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(outputText);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Stops the timer through both flags, speaks R.string.pausa followed by this exercise's
        // name, and loads P14.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(outputText);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Like left, but it speaks the next exercise's name and loads P15, the same destination as
        // a completed countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(outputText);
                }
                loadFragment(new P15());
            }
        });

        // These fields and ttsManager are set before the timer below starts, since onTick and
        // onCountdownFinish dereference them.
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar flipped, so it empties from the opposite side as its
        // value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds; for example, 45 becomes 45000.
        long startMillis = duration * 1000;

        // First run of the countdown, from the full series. Integer division gives whole seconds
        // and a percentage. With duration 45, 44950 ms shows 44 and 44950 / 450 = 99.
        CountDownTimer countDownTimer = new CountDownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso con el progreso actual.
                    int progress = (int) (millisUntilFinished / (duration * 10));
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

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF resumes here; a pause set by onPause still holds until continuar.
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
        // Besides stopping the GIF, isPaused makes the active timer cancel itself on its next
        // tick, keeping the remaining time.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called by whichever timer completes. It sets the bar to 0, whistles when "pito" is on,
     * announces ejercicioNext when "voz" is on, and loads P15. Both preferences default to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String outputText = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(outputText);
        }
        loadFragment(new P15());
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity's support FragmentManager. It
     * needs an attached fragment for getActivity(), and commit() runs the swap later rather than
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
