/*
 * Runs the rest countdown shown before the next exercise: it reads that exercise's name,
 * description, gif and video from static fields of Dia01ActTime, shows them, and counts down
 * Dia01ActTime.timePause seconds on a text and a progress bar. When the count ends it may whistle
 * and speak the exercise name, then puts ExerciseTimerFragment2 in content_main in place of this
 * fragment. The buttons, onPause and the timers share isPaused, isCanceled and timeRemaining. A
 * button or onPause only sets a flag, the running timer cancels itself on its next tick, and
 * continue starts a new timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise.ExerciseTimerFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds. It sets the timer's starting milliseconds and scales the
     * progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set. Continue restarts
     * from this value, which stays 0 until the first timer has ticked.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the name the left arrow speaks on its way back. The other four describe
     * the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01ActTime.ejercicio01;
        ejercicioName = Dia01ActTime.ejercicio02;
        ejercicioDesc = Dia01ActTime.desc02;
        ejercicioGif = Dia01ActTime.gif02;
        ejercicioVideo = Dia01ActTime.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer2 step indicator with the exercise icon in a red tint. The height of 100
        // is in pixels, the unit layout params use.
        final ImageView A02 = view.findViewById(R.id.ejer2);
        A02.setImageResource(R.drawable.ic_ejercicios);
        A02.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        A02.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values for the detail screen's
        // extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused stops the countdown at its next tick. It stays stopped on
                // return until continue is pressed.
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

        // timePause must be a decimal integer string, or parseInt throws NumberFormatException and
        // no view is returned.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as the count falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int timeSreen = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on when the "voz" preference has never been stored.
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
                isPaused = true;
                // Both flags make this fragment's timer cancel on its next tick before the screen
                // moves back to ExerciseFragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the pause and goes straight to the next exercise.
                loadFragment(new ExerciseTimerFragment2());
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
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick. With 12400 ms stored, the display restarts
                // at 12.
                long startTime = timeRemaining;

                // Unlike the first timer, this one ends without whistle or speech and only loads
                // ExerciseTimerFragment2.
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the share of the pause left, out of 100. With duration 30
                            // and 15000 ms left, 15000 / 300 = 50, and the full 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling here instead of in the buttons keeps timeRemaining at the
                            // last value shown before the stop.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment2());

                    }

                }.start();

            }
        });

        // The first countdown starts as soon as the view is built, with timeSreen milliseconds and
        // an interval argument of 100.
        new CountDownTimer(timeSreen, 100) {
            public void onTick(long millisTragen) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 2900 ms left displays 2.
                    textView.setText(String.valueOf(millisTragen / 1000));

                    int progress = (int) (millisTragen / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisTragen;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new ExerciseTimerFragment2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen, for example for the detail activity, halts the countdown at its next
        // tick. Only continue resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main, this fragment included. It calls getActivity(), so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
