/*
 * Runs the final timed exercise of this sequence. It shows the exercise from Dia10, counts down
 * Dia10.timeSerie seconds on a label and a reversed progress bar, and on reaching zero shows and
 * speaks the end text, whistles and loads MFinal. A timer starts when the view is created. Pause,
 * info, the back arrow and onPause only set flags that the running timer checks each tick before
 * cancelling itself. Continuar starts a new timer from the last saved remainder. The forward arrow
 * is hidden because nothing follows this exercise, so the finish path is the only way forward.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Taken from Dia10's fifteenth-exercise statics. There is no next-exercise name, because this
     * screen leads to MFinal.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Seconds for the set. Timers run duration * 1000 ms, and progress divides by duration * 10.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Either flag being true makes the active timer cancel on its next tick. Only the back arrow
     * sets isCanceled, and continuar clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick. This is the starting length for a
     * resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia10.ejercicio15;
        desc = Dia10.desc15;
        gif = Dia10.gif15;
        video = Dia10.video15;

        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals for the info listener. The local gif and video shadow the
        // fields.
        String title = ejercicio;
        String description = desc;
        String gif = M15.this.gif;
        String video = M15.this.video;

        ImageView tools = view.findViewById(R.id.ejer15);
        tools.setImageResource(R.drawable.ic_tool_8);
        // Fixes the tool icon at 100 pixels tall.
        tools.getLayoutParams().height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown at the next tick. onStart brings the GIF back after the
                // detail screen, but the timer waits for continuar.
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

        // Read as whole seconds. A non-integer string makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer covers only the saved remainder. For example, a pause at 21800 ms
                // resumes with 21800 ms.
                long remaining = M15.this.timeRemaining;

                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0 to 100 value. With duration 45 the divisor is 450, so
                            // 45000 ms shows 100 and 9000 ms shows 20.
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

                // The running timer notices this at its next tick and cancels, keeping the last
                // timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags stop the running timer, so it cannot reach onCountdownFinish and load
                // MFinal after this screen has been left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter  = getResources().getString(R.string.pausa);
                    // The exercise name is appended straight to the pausa text, then the screen
                    // goes back to P15.
                    ttsManager.initQueue(sn_weiter + ejercicio);
                }

                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because this is the last exercise. The timer finishing is the only way on to
        // MFinal.
        right.setVisibility(View.GONE);

        // Set up before the first timer starts, since its ticks and finish handler use them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timerDuration = duration * 1000;

        // Starts counting as soon as the view is created. It is cancelled through the same flags
        // as the resume timer.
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
        // Resumes only the GIF when the fragment becomes visible. The countdown needs continuar.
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
        // Backgrounding stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Unlike the earlier steps, it writes the end text into the timer label, stops the GIF, and
     * speaks the end text instead of a next exercise before loading MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }

        loadFragment(new MFinal());

    }

    /**
     * Replaces the content_main fragment and commits without adding the transaction to the back
     * stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
