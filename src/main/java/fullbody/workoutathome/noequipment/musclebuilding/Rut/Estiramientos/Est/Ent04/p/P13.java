/*
 * Shows a timed rest screen before the next stretch. It takes the coming exercise's name,
 * description, gif and video from static fields of WEnt04, counts down WEnt04.timePause seconds on
 * a circular bar, and then replaces itself in content_main with M13. The timers and the buttons
 * share isPaused, isCanceled and timeRemaining. Pause, info, the arrows and onPause set the flags,
 * and a running timer cancels itself on its next tick after seeing them. Continue then begins a
 * new timer from the saved remaining time. Speech and the whistle follow the "voz" and "pito"
 * preferences, both defaulting to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; any running timer cancels itself on the next
     * tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows and cleared by continue, so no countdown keeps going after the
     * user jumps to another exercise.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; continue restarts from this value, which is 0
     * before any tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is spoken only by the back arrow; the rest describe the exercise this screen
     * shows and announces.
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

        // Entry 12 feeds the back arrow and entry 13 feeds the rest, in line with the M12 and M13
        // targets below.
        ejercicio0Name = WEnt04.ejercicio12;
        ejercicioName = WEnt04.ejercicio13;
        ejercicioDesc = WEnt04.desc13;
        ejercicioGif = WEnt04.gif13;
        ejercicioVideo = WEnt04.video13;

        final TextView txt_ejercicio = vista.findViewById(R.id.titulo);
        txt_ejercicio.setText(ejercicioName);

        gifImageView = (GifImageView) vista.findViewById(R.id.gifImageView);

        // Glide loads from the string in ejercicioGif; the lifecycle methods and buttons start and
        // stop the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = vista.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixels, as layout params are not density-scaled.
        ejer.getLayoutParams().height = 100;

        // Final copies so the info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details halts the gif and sets isPaused, so the timer cancels on its
                // next tick until continue is pressed.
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

        // Parsed as whole seconds; a non-numeric value throws NumberFormatException before any
        // timer is started.
        duration = Integer.parseInt(WEnt04.timePause);

        // Configuracion del progreso circular
        progressBar = vista.findViewById(R.id.progressBar);
        // Half a turn, so the circular fill is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        // Each view gets its own TTSManager, through which every spoken cue here is queued.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds, e.g. 20 seconds gives 20000.
        final long millisf = duration * 1000;

        ImageView pau = vista.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Just raises the flag; within 100 ms the running timer cancels, keeping
                // timeRemaining at its last tick.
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
                // Flags go up before the replace so the running timer cancels itself rather than
                // later running onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNamef = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNamef);
                }
                loadFragment(new M12());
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

                loadFragment(new M13());
            }
        });

        ImageView cont = vista.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and builds a new timer from timeRemaining, because the earlier
                // one has already cancelled itself.
                if (sharedPref.getBoolean("voz", true)) {
                    String digamos = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(digamos);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long remaining = timeRemaining;
                // Same tick rules as the first timer; its onFinish just moves to M13, without
                // whistle or speech.
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: ms over duration*10, e.g. 10000 ms left of
                            // 20 s gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Starts counting right away at 100 ms ticks; the label shows truncated seconds, so 1999
        // ms reads 1.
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
                // Normal end: optional whistle, optional spoken name of the coming exercise, empty
                // bar, then M13.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNamef = ejercicioName;
                    ttsManager.initQueue(ejercicioNamef);
                }
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown halted by onPause waits for continue.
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
        // Marks the pause when the fragment loses the foreground so the timer cancels rather than
        // running unseen.
        isPaused = true;
    }

    /**
     * Replaces the content_main fragment with the given one without a back-stack entry, so back
     * does not reopen this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
