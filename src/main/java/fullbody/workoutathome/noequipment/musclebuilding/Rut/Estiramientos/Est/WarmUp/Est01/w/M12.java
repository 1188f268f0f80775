/*
 * Runs one timed warm-up exercise screen. It reads the twelfth exercise's name, description, GIF
 * and video from WaEnt01, shows the name and animated GIF, and counts down WaEnt01.timeSerie
 * seconds on a text timer and a progress bar. The first countdown and any resumed one share
 * isPaused, isCanceled and timeRemaining, so pausing only sets a flag and the running timer
 * cancels itself on its next tick. When the count ends, or an arrow is tapped, it may speak a cue
 * through TTSManager and replace the fragment in R.id.content_main with P13 (forward or finished)
 * or P12 (back).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P13;

public class M12 extends Fragment {

    /**
     * Assigned in onCreateView; the lifecycle callbacks and buttons start and stop its animation,
     * so they rely on the view having been created first.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from WaEnt01.timeSerie; also the base of the
     * divisor that maps remaining milliseconds to bar progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Data for this exercise, read from WaEnt01's index-12 fields in onCreateView and forwarded to
     * the detail screen.
     */
    String ejercicio, desc, gif, video;
    /**
     * Created and initialised near the end of onCreateView; the click handlers and
     * onCountdownFinish only use it after that point.
     */
    private TTSManager ttsManager = null;
    /**
     * Name of the following exercise, spoken before moving forward.
     */
    String ejercicioNext;


    /**
     * Set by pause, info, the arrows and onPause; any running timer checks it on each tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer also stops once the fragment is being replaced;
     * cleared again by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button restarts the countdown from
     * this value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 12 of WaEnt01's static data describes this screen; the next name comes from index
        // 13 so the voice cue can announce it.
        ejercicio = WaEnt01.ejercicio12;
        desc = WaEnt01.desc12;
        gif = WaEnt01.gif12;
        video = WaEnt01.video12;
        ejercicioNext = WaEnt01.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final local copies captured by the info listener, so the detail screen receives the
        // values read here.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
        // Marks the R.id.ejer12 slot in the shared layout with the ic_tool_8 icon.
        ImageView kindImage = (ImageView) view.findViewById(R.id.ejer12);

        kindImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = kindImage.getLayoutParams();
        // Changes the height on the existing params object to 100 pixels.
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown; the countdown stays
        // paused until continue is tapped.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, which
        // would stop the view from being created.
        duration = Integer.parseInt(WaEnt01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume: clears both flags and starts a fresh timer from timeRemaining, because after a
        // pause the earlier timer has already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startMillis = timeRemaining;
                new CountDownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or cancelled state stops this timer instead of skipping ticks,
                        // so timeRemaining keeps the last shown value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress falls from 100 to 0: with duration 40 the divisor is 400,
                            // so 40000 ms gives 100 and 30000 ms gives 75.
                            int currentCount = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentCount);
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
                // The "voz" preference, defaulting to true, gates every spoken cue on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String transition = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(transition);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets isPaused; the timer notices on its next tick and cancels.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String transition = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(transition);
                }
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        // Back: stops the timer for good, speaks the pause phrase plus the current exercise name,
        // and shows P12.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pause + next);
                }
                loadFragment(new P12());
            }
        });

        ImageView proximo = view.findViewById(R.id.right);
        // Forward: like back, but announces the next exercise and shows P13, the same target as a
        // finished countdown.
        proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pause + next);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Built after the listeners are set, but before any click can reach them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown over the full duration with a 100 ms tick interval; timeSerie "40"
        // gives 40000 ms.
        long startTimeInMillis = duration * 1000;
        new CountDownTimer(startTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentCount = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentCount);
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
        // Restarts only the GIF; after onPause the countdown stays paused until continue is
        // tapped.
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
        // Makes the running timer cancel itself on its next tick, so it stops updating the views
        // while the fragment is paused.
        isPaused = true;
    }

    /**
     * Ends the exercise: empties the bar, whistles if "pito" (default true) allows, speaks the
     * pause phrase plus the next name if "voz" allows, then moves to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pause + next);
        }
        loadFragment(new P13());
    }

    /**
     * Swaps the fragment in the activity's R.id.content_main container; getActivity() must be
     * non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
