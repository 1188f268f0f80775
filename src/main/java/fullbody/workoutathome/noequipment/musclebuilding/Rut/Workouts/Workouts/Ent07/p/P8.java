/*
 * Counts down the rest before the eighth exercise of the Ent07 routine, taking that exercise's
 * details and the seventh exercise's name from Ent07Activity statics and the rest length from
 * Ent07Activity.timePause. A 100 ms-tick timer starts when the view is built; at zero it may
 * whistle and speak the exercise name, then M8 replaces this fragment. Pause, info, the arrow
 * buttons and onPause stop the count through shared flags that each onTick checks before
 * cancelling itself. Continuar starts a fresh timer from the milliseconds the last live tick
 * stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M8;

public class P8 extends Fragment {

    /**
     * Voice prompts pass through this only when the "voz" preference is true, its default when the
     * key is missing.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest; both timers also divide by it to get the bar value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the seventh exercise's name for the left arrow; the rest describe the
     * eighth.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Cleared only by continuar; set by pause, info, both arrows and onPause.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this, making a still-running timer stop itself once the user has
     * navigated elsewhere.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick; it is 0 before the first tick, so an early continuar starts its
     * timer from 0.
     */
    private long timeRemaining  = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent07Activity.ejercicio07;
        ejercicioName = Ent07Activity.ejercicio08;
        ejercicioDesc = Ent07Activity.desc08;
        ejercicioGif = Ent07Activity.gif08;
        ejercicioVideo = Ent07Activity.video08;

        // Header
        final TextView t = view.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        // GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Icono
        ImageView e8 = view.findViewById(R.id.ejer8);
        e8.setImageResource(R.drawable.ic_ejercicios);
        e8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Pixel height applied before the view's first layout, so the parent picks it up without a
        // requestLayout call.
        e8.getLayoutParams().height = 100;

        // Info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown halts on its next tick while DetailActCls is shown and only
                // continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);

                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);

                startActivity(detail);
            }
        });

        // Texto Pausa
        TextView tPause = view.findViewById(R.id.textPausa);
        tPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Fails with NumberFormatException on a non-numeric timePause, so no timer is created.
        duration = Integer.parseInt(Ent07Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // ProgressBar
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. "45" becomes 45000.
        long segundos = duration * 1000;

        // Icono de Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only isPaused is set, so timeRemaining is kept for continuar.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Iconos - Izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa
                isPaused = true;
                // Cancels the running timer at its next tick so it does not keep updating views
                // after M7 takes over.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                // Ejercicio anterior
                loadFragment(new M7());
            }
        });

        // Iconos - Derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa
                isPaused = true;
                // Same flag handling as the left arrow; the spoken name is ejercicioName, which
                // the main timer also speaks before loading M8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Sig. Ejercicio
                loadFragment(new M8());
            }
        });

        // Icono de Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }

                // Gif
                gifImageView.startAnimation();

                // Cleared first so the new timer's first tick does not cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Counts down from the stored remainder; with duration 20 and 8000 ms stored, the
                // label reads 8 and the bar 8000/200 = 40.
                final CountDownTimer continuarTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // No whistle or speech here, only the swap to M8.
                        loadFragment(new M8());
                    }
                };
                continuarTimer.start();
            }
        });

        new CountDownTimer(segundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, floored: 999 ms left shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full rest: duration 20 and 10000 ms
                    // left gives 10000/200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored so a later continuar can pick up from this tick.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // "pito" controls the whistle and defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Reset because the final tick can leave a nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, including the return from DetailActCls, while the
        // timer stays paused.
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
        // Backgrounding pauses the countdown like the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, as getActivity() is used directly.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        // The replace runs asynchronously after commit, removing this fragment from content_main.
        ft.commit();
    }
}
