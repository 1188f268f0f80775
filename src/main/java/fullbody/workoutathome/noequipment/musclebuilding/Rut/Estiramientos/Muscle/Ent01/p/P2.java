/*
 * Runs a countdown screen before the exercise whose name, description, GIF and video come from the
 * M01Act static ...02 fields, then replaces itself with M2 when the countdown ends. onCreateView
 * wires every view and starts the first timer. Click handlers and timer callbacks coordinate only
 * through the shared isPaused, isCanceled and timeRemaining fields. A raised flag makes a running
 * timer cancel itself on its next tick, and continuar starts a fresh timer from the saved
 * remaining time. The arrows and the timers all leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from M01Act.timePause; it sets the first timer's length and
     * is also the divisor scale for the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, the info panel, both arrows and onPause; each tick checks it and cancels its
     * timer once it is true, so a pause takes effect within one tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continuar; it stops a running timer from
     * ticking on after this fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; continuar builds its new timer from this
     * value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds M01Act.ejercicio01 and is spoken by the left arrow; the other four
     * describe ejercicio02.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The statics are read once at view creation, so M01Act must have filled them before this
        // fragment is shown.
        ejercicio0Name = M01Act.ejercicio01;
        ejercicioName = M01Act.ejercicio02;
        ejercicioDesc = M01Act.desc02;
        ejercicioGif = M01Act.gif02;
        ejercicioVideo = M01Act.video02;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer2 icon with color_rojo_dark and sets its layout height to 100 pixels; this
        // runs before the view is attached, so it shows from the first layout.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Copies read here and captured by the info listener below.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout image = view.findViewById(R.id.info);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and pauses the countdown; on return
                // onStart restarts the GIF, but the countdown resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        // Leer los valores de las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // M01Act.timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(M01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Initialised here, before any click handler or timer callback can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30000 ms.
        final long timerDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so every spoken cue plays unless that preference is
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels itself on its next tick
                // instead of running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow announces ejercicio0Name, not the exercise shown here, before
                    // loading M1.
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                Fragment classFragment = new M1();
                loadFragment(classFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                Fragment classFragment = new M2();
                loadFragment(classFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                // Clearing both flags lets the new timer's ticks run; the old timer has already
                // cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved time, e.g. paused at 12400 ms it resumes with 12400 ms,
                // and with a 30 s duration the bar continues at 12400 / 300 = 41.
                CountDownTimer resumeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this plays no whistle and speaks
                        // nothing before loading M2.
                        Fragment classFragment = new M2();
                        loadFragment(classFragment);
                    }
                };

                resumeTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2999 ms shows as 2 and the final second shows
                    // 0.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Divides by duration * 10 to get a 0–100 scale: with duration 30 the divisor
                    // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está pausado o cancelado
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle sounds unless that preference is stored
                // as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // The last tick can leave the bar slightly above zero, so it is emptied
                // explicitly.
                progressBar.setProgress(0);
                Fragment classFragment = new M2();
                loadFragment(classFragment);
            }
        };

        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detén la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detén la animación del GIF cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Also pauses the countdown, so the timer stops when the fragment leaves the foreground
        // and stays stopped until continuar is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached; the fragment in
        // content_main is replaced when the committed transaction runs, which is asynchronous.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
