/*
 * Runs a timed rest screen ahead of WEnt09's entry 05, with entry 04 as the one before it.
 * onCreateView fills the layout from WEnt09's static fields, wires the buttons and starts a
 * countdown whose callbacks update the timer text and progress bar. The isPaused and isCanceled
 * flags are shared state: the pause, info, left and right buttons and onPause set them, and a
 * running countdown cancels itself on its next tick once either is true. timeRemaining keeps the
 * last ticked value so the continue button can start a new countdown from there. A finished
 * countdown or the right button swaps in M5 through loadFragment, and the left button swaps in M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M5;

public class P5 extends Fragment {
    /**
     * Animation is started by onStart and the continue button, and stopped by onStop, onPause, the
     * pause button and the info panel.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created in onCreateView; spoken cues go through initQueue only when the "voz" preference is
     * true, the default.
     */
    private TTSManager ttsManager = null;

    /**
     * Checked by both countdowns on each tick, so any pause takes effect at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused by the left and right buttons; the continue button clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; the continue button resumes from this value.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds from WEnt09.timePause, also the base of the progress
     * percentage.
     */
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 04 is only spoken when going back; everything shown comes from entry 05.
        ejercicio0Name = WEnt09.ejercicio04;
        ejercicioName = WEnt09.ejercicio05;
        ejercicioDesc = WEnt09.desc05;
        ejercicioGif = WEnt09.gif05;
        ejercicioVideo = WEnt09.video05;

        TextView title = view.findViewById(R.id.titulo);

        title.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imagView = view.findViewById(R.id.ejer5);
        imagView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN fills the ejer5 icon's shape with the color; its height is then set to 100
        // pixels.
        imagView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagView.getLayoutParams().height = 100;

        // Final copies captured by the anonymous click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout =  view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The countdown stays paused after returning from the details until continue is
                // pressed.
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

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(WEnt09.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full length in milliseconds, e.g. a timePause of "45" gives 45000.
        final long d = (duration * 1000);

        // Pause
        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running countdown sees this on its next tick and cancels, keeping
                // timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

            }
        });

        // Left
        ImageView imageViewL = view.findViewById(R.id.left);
        imageViewL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the swap so the running countdown cancels itself on
                // its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous entry's name, matching the move back to M4.
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M4());

            }
        });

        // Right
        ImageView imageViewR = view.findViewById(R.id.right);
        imageViewR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this entry's own name as the skip goes to M5.
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M5());
            }
        });

        // Continue
        ImageView imageViewC = view.findViewById(R.id.continuar);
        imageViewC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                gifImageView.startAnimation();
                // Flags are cleared before the new countdown starts so its first tick does not
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Restore the remaining time
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Progress uses the full duration, not the resumed length: with duration
                        // 45 and 9000 ms left, 9000 / 450 gives 20.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the text view with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress and update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes straight to M5 with no whistle, no announcement and no reset of the
                        // bar, unlike the first countdown.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        new CountDownTimer(d, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the text view with the remaining time
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncated whole seconds, e.g. 4500 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress and update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Percentage of time left: with duration 45 the divisor is 450, so 45000 ms
                    // gives 100 and 22500 ms gives 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }


            }

            @Override
            public void onFinish() {

                // "pito" and "voz" both default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                // Set to zero explicitly because the last tick may have left a small nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a paused countdown waits for the continue button.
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
        // Leaving the foreground stops the countdown through the shared flag.
        isPaused = true;


    }


    /**
     * Replaces the content of the host activity's content_main container; used by the left, right
     * and finish paths.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
