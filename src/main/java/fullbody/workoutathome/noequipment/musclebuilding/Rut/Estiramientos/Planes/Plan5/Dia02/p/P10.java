/*
 * Runs the rest countdown shown before exercise 10 of Dia02. It takes the exercise name,
 * description, GIF and video from static Dia02 fields, then counts down Dia02.timePause seconds on
 * a text view and a rotated progress bar. Pause, info and onPause only set isPaused. The running
 * timer sees the flag on its next tick and cancels itself, so timeRemaining keeps the value from
 * the last unpaused tick, and Continue starts a new timer from there. When a countdown ends, or
 * Back or Next is tapped, the fragment replaces itself in content_main with M10 or M9, and may
 * speak a name first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises.M9;

public class P10 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when Back is tapped. The
     * other four describe the exercise that comes after this rest.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in seconds, parsed from Dia02.timePause. It is also the divisor that turns
     * remaining milliseconds into a progress value from 0 to 100.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Stop flags that every timer tick checks. If either is true, the tick cancels the timer.
     * isPaused is cleared only by Continue.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the point where Continue resumes. It
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Every text and media value comes from static Dia02 fields, read again each time the view
        // is created.
        ejercicio0Name = Dia02.ejercicio09;
        ejercicioName = Dia02.ejercicio10;
        ejercicioDesc = Dia02.desc10;
        ejercicioGif = Dia02.gif10;
        ejercicioVideo = Dia02.video10;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText((ejercicioName));

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Restyles the ejer10 view with the exercise icon and a dark red tint. Its height is set
        // to 100 pixels on its existing layout params.
        ImageView ejercicio = root.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;

        // info
        String title = ejercicioName;
        // The info listener captures these locals, so the values it sends are fixed at view
        // creation.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GIF
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It does not resume on return
                // until Continue is tapped.
                isPaused = true;

                // DetailActCls receives the details under the keys titulo, desc, gif and video, so
                // it must read exactly those keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn mirrored while progress falls from 100 toward 0.
        progressBar.setRotation(180f);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds. For example, a timePause of 20 gives 20000 ms.
        long timeToStart = duration * 1000;

        // --------------- PAUSE --------------------------------
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues play unless the voz preference is stored as false. A missing key
                // counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }
            }
        });
        // ---------------------------------------------

        // --------------- BACK --------------------------------
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the running timer cancels on its next tick instead of
                // counting on after the swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Back announces the previous exercise's name and goes to M9.
                    String naruEjercicio = ejercicio0Name;
                    ttsManager.initQueue(naruEjercicio);
                }
                loadFragment(new M9());
            }
        });
        // ---------------------------------------------

        // --------------- NEXT --------------------------------
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Next announces the upcoming exercise and goes to M10, the same target the
                    // countdown reaches on its own.
                    String naruEjercicio = ejercicioName;
                    ttsManager.initQueue(naruEjercicio);
                }
                loadFragment(new M10());
            }
        });
        // ---------------------------------------------

        // --------------- CONTINUE --------------------------------
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with 100 ms ticks. For example, if paused at 12400 ms
                // with duration 20, the next tick shows 12 and sets progress to 12400 / 200 = 62.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this goes straight to M10 with no
                        // whistle, no voice cue and no reset of the bar.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });
        // ---------------------------------------------

        new CountDownTimer(timeToStart, 100) {
            // First countdown, started as the view is built, ticking every 100 ms from
            // timeToStart.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining ms divided by duration*10 gives a value that starts at 100 and
                    // falls toward 0. With duration 20 and 7000 ms left it is 7000 / 200 = 35, and
                    // the text shows 7, because the division floors it.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // kept so the timer can resume after a pause
                } else {
                    // A paused or cancelled timer stops itself here and leaves timeRemaining
                    // unchanged.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when the pito preference is true or unset. After that, the
                // exercise name may be spoken before the bar is emptied and M10 is shown.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String naruEjer = ejercicioName;
                    ttsManager.initQueue(naruEjer);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start();

        return root;
    }

    /**
     * Restarts GIF playback each time the fragment becomes visible. The countdown stays stopped,
     * because isPaused is left as it was.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground stops the GIF and sets isPaused, so the timer cancels itself on its
     * next tick. Only Continue starts counting again.
     */
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces content_main without a back-stack entry. getActivity() is used, so an attached
     * activity is required.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
