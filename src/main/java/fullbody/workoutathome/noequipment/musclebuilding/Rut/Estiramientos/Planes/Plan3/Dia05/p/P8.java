/*
 * Counts down the rest before the eighth exercise of day five. It takes the exercise's name,
 * description, GIF and video from static fields on Dia05, and the pause length in seconds from
 * Dia05.timePause. onCreateView wires every control and starts the first timer. Every timer shares
 * the isPaused and isCanceled flags and the timeRemaining field: it checks the flags on each 100
 * ms tick and cancels itself once either is set. Pause, details and onPause only set flags, while
 * continuar builds a fresh timer from timeRemaining, and every fragment change goes through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.exercise.ExerciseTimer7Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M8;

/**
 * Rest screen shown before the eighth exercise of this day. The timer runs on its own, "continuar"
 * resumes it, and the arrows jump to ExerciseTimer7Fragment or M8.
 */
public class P8 extends Fragment {
    /**
     * Holds Dia05.ejercicio07, spoken when the left arrow leads back to ExerciseTimer7Fragment;
     * the other four describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds; timers start at duration * 1000 ms and divide by duration *
     * 10 to get a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer's onTick: either flag being true makes the running timer call cancel()
     * on its next tick, so stopping can lag by up to 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished a running timer stored; continuar restarts from it. It stays 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read on every onCreateView, so whatever Dia05 holds at that moment decides what this
        // screen shows and speaks.
        ejercicio0Name = Dia05.ejercicio07;
        ejercicioName = Dia05.ejercicio08;
        ejercicioDesc = Dia05.desc08;
        ejercicioGif = Dia05.gif08;
        ejercicioVideo = Dia05.video08;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the eighth step indicator with the exercise icon tinted red and a 100-pixel
        // height, changed on its existing params object before the view is laid out.
        ImageView numero = v.findViewById(R.id.ejer8);
        numero.setImageResource(R.drawable.ic_ejercicios);
        numero.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = numero.getLayoutParams();
        layoutParams.height = 100;

        // Final copies taken at view creation; the details listener sends these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String wv = ejercicioVideo;

        LinearLayout datos = (LinearLayout) v.findViewById(R.id.info);
        datos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details halts the GIF and sets isPaused, so the countdown stops on its
                // next tick; the screen's onPause keeps it stopped, and only continuar restarts
                // it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent details = new Intent(getContext(), DetailActCls.class);
                details.putExtra("titulo", titu);
                details.putExtra("desc", des);
                details.putExtra("gif", g);
                details.putExtra("video", wv);
                startActivity(details);
            }
        });

        TextView text = (TextView) v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer; "30"
        // gives a 30-second pause.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned upside down so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For duration 30 this is 30000 ms; the product is computed in int and then widened to
        // long.
        final long countDownTime = (duration * 1000);

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause; the timer cancels on its next tick, leaving timeRemaining
                // at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView izquierda = (ImageView) v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer calls
                // cancel() on its next tick instead of updating views of a screen that is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoz = ejercicio0Name;
                    ttsManager.initQueue(ejercicioVoz);
                }
                loadFragment(new ExerciseTimer7Fragment());
            }
        });

        ImageView derecha = (ImageView) v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoz = ejercicioName;
                    ttsManager.initQueue(ejercicioVoz);
                }
                loadFragment(new M8());
            }
        });

        // Handles resuming after pause, details or the fragment's onPause, all of which leave the
        // countdown stopped.
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the timer starts; otherwise the new timer would
                // cancel itself on its first tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // Resumes from timeRemaining: 12400 ms left after a pause gives a 12.4 s
                // countdown. Progress still divides by the full duration * 10, so the bar
                // continues from where it stopped rather than refilling.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        // Goes straight to M8, without the whistle or spoken name that the first
                        // timer's onFinish plays.
                        loadFragment(new M8());
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown, started as soon as the view is built and ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(countDownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are floored, so 29999 ms shows 29. Progress is the percentage of the
                    // pause left: 15000 ms of a 30 s pause gives 15000 / 300 = 50.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and spoken name each follow their own preference, "pito" and "voz", both
                // on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoz = ejercicioName;
                    ttsManager.initQueue(ejercicioVoz);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown stays stopped
        // until continuar is pressed.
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
        // Any time the fragment leaves the foreground, including while DetailActCls is open, the
        // countdown stops on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; both arrows and both timers' onFinish navigate
     * through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
