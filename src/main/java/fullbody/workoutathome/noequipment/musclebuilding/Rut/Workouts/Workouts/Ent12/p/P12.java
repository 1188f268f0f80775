/*
 * Same rest countdown as the previous fragment, but for the next exercise: it reads ejercicio12,
 * gif12, desc12 and video12 from Ent12Activity and uses ejercicio11 as the name of the previous
 * exercise. onCreateView starts a 100 ms CountDownTimer of timePause seconds, and the buttons work
 * through the shared isPaused, isCanceled and timeRemaining fields. Pause and info only raise
 * isPaused, and the running timer cancels itself on its next tick. The continue button starts a
 * new timer from timeRemaining. A finished timer or the right arrow loads M12 from the exercise
 * package, and the left arrow returns to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue. Each live timer
     * checks it on every tick and cancels itself once it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so no timer keeps ticking into the replaced fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused milliseconds left, used by continue as the length of its new timer. It is 0
     * before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds, taken from timePause. It is used as the divisor for progress.
     */
    private int duration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio11 is spoken when the left arrow returns to M11.
        ejercicio0Name = Ent12Activity.ejercicio11;
        ejercicioName = Ent12Activity.ejercicio12;
        ejercicioDesc = Ent12Activity.desc12;
        ejercicioGif = Ent12Activity.gif12;
        ejercicioVideo = Ent12Activity.video12;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer12 slot with the tinted exercise icon at a height of 100 pixels.
        ImageView ejer12 = (ImageView) rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail activity covers this screen, so both the animation and the countdown
                // halt until continue is pressed.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a nonzero integer string: parseInt rejects anything else, and zero
        // would make the progress divisor zero.
        duration = Integer.parseInt(Ent12Activity.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20000 ms in 100 ms ticks.
        final long millisInFuture = duration *1000;
        final long countDownInterval = 100;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only the flag changes here. The running timer cancels itself on its next tick,
                // keeping timeRemaining as it was.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first so the running timer stops instead of reaching onFinish
                // after the fragment is swapped.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment( new M11());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Skipping forward opens M12 immediately and speaks the current name, without the
                // whistle.
                loadFragment(new M12());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The new timer covers only what was left when the countdown was paused.
                long continueResetTimeLeft = timeRemaining;

                // Uses the same tick checks as the initial countdown. On finish it only loads M12,
                // with no whistle, voice cue or progress reset.
                new CountDownTimer(continueResetTimeLeft, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            timeRemaining = millisUntilFinished;
                            textView.setText("" + millisUntilFinished / 1000);
                            // Example: with duration 20 and 10000 ms left, 10000 / 200 gives 50.
                            // The text shows "10".
                            int curProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(curProgress);

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Starts counting as soon as onCreateView runs.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    timeRemaining = millisUntilFinished;
                    textView.setText("" + millisUntilFinished / 1000);
                    int curProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(curProgress);

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" and "voz" both default to true, so a fresh install plays the whistle and
                // speaks.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Clears any leftover progress before the fragment is replaced.
                progressBar.setProgress(0);

                loadFragment(new M12());
            } }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start. The countdown still waits for continue.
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

        // Pausing the fragment pauses the countdown through the shared flag.
        isPaused = true;

    }

    /**
     * Replaces the content_main container in the host activity. It needs the fragment to be
     * attached, because it uses getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
