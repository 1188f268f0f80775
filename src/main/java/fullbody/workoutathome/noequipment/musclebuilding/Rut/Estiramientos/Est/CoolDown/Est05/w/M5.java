/*
 * Runs one timed step of a cool-down stretching sequence. It shows the fifth entry's title and GIF
 * from CoolEnt05, counts down timeSerie seconds with a text readout and a progress bar, then
 * replaces itself with P6. One countdown starts in onCreateView. Pause, info, left, right and
 * onPause stop it only indirectly, by setting isPaused or isCanceled, which the running timer
 * checks on its next tick before cancelling itself. The continue button starts a fresh timer from
 * timeRemaining, and voice prompts and the whistle are gated by the "voz" and "pito" preferences,
 * both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P6;

public class M5 extends Fragment {
    /**
     * Created and initialised only near the end of onCreateView; the click handlers can still use
     * it because they run only after onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Step length in whole seconds, parsed from CoolEnt05.timeSerie; it sets the first timer's
     * length and is the divisor for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by the buttons and onPause, read by every timer on each tick; a timer that sees either
     * flag set cancels itself, so these flags are how a running countdown gets stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button resumes from this value,
     * which stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the fifth exercise's data from static fields of CoolEnt05, plus the sixth
        // exercise's name for the announcement made when moving on.
        ejercicio = CoolEnt05.ejercicio05;
        desc = CoolEnt05.desc05;
        gif = CoolEnt05.gif05;
        video = CoolEnt05.video05;

        ejercicioNext = CoolEnt05.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the anonymous info listener captures for the detail screen's extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        int ejer5Drawable = R.drawable.ic_tool_8;
        ejer5.setImageResource(ejer5Drawable);
        // The height is in pixels; it is set before the view is attached, so the first layout pass
        // uses it.
        ViewGroup.LayoutParams lp5 = ejer5.getLayoutParams();
        lp5.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags the pause before opening the detail screen, so the countdown cancels on
                // its next tick instead of running on behind that activity.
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

        // parseInt throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(CoolEnt05.timeSerie);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);

        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded remaining time with the same 100 ms tick; the
                // flags are cleared just above, otherwise this new timer would cancel itself on
                // its first tick.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Example: with duration 30 the divisor is 300, so 30000 ms left gives
                            // 100 and 15000 ms left gives 50; integer division drops any fraction.
                            int progressAux = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progressAux);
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

                // The sn_weiter prompt is spoken only when "voz" is on or missing.
                if (sharedPref.getBoolean("voz", true)) {
                    String estado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(estado);
                }
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String estado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(estado);
                }
                // Only the flag changes here; the timer keeps running until its next tick, at most
                // 100 ms later, sees the flag and cancels.
                isPaused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);

        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the countdown stops before the swap; the prompt repeats
                // the current exercise's name, and P5 takes this fragment's place.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String inicioEjer = ejercicio;
                    ttsManager.initQueue(pausa + inicioEjer);
                }
                loadFragment(new P5());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);

        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead gives the same announcement and destination as a finished
                // countdown, but without the whistle or the progress reset.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String inicioEjer = ejercicioNext;
                    ttsManager.initQueue(pausa + inicioEjer);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so it drains from the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds, so 30 gives 30000; the 100 ms interval means ten readout
        // and progress updates per second.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The readout shows truncated whole seconds, so 2900 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the full duration (in seconds)
                    int progressAux = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progressAux);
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown is resumed only
        // by the continue button.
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
        // Leaving the screen sets isPaused, so the countdown cancels on its next tick and must be
        // resumed with the continue button.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer reaches zero: it empties the bar, whistles if "pito"
     * is on or unset, announces the next exercise if "voz" is on or unset, then moves to P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String inicioEjer = ejercicioNext;
            ttsManager.initQueue(pausa + inicioEjer);
        }

        loadFragment(new P6());
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager of the activity
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the swap to run after the current handler returns, and no back-stack
        // entry is added, so Back does not return to this step.
        fragmentTransaction.commit(); // save the changes
    }
}
