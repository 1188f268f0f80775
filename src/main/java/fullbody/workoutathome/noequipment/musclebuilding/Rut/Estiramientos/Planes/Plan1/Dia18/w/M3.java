/*
 * Drives the screen for the third exercise of Dia18, with a countdown, a looping GIF, optional
 * voice and whistle cues, and buttons to pause, continue, open details or move between steps. The
 * countdown and the buttons cooperate only through three fields. isPaused and isCanceled make the
 * current timer cancel itself on its next tick, and timeRemaining records where it stopped so
 * continue can start a new timer from there. Previous leads to P3, while next and the natural end
 * both lead to ExercisePause4Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.pause.ExercisePause4Fragment;

/**
 * One timed exercise step of the Dia18 sequence. It shows exercise 03, counts down Dia18.timeSerie
 * seconds, then replaces itself with ExercisePause4Fragment. Pausing is done with flags.
 */
public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise from Dia18.timeSerie. It gives both the start time in milliseconds and
     * the divisor that turns remaining time into a percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True whenever the countdown should stand still. The timer does not stop immediately but
     * cancels itself on the next 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when navigating away, so a leftover timer never writes to
     * views after the replace.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time written by an unpaused tick. It starts at 0 and is what continue hands
     * to its new timer.
     */
    private long timeRemaining = 0;

     String ejercicio;
     String gif;
     String desc;
     String video;
     String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 03 fills this screen, and ejercicioNext holds exercise 04's name for the spoken
        // prompt.
        ejercicio = Dia18.ejercicio03;
        desc = Dia18.desc03;
        gif = Dia18.gif03;
        video = Dia18.video03;
        ejercicioNext=Dia18.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals are needed for capture by the anonymous listener below.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Uses the indicator view ejer3 for this step, giving it ic_tool_8 and a height of 100
        // pixels in its layout params.
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details halts the GIF and sets the pause flag, so the countdown is
                // frozen until continue is tapped after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing fails with NumberFormatException on non-numeric text. A zero duration would
        // divide by zero in each tick's progress step.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is made for every continue tap, seeded with timeRemaining. The flags
                // are cleared before start so its first tick keeps running.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percent of the total: with duration 20, 5000 ms left gives
                            // 5000 / 200 = 25.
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

                // Speaks the resume prompt unless the "voz" preference is false.
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // Set the click listener for the pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                    // Setting the flag is enough to stop the timer. Its next tick takes the else
                    // branch and cancels.
                    isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the fragment swap stops this fragment's timer on its
                // next tick.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // The announcement uses the current exercise's name, then P3 is shown.
                    String textToSpeak = getResources().getString(R.string.pausa) +ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P3());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                // Skipping ahead uses the same target as the end of the countdown.
                loadFragment(new ExercisePause4Fragment());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties toward the other side as time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Start the countdown timer
        ttsManager = new TTSManager ();
        // Created after the listeners are set, which is fine because they use it only on click.
        ttsManager.init(getContext());
        // Int multiplication before widening to long: 20 seconds becomes 20000 ms.
        long millisInFuture = duration * 1000;

        // Started last, once the bar and timer text exist, so its first tick at 100 ms intervals
        // can update them.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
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

        return view;
    }

    // Lifecycle methods that handle the GIF
    @Override
    public void onStart() {
        super.onStart();
        // Resume the GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause the GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF
        gifImageView.stopAnimation();
        // The pause flag set here is not cleared by onStart, so after coming back only the GIF
        // runs until continue is tapped.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, whistles when "pito" is not false, and announces exercise 04 when voice
        // is on before moving on.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String textToSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        // Moving forward replaces this fragment with ExercisePause4Fragment.
        loadFragment(new ExercisePause4Fragment());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main without a back stack entry. getActivity() must not be
        // null, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
