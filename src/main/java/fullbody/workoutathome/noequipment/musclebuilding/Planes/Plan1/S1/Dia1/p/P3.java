/*
 * Shows the rest countdown before the third exercise. It takes that exercise's name, description,
 * gif and video from static fields of Dia01ActTime and counts down timePause seconds on a text and
 * a rotated progress bar. At the end it may whistle and speak the name, then places
 * ExerciseTimerFragment3 in content_main. Buttons and onPause only set the shared isPaused or
 * isCanceled flags. The ticking timer cancels itself when it sees either one, and continue
 * restarts from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise.ExerciseTimerFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise.ExerciseTimerFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds. It is used both for the start time in milliseconds and as the
     * divisor that scales the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time recorded by an unpaused tick, 0 before any tick. Continue uses it as
     * the new timer's starting point.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow returns to
     * ExerciseTimerFragment2. The rest belong to the exercise after this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01ActTime.ejercicio02;
        ejercicioName = Dia01ActTime.ejercicio03;
        ejercicioDesc = Dia01ActTime.desc03;
        ejercicioGif = Dia01ActTime.gif03;
        ejercicioVideo = Dia01ActTime.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer3 indicator with the exercise icon tinted red. Height 100 is in
        // pixels.
        final ImageView A03 = view.findViewById(R.id.ejer3);
        A03.setImageResource(R.drawable.ic_ejercicios);
        A03.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        A03.getLayoutParams().height = 100;

        // The anonymous info listener captures these final copies and passes them as the detail
        // screen's extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the gif and sets isPaused, so the countdown halts at its
                // next tick and waits for continue.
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

        TextView textoPrepa = view.findViewById(R.id.textPausa);
        textoPrepa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause holds a decimal integer.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other side as time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 milliseconds.
        int timeSreen = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // A missing "voz" preference counts as true, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled stops the pause timer, so its onFinish cannot load ExerciseTimerFragment3 over the
                // fragment chosen here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise this pause was leading to, as the countdown would at
                    // its end.
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the remaining pause.
                loadFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }

                gifImageView.startAnimation();
                // Clearing the flags lets ticks update the screen again. A timer that ticked while
                // paused has already cancelled itself.
                isPaused = false;
                isCanceled = false;

                // With 8700 ms saved, the new count shows 8 first.
                long startTime = timeRemaining;

                // This resumed timer loads ExerciseTimerFragment3 at the end but plays no whistle
                // and speaks nothing.
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left, out of 100. With duration 20 and 5000 ms
                            // left, 5000 / 200 = 25, and the full 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here, so timeRemaining keeps the value from
                            // the tick before the pause.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment3());

                    }

                }.start();

            }
        });

        // This initial countdown starts when the view is created, from timeSreen milliseconds with
        // an interval argument of 100.
        new CountDownTimer(timeSreen, 100) {
            public void onTick(long millisTragen) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 1999 ms shows 1.
                    textView.setText(String.valueOf(millisTragen / 1000));

                    int progress = (int) (millisTragen / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisTragen;
                } else {
                    cancel();
                }
            }
            // The whistle ("pito") and the spoken name ("voz") each follow their own preference,
            // both on when unset.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new ExerciseTimerFragment3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment becomes visible. The countdown still waits for
        // continue.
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
        // A fragment that leaves the foreground, for instance for the detail activity, halts its
        // countdown at the next tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one. getActivity() requires that
     * this fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
