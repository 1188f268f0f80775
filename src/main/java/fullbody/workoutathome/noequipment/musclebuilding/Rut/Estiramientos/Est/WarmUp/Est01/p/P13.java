/*
 * Runs the countdown rest screen shown before the thirteenth warm-up exercise. It takes the
 * exercise name, description, GIF, video and pause length from static fields of WaEnt01. A timer
 * starts in onCreateView and updates the seconds label and progress bar until it either loads M13
 * or cancels itself because isPaused or isCanceled was set. Those flags are written by the pause,
 * detail, previous and next buttons and by onPause. The play button resumes by starting a new
 * timer from timeRemaining, and navigation always goes through loadFragment: M12 backwards, M13
 * forwards.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name holds the twelfth exercise's name, spoken on going back; the rest describe
     * the exercise this rest precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in whole seconds; it is reused as the scale for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Flags polled by every tick of whichever timer is running; either one being true makes that
     * timer call cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, so it holds the time left at the moment the countdown
     * stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt01.ejercicio12;
        ejercicioName = WaEnt01.ejercicio13;
        ejercicioDesc = WaEnt01.desc13;
        ejercicioGif = WaEnt01.gif13;
        ejercicioVideo = WaEnt01.video13;

        TextView ejerciceTitulo = view.findViewById(R.id.titulo);
        ejerciceTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the thirteenth slot of the exercise indicator row with a red tint and a fixed
        // pixel height.
        ImageView proximo = view.findViewById(R.id.ejer13);
        proximo.setImageResource(R.drawable.ic_ejercicios);
        proximo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        proximo.getLayoutParams().height = 100;

        // Copies captured by the detail listener and passed to DetailActCls under the keys titulo,
        // desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout detail = view.findViewById(R.id.info);

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the GIF and flags a pause before opening the detail screen, so time does
                // not run while it is shown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intDetail = new Intent(getContext(), DetailActCls.class);
                intDetail.putExtra("titulo", titu);
                intDetail.putExtra("desc", des);
                intDetail.putExtra("gif", g);
                intDetail.putExtra("video", v);
                startActivity(intDetail);

            }
        });

        TextView textFase = view.findViewById(R.id.textPausa);
        textFase.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = WaEnt01.timePause;
        // A non-numeric timePause makes parseInt throw here, before any timer is created.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Product taken in int arithmetic, then widened; 45 seconds becomes 45000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pauseImage = view.findViewById(R.id.pausa);
        pauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The spoken pause cue defaults to on when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the live timer stops at its next tick instead of running
                // on after the swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Steps back to the twelfth exercise's screen.
                loadFragment(new M12());

            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest and opens the thirteenth exercise right away.
                loadFragment(new M13());

            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Restarts the GIF and clears both flags before the new timer begins, or its first
                // tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from the recorded remainder instead of the full pause.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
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
                        // The resumed timer's finish goes straight to M13, skipping the whistle
                        // and spoken name the first timer gives.
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        // First countdown, covering the whole pause and started immediately.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Label shows seconds truncated toward zero: 4500 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Dividing by duration * 10 maps the remaining time onto 100 down to 0; with
                    // duration 20 the divisor is 200, so 5000 ms left gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle is governed by "pito" and defaults to playing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar to empty, since the final tick may have been drawn before the
                // time reached zero.
                progressBar.setProgress(0);

                loadFragment(new M13());

            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation is tied to visibility: it starts in onStart and halts in onStop.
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
        // Sets the pause flag so the timer stops when the fragment loses focus; only the play
        // button starts it again.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main with a plain commit; the fragment must still be
     * attached, as getActivity() is not checked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
