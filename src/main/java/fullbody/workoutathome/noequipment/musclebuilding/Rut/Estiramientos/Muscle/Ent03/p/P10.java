/*
 * Shows the rest countdown that comes before the exercise held in M03Act's ejercicio10, desc10,
 * gif10 and video10 fields, with its title, looping gif and a link to its details. onCreateView
 * reads those values and the pause length from M03Act, wires the buttons, and starts a countdown
 * whose ticks print whole seconds, fill the progress bar and record timeRemaining. Each tick first
 * checks the shared isPaused and isCanceled flags and cancels its own timer once either is set.
 * The continue button then builds a new timer from the last recorded timeRemaining. Every way out
 * goes through loadFragment: back to M9, or forward to M10, either on request or when time runs
 * out.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p;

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

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * The pause, info, back and forward buttons and onPause set these flags; a running timer sees
     * them only on its next tick and then cancels itself. isCanceled is set only when leaving for
     * another fragment, and the continue button clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until such a tick runs,
     * and it is the starting length of any timer the continue button creates.
     */
    private long timeRemaining = 0;

    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        TextView title,textoPausa;
        ImageView up,down,playStop,continuar,ejer;
        LinearLayout verInfo;

        // Name of the preceding exercise, spoken when the back button returns to M9.
        ejercicio0Name = M03Act.ejercicio09;
        ejercicioName = M03Act.ejercicio10;
        ejercicioDesc = M03Act.desc10;
        ejercicioGif = M03Act.gif10;
        ejercicioVideo = M03Act.video10;


        title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks slot ejer10 in the layout's exercise row with a red-tinted icon, 100 pixels high.
        ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height=100;

        verInfo = view.findViewById(R.id.info);
        // Final copies so the anonymous click listener can put them into the intent for
        // DetailActCls.
        final String titulo=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;

        verInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details freezes the gif and sets isPaused, so the countdown stops at
                // its next tick instead of running out while the detail screen is shown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds; Integer.parseInt throws NumberFormatException if timePause is
        // not a whole number, and this happens before any timer starts.
        duration = Integer.parseInt(M03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains from the opposite end as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long TIMER_DURATION = duration * 1000;

        playStop = view.findViewById(R.id.pausa);
        playStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pauses; the countdown resumes only through the continue button. Spoken
                // feedback depends on the "voz" preference, which counts as true when unset.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        down = view.findViewById(R.id.left);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled makes the running timer cancel itself at its next tick, so it
                // does not keep counting after this screen has been replaced by M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        up = view.findViewById(R.id.right);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: announces the upcoming exercise and goes straight
                // to M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });
        continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value a tick stored; for example, a pause taken with 12400
                // ms left starts a 12400 ms timer. This timer's onFinish loads M10 without the
                // whistle or the spoken name that the first timer plays.
                final long currentTimerDuration = timeRemaining;
                final CountDownTimer newCountDownTimer = new CountDownTimer(currentTimerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                newCountDownTimer.start();
            }
        });

        // First countdown, started as soon as the view is built, with a 100 ms tick interval.
        final CountDownTimer countDownTimer = new CountDownTimer(TIMER_DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds shown are truncated, so 2900 ms left displays 2.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Reached only when the pause runs out uninterrupted: plays the whistle if "pito"
                // is on (true when unset), speaks the exercise name if "voz" is on, empties the
                // bar and moves to M10.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible again but leaves isPaused as it is,
        // so a countdown stopped in onPause stays stopped until continue is pressed.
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
        // Marks the countdown paused whenever the fragment leaves the foreground, so the timer
        // cancels itself at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies the host activity's content_main container with the given
     * fragment. This needs the fragment to be attached, since getActivity() returns null
     * otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
