/*
 * Shows a rest countdown before the next stretching exercise and then replaces itself in
 * content_main with that exercise's fragment. It reads the upcoming exercise's data from static
 * Dia08 fields. Each CountDownTimer reads the shared isPaused and isCanceled flags on every tick
 * and cancels itself once either is set. The continue button restarts counting from timeRemaining
 * with a new timer. Spoken cues depend on the "voz" preference, and the whistle depends on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseFragment7;

/**
 * Pause screen shown before exercise 7 of Dia08. After Dia08.timePause seconds it loads
 * ExerciseFragment7. Left
 * returns to ExerciseFragment6 and right jumps to ExerciseFragment7.
 */
public class P7 extends Fragment {
    /**
     * ejercicio0Name names the previous exercise and is spoken by the left button. The other four
     * describe exercise 7 and are passed to the detail screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of pause from Dia08.timePause. It also sets the divisor used for progress
     * values.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused is set by pause, info, left, right and onPause, and isCanceled by left and right.
     * Only continue clears them, so a stopped countdown never restarts by itself.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds recorded on each active tick, used as the start value of the timer
     * made by continue. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio06;
        ejercicioName = Dia08.ejercicio07;
        ejercicioDesc = Dia08.desc07;
        ejercicioGif = Dia08.gif07;
        ejercicioVideo = Dia08.video07;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Colours the R.id.ejer7 icon dark red and fixes its height at 100 pixels.
        ImageView ejer = v.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // CLASE A DETAIL ACTIVITY CLASS
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, vi = ejercicioVideo;
        // Opens DetailActCls with the captured title, description, gif and video under the keys
        // titulo, desc, gif and video.
        LinearLayout click = v.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown so it cannot switch to ExerciseFragment7 while the detail
                // activity is
                // open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        TextView preparate = v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws unless Dia08.timePause is a decimal integer. A zero would make the tick
        // code divide by zero.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the shrinking bar from the opposite end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Created per view; all spoken prompts are queued through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause in milliseconds; for example, 30 seconds gives 30000.
        long time = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        // Stops the gif and pauses. The running timer notices the flag on its next tick, within
        // about 100 ms, and cancels, leaving timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        // Returns to ExerciseFragment6 after speaking that exercise's name. Both flags are set so
        // the current timer stops.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The cancel flag keeps the old timer from firing onFinish and loading
                // ExerciseFragment7 a second
                // time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseFragment6());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        // Starts exercise 7 at once. Setting both flags stops the running timer at its next tick.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseFragment7());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        // Resuming needs a new timer, since the old one cancelled itself. It counts down from
        // timeRemaining, and its onFinish goes straight to ExerciseFragment7 without the whistle
        // or spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first is required; otherwise the new timer's first tick
                // would cancel it.
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division: 4999 ms shows 4, and the last second shows 0.
                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));
                            // Converts remaining time to a 0–100 share of the full pause. With a
                            // duration of 10 the divisor is 100, so 10000 ms gives 100 and 4550 ms
                            // gives 45.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment7());
                    }
                }.start();
            }
        });

        // The first countdown starts with the view and ticks every 100 ms.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // When the countdown completes, it plays the whistle and speaks the next exercise's
            // name if enabled, zeroes the bar left by the last tick and loads ExerciseFragment7.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                //TTS que dice el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment7());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the timer stays stopped until continue is pressed.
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
        // Pausing on leaving the screen keeps the countdown from advancing while the fragment is
        // not resumed.
        isPaused = true;
    }

    // LLAMO EL FRAGMENT CORRESPONDIENTE
    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main with the given fragment. The commit is applied
        // asynchronously, and getActivity() requires the fragment to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
