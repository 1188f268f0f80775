/*
 * Runs a rest countdown that shows the exercise whose data come from Dia28's 06 fields. It reads
 * the name, description, gif, video and pause length from static fields of Dia28, shows the title
 * and animated gif, and counts the pause down on a text timer and a progress bar. Timer ticks and
 * click handlers share the isPaused and isCanceled flags and the timeRemaining value. Pause and
 * navigation raise the flags so a running timer cancels itself on its next tick, and continue
 * starts a fresh timer from the last remaining time. When the first timer finishes, or an arrow is
 * tapped, loadFragment replaces this screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M6;

public class P6 extends Fragment {

    /**
     * Name read from Dia28.ejercicio05, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; every tick reads
     * it and cancels its timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons and cleared by continue; ticks treat it the same as
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, as written by the most recent tick; it stays 0 until a tick has run and
     * is the start value for the timer created by continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is a generic pause screen, so the per-exercise content is filled in below.
        View view1 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia28.ejercicio05;
        ejercicioName = Dia28.ejercicio06;
        ejercicioDesc = Dia28.desc06;
        ejercicioGif = Dia28.gif06;
        ejercicioVideo = Dia28.video06;

        ((TextView) view1.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view1.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this position in the row of markers: it tints the marker with color_rojo_dark and
        // sets its height to 100 pixels, which applies at the first layout pass because the view
        // is not laid out yet.
        ImageView ejer6 = view1.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        // Final copies captured by the info listener; they are taken now, so later changes to the
        // fields do not reach the intent.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view1.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail activity stops the gif and marks the countdown paused, so the
                // timer cancels itself at its next tick instead of running out in the background.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intentToOpenAnotherActivity = new Intent(getContext(), DetailActCls.class);
                intentToOpenAnotherActivity.putExtra("titulo", titulo);
                intentToOpenAnotherActivity.putExtra("desc", desc);
                intentToOpenAnotherActivity.putExtra("gif", gif);
                intentToOpenAnotherActivity.putExtra("video", video);
                startActivity(intentToOpenAnotherActivity);
            }
        });

        TextView textPausa = view1.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is a string of whole seconds; a non-numeric value makes parseInt throw
        // NumberFormatException, and "20" gives a 20000 ms countdown below.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view1.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view1.findViewById(R.id.timer);

        // Every spoken cue on this screen goes through initQueue on this one manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert duration to milliseconds for CountDownTimer
        long durationMillis = duration * 1000;

        ImageView ibPausa = view1.findViewById(R.id.pausa);
        // Pause only sets the flag and stops the gif; the running timer notices at its next 100 ms
        // tick. The spoken cue depends on "voz", which counts as on when the preference was never
        // set.
        ibPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView ibLeft = view1.findViewById(R.id.left);
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replacement so the still-running timer cancels
                // at its next tick rather than updating this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back by replacing this screen with a new M5 after announcing
                // ejercicio0Name.
                loadFragment(new M5());
            }
        });
        ImageView ibRight = view1.findViewById(R.id.right);
        ibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and replaces this screen with a new M6.
                loadFragment(new M6());
            }
        });
        ImageView ibContinuar = view1.findViewById(R.id.continuar);
        ibContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes after a pause: it announces continuing when "voz" is on, restarts the
                // gif and clears both flags before the new timer starts, so that timer's first
                // tick does not cancel it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, not the full duration, while the progress formula
                // still divides by duration, so the bar resumes where it stopped; pressed before
                // any tick, it starts from 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the CountDownTimer should stop
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the TextView with the remaining time
                            long remainingSeconds = millisUntilFinished / 1000;
                            // Seconds are truncated, so 9950 ms left shows 9.
                            textView.setText(String.valueOf(remainingSeconds));

                            // Update the progress bar based on the remaining time
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing before replacing the screen with a new M6.
                    @Override
                    public void onFinish() {loadFragment(new M6()); }
                }.start();
            }
        });

        // Start the timer when the fragment is created
        new CountDownTimer(durationMillis, 100) {
            // Ticks every 100 ms; each tick cancels the timer when either flag is set, otherwise
            // refreshes the display and records timeRemaining.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the CountDownTimer should stop
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    long remainingSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(remainingSeconds));

                    // Update the progress bar based on the remaining time
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // Progress is millisUntilFinished divided by duration times 10, so it falls
                    // from 100 toward 0: with a 20 s pause the divisor is 200, giving 100 at 20000
                    // ms and 50 at 10000 ms. A duration of 0 would make this integer division
                    // throw ArithmeticException.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // At the end it whistles if "pito" is on and announces the exercise name if "voz" is
            // on, both counting as on when unset. It then empties the bar and replaces the screen
            // with a new M6.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays paused after onPause until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example for the detail activity, pauses the countdown through
        // the shared flag.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the content_main container; the fragment must be attached,
     * since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
