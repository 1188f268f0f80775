package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P2;

/**
 * Runs the countdown for the first exercise of CoolEnt07. When the countdown ends, or when the
 * user skips ahead, it moves on to the P2 rest screen and announces the next
 * exercise by voice and whistle, depending on the user's preferences.
 */
public class TimerFragment extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * A running CountDownTimer cannot be paused, so pausing means cancelling it on the next tick.
     * timeRemaining stores where it stopped, and resuming starts a new timer from that value.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt07.ejercicio01;
        desc = CoolEnt07.desc01;
        gif = CoolEnt07.gif01;
        video = CoolEnt07.video01;
        ejercicioNext = CoolEnt07.ejercicio02;

        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies are needed because the click listener below captures them.
        final String title = ejercicio;
        final String description = desc;
        final String gifLink = gif;
        final String video = this.video;

        ImageView ico = view.findViewById(R.id.ejer1);
        ico.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ico.getLayoutParams();
        params.height = 100;
        params.height = 100;

        LinearLayout ejerClick = view.findViewById(R.id.info);
        ejerClick.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Opening the details screen pauses the countdown. It resumes only when the
                // continue button is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds; any other text makes parseInt throw here.
        duration = Integer.parseInt(CoolEnt07.timeSerie);

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTimeInMillis = timeRemaining;
                // Resume starts a new timer from timeRemaining. If resume is pressed before the
                // first tick has stored a value, the timer starts from 0 and finishes at once.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTimeInMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress runs from 100 down to 0. For example, with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_weiter);

                    // ttsManager is assigned later in onCreateView, but clicks can only arrive
                    // after this method returns, so it is set by then.
                    ttsManager.initQueue(phrase);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(phrase);
                }

                isPaused = true;
            }
        });

        // The left button behaves the same as pause; it does not go to an earlier exercise.
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(phrase);
                }

                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the running timer cancels itself on its next tick
                // instead of calling onCountdownFinish a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.pausa);
                    String phrase1 = ejercicioNext;

                    ttsManager.initQueue(phrase + phrase1);
                }

                // Skipping gives the same announcement and moves to the same rest screen as a
                // normal finish, but without the whistle.
                Fragment newFragment = new P2();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar empty from the opposite side as the remaining time shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is computed before it is widened to long; a duration in seconds stays
        // far below the point where it would overflow.
        long durationInMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {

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

        };
        countDownTimer.start();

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

    /**
     * Leaving the screen pauses the countdown, and it is not resumed automatically. The user must
     * press continue.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The "pito" (whistle) and "voz" (voice) preferences are read from default shared
        // preferences and are treated as on when they are missing.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String phrase = getResources().getString(R.string.pausa);
            String phrase1 = ejercicioNext;

            ttsManager.initQueue(phrase + phrase1);
        }

        Fragment newFragment = new P2();
        loadFragment(newFragment);
    }

    /**
     * This calls getActivity(), so it must run only while the fragment is attached; a timer that
     * finishes after the fragment is detached would reach this point with no activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
