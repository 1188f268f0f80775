/*
 * Runs the timed rest screen shown before the exercise whose title, description, GIF and video
 * come from Dia24's ejercicio10, desc10, gif10 and video10 fields. onCreateView fills the view and
 * starts a countdown of Dia24.timePause seconds. Every button handler and timer shares the
 * isPaused, isCanceled and timeRemaining fields. A timer cancels itself on the first tick that
 * sees either flag set. Continue starts a fresh timer from timeRemaining. A finished timer or the
 * right arrow replaces this fragment with a new M10, and the left arrow loads a new M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.activity.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds. Multiplied by 10 it is the number of milliseconds that make up one
     * percent of the progress bar.
     */
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Name spoken when the left arrow goes back. It holds Dia24.ejercicio09, the entry before this
     * screen's ejercicio10.
     */
    String ejercicio0Name;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. Only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer that is still running stops instead of also
     * loading its own next fragment.
     */
    private boolean isCanceled = false;
    /**
     * Only a tick that runs unpaused writes this, so after a pause it keeps the last value shown.
     * It stays 0 until the first tick.
     */
    private long timeRemaining = 0;  // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copies the Dia24 static strings at view creation. Reassigning those statics later does
        // not change this screen.
        ejercicio0Name = Dia24.ejercicio09;
        ejercicioName = Dia24.ejercicio10;
        ejercicioDesc = Dia24.desc10;
        ejercicioGif = Dia24.gif10;
        ejercicioVideo = Dia24.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Tints the ejer10 icon of the shared layout dark red. The height of 100 is in pixels, as
        // LayoutParams sizes are.
        ImageView img = rootView.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before DetailActCls opens makes the running timer cancel on its next
                // tick. On return the user resumes with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer, which aborts
        // view creation. For example, "20" gives 20 s and a durationMillis of 20000.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Mirrors the bar so the shrinking fill drains toward the other end.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        // Must be initialised before any initQueue call in the handlers below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = 1 * 1000 * duration;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag. The timer cancels within about one 100 ms tick and leaves
                // timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops on its next tick instead of
                // finishing and loading M10 on top of M9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest of the countdown. The timer is told to stop so that it does not
                // load a second M10 when it would have finished.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
                gifImageView.startAnimation();
                // Cleared before the new timer is created, so that timer's first tick is not
                // cancelled at once.
                isPaused = false;
                isCanceled = false;
                long remainingDuration = timeRemaining;  // Usar el tiempo restante al reanudar
                // Resumes from the saved remaining time, not the full duration. Its onFinish goes
                // straight to M10 without the whistle or spoken name that the first timer plays.
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0..100. With duration 20 the divisor is
                            // 200, so 15000 ms left gives 75.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown, started as soon as the view is built. Ticks are requested every 100
        // ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 19950 ms displays as "19".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name are both on unless the "pito" and "voz"
                // preferences are set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                // Clears whatever value the last tick left on the bar before the fragment is
                // replaced.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown halted by onPause stays halted until continue is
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
        // Halts the countdown while the fragment is in the background, for example while
        // DetailActCls is showing.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main. getActivity() must be non-null here, so this
     * works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
