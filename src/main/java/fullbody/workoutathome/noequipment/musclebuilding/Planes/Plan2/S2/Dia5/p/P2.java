/*
 * Runs the rest countdown shown before the second exercise of the day. It reads that exercise's
 * name, description, GIF and video, and the pause length, from static fields of Dia05ActTime.
 * onCreateView wires the views and starts a countdown that ticks every 100 ms. When the countdown
 * expires it can play a whistle and speak the next exercise name, each gated by a preference, and
 * then swaps the screen for M2. The tick callbacks and the click handlers share isPaused,
 * isCanceled and timeRemaining: pausing or navigating sets the flags so a running timer cancels
 * itself on its next tick, and the continue button starts a fresh timer from the last remaining
 * time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia05ActTime.timePause; it also sets the scale of
     * the progress value.
     */
    private int duration;
    /**
     * The exercise before this rest, used only by the left arrow's voice prompt.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; any running timer checks
     * it on each tick and calls cancel() instead of updating.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, just before they navigate away, so the old countdown stops updating
     * views that are being replaced; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button restarts from this value,
     * and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio01;
        ejercicioName = Dia05ActTime.ejercicio02;
        ejercicioDesc = Dia05ActTime.desc02;
        ejercicioGif = Dia05ActTime.gif02;
        ejercicioVideo = Dia05ActTime.video02;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = (ImageView) root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's opaque pixels dark red, marking the ejer2 indicator.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout height is in pixels; it is set before the first layout pass, so it takes effect
        // without a requestLayout call.
        ejer2.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture the values as they were when the
        // view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the countdown; it resumes only through the continue
                // button, because onStart restarts the GIF but not the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the extras under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration= Integer.parseInt(Dia05ActTime.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar flipped, so it drains from the other side as
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        //Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30 * 1000 = 30000 ms.
        long timeMilli = (duration * 1000);

        //Menu Acciones
        ImageView pausaR = (ImageView) root.findViewById(R.id.pausa);
        pausaR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag; the running timer stops itself on its next tick, at
                // most about 100 ms later, and timeRemaining keeps its last value.
                isPaused = true;

                // Voice prompts are on by default when the "voz" preference has never been
                // written.
                if (sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before navigating, so the countdown being left behind stops
                // touching progressBar and textView.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Skips the rest of the pause and opens M2 at once, with the voice prompt but no
                // whistle.
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick: if it was paused at 12400 ms, the new timer
                // runs for 12400 ms.
                long timeMilli = timeRemaining;

                // Each press creates a new timer instance; the cancelled one is never reused.
                new CountDownTimer(timeMilli, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress = ms / (duration * 10). With duration 30, 30000 / 300 = 100
                            // at the start and 15000 / 300 = 50 halfway, so the value falls from
                            // 100 toward 0. Integer division makes it step down once every 300 ms.
                            int progress = (int) ( millisUntilFinished/ (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing this resumed timer loads M2 without
                        // the whistle or the voice prompt.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is created, before the user touches
        // anything.
        new CountDownTimer(timeMilli, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds, truncated: 12400 ms shows as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ( millisUntilFinished/ (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle preference "pito" also defaults to on.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Clears the bar, since the last tick can leave a small nonzero value behind.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, while the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen freezes the countdown at its next tick, and timeRemaining holds the
        // point where it stopped.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main and commits without addToBackStack, so pressing Back
     * does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
