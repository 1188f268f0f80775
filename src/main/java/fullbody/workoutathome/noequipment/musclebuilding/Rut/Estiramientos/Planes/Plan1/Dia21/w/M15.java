/*
 * Runs the timed screen for exercise 15, which has no following exercise. onCreateView shows the
 * exercise from Dia21, hides the right button and starts a countdown of Dia21.timeSerie seconds
 * with 100 ms ticks. Pause, info, left and onPause set isPaused or isCanceled, and the running
 * timer cancels itself when it sees either flag. Continue builds a new timer from timeRemaining.
 * At the end, onCountdownFinish shows and speaks the end text and loads MFinal. Left loads P15
 * instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise taken from Dia21.timeSerie, used for the timer length and the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * True after pause, info or onPause; the active timer cancels itself when it finds this set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button, so a pending timer cannot finish and load MFinal after P15 is
     * shown.
     */
    private boolean isCanceled = false;
    /**
     * Last observed remaining time in milliseconds, the starting point for continue.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio, desc, gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only entry 15 is read; unlike the other screens there is no next name, because the end
        // text is spoken instead.
        ejercicio = Dia21.ejercicio15;
        desc = Dia21.desc15;
        gif = Dia21.gif15;
        video = Dia21.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies handed to the info listener for the detail intent extras.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        //Images

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Sets a raw 100-pixel height before the view is laid out.
        ejer.getLayoutParams().height = 100;

        //Info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is opened with the timer frozen; continue is needed
                // afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                //Vista resumen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt fails with NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer is gone after pausing, so a fresh one starts from the stored
                // remainder.
                long timeLeft = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 to 0: for duration 45, the divisor is 450, so
                            // 45000 ms gives 100 and 9000 ms gives 20.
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

                // Speaks the resume cue only if "voz" is enabled, which is the default.
                if (sharedPref.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);

                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);

                }
                // The timer reacts on its next tick, at most 100 ms later, and keeps timeRemaining
                // unchanged from then.
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because this is the last exercise; advancing happens only through the countdown
        // finishing.
        right.setVisibility(View.GONE);

        // Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause the timer
                isPaused = true;
                // Both flags stop the old timer so it cannot reach onFinish once P15 takes over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The cue pairs the pause text with this exercise's name, since P15 precedes
                    // it.
                    ttsManager.initQueue(pausa+ej);

                }

                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink from the opposite side.
        progressBar.setRotation(180);  // Rotate the progress bar 180 degrees
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before the listeners can be triggered; they use the field at click time.
        ttsManager.init(getContext());

        // int multiplication widened to long, e.g. 45 seconds becomes 45000 ms.
        long timeLeft = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeLeft, 100) {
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
        // Starts after the views the ticks update have been looked up.
        countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown resumes through continue.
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
        // Keeps the timer from finishing and loading MFinal while the fragment is paused.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // Shows a finished state: empty bar, end text in the timer label and a stopped animation.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Check if the switch is on or off
        if (sharedPref.getBoolean("pito", true)) {
            // Whistle unless the "pito" preference is false.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            // Speaks just the end text, with no exercise name after it.
            String pausa = getResources().getString(R.string.end);
            ttsManager.initQueue(pausa);

        }

        // MFinal replaces this screen; it is the only exit forward from the last exercise.
        loadFragment(new MFinal());

    }

    public void loadFragment(Fragment fragment) {

        // Relies on an attached activity for getSupportFragmentManager; the fragment goes into
        // content_main in place of this one.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

}
