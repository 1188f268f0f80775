/*
 * Shows the rest countdown before the exercise stored as ejercicio15 in WaEnt03, then swaps itself
 * for M15. onCreateView copies that exercise's name, description, GIF and video from static
 * WaEnt03 fields into the shared pause layout. It wires the info, pause, back, skip and continue
 * taps, then starts a countdown sized by WaEnt03.timePause. The timers and listeners coordinate
 * only through isPaused, isCanceled and timeRemaining. A timer that sees either flag set cancels
 * itself, and continuar restarts counting from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M15;

public class P15 extends Fragment {

    /**
     * Voice cue helper, initialised in onCreateView and consulted only when "voz" is enabled.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from WaEnt03.timePause. It has to be positive, since it scales the countdown
     * and divides the progress value.
     */
    private int duration;
    /**
     * Checked on every tick; when true, the timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so the old timer cannot later finish and navigate a second
     * time.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent unpaused tick, which continuar uses as its start
     * value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is spoken on going back; the rest describe the exercise that follows this
     * rest.
     */
    String ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt03.ejercicio14;
        ejercicioName = WaEnt03.ejercicio15;
        ejercicioDesc = WaEnt03.desc15;
        ejercicioGif = WaEnt03.gif15;
        ejercicioVideo = WaEnt03.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF runs from onStart or continuar and stops on pausa, info, onPause and onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView exerciseImage = view.findViewById(R.id.ejer15);
        exerciseImage.setImageResource(R.drawable.ic_ejercicios);
        exerciseImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = exerciseImage.getLayoutParams();
        // This value is in pixels, not density-independent units.
        params.height = 100; // Establecer la altura deseada

        // Captured as finals for use inside the anonymous click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout columna2 = view.findViewById(R.id.info);
        columna2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the rest, and only continuar restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para abrir la nueva Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la nueva Activity
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "20" yields duration 20 and a countdown of 20000 ms. Text that is not an
        // integer makes parseInt throw.
        duration = Integer.parseInt(WaEnt03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // rotate the progress bar 180 degrees (in this direction es reloj arena)
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int before widening, so it is exact only up to 2147483
        // seconds.
        long duraci = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Missing "voz" counts as true, so voice is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags makes the live timer cancel on its next tick instead of later
                // loading M15 over M14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back names the previous exercise, ejercicio14.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14()); // Navigate to previous exercise
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping names the coming exercise and goes straight to M15.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15()); // Navigate to next exercise
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer's first tick from cancelling it
                // immediately.
                isPaused = false; // Unpause timer
                isCanceled = false;
                // Resume timer
                long timeLeftInMillis = timeRemaining;

                new CountDownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage. With duration 20 the divisor is 200,
                            // so 5000 ms left gives 25, rounded down.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel timer if paused
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This ending skips the whistle, the voice cue and the progress reset done
                        // by the first timer.
                        loadFragment(new M15()); // Navigate to next exercise after timer finishes
                    }
                }.start();
            }
        });

        // The initial countdown begins right after the view is built and ticks every 100 ms.
        new CountDownTimer(duraci, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel timer if paused
                }
            }

            @Override
            public void onFinish() {
                // The whistle follows the "pito" preference, which is on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may leave a remainder, for example 1 at 250 ms left with duration
                // 20, so the bar is zeroed here.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to view restarts only the animation; the countdown waits for continuar.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        // Pause the GIF animation
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown through this flag, and nothing here clears it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This requires the fragment to be attached, since getActivity() is dereferenced directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // No back stack entry is added, so Back skips this fragment.
        transaction.commit();
    }
}
