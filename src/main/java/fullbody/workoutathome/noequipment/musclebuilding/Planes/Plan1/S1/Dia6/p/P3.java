/*
 * Runs the rest countdown that comes between this day's second and third exercises. The name,
 * description, GIF and video for the third exercise come from static fields of Dia06ActTime. The
 * flags isPaused and isCanceled, together with timeRemaining, are shared between the buttons and
 * the ticks of whichever countdown is running. Any tick that sees a flag raised cancels its own
 * timer. Resuming always builds a new timer from the last saved remaining time. The back button,
 * the skip button and a finished countdown all leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.exercise.ExerciseFragment02;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.exercise.ExerciseFragment03;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager tTSManager = null;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Raised by the pause, info, navigation and onPause paths. Every tick checks it, so the
     * running timer ends on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, lowered only by play.
     */
    private boolean isCanceled = false; // Bandera de cancelación
    /**
     * Holds the milliseconds left at the last active tick. Play resumes from here, so it is 0 if
     * play comes before the first tick.
     */
    private long timeRemaining = 0;  // Variable para guardar el tiempo restante
    private GifImageView gifImageView;

    /**
     * Second exercise's name, spoken when going back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 02 is the exercise just finished, and the 03 entries describe the one coming next.
        ejercicio0Name = Dia06ActTime.ejercicio02;
        ejercicioName = Dia06ActTime.ejercicio03;
        ejercicioDesc = Dia06ActTime.desc03;
        ejercicioGif = Dia06ActTime.gif03;
        ejercicioVideo = Dia06ActTime.video03;

        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

        ejer3.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        // Height in pixels for the highlighted third-step icon.
        params.height = 100;

        String name2 = ejercicioName;
        String desc2 = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Halts the countdown while the detail screen shows. It does not resume on return
                // until play is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", name2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtP = view.findViewById(R.id.textPausa);
        txtP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest. A timePause that is not a plain integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // Turned 180 degrees, so the fill grows from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        tTSManager = new TTSManager();
        tTSManager.init(getContext());

        // Seconds to milliseconds, e.g. 45 gives 45000.
        long milisegundos = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;
                // Spoken only while "voz" has not been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    tTSManager.initQueue(text);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the current timer cancel itself at its next tick
                // instead of running on behind the new screen.
                isPaused = true;
                isCanceled = true; // Detenemos el temporizador actual

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    tTSManager.initQueue(text);
                }

                // Back leads to the second exercise, after speaking its name.
                Fragment fragment = new ExerciseFragment02();
                loadFragment(fragment);
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Detenemos el temporizador actual

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    tTSManager.initQueue(text);
                }

                // Skips the rest and moves to the third exercise.
                Fragment fragment = new ExerciseFragment03();
                loadFragment(fragment);
            }
        });

        ImageView btnPlay = view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    tTSManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // With both flags lowered, ticks count again. The old timer already cancelled
                // itself, so it does not restart.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved remaining time. This path's onFinish goes straight
                // to ExerciseFragment03, with no whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0–100 value because duration*10 is one percent of the total
                            // in ms. With 40 s, 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new ExerciseFragment03();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown over the whole rest, one tick per 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only an active tick refreshes the label, the bar and timeRemaining. A raised
                // flag cancels this timer and leaves the saved time where it was.
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, rounded down, so 4999 ms reads 4.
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
                // Whistle unless "pito" has been saved as false, followed by the third exercise's
                // name if speech is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    tTSManager.initQueue(text);
                }

                // Clears the bar, which the last tick may have left above 0.
                progressBar.setProgress(0);

                // Switches to the third exercise's screen.
                Fragment fragment = new ExerciseFragment03();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown halted by onPause or the info screen waits for
        // play.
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
        // Going to the background stops the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Swaps the content of R.id.content_main in the host activity. getActivity() is used directly,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
