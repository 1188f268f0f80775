/*
 * Runs one timed exercise screen for the eleventh exercise in Dia06ActTime. It shows the exercise
 * title and gif and counts down Dia06ActTime.timeSerie seconds on a progress bar and a seconds
 * label. onCreateView wires the info, continue, pause, left and right buttons and starts the first
 * timer. Every timer shares isPaused, isCanceled and timeRemaining with the listeners: a set flag
 * makes it cancel at its next tick, and continuar resumes from the stored remainder. Finishing the
 * countdown, or pressing left or right, can trigger a whistle and speech via TTSManager before the
 * fragment is replaced by P11 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    /**
     * Copied from Dia06ActTime's static fields for exercise 11; ejercicioNext is exercise 12's
     * name, used in the forward announcement.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    /**
     * Any timer tick that finds isPaused or isCanceled set cancels that timer instead of updating
     * the views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick. It is 0 until the first tick, and
     * continuar uses it as the new timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String titu;
        String des;
        String g;
        String v;

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These shared statics must already be set by Dia06ActTime when this fragment is shown.
        ejercicio = Dia06ActTime.ejercicio11;
        desc = Dia06ActTime.desc11;
        gif = Dia06ActTime.gif11;
        video = Dia06ActTime.video11;
        ejercicioNext = Dia06ActTime.ejercicio12;
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener below and passed as extras to DetailActCls.
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        ImageView img = view.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_tool_8);

        // Changes the params object the icon already uses, so the icon lays out 100 pixels high on
        // first measure.
        ViewGroup.LayoutParams meParams = img.getLayoutParams();
        meParams.height = 100;

        LinearLayout li = view.findViewById(R.id.info);
        li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before leaving for the detail screen, so the timer cancels and
                // timeRemaining survives for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resuming builds a new timer from timeRemaining: pausing at 8300 ms left gives an
                // 8300 ms countdown.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining; // Initialize with remaining time

                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full duration scale, so the bar resumes at its paused
                            // level rather than refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Speech runs only while the "voz" preference is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String dict = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dict);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets isPaused without cancelling directly; the timer stops itself on its next 100 ms
        // tick.
        pausa.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            //Pausa
            if (sharedPref.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pauseText);
            }
            isPaused = true;


        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(view12 -> {

            // Both flags are set so the timer stops on its next tick rather than finishing after
            // P11 has replaced this fragment.
            isPaused = true;
            isCanceled = true;

            //Previous
            if (sharedPref.getBoolean("voz", true)) {
                String prev = getResources().getString(R.string.pausa);
                ttsManager.initQueue(prev + ejercicio);
            }
            loadFragment(new P11());

        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(view13 -> {

            isPaused = true;
            isCanceled = true;

            //next
            if (sharedPref.getBoolean("voz", true)) {
                String next = getResources().getString(R.string.pausa);
                ttsManager.initQueue(next + ejercicioNext);
            }
            loadFragment(new P12());

        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the falling progress value drain from the opposite side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners are attached; they only use it on clicks, which arrive
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of "45" yields 45000 ms.
        long countDownMillis = duration * 1000; // Convert seconds to milliseconds

        // Create a CountDownTimer with countdown interval of 100ms and countdown duration based on the duration in seconds
        CountDownTimer timer = new CountDownTimer(countDownMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the TextView
                    // With duration 45 the divisor is 450, so 45000 ms gives 100, 22500 gives 50,
                    // and the bar nears 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress based on time remaining
                    progressBar.setProgress(progress); // Update the ProgressBar
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown timer
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused keeps its value, so the countdown waits for
        // continuar.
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
        // Sending the fragment to the background stops the countdown at its next tick.
        isPaused = true;
    }


    /**
     * Reached from a timer's onFinish. It clears the bar, whistles if "pito" is not stored false,
     * announces exercise 12 and loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String dict = getResources().getString(R.string.pausa);
            ttsManager.initQueue(dict + ejercicioNext);
        }
        loadFragment(new P12());

    }

    /**
     * Swaps the fragment in R.id.content_main without a back stack entry; commit queues the
     * transaction.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
