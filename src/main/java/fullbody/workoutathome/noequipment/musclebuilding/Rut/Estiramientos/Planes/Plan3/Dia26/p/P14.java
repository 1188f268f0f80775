/*
 * Runs the timed "get ready" pause before an exercise in this day's stretching sequence. It shows
 * the upcoming exercise's name and animated GIF, counts down the pause length read from Dia26, and
 * then replaces itself in the main content container with M14. The button listeners, the lifecycle
 * callbacks and the countdown timers share the fields isPaused, isCanceled and timeRemaining:
 * buttons and onPause set the flags, and a running timer sees them on its next tick and cancels
 * itself. Continue builds a fresh timer from the last saved timeRemaining, while left and right
 * jump straight to M13 or M14; spoken cues and the final whistle depend on the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name takes Dia26.ejercicio13 and is only spoken when the left button is pressed;
     * the other four describe the exercise this pause leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed from Dia26.timePause; it sets the initial timer length
     * and is the base of the progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * isPaused is set by pause, info, both arrows and onPause, and isCanceled only by the arrows;
     * continue clears both, and each timer tick checks either one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds handled by a running timer, which continue restarts from; it
     * stays 0 until the first tick is handled.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia26's static fields are read once at view creation, so later changes to them are not
        // seen by this screen.
        ejercicio0Name = Dia26.ejercicio13;
        ejercicioName = Dia26.ejercicio14;
        ejercicioDesc = Dia26.desc14;
        ejercicioGif = Dia26.gif14;
        ejercicioVideo = Dia26.video14;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is set in pixels on the params object before the view is attached, so the
        // first layout pass uses it.
        layoutParams.height = 100;

        // Final locals captured by the info click listener and passed as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details stops the GIF and sets isPaused, so the countdown cancels on
                // its next tick; returning does not restart it, because onStart only restarts the
                // animation, so continue must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain decimal integer.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the end opposite its usual fill direction
        // as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "10" gives duration 10 and duracion 10000 ms.
        final long duracion = duration * 1000;

        ImageView r = (ImageView) view.findViewById(R.id.pausa);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the timer stops itself on its next tick, about 100
                // ms later, leaving timeRemaining at the last value it handled.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
            }
        });

        ImageView l = (ImageView) view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the fragment is replaced, so any running timer
                // cancels itself at its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Left speaks the Dia26.ejercicio13 name and loads M13 without waiting for the
                    // countdown.
                    String exercisePause = ejercicio0Name;
                    ttsManager.initQueue(exercisePause);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView r2 = (ImageView) view.findViewById(R.id.right);
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Right speaks the upcoming exercise's name and loads M14 at once, skipping
                    // the rest of the pause.
                    String exercisePause = ejercicioName;
                    ttsManager.initQueue(exercisePause);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView c = (ImageView) view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time: if paused with 6300 ms left and duration 10, the
                // new timer runs 6300 ms, and its first tick shows 6 with progress 63.
                long tiempoRestante = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long tiempoRestante) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            String tiempoRestanteStr = String.valueOf(tiempoRestante / 1000);
                            textView.setText(tiempoRestanteStr);
                            // Remaining milliseconds divided by duration*10 gives a percentage of
                            // the full pause: with duration 10 and 7500 ms left, 7500/100 = 75,
                            // while the text shows 7500/1000 = 7 because integer division
                            // truncates.
                            int progreso = (int) (tiempoRestante / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = tiempoRestante;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that finishes loads M14 without the whistle, the voice
                        // cue or the progress reset that the first timer performs.
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // The initial timer starts as soon as the view is created and runs the full duracion in
        // 100 ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long tiempoRestante) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    String tiempoRestanteStr = String.valueOf(tiempoRestante / 1000);
                    textView.setText(tiempoRestanteStr);
                    int progreso = (int) (tiempoRestante / (duration * 10));
                    progressBar.setProgress(progreso);
                    // Saved on every handled tick so that continue can resume from it.
                    timeRemaining = tiempoRestante;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and voice preferences both default to on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String exercisePause = ejercicioName;
                    ttsManager.initQueue(exercisePause);
                }
                // Cleared explicitly because the last handled tick may have left the bar above
                // zero.
                int progreso = 0;
                progressBar.setProgress(progreso);
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; if isPaused is set, the countdown stays stopped until
        // continue is pressed.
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
        // Setting isPaused makes the running timer cancel itself once the fragment leaves the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main with the given fragment; it goes through
        // getActivity(), so the fragment must still be attached, and commit applies the change
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
