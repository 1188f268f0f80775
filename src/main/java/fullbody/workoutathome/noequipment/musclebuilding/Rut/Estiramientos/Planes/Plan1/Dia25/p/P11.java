/*
 * Runs the rest screen that comes before exercise 11 of Dia25. It shows that exercise's title and
 * GIF, then counts down the rest time from Dia25.timePause, refreshing a seconds label and a
 * reversed progress bar every 100 ms. The buttons and lifecycle callbacks never stop a timer
 * directly: they set isPaused or isCanceled, and the timer cancels itself on its next tick.
 * Continuar resumes from the shared timeRemaining. All navigation goes through loadFragment: back
 * to M10, or forward to M11 on skip or when the time is up.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M11;

public class P11 extends Fragment {

    /**
     * Rest length in seconds. It is used both for the first timer's length and as the divisor base
     * for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick together with isCanceled. Setting either one is how callers stop
     * whichever timer is running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written by whichever timer is ticking. Continuar starts its new timer from here.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the previous exercise (exercise 10), spoken when the user steps back to
     * M10.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from Dia25's static fields at view creation only.
        ejercicio0Name = Dia25.ejercicio10;
        ejercicioName = Dia25.ejercicio11;
        ejercicioDesc = Dia25.desc11;
        ejercicioGif = Dia25.gif11;
        ejercicioVideo = Dia25.video11;

        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        this.gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Raw pixels rather than dp, so the icon's real size depends on screen density.
        int desiredHeight = 100; // Altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = desiredHeight;

        // Locals hold these values for the info click listener to pass on.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        // Opening the details stops the GIF and pauses the countdown, then starts DetailActCls
        // with the title, description, GIF and video under the keys it reads. The countdown stays
        // stopped on return until Continuar is pressed.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Aqui que hacer cuando le demos click
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Get pause duration from the day's plan
        TextView textViewPause = rootView.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Requires timePause to be an integer string; otherwise parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, for example 30 becomes 30000.
        long duration2 = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pause freezes the GIF and raises isPaused, so the timer cancels on its next tick while
        // timeRemaining keeps the remaining time. The spoken cue depends on "voz", which defaults
        // to on.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Back raises both flags so the countdown stops, says the previous exercise's name and
        // swaps in M10.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skip ends the rest early, announces exercise 11 and swaps in M11.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView Continuar = rootView.findViewById(R.id.continuar);
        // A fresh timer is needed because the earlier one cancelled itself. The flags are cleared
        // before it starts so that its ticks are not cancelled.
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // CountDownTimer
                CountDownTimer countDownTimerPause = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            // progress goes from 100 at the full duration down to 0
                            int per = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(per);
                            // keep the remaining time
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // This path skips the whistle and the spoken name that the first timer gives
                    // on finishing.
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                };
                countDownTimerPause.start();
            }
        });

        // CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    // progress goes from 100 at the full duration down to 0
                    int per = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(per);
                    // keep the remaining time
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // At the end it whistles when "pito" is on (default true), speaks the exercise
                // name if voice is on, clears the bar and moves to M11.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };

        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only. If onPause stopped the countdown, it stays stopped until
        // Continuar.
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
        // Raising isPaused here stops the countdown once the screen is no longer in the
        // foreground.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main, removing this one. It is the single exit path for the
     * buttons and both timers.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
