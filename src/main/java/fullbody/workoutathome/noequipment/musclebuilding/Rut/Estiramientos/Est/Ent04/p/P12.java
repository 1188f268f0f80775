/*
 * Shows a timed rest screen before the next stretch. It reads the coming exercise's name,
 * description, gif and video from static fields of WEnt04, counts down WEnt04.timePause seconds on
 * a circular bar, and then replaces itself in content_main with M12. The countdown and the buttons
 * share isPaused, isCanceled and timeRemaining. Pause, info, navigation and onPause set the flags,
 * and the running timer sees them on its next tick and cancels itself. Continue then starts a
 * fresh timer from the last remaining milliseconds. Spoken cues and the whistle depend on the
 * "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; each timer checks it on every tick and cancels
     * itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows and cleared by continue, so a countdown stops once the
     * user jumps to another exercise.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, which continue uses as the length of its new
     * countdown; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is only spoken by the back arrow; the other four describe the exercise shown
     * and announced on this screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 11 feeds the back arrow and entry 12 feeds everything else, matching the M11 and
        // M12 fragments this screen moves to.
        ejercicio0Name = WEnt04.ejercicio11;
        ejercicioName = WEnt04.ejercicio12;
        ejercicioDesc = WEnt04.desc12;
        ejercicioGif = WEnt04.gif12;
        ejercicioVideo = WEnt04.video12;

        final TextView txt_ejercicio = vista.findViewById(R.id.titulo);
        txt_ejercicio.setText(ejercicioName);

        gifImageView = (GifImageView) vista.findViewById(R.id.gifImageView);

        // Glide fills the view from the string in ejercicioGif; starting and stopping the
        // animation is left to onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = vista.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this is 100 px regardless of screen density.
        ejer.getLayoutParams().height = 100;

        // Copied into finals so the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the gif and sets isPaused, so the countdown
                // cancels on its next tick and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",title);
                i.putExtra("desc", desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

        final TextView texto = vista.findViewById(R.id.textPausa);
        texto.setText(getString(R.string.preparate));

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is read as whole seconds; a non-numeric string throws NumberFormatException
        // here, before any timer starts.
        duration = Integer.parseInt(WEnt04.timePause);

        // Configuracion del progreso circular
        progressBar = vista.findViewById(R.id.progressBar);
        // Turns the circular bar half a turn so its fill is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        // A fresh TTSManager is set up for every view; all spoken cues below are queued through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. 30 seconds gives 30000.
        final long millisf = duration * 1000;

        ImageView pau = vista.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause; the running timer notices it within 100 ms and cancels,
                // leaving timeRemaining at its last tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String digamos = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(digamos);
                }
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace so the running countdown cancels itself
                // instead of later reaching onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNamef = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNamef);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNamef = ejercicioName;
                    ttsManager.initQueue(ejercicioNamef);
                }

                loadFragment(new M12());
            }
        });

        ImageView cont = vista.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by clearing both flags and starting a new timer from timeRemaining,
                // since the old timer cancelled itself when the pause was seen.
                if (sharedPref.getBoolean("voz", true)) {
                    String digamos = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(digamos);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long remaining = timeRemaining;
                // Ticks like the first timer, but its onFinish only moves to M12, with no whistle
                // or announcement.
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage: remaining ms over duration*10, e.g. 15000
                            // ms left of 30 s gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms; the
        // label truncates, so 2999 ms shows 2.
        new CountDownTimer(millisf, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    this.cancel();
                }
            }
            public void onFinish() {
                // On normal completion: whistle, speak the coming exercise's name, empty the bar,
                // then move to M12.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNamef = ejercicioName;
                    ttsManager.initQueue(ejercicioNamef);
                }
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the foreground flags the pause so the timer cancels instead of ticking in the
        // background.
        isPaused = true;
    }

    /**
     * Swaps whatever sits in content_main for the given fragment without adding to the back stack,
     * so back does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
