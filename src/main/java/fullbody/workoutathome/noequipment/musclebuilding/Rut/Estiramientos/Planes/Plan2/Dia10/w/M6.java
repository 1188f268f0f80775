/*
 * Runs one timed exercise screen for the sixth entry of Dia10 (ejercicio06, desc06, gif06,
 * video06), with ejercicio07 as the name spoken next. onCreateView shows the title and GIF, sets
 * up the buttons, and starts a countdown of Dia10.timeSerie seconds with a 100 ms tick interval
 * that drives a seconds label and a progress bar. Pause, continue and navigation share the
 * isPaused and isCanceled flags, which the running timer reads on each tick, cancelling itself
 * when either is set. The continue button builds a new timer from timeRemaining. On finish,
 * onCountdownFinish optionally whistles and speaks, then swaps in P7; the arrows load P6 or P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P7;

public class M6 extends Fragment{

    /**
     * Filled from the static Dia10 fields for entries 06 and 07 each time the view is created.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from Dia10.timeSerie; a value of zero would make the tick's divisor zero, so
     * it must be positive.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Polled by the running timer: once either flag is true, the next tick cancels that timer
     * instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time accepted by a tick, in milliseconds; the continue button resumes from
     * it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia10.ejercicio06;
        desc = Dia10.desc06;
        gif = Dia10.gif06;
        video = Dia10.video06;
        ejercicioNext = Dia10.ejercicio07;

        TextView tit_textView = view.findViewById(R.id.titulo);
        tit_textView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView mSurface = view.findViewById(R.id.ejer6);
        mSurface.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in raw pixels.
        mSurface.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Leaving for the detail activity pauses the countdown; returning does not resume
                // it without the continue button.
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

        // Integer.parseInt throws NumberFormatException on a non-numeric timeSerie.
        duration = Integer.parseInt(Dia10.timeSerie)/*s*/;

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer from where it left off
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full duration so the bar continues from its paused
                            // position: 9000 ms left of a 30 s set gives 9000 / 300 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update time remaining
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The "voz" preference defaults to true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String msgTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msgTTS);
                }
            }
        });
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String msgTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msgTTS);
                }
                // The flag alone stops the countdown: the running timer cancels itself on its next
                // tick.
                isPaused = true;
            }
        });
        ImageView btnPrevious = view.findViewById(R.id.left);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Cancelling the old timer keeps its later ticks from touching this fragment's
                // views once P6 has replaced it.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by the current exercise name.
                    String msgTTS = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(msgTTS);
                }
                loadFragment(new P6());
            }
        });
        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msgTTS = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(msgTTS);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners are wired; they run only after onCreateView returns, when
        // this field is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if the timer is paused before updating UI
                    // Whole seconds by integer division: 4500 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30, the full 30000 ms gives 30000 / 300 = 100, so progress is
                    // a percentage falling to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update time remaining
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // The timer stops itself on its next tick and stays stopped until the continue button is
        // pressed.
        isPaused = true;
    }
    /**
     * Shared finish path for both timers; it moves to P7 like the next button but leaves the pause
     * flags unset.
     */
    private void onCountdownFinish() {
        // Make sure progress bar finishes at 0
        progressBar.setProgress(0);

        // Play whistle sound if enabled
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        // Speak text for the next exercise if voice notifications are enabled
        if (sharedPref.getBoolean("voz",true)) {
            String msgTTS = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(msgTTS);
        }

        // Load the next fragment
        loadFragment(new P7());
    }
    /**
     * Replaces the fragment in R.id.content_main; it needs a non-null getActivity(), so it must
     * run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
