/*
 * Runs a rest countdown between two exercises. A helper CountDownTimer updates a seconds label and
 * a progress bar on each tick, and stores the milliseconds left in timeRemaining. The click
 * handlers and lifecycle methods talk to the running timer only through the isPaused and
 * isCanceled fields: they set a flag, and the timer checks both flags on its next tick and cancels
 * itself. Resuming does not restart the old timer; it builds a new one starting from
 * timeRemaining. Exercise texts, the GIF, the video and the pause length are read from static
 * fields of Dia18 when the view is created.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M2;

/**
 * Rest screen shown before the second exercise of Dia18. It counts down Dia18.timePause seconds,
 * then replaces itself with M2. Arrows jump to ExerciseFragment or M2, and the pause and continue
 * buttons stop
 * and resume the countdown.
 */
public class P2 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia18.timePause. It sets the first timer's length
     * and is the base of the progress percentage.
     */
    private int duration;
    /**
     * Name of the exercise before this pause. The left arrow speaks it when going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. Every tick of the running
     * timer reads it. Only the continue button clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave this screen. It is cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, and the start value of the timer built by
     * continue. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This pause sits between exercise 01 and 02. The earlier name is kept for the back arrow;
        // everything else describes the upcoming exercise shown here.
        ejercicio0Name = Dia18.ejercicio01;
        ejercicioName = Dia18.ejercicio02;
        ejercicioDesc = Dia18.desc02;
        ejercicioGif = Dia18.gif02;
        ejercicioVideo = Dia18.video02;
        TextView ejercicio = v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imagenejercicio = v.findViewById(R.id.ejer2);
        imagenejercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but fills it completely with the dark red color.
        imagenejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagenejercicio.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px on every screen density. The
        // existing params object is changed in place.
        params.height = 100;

        // Final copies let the anonymous click listener below capture these values.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout informacion = (LinearLayout) v.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the count through isPaused. On return, onStart
                // restarts only the GIF, so the user must press continue to resume counting.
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
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia18.timePause;
        // Throws NumberFormatException if Dia18.timePause is not a plain integer.
        duration = Integer.parseInt(timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain from the opposite side as the count falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; a 20 second pause gives 20000.
        long millisInFuture = duration * 1000;
        ImageView alto = v.findViewById(R.id.pausa);
        alto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, so
                // timeRemaining keeps the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak2);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Setting both flags makes any running countdown cancel itself on its next tick
                // after the screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                // Going back opens ExerciseFragment after announcing the previous exercise's name.
                Fragment fragment = new ExerciseFragment();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Skips the rest of the pause and opens M2, the exercise announced just above.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak2);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer resumes from timeRemaining, with 100 passed as the tick interval.
                // Unlike the first timer, its finish only switches to M2, with no whistle and no
                // spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the whole pause still left, in percent. With duration 20
                            // the divisor is 200, so 15000 ms left gives 75 and 0 ms gives 0.
                            int percent = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // This first timer starts as soon as the view is built and covers the full pause.
        new CountDownTimer(millisInFuture, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 4900 ms displays as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;
                }else {
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences default to true when never stored, so the
                // whistle and speech are on unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays stopped if onPause set isPaused.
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
        // Leaving the foreground halts the countdown through the flag. It resumes only through the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment without adding to the back
     * stack, so Back does not return to this pause. The fragment must be attached, because
     * getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
