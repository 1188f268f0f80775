/*
 * Runs the rest countdown between exercise seven and exercise eight of this day's plan, reading
 * names, description, gif and rest length from static fields of Dia01ActTime. onCreateView fills
 * the shared pause layout, wires the buttons and starts a countdown whose ticks update the seconds
 * text, the progress bar and timeRemaining. Pausing is cooperative: handlers only set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick. The continuar button then
 * starts a fresh timer from timeRemaining. Every exit, whether timeout, skip or back, goes through
 * loadFragment, which swaps this fragment out of content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps.ExerciseFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 8. It counts down the pause, then opens M8; the left button
 * goes back to ExerciseFragment7 and the right button skips ahead to M8.
 */
public class P8 extends Fragment {
    /**
     * Details of the upcoming exercise (eight), shown in the title and gif and passed to the
     * detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left button returns to it.
     */
    String ejercicio0Name;
    /**
     * Rest length in whole seconds, parsed from Dia01ActTime.timePause; it is also the divisor in
     * the progress formula, so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flags checked by every tick; setting either one makes the active timer cancel
     * itself on its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; continuar restarts from this value, so it stays
     * 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia01ActTime.ejercicio07;
        ejercicioName = Dia01ActTime.ejercicio08;
        ejercicioDesc = Dia01ActTime.desc08;
        ejercicioGif = Dia01ActTime.gif08;
        ejercicioVideo = Dia01ActTime.video08;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view, while playback is started and stopped separately
        // in onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicio8 = (ImageView) view.findViewById(R.id.ejer8);
        ejercicio8.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer8 indicator by tinting it dark red and fixing its height at 100
        // pixels.
        ejercicio8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio8.getLayoutParams().height = 100;
        // Final copies let the anonymous click listener capture the detail values as they are now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen stops the gif and sets isPaused, so the countdown
                // halts on its next tick and stays halted after the user returns until continuar
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent rutAd = new Intent(getContext(), DetailActCls.class);
                rutAd.putExtra("titulo", titu);
                rutAd.putExtra("desc", des);
                rutAd.putExtra("gif", g);
                rutAd.putExtra("video", v);
                startActivity(rutAd);
            }
        });
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause holds an integer; for example "10" gives
        // duration 10 and max 10000 ms.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so its shrinking progress drains toward the opposite
        // end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown length in milliseconds, the starting value of the first timer.
        final long max = 1000 * (duration);
        //pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer cancels itself on its next tick, and
                // timeRemaining keeps the last value for resuming.
                isPaused = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });
        //left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the countdown stop on its next tick
                // instead of running on after this screen is replaced.
                isCanceled = true;
                //voz left
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                // Goes back to exercise seven.
                loadFragment(new ExerciseFragment7());
            }
        });
        //right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //voz start
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // Skips the rest of the pause and opens exercise eight right away.
                loadFragment(new M8());
            }
        });

        //continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //voz continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false; // Reanuda el temporizador
                isCanceled = false; //Reanuda el temporizador

                // Lógica para reanudar el temporizador
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused == false && isCanceled == false) {
                            // Lógica para continuar actualizando el temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of the full rest: with duration 10 and
                            // 7000 ms left, 7000 / (10 * 10) = 70.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Lógica para detener el temporizador
                            cancel(); // Cancela el temporizador si está pausado
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };
                countDownTimer.start();
            }
        });

        // Lógica para iniciar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(max, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused == false && isCanceled == false) {
                    // Lógica para continuar actualizando el temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resumed timer: at 2500 ms left of a 10 s rest the bar is
                    // set to 25.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Lógica para detener el temporizador
                    cancel(); // Cancela el temporizador si está pausado
                }
            }

            public void onFinish() {
                //pito finish
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //voz finish
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // Clears the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; after onPause the countdown stays stopped until continuar is
        // pressed.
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
        // Leaving the screen sets isPaused, so the countdown halts on its next tick instead of
        // finishing in the background and replacing fragments.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this may only run while the fragment is attached;
        // replace removes this fragment from content_main, and commit schedules the change rather
        // than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
