/*
 * Builds the rest screen from static fields of Dia12 and starts a countdown of Dia12.timePause
 * seconds as soon as the view exists. The timers, the pause, info and arrow buttons, and the
 * lifecycle callbacks coordinate only through the isPaused, isCanceled and timeRemaining fields. A
 * timer checks the flags on each tick, records how much time is left while active, and cancels
 * itself once either flag is set. Continue clears the flags and starts another timer from the
 * stored value, and every exit goes through loadFragment into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M13;

/**
 * Countdown shown before exercise 13 of Dia12; the left arrow returns to exercise 12, and the
 * right arrow, the continue-resumed timer and the end of the countdown open M13
 * instead of another exercise.
 */
public class ExercisePauseFragment13 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * True once the rest is interrupted by the pause or info button, an arrow, or onPause; each
     * tick reads it and cancels its timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused only by the arrows, which leave this screen for good.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, seen by an active tick; continue starts its timer from
     * here, so it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds, from Dia12.timePause.
     */
    private int duration;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Previous exercise's name, announced when the left arrow returns to it.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This screen sits between exercises 12 and 13, so the name spoken on going back is
        // ejercicio12, while everything displayed uses the fields ending in 13.
        ejercicio0Name = Dia12.ejercicio12;
        ejercicioName = Dia12.ejercicio13;
        ejercicioDesc = Dia12.desc13;
        ejercicioGif = Dia12.gif13;
        ejercicioVideo = Dia12.video13;

        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icono = view.findViewById(R.id.ejer13);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // Changes the height of the params the icon already has, in pixels, before the view is
        // handed back to the fragment manager.
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();
        layoutParams.height = 100;

        // Captured by the anonymous listener below, which cannot see changing locals, so the
        // detail screen gets the values as set here.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is halted while the detail activity is open; the user must press
                // continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Paro
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not a decimal integer string makes parseInt throw NumberFormatException
        // here, before any timer starts.
        duration = Integer.parseInt(Dia12.timePause);

        //Contador
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn mirrored while its value falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 becomes 20000.
        final long timeInMillis = (duration * 1000);

        ImageView audio = view.findViewById(R.id.pausa);
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken cue is only queued when the "voz" preference is on, which is its
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView adelante = view.findViewById(R.id.left);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before leaving makes the live countdown cancel itself on its
                // next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String intro = ejercicio0Name;
                    ttsManager.initQueue(intro);
                }

                loadFragment(new M12());
            }
        });

        ImageView play = view.findViewById(R.id.right);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String intro = ejercicioName;
                    ttsManager.initQueue(intro);
                }

                // Skipping forward opens M13 right away, after announcing the current exercise.
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // The GIF restarts and both flags are cleared before the new timer is created, so
                // its first tick is not cancelled at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));

                            // Percent remaining: with duration 20 and 5000 ms left, 5000 / 200 =
                            // 25.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // An interrupted timer cancels itself here, leaving timeRemaining at
                            // the last active tick.
                            cancel();
                        }
                    }

                    // Reaching zero after a resume opens M13 with neither whistle nor voice.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown runs from the full pause length and is started directly from
        // onCreateView.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, rounded down: 4999 ms left shows 4.
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));

                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference, true by default, plays the whistle before the coming
                // exercise's name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String intro = ejercicioName;
                    ttsManager.initQueue(intro);
                }

                // Sets the bar to 0 before replacing the fragment, because the last tick may not
                // reach 0.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes on start; the countdown, if paused, waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The GIF stops while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment raises the flag that the running timer checks, so it cancels itself
        // on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main for the given fragment in a new transaction; it
     * relies on getActivity() being non-null, so it must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
