/*
 * Drives a timed rest screen from one method: onCreateView reads the names, description, GIF and
 * video for the previous and next exercise from static fields of Dia23, wires the buttons, and
 * starts a countdown. The button handlers and every timer share three fields: isPaused and
 * isCanceled, which a running timer checks on each tick, and timeRemaining, which each live tick
 * updates. The continue button restarts from timeRemaining. All navigation goes through
 * loadFragment. The lifecycle callbacks only start and stop the GIF, except onPause, which also
 * halts the countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments.StretchFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments.StretchFragment4;

/**
 * Rest screen shown before the fourth exercise of this day. It counts down the pause length, then
 * moves on to StretchFragment4; left goes back to StretchFragment3, right skips ahead to
 * StretchFragment4.
 */
public class P4 extends Fragment {

    /**
     * Read again on every cue rather than cached, so a change to the "voz" or "pito" setting
     * applies to the next cue.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed from Dia23.timePause; it is also the base of the
     * progress divisor used by every tick.
     */
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this pause, spoken when the user goes back with the left button.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Neither flag stops a timer directly: each tick polls them and calls cancel(), so a press
     * takes effect at the next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a tick that was not paused or canceled; the continue
     * handler restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These static fields of Dia23 must already be filled when this view is created, because
        // nothing here checks them for null.
        ejercicio0Name = Dia23.ejercicio03;
        ejercicioName = Dia23.ejercicio04;
        ejercicioDesc = Dia23.desc04;
        ejercicioGif = Dia23.gif04;
        ejercicioVideo = Dia23.video04;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImageView = (ImageView) rootView.findViewById(R.id.ejer4);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Highlights the fourth step marker with a red tint; the height is set in raw pixels,
        // since LayoutParams does not convert from dp.
        ejerImageView.getLayoutParams().height = 100;

        // Final locals hold the values as they are at view creation, so the info listener can
        // capture them.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and pauses the countdown before the detail screen opens; on
                // return, nothing resumes until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer; for example,
        // "30" gives 30 s, so the timer starts at 30000 ms.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill shrinks from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String ttsHola = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsHola);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself at its next tick as the
                // screen is swapped for the previous exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String ttsHola = ejercicio0Name;
                    ttsManager.initQueue(ttsHola);
                }
                loadFragment(new StretchFragment3());

            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String ttsHola = ejercicioName;
                    ttsManager.initQueue(ttsHola);
                }
                loadFragment(new StretchFragment4());

            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String ttsHola = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsHola);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Restarts from the last value a tick saved. A tap before any tick has run
                // (timeRemaining == 0) gives a zero-length timer that goes straight to onFinish
                // and StretchFragment4.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a value from 100 down to 0: with
                            // duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives
                            // 50 and 14900 shows "14" in the text.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // This resumed timer's finish moves on without the whistle, the spoken
                        // name or the reset of the bar that the first timer's onFinish does.
                        loadFragment(new StretchFragment4());
                    }
                }.start();

            }
        });

        // First countdown, over the full pause length, with a tick every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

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

            public void onFinish() {
                // The "pito" setting controls the whistle and "voz" controls announcing the next
                // exercise; both default to on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String ttsHola = ejercicioName;
                    ttsManager.initQueue(ttsHola);
                }
                // Cleared explicitly, because the last tick can leave a small non-zero value such
                // as 0 or 1 depending on timing.
                progressBar.setProgress(0);
                loadFragment(new StretchFragment4());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause had set isPaused, the countdown stays stopped until
        // continuar is tapped.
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
        // Makes the running timer cancel itself at its next tick when the screen leaves the
        // foreground, leaving timeRemaining at the last shown value.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Every way out of this screen, whether a button or a timer finish, replaces whatever sits
        // in R.id.content_main through this method.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
