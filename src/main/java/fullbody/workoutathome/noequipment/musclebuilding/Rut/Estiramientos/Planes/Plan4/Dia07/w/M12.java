/*
 * Runs one timed exercise screen. onCreateView takes the name, description, GIF and video numbered
 * 12 from static fields of Dia07, shows them, and starts a countdown of Dia07.timeSerie seconds
 * right away. The timers share isPaused, isCanceled and timeRemaining with the buttons and
 * lifecycle methods: any set flag makes the running timer cancel itself on its next tick, and the
 * start button launches a new timer from timeRemaining. A finished countdown or an arrow press
 * calls loadFragment to show P12 or P13, with an optional whistle and spoken prompts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P13;

public class M12 extends Fragment {

    /**
     * Loaded from Dia07 in onCreateView; ejercicioNext is the name spoken when advancing.
     */
    String gif, ejercicio, desc, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds per countdown. It has to be positive, because the progress calculation divides by
     * duration * 10.
     */
    private int duration;
    /**
     * Created once the listeners exist; they only use it on click, after it has been assigned.
     */
    private TTSManager ttsManager = null;
    /**
     * Each countdown's onTick reads both flags. If either is true, the timer cancels instead of
     * updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick. The start button resumes from this, so
     * it can be up to one 100 ms tick behind.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sampleView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia07.ejercicio12;
        desc = Dia07.desc12;
        gif = Dia07.gif12;
        video = Dia07.video12;
        ejercicioNext = Dia07.ejercicio13;

        TextView title = sampleView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = sampleView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These local copies are what the listener captures: the values at the moment the view was
        // built.
        final String finalejercicio = ejercicio;
        final String finaldesc = desc;
        final String finalgif = gif;
        final String finalvideo = video;

        final ImageView img = sampleView.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout info = sampleView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details stops the GIF and sets isPaused, so the countdown cancels at its
                // next tick and timeRemaining stays put.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalejercicio);
                intent.putExtra("desc", finaldesc);
                intent.putExtra("gif", finalgif);
                intent.putExtra("video", finalvideo);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes Integer.parseInt throw NumberFormatException here, which
        // aborts onCreateView.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView start = sampleView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pause is resumed by clearing both flags and starting a new timer from
                // timeRemaining; the old timer object is not restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text view and progress bar with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 20, 20000 ms gives 20000 / 200 = 100 and
                            // 5000 ms gives 25. This matches the first timer's scale, so the bar
                            // picks up where it paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true when unset and controls every spoken prompt in this
                // class.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView stop = sampleView.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here. The timer cancels itself on its next tick, and
                // timeRemaining keeps the last unpaused value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Set a flag to pause the countdown timer
                isPaused = true;
            }
        });

        ImageView left = sampleView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Raising both flags before navigating sends this screen's timer into its cancel
                // branch on the next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String end = ejercicio;
                    // The resource text is followed directly by the name, with no separator. The
                    // left arrow uses ejercicio; the right arrow and onCountdownFinish use
                    // ejercicioNext.
                    String textToSpeak = text + end;
                    ttsManager.initQueue(textToSpeak);
                }
                // The back arrow shows P12 in place of this screen.
                P12 continU = new P12();
                loadFragment(continU);


            }
        });
        ImageView right = sampleView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String end = ejercicioNext;
                    String textToSpeak = text + end;
                    ttsManager.initQueue(textToSpeak);
                }
                // The forward arrow shows P13, the same screen a finished countdown leads to.
                P13 continU = new P13();
                loadFragment(continU);

            }
        });
        progressBar = sampleView.findViewById(R.id.progressBar);
        // The rotated bar is drawn mirrored, so the decreasing progress empties it from the
        // opposite side.
        progressBar.setRotation(180);

        textView = sampleView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int, then widened to long; 20 s becomes 20000 ms.
        long timeInMillis = duration * 1000;
        // The first countdown starts as soon as the view is built and ticks every 100 ms. Integer
        // division means 19950 ms shows as 19.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text view and progress bar with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the remaining time
                    timeRemaining = millisUntilFinished;                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return sampleView;
    }
    @Override
    public void onStart() {
        super.onStart();

        // onStart resumes only the GIF. A countdown stopped by onPause needs the start button to
        // continue.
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
        // Going to the background sets isPaused, so the current timer cancels on its next tick.
        isPaused = true;
    }
    /**
     * Invoked from onFinish. It sets the bar to 0 in case the last tick left a small value,
     * whistles when "pito" (default true) allows it, speaks the next name when "voz" allows it,
     * and loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String end = ejercicioNext;
            String textToSpeak = text + end;
            ttsManager.initQueue(textToSpeak);
        }
        // Go to the next fragment
        P13 fragment = new P13();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached. commit queues the
        // replacement of content_main rather than applying it synchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
