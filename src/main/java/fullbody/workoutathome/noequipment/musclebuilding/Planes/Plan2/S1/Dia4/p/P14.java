/*
 * Shows the rest countdown that comes before exercise 14 of this day, then moves on to M14 by
 * replacing the fragment in R.id.content_main. onCreateView reads the exercise data from static
 * fields of Dia04ActTime, wires the buttons and starts a countdown of Dia04ActTime.timePause
 * seconds. All timers and click handlers share isPaused, isCanceled and timeRemaining. Pausing
 * only sets a flag, so the running timer cancels itself on its next tick and leaves timeRemaining
 * as the point to resume from; the continue button then starts a fresh timer from that value. The
 * left and right buttons leave at once for M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it also scales remaining milliseconds to a 0–100 progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * isPaused is set by the pause and info buttons and by onPause, and isCanceled by the left and
     * right buttons; every tick checks both, and either one stops the running timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button restarts from here.
     */
    private long timeRemaining = 0;
    /**
     * Holds Dia04ActTime.ejercicio13 and is spoken when the left button goes back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These are read each time the view is created, so they reflect whatever Dia04ActTime
        // holds at that moment.
        ejercicio0Name = Dia04ActTime.ejercicio13;
        ejercicioName = Dia04ActTime.ejercicio14;
        ejercicioDesc = Dia04ActTime.desc14;
        ejercicioGif = Dia04ActTime.gif14;
        ejercicioVideo = Dia04ActTime.video14;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the R.id.ejer14 marker with the ic_ejercicios icon, tinted color_rojo_dark
        // through SRC_IN, and a layout height of 100 pixels.
        ImageView ejer14ImageView = rootView.findViewById(R.id.ejer14);
        ejer14ImageView.setImageResource(R.drawable.ic_ejercicios);
        ejer14ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer14ImageView.getLayoutParams().height = 100;

        // Local copies the anonymous info listener can capture; they keep the values read above
        // even if the fields change later.
        String passingEjercicioName = ejercicioName;
        String passingEjercicioDesc = ejercicioDesc;
        String passingEjercicioGif = ejercicioGif;
        String passingEjercicioVideo = ejercicioVideo;

        LinearLayout llInfo = rootView.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gif stops and isPaused is set, so the countdown cancels itself while
                // DetailActCls is open and waits for continue afterwards.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", passingEjercicioName);
                intent.putExtra("desc", passingEjercicioDesc);
                intent.putExtra("gif", passingEjercicioGif);
                intent.putExtra("video", passingEjercicioVideo);
                startActivity(intent);
            }
        });

        TextView textPauseTextView = rootView.findViewById(R.id.textPausa);
        textPauseTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise, before any timer starts.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 milliseconds.
        long durationInMillis = duration * 1000;

        ImageView imagePause = rootView.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the timer sees it on its next tick, about 100 ms
                // later, and cancels itself.
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView imageLeft = rootView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself on its next tick instead of running on after this screen is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M13());
            }
        });

        ImageView imageRight = rootView.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M14, announcing the exercise
                // name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M14());
            }
        });

        ImageView imageContinuar = rootView.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining, not the full duration.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();

                // The flags must be cleared before the new timer starts; a flag still set would
                // make it cancel on its first tick.
                isPaused = false;
                isCanceled = false;

                long startingTime = timeRemaining;

                // This resume timer's onFinish goes to M14 without the whistle or spoken name that
                // the first timer plays.
                new CountDownTimer(startingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, rounded down: 12900 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left: with duration 30, the full 30000 ms gives
                            // 30000 / 300 = 100, and 15000 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only on unpaused ticks, so when a pause arrives it holds the
                            // time last shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or navigation takes effect here, on the first tick after the
                            // flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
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
                // The "pito" and "voz" preferences count as true when they were never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Empties the bar before the next screen replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown stays stopped until continue is
        // tapped.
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
        // Leaving the foreground pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main; the transaction is not added to the back
     * stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
