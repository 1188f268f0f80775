/*
 * Runs the rest countdown shown before an exercise: it reads that exercise's title, description,
 * GIF and video from static fields of M4_3Activity and counts the pause length down on a text
 * label and a progress bar. When the countdown ends it whistles and announces the exercise by
 * voice, both depending on preferences, then swaps in a new M8. The buttons all act on the shared
 * isPaused and isCanceled flags. A running timer checks those flags on every tick and cancels
 * itself when either is set. The pause, info, previous and next buttons set these flags, and
 * continue clears them and starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.exercisesteps.M8;

/**
 * A simple {@link Fragment} subclass.
 */
public class P8 extends Fragment {
    /**
     * Holds data copied from M4_3Activity statics when the view is created; ejercicio0Name takes
     * the name from the slot before this one and is spoken when going back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by every running timer on each tick; setting either one makes that timer cancel itself
     * on its next tick instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; stays 0 until the first such
     * tick and is the starting point when continue is pressed.
     */
    private long timeRemaining = 0;

    public P8() {}

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These statics must already be filled when the view is built; they are read once here, so
        // later changes are not picked up.
        ejercicio0Name = M4_3Activity.ejercicio07;
        ejercicioName = M4_3Activity.ejercicio08;
        ejercicioDesc = M4_3Activity.desc08;
        ejercicioGif = M4_3Activity.gif08;
        ejercicioVideo = M4_3Activity.video08;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Configurar el GifImageView
        gifImageView = v.findViewById(R.id.gifImageView);

        // Carga el GIF utilizando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The height is in raw pixels, because LayoutParams heights are not scaled by screen
        // density.
        ImageView img1 = v.findViewById(R.id.ejer8);
        img1.setImageResource(R.drawable.ic_ejercicios);
        img1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img1.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture the values read at creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping here halts the countdown while the detail screen is open; coming back
                // does not restart it, only the continue button does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView siguiente = v.findViewById(R.id.textPausa);
        siguiente.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string or parseInt throws NumberFormatException; the
        // value is taken as seconds, since it is multiplied by 1000 below.
        duration = Integer.parseInt(M4_3Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Flips the bar end to end, so it empties from the other side as time runs down.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // One speech helper per view; every spoken prompt below is queued through this instance.
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView pausaImageView = v.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as on when it has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descanso);
                }
            }
        });

        ImageView anteriorImageView = v.findViewById(R.id.left);
        anteriorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels on its next tick rather than
                // finishing later and loading M8 over the M7 just shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente1 = ejercicio0Name;
                    ttsManager.initQueue(siguiente1);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView siguienteImageView = v.findViewById(R.id.right);
        siguienteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next speaks this slot's own exercise name and goes to a new M8, the same place a
                // completed countdown leads.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente1 = ejercicioName;
                    ttsManager.initQueue(siguiente1);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView continuarImageView = v.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descanso);
                }
                // The flags are cleared before the new timer starts; if they stayed set, its first
                // tick would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer has already cancelled itself, so a new one is built from the
                // saved remaining time; if no tick has run yet, this is 0.
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a share of the full pause: with duration
                            // 30, 15000 ms left gives 15000 / (30 × 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this finish plays no whistle and speaks
                        // nothing; it only moves on.
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The full-length countdown starts as soon as the view is built, with a 100 ms step.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Whistles when "pito" is on, which is the default, then speaks the name of the
                // exercise about to start.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente1 = ejercicioName;
                    ttsManager.initQueue(siguiente1);
                }

                // Clears whatever small value the last tick left on the bar before leaving.
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; a stopped countdown stays stopped.
        super.onStart();
        // Inicia la animación del GIF cuando el fragment se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF cuando el fragment ya no está en primer plano
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF cuando el fragment se pone en pausa
        gifImageView.stopAnimation();
        // Any running countdown cancels on its next tick; returning to the screen does not resume
        // it.
        isPaused = true; // Detener el temporizador
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main; commit schedules the transaction
        // instead of running it immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
