/*
 * Runs the rest countdown shown before exercise 12 of this stretching routine, with its title, GIF
 * and texts read from static fields of WEnt06. onCreateView builds the screen and starts a timer
 * of WEnt06.timePause seconds that updates the digits and progress bar every 100 ms. When that
 * timer ends it whistles, speaks the exercise name and swaps in M12. The listeners and the timers
 * share isPaused, isCanceled and timeRemaining: a click sets the flags, the running timer sees
 * them on its next tick and cancels itself, and the continue button starts a fresh timer from the
 * last saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause; every running timer checks it
     * on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which replace this fragment; the continue button
     * clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uninterrupted tick; continue restarts the countdown from
     * this value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the name of exercise 11, spoken when the left button goes back to it;
     * the other four describe exercise 12.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WEnt06.ejercicio11;
        ejercicioName = WEnt06.ejercicio12;
        ejercicioDesc = WEnt06.desc12;
        ejercicioGif = WEnt06.gif12;
        ejercicioVideo = WEnt06.video12;
        TextView tvEjercicio = view.findViewById(R.id.titulo);
        tvEjercicio.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Marks this exercise's slot with a red-tinted icon; the height of 100 is in pixels, as
        // layout params take it.
        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        int color1 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer12.setColorFilter(color1, PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;
        // Local copies that the anonymous info listener captures and passes on as Intent extras.
        String fName = ejercicioName;
        String fDesc = ejercicioDesc;
        String fGif = ejercicioGif;
        String fVideo = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details halts the countdown at its next tick; on return it stays
                // halted until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", fName);
                intent.putExtra("desc", fDesc);
                intent.putExtra("gif", fGif);
                intent.putExtra("video", fVideo);
                startActivity(intent);
            }
        });
        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(WEnt06.timePause); // Duración en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn turned half a turn, and its value falls from 100 toward 0 as time runs
        // out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Timer length in milliseconds: a timePause of 30 gives 30000.
        long duration_ = duration * 1000;
        ImageView ivEntiende = view.findViewById(R.id.pausa);
        ivEntiende.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, on by default, gates every spoken prompt on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel at its next tick, so it does not run on
                // to load M12 after M11 has been shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead also stops the countdown so its onFinish does not load a second
                // M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView ivContinuar = view.findViewById(R.id.continuar);
        ivContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ent = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_ent);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining rather than the full duration; unlike the first
                // timer, its onFinish only loads M12, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0..100: with duration 30, 15000 / 300 gives
                            // 50 and 30000 / 300 gives 100.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            // Saved on each tick so a later continue picks up from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        // Started at once, so the rest period runs as soon as the view is created.
        new CountDownTimer(duration_, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as in the resumed timer: with duration 30, 6000 ms left gives
                    // 6000 / 300 = 20.
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The "pito" preference, on by default, controls the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the switch to M12.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start the GIF animation when the fragment starts
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment stops
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is paused
        // Also halts the countdown when the fragment leaves the foreground; onStart restarts only
        // the GIF, so the timer resumes only through continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main with the given fragment; no back-stack entry is
        // added, so back does not return to this pause screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
