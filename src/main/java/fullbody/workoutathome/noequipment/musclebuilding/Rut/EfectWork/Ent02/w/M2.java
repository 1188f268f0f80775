/*
 * Runs the timed step for Ent02Act's slot 02 exercise and sends the user to P3 when it ends. The
 * countdown uses Ent02Act.timeSerie seconds in 100 ms ticks. Pause, info, previous and next only
 * set the isPaused/isCanceled flags, and the running timer cancels itself at its next tick. The
 * start button resumes by starting a fresh timer from timeRemaining. Previous loads P2. Next and
 * the finish both announce the following exercise, whose name comes from slot 03, and load P3.
 * Speech depends on "voz" and the whistle on "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P3;

public class M2 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Flags polled by each tick. Setting either makes the active timer call cancel() on itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last live remaining time in milliseconds, which is the starting point for the timer the
     * start button creates.
     */
    private long timeRemaining = 0;

    /**
     * ejercicioNext holds the following exercise's name, spoken by the next button and at finish.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent02Act.ejercicio02;
        desc = Ent02Act.desc02;
        gif = Ent02Act.gif02;
        video = Ent02Act.video02;

        // Taken from slot 03, matching the P3 fragment that next and finish load.
        ejercicioNext = Ent02Act.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots captured by the info listener below.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView icon = view.findViewById(R.id.ejer2);
        icon.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = icon.getLayoutParams();
        int Height = 100;
        // Pixel height written to the params before first layout, so no extra layout request is
        // needed.
        params.height = Height;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Details open with the countdown paused, and it stays paused on return until
                // start is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException here. Zero would make onTick divide
        // by zero.
        duration = Integer.parseInt(Ent02Act.timeSerie);

        ImageView buttonStart = view.findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer from the saved remaining time, e.g. 12400 ms left after a pause
                // resumes showing 12.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer share of the total: duration 20 gives divisor 200, so 5000
                            // ms left shows 25.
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

                // The resume cue is queued after the timer starts, so speech and countdown run
                // together.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer stops at its next tick, within about 100 ms.
                isPaused = true;
            }
        });

        ImageView buttonPrevious = view.findViewById(R.id.left);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is also set so the timer cannot outlive the swap to P2.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The pause text and exercise name are joined with no separator, so any
                    // spacing must come from the resource or the name.
                    ttsManager.initQueue(text + ej);
                }
                loadFragment(new P2());
            }
        });

        ImageView buttonNext = view.findViewById(R.id.right);
        // Skipping ahead stops this timer through both flags, announces the next exercise and
        // loads P3, the same target as the finish.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(text + ej);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar fill from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised after the listeners are wired. They only run after onCreateView returns, by
        // which point this is set.
        ttsManager.init(getContext());

        // Full time in milliseconds, e.g. 30 seconds gives 30000.
        final long millisInFuture = duration * 1000;
        // This first timer needs textView and progressBar, which are looked up just above.
        new CountDownTimer(millisInFuture, 100) {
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. The countdown still waits for the start button because
        // onPause set isPaused.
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
        // Going to the background pauses the countdown rather than cancelling it, so timeRemaining
        // stays valid.
        isPaused = true;
    }

    /**
     * Unlike a pause, this does not reset the timer text or stop the animation, since the fragment
     * is replaced right away.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1 + text2);
        }
        // Same destination as the next button, so finishing and skipping lead to the same place.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() would be null otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replace is queued by commit() and runs after this call returns.
        fragmentTransaction.commit();
    }
}
