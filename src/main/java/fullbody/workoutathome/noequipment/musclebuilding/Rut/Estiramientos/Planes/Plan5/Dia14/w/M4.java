/*
 * Drives the fourth exercise of the day as a timed screen. It pulls slot 04 data and the slot 05
 * name from Dia14's static fields, shows the name and GIF, and counts down Dia14.timeSerie seconds
 * in 100 ms ticks. Each tick writes the seconds label, the progress bar and timeRemaining.
 * Pausing, opening details and onPause stop the count only by setting isPaused, which the timer
 * reads on its next tick; continue starts a new timer from timeRemaining. Navigation left returns
 * to P4, and right or the countdown's end goes to P5, with optional voice and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P5;

public class M4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Tested on every tick; when true the active timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Paired with isPaused only on navigation away; reset by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Most recent remaining time in milliseconds, reused to resume; 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Series length in seconds, from Dia14.timeSerie, and the base of the progress percentage.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are read from Dia14's static fields once, when the view is created.
        ejercicio = Dia14.ejercicio04;
        desc = Dia14.desc04;
        gif = Dia14.gif04;
        video = Dia14.video04;
        ejercicioNext = Dia14.ejercicio05;

        TextView nameE = root.findViewById(R.id.titulo);
        nameE.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies captured by the info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image1 = root.findViewById(R.id.ejer4);


        image1.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, set before the view is laid out for the first time.
        image1.getLayoutParams().height = 100;

        LinearLayout infor = root.findViewById(R.id.info);
        infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details screen pauses the GIF and the countdown so the count can be resumed
                // later.
                gifImageView.stopAnimation();
                // Stop the timer
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Preferences hold "voz" and "pito", each defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = Dia14.timeSerie;

        // Parsing fails with NumberFormatException on non-numeric text; "20" gives 20 seconds.
        duration = Integer.parseInt(time);

        ImageView ima =  root.findViewById(R.id.continuar);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Start the timer
                isPaused = false;
                isCanceled = false;
                // Resumes with what was left: paused at 5600 ms, the new timer runs 5600 ms.
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows truncated whole seconds, so 5600 ms becomes "5".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percentage remaining: with duration 20, 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // ttsManager exists by now since clicks arrive only after onCreateView returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String introduction = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(introduction);
                }

            }
        });

        ImageView ima2 =  root.findViewById(R.id.pausa);
        ima2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String introduction = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(introduction);
                }
                // Stop the timer
                isPaused = true;
            }
        });


        ImageView ima3 =  root.findViewById(R.id.left);
        ima3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the current countdown on its next tick once P4 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String introduction = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(introduction);
                }
                loadFragment(new P4());
            }
        });

        ImageView ima4 =  root.findViewById(R.id.right);
        ima4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same cue onCountdownFinish speaks before loading P5.
                    String introduction = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(introduction);
                }
                loadFragment(new P5());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the reverse side as progress decreases.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // 20 seconds becomes 20000 ms, counted down in 100 ms ticks.
        long millisInFuture = duration * 1000;


        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Starts on view creation; the GIF animation starts separately in onStart.
        timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause resumes through the continue button
        // alone.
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
        // Pauses the GIF and flags the countdown so it cancels, keeping timeRemaining.
        gifImageView.stopAnimation();
        // Stop the timer
        isPaused = true;
    }

    /**
     * Called by either timer's onFinish: resets the bar, plays optional cues, then always loads
     * P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String introduction = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(introduction);
        }

        // Navigate to the next fragment
        loadFragment(new P5());
    }

    /**
     * Swaps the fragment into content_main asynchronously; getActivity() must be non-null when
     * called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
