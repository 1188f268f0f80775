/*
 * Runs one timed exercise: it reads exercise 11's name, description, GIF and video, plus exercise
 * 12's name, from static fields of Dia01ActTime, shows the title and GIF, and starts a countdown
 * of timeSerie seconds when the view is created. Pausing doesn't stop the timer directly: it
 * raises isPaused, and the running timer sees the flag on its next tick and cancels itself,
 * leaving the last remaining time in timeRemaining for the continue button to restart from. When
 * the countdown ends or the right arrow is tapped, the next exercise's name is queued for speech
 * and P12 replaces this fragment; the left arrow loads P11 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {
    String ejercicio;

    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Set length in whole seconds, taken from Dia01ActTime.timeSerie; the tick handlers divide by
     * duration * 10 to map remaining milliseconds onto a 0–100 scale.
     */
    private int duration;

    /**
     * Raised by the pause button, the info panel, both arrows and onPause; a running timer checks
     * it on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; the continue button starts its new timer from
     * this value, and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio11;

        desc = Dia01ActTime.desc11;
        gif = Dia01ActTime.gif11;
        video = Dia01ActTime.video11;
        ejercicioNext = Dia01ActTime.ejercicio12;

        // Set all labels
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Set the gif image
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer11.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen pauses the GIF and, through isPaused, the countdown; coming
        // back does not resume the timer, which waits for the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For example "45" gives 45; a value that isn't a plain integer makes parseInt throw
        // NumberFormatException, and view creation fails.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The earlier timer has cancelled itself by now, so resuming builds a new one from
                // timeRemaining with 100 ms ticks.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the set on a 0–100 scale: with duration 40, 10000
                            // ms gives 10000 / 400 = 25, while 9900 ms shows 9 in the text above.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause is noticed here, on the next tick rather than at the tap, so
                            // timeRemaining keeps the value from the last active tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The "voz" preference defaults to true, so spoken cues play unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView button1 = view.findViewById(R.id.pausa);
        button1.setOnClickListener(new View.OnClickListener() {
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

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel on its next tick instead of finishing
                // after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicio = M11.this.ejercicio;
                    String frase = text + ejercicio;
                    ttsManager.initQueue(frase);
                }

                loadFragment(new P11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicio = M11.this.ejercicioNext;
                    String frase = text + ejercicio;
                    ttsManager.initQueue(frase);
                }

                loadFragment(new P12());
            }
        });

        // ProgressBar and TextView for the countdown timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part sits at the opposite end of the bar and shrinks
        // from that side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // The listeners above use ttsManager only when tapped, after onCreateView returns, so
        // creating it here still comes before those uses.
        ttsManager.init(getContext());

        // CountDownTimer and ProgressBar
        long duration = Integer.parseInt(Dia01ActTime.timeSerie) * 1000;

        // Start the countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The local duration above is in milliseconds (e.g. 40000) and shadows the
                    // field, so the seconds value is reached through M11.this.duration.
                    int progress = (int) (millisUntilFinished / (M11.this.duration * 10));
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
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until the continue button is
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

        // Flags the timer to cancel on its next tick, so the set doesn't keep running while the
        // screen is in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle and the spoken cue each follow their own preference, "pito" and "voz", both
        // true by default; P12 then replaces this fragment.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicio = this.ejercicioNext;
            String frase = text + ejercicio;
            ttsManager.initQueue(frase);
        }

        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // replace swaps whatever fragment sits in content_main for the given one; commit schedules
        // the change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
