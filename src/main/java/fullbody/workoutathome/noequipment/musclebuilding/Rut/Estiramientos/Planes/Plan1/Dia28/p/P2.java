/*
 * Shows a countdown before day 28's second exercise, with the exercise title, a GIF loaded by
 * Glide, and sound cues controlled by the "voz" and "pito" preferences. onCreateView reads the
 * exercise data from static fields of Dia28, wires the buttons and starts a CountDownTimer at
 * once. Each unpaused tick saves the time left in timeRemaining, which the continue button uses to
 * build a fresh timer after a pause. The isPaused and isCanceled flags are shared by all
 * listeners, both timers and onPause, and a running timer cancels itself on the first tick that
 * sees either flag set. Every exit goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.StretchStep2Fragment;

/**
 * Pause screen shown before the second exercise of day 28. It counts down Dia28.timePause seconds,
 * then opens StretchStep2Fragment; left goes back to M1.
 */
public class P2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia28.timePause; it is also the base of the
     * progress percentage.
     */
    private int duration; // in seconds

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back; the
     * other fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    /**
     * Set by pause, info, the navigation buttons and onPause, and cleared only by continue; each
     * tick reads it and cancels the timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so a timer that is still ticking stops instead of
     * updating a screen that is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts the countdown from this value
     * instead of from the full duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 01 is the previous exercise and slot 02 is the one this pause leads into.
        ejercicio0Name = Dia28.ejercicio01;
        ejercicioName = Dia28.ejercicio02;
        ejercicioDesc = Dia28.desc02;
        ejercicioGif = Dia28.gif02;
        ejercicioVideo = Dia28.video02;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2Img = view.findViewById(R.id.ejer2);
        ejer2Img.setImageResource(R.drawable.ic_ejercicios);
        ejer2Img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels and is set before the view is first laid out, so no extra
        // layout request is needed; this highlights the second exercise marker in red.
        ejer2Img.getLayoutParams().height = 100;

        // The values are copied into final locals so the anonymous listener below captures what
        // was read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, and onPause sets the flag
                // again when the activity covers this fragment; the user must tap continue to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView mensajeView = view.findViewById(R.id.textPausa);
        mensajeView.setText(R.string.preparate);

        // Default shared preferences: "voz" turns speech on or off and "pito" the whistle, and
        // both count as on when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "10" gives 10000 ms.
        long totalMillis = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // This only sets the flag; the timer stops itself on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name to match the screen being returned to.
                    String ejercicioEnSpanish = ejercicio0Name;
                    ttsManager.initQueue(ejercicioEnSpanish);
                }
                // isCanceled is set before the fragment is replaced, so the running timer stops on
                // its next tick.
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioEnSpanish = ejercicioName;
                    ttsManager.initQueue(ejercicioEnSpanish);
                }
                loadFragment(new StretchStep2Fragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Builds a new timer from the value the last tick saved.
                long timerDuration = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 turns milliseconds left into a percentage of the whole
                            // pause: with duration 10 and 7000 ms left, 7000 / 100 = 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer goes straight to the exercise, without the whistle or
                        // spoken name that the first timer gives.
                        loadFragment(new StretchStep2Fragment());
                    }
                };
                timer.start();
            }
        });

        // Started at once, so the countdown runs as soon as the view is created; it ticks every
        // 100 ms.
        CountDownTimer timer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once paused or canceled, this timer cancels itself for good; resuming always
                // builds a new timer.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle first, then speaks the exercise name, then empties the bar
                // before moving on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioEnSpanish = ejercicioName;
                    ttsManager.initQueue(ejercicioEnSpanish);
                }
                progressBar.setProgress(0);

                loadFragment(new StretchStep2Fragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a paused countdown stays paused until continue is tapped.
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
        // Leaving the foreground pauses the countdown, so it cannot finish and switch fragments
        // while hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever is in content_main and adds no back-stack entry, so system back does
        // not return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
