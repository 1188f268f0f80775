/*
 * Drives one timed exercise step. It reads the exercise's title, GIF and detail links from Dia10,
 * runs a countdown of Dia10.timeSerie seconds shown as a label and a progress bar, and when it
 * reaches zero whistles, announces the next exercise and replaces itself with P15. The view's
 * creation starts the first timer. Pause, info, the arrow buttons and onPause only set flags, and
 * the active timer cancels itself the next time it ticks. Continuar resumes by launching a new
 * timer from the remaining milliseconds saved by the last tick. The "voz" and "pito" preferences
 * gate speech and the whistle, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P15;

public class M14 extends Fragment {

    /**
     * Filled from Dia10's static fields when the view is created. ejercicioNext is the name
     * announced before P15.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Seconds per set, parsed from Dia10.timeSerie. It is used both for the timer length and for
     * the progress divisor.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Every tick checks these two flags. If either is true, the timer cancels itself. The arrow
     * buttons set both flags, and continuar resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that ran unpaused. Continuar uses it as the new
     * timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia10.ejercicio14;
        desc = Dia10.desc14;
        gif = Dia10.gif14;
        video = Dia10.video14;
        ejercicioNext = Dia10.ejercicio15;

        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals the info listener can capture. gif and video here hide the
        // fields with the same names.
        String title = ejercicio;
        String description = desc;
        String gif = M14.this.gif;
        String video = M14.this.video;

        ImageView tools = view.findViewById(R.id.ejer14);
        tools.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing LayoutParams.
        tools.getLayoutParams().height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick. After the detail activity closes, onStart
                // restarts the GIF, but the timer waits for continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                //Add data to intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent); //calling intent
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a base-10 integer string, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up from the saved remainder. A pause with 7300 ms left resumes a 7300 ms
                // timer.
                long remaining = M14.this.timeRemaining;

                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales time left to 0 to 100. With duration 20 the divisor is 200,
                            // so 20000 ms shows 100 and 5000 ms shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Jeda penghitungan mundur ketika isPaused atau isCanceled adalah true
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech runs unless voz has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);
                }

                // The flag is only read by the timer's next tick, which then cancels it and leaves
                // timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set, so the running timer cancels itself instead of later
                // finishing and loading P15 over the new screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter  = getResources().getString(R.string.pausa);
                    // Speaks the pausa text directly followed by this exercise's name, then
                    // returns to P14.
                    ttsManager.initQueue(sn_weiter + ejercicio);
                }

                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter  = getResources().getString(R.string.pausa);
                    // Names the next exercise and goes to P15, the same destination as a finished
                    // countdown.
                    ttsManager.initQueue(sn_weiter + ejercicioNext);
                }

                loadFragment(new P15());
            }
        });

        // These views and the speech manager are set up before the first timer starts, because its
        // ticks and finish read them.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the other side as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timerDuration = duration * 1000;

        // This countdown begins immediately on view creation, with the same flag check as the
        // resume timer.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Jeda penghitungan mundur ketika isPaused atau isCanceled adalah true
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment becomes visible, but the countdown is left as it
        // is.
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
        // Going to the background stops the countdown at its next tick. The user resumes it with
        // continuar.
        isPaused = true;
    }

    /**
     * Called when either timer finishes. It clears the bar, whistles when pito is set, speaks the
     * next exercise when voz is set, and loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_weiter  = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_weiter + ejercicioNext);
        }

        loadFragment(new P15());
    }

    /**
     * Swaps the fragment inside content_main and commits. The transaction is not added to the back
     * stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
