/*
 * Runs one timed step of a cool-down stretching sequence. It shows the sixth entry's title and GIF
 * from CoolEnt05, counts down timeSerie seconds with a text readout and a progress bar, then
 * replaces itself with P7. One countdown starts in onCreateView. Pause, info, left, right and
 * onPause stop it only through isPaused or isCanceled, which the live timer checks on its next
 * tick before cancelling itself. The continue button starts a new timer from timeRemaining, and
 * speech and the whistle follow the "voz" and "pito" preferences, both on when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P7;

public class M6 extends Fragment {
    /**
     * Assigned only near the end of onCreateView; the listeners that use it run later, after
     * onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Step length in whole seconds from CoolEnt05.timeSerie; it sizes the first timer and is the
     * divisor for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Written by the buttons and onPause and checked by every timer on each tick; either flag
     * being set makes the timer cancel itself, which is how a countdown is stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    /**
     * Remaining milliseconds at the last unpaused tick; continue resumes from here, and it stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The sixth exercise's data comes from static CoolEnt05 fields, and the seventh's name is
        // kept for the announcement when moving on.
        ejercicio = CoolEnt05.ejercicio06;
        desc = CoolEnt05.desc06;
        gif = CoolEnt05.gif06;
        video = CoolEnt05.video06;

        ejercicioNext = CoolEnt05.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the anonymous info listener and passed as the detail screen's
        // extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        int ejer6Drawable = R.drawable.ic_tool_8;
        ejer6.setImageResource(ejer6Drawable);
        // The height is in pixels; it is set before attachment, so the first layout pass applies
        // it.
        ViewGroup.LayoutParams lp6 = ejer6.getLayoutParams();
        lp6.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause flag is set before the detail activity opens, so the countdown stops
                // on its next tick rather than running in the background.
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

        // parseInt throws NumberFormatException for a timeSerie that is not a plain integer
        // string.
        duration = Integer.parseInt(CoolEnt05.timeSerie);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);

        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer for whatever was left at the last tick; the flags are cleared
                // just above, or this timer would cancel itself on its first tick.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Example: duration 45 gives divisor 450, so 45000 ms left gives 100
                            // and 9000 ms left gives 20, with the fraction dropped.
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
                // The timer is not stopped directly; its next tick, within 100 ms, sees this flag
                // and cancels.
                isPaused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);

        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the countdown before the swap; the prompt repeats this
                // exercise's name, and P6 takes this fragment's place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String inicioEjer = ejercicio;
                    ttsManager.initQueue(pausa + inicioEjer);
                }
                loadFragment(new P6());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);

        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead matches the finish path's announcement and destination, but plays
                // no whistle and does not reset the bar.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String inicioEjer = ejercicioNext;
                    ttsManager.initQueue(pausa + inicioEjer);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so it empties toward the opposite end as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are turned into milliseconds, so 45 gives 45000; the 100 ms interval gives ten
        // updates per second.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown with truncation, so 999 ms left shows 0.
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
        // Only the GIF resumes when the fragment becomes visible; the countdown stays stopped
        // until continue is pressed.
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
        // Pausing the fragment sets isPaused, so the running countdown cancels on its next tick.
        isPaused = true;
    }

    /**
     * Called when a countdown reaches zero: it clears the bar, whistles if "pito" is on or unset,
     * announces the seventh exercise if "voz" is on or unset, then loads P7.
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

        loadFragment(new P7());
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager of the activity
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the replacement for after the current handler, and no back-stack entry is
        // added, so Back does not return to this step.
        fragmentTransaction.commit(); // save the changes
    }
}
