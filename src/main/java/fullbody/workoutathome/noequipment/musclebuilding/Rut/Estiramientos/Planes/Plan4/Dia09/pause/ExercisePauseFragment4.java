/*
 * Runs a timed rest before the day's fourth exercise. It fills the shared pause layout from static
 * Dia09 fields, counts down Dia09.timePause seconds, then replaces itself with M4. The click
 * handlers and the timers coordinate through three fields: isPaused and isCanceled make a running
 * timer cancel at its next tick, and timeRemaining keeps the last ticked value so the continue
 * button can start a fresh timer from it. Back and forward jump straight to M3 or M4. Voice
 * prompts are gated by the "voz" preference and the whistle by "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w.M4;

/**
 * Rest screen shown before exercise 4 of this day; its countdown runs from Dia09.timePause seconds
 * and then opens M4.
 */
public class ExercisePauseFragment4 extends Fragment {
    /**
     * ejercicio0Name holds the preceding exercise's name, spoken when going back; the other fields
     * describe the exercise coming up.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, back, forward and info handlers and by onPause; each running timer checks
     * it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which leave this screen; continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Written on every active tick, so after a pause it holds the value of the last 100 ms tick,
     * e.g. 12400 if paused between 12.4 s and 12.3 s left.
     */
    private long timeRemaining = 0; // Variable to store remaining time


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio03;
        ejercicioName = Dia09.ejercicio04;
        ejercicioDesc = Dia09.desc04;
        ejercicioGif = Dia09.gif04;
        ejercicioVideo = Dia09.video04;

        TextView ejercicio=(TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; its animation is started and stopped separately through
        // startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer4 view with the ic_ejercicios icon tinted color_rojo_dark, writing a
        // height of 100 pixels into its existing layout params.
        ImageView ejercicioImage=(ImageView) view.findViewById(R.id.ejer4);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParamssueño = ejercicioImage.getLayoutParams();
        layoutParamssueño.height = 100;

        // Local copies captured by the info listener, which passes them to DetailActCls as the
        // extras titulo, desc, gif and video.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the details pauses both the GIF and the countdown; the user resumes with
                // the continue button after returning.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless Dia09.timePause is a plain integer
        // string of seconds.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as progress falls toward
        // zero.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, e.g. a 30 s pause gives 30000 ms.
        final long durationInMillis = duration * 1000; // Convert to milliseconds

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the running timer cancels at its next
                // tick instead of counting on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioText = ejercicio0Name;
                    ttsManager.initQueue(ejercicioText);
                }
                loadFragment(new M3());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest: the timer is stopped as for back, and the upcoming exercise is
                // announced and opened at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioText = ejercicioName;
                    ttsManager.initQueue(ejercicioText);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by creating a new timer, because the earlier one has already cancelled
                // itself.
                if (sharedPref.getBoolean("voz",true)) {
                    String continuarText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remaining time, so a pause at 12400 ms resumes showing 12.
                final long duracion = timeRemaining;
                new CountDownTimer(duracion, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Same percentage as the initial timer, measured against the full
                            // pause length rather than the time at which it resumed.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one opens M4 without the whistle,
                        // the spoken name or the progress reset.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // cancel() is called on the first tick after either flag is set; resuming is left
                // to the timer created by continue.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 12900 ms shows as 12 and the final second
                    // shows 0.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // millis / (duration * 10) equals millis * 100 / (duration * 1000), a
                    // percentage of the pause, e.g. 15000 ms left of 30 s gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when the "pito" preference is on, which defaults to true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioText = ejercicioName;
                    ttsManager.initQueue(ejercicioText);
                }

                // Ticks come every 100 ms, so the last one can leave a small value on the bar;
                // this clears it before leaving.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF when visible again but does not clear isPaused, so a paused countdown stays
     * frozen until continue is tapped.
     */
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

    /**
     * Leaving the screen, e.g. for DetailActCls, freezes the countdown as well as the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main; getActivity() needs this fragment to be attached
     * when called, including from timer callbacks.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
