/*
 * Runs the rest countdown before stretch 09 of the EstMusc01 routine, showing that stretch's name
 * and GIF, and moves on to M9 when the time is up. The names, description, media and the pause
 * length in seconds are read from static fields of EstMusc01. Two shared flags, isPaused and
 * isCanceled, let the buttons and onPause stop whichever timer is running, since each tick checks
 * them and cancels itself. The last ticked value is kept in timeRemaining so the continue button
 * can restart the countdown from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M9;

/**
 * Navigation always goes through the content_main container of the host activity.
 */
public class P9 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set true by the pause, info, left and right buttons and by onPause. Only continuar sets it
     * back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right before they replace the fragment, so a late tick just cancels
     * its timer.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Name of stretch 08, spoken only when the left button returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Milliseconds left at the most recent unpaused tick, which is where continuar resumes. The
     * value is at most one 100 ms tick stale.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Nombre de los ejercicios
        ejercicio0Name = EstMusc01.ejercicio08;
        // Stretch 09 follows this pause. Its data fills the title, the GIF view and the extras for
        // the detail screen.
        ejercicioName = EstMusc01.ejercicio09;
        ejercicioDesc = EstMusc01.desc09;
        ejercicioGif = EstMusc01.gif09;
        ejercicioVideo = EstMusc01.video09;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioIcon = rootView.findViewById(R.id.ejer9);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicioIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioIcon.getLayoutParams();
        params.height = 100; // Altura en píxeles


        // Copied once when the view is built, so the detail screen receives these values as they
        // were at that point.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The detail screen stops the GIF and the countdown. Coming back restarts the GIF
                // in onStart, but the countdown needs continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Obtenemos las preferencias que tenemos en el dispositivo
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be an integer string of seconds, or parseInt throws NumberFormatException and the
        // view is never built.
        duration = Integer.parseInt(EstMusc01.timePause);
        // Progress
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar empty from the opposite end as its value drops.
        progressBar.setRotation(180);

        // Timer
        textView = rootView.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds, for example 15 s gives 15000.
        long duraEnMills = duration*1000;

        // pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here. The running timer notices it on its next 100 ms tick
                // and cancels itself, keeping timeRemaining at the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonidoPausa);
                }
            }
        });

        // left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises both flags before leaving, so the running timer cancels on its next tick
                // rather than carrying on to load M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name0 = ejercicio0Name; // el nombre se obtiene antes
                    ttsManager.initQueue(name0);
                }
                loadFragment(new M8());
            }
        });

        //Right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early. It stops the timer the same way left does, announces
                // stretch 09 and opens M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName; // el nombre se obtiene antes
                    ttsManager.initQueue(name);
                }
                loadFragment(new M9());
            }
        });

        //play
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonidoWeiter);
                }
                // The flags are cleared before the timer is created, because a flag still set
                // would make its first tick cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long duraInMills = timeRemaining;

                // Reiniciar el conteo
                new CountDownTimer(duraInMills,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress in hundredths of the whole pause. With duration 20 the
                            // divisor is 200, so 10000 ms left gives 50. Using the full duration
                            // keeps a resumed bar at the level where it stopped.
                            final int totalTime = (int) (millisUntilFinished /(duration * 10));
                            progressBar.setProgress(totalTime);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Finishing after a resume opens M9 without the whistle or spoken name
                        // that the first timer plays.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The pause starts counting as soon as the view exists, without waiting for a tap. It can
        // only be stopped through the flags.
        new CountDownTimer(duraEnMills,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated, so 1999 ms shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    final int totalTime = (int) (millisUntilFinished /(duration * 10));
                    progressBar.setProgress(totalTime);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // Each cue has its own preference, and both are on when the preference has never
                // been set.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Set to 0 because the final tick can leave a small value. For example, with
                // duration 2 the divisor is 20, and 90 ms left gives 4.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible. A countdown paused by onPause
        // stays paused.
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
        // Going to the background stops the countdown through isPaused, and it resumes only
        // through continuar.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    // carga fragment
    public void loadFragment(Fragment fragment) {
        // Swaps the host activity's content_main container to the given fragment. The fragment
        // must be attached, since getActivity() is used without a check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
