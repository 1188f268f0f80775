/*
 * Runs one timed exercise screen. onCreateView reads the exercise's name, description, GIF and
 * video from static fields of Dia05ActTime, shows them, and starts a countdown of
 * Dia05ActTime.timeSerie seconds. The shared flags isPaused and isCanceled are how the pause, info
 * and navigation buttons and onPause stop a countdown: each timer checks them on every tick and
 * cancels itself. timeRemaining is refreshed on every unpaused tick, so the Continue button can
 * start a fresh timer from where the last one stopped. When a countdown ends, or the user taps
 * back or forward, the fragment may speak and whistle according to the stored voz and pito
 * settings, then replaces itself with P13 or P14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Series length in whole seconds, parsed from Dia05ActTime.timeSerie; it also sets the divisor
     * used for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, back and forward handlers and by onPause; a running timer cancels
     * itself at its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward and cleared by Continue; the tick check treats it the same as
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the start value for the timer created by
     * Continue. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //1.Configuración Inicial
        ejercicio = Dia05ActTime.ejercicio13;
        desc = Dia05ActTime.desc13;
        gif = Dia05ActTime.gif13;
        video = Dia05ActTime.video13;
        ejercicioNext = Dia05ActTime.ejercicio14;
        TextView name = v.findViewById(R.id.titulo);
        name.setText(ejercicio);

        //2.Gif
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif value into the GifImageView; the lifecycle methods and
        // buttons start and stop its playback.
        Glide.with(this).load(gif).into(gifImageView);
        // Copied into locals so the info listener captures the values as they are at this point.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //3.Instruments
        ImageView instruments = v.findViewById(R.id.ejer13);
        instruments.setImageResource(R.drawable.ic_tool_8);
        // Height is set in pixels directly on the layout params, before the view's first layout
        // pass.
        instruments.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the workout: the flag makes the running timer
                // cancel itself on its next tick, and only Continue starts counting again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        // Inicializa SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //4.Duración de la serie
        duration = Integer.parseInt(Dia05ActTime.timeSerie);


        //5.Botón de Continuar
        ImageView continuarButton = v.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Set cancel flag to false when the user resumes the work
                isCanceled = false;
                // Resumes from timeRemaining rather than from the full duration. No reference to
                // earlier timers is kept, so the flags checked in their ticks are the only thing
                // that stops them.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Call the cancel method to stop the timer
                        } else {
                            // Whole seconds left, truncated: 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the series on a 0–100 scale: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speak when continuing only if voz is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // The voz preference defaults to true, so speech stays on unless it has been
                    // stored as false.
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }
            }
        });

        //6.Botón de Pausa
        ImageView pauseButton = v.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing does not cancel the timer directly. Setting isPaused below makes it
                // cancel at its next tick, and timeRemaining keeps the last value for Continue.
                gifImageView.stopAnimation();
                // Speak when pausing only if voz is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
                isPaused = true;
            }
        });

        //7.Botón de atrás y Adelante
        ImageView atrasButton = v.findViewById(R.id.left);
        atrasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so this fragment's timer cancels itself
                // instead of reaching onFinish and loading another fragment.
                isPaused = true;
                // Set cancel flag to true when the user leaves this exercise
                isCanceled = true;
                // Speak when going back only if voz is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String gesagt = ejercicio;
                    // Announces the pausa string followed directly by the current exercise name,
                    // with no separator added.
                    ttsManager.initQueue(pause + gesagt);
                }
                // Back goes to a new P13; the forward button and the finished countdown both go to
                // P14.
                loadFragment(new P13());
            }
        });

        ImageView adelanteButton = v.findViewById(R.id.right);
        adelanteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Set cancel flag to true when the user leaves this exercise
                isCanceled = true;
                // Speak when going forward only if voz is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String gesagt = ejercicioNext;
                    // Forward announces the upcoming exercise name, not the current one.
                    ttsManager.initQueue(pause + gesagt);
                }
                loadFragment(new P14());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its value falls toward 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created after the listeners above are registered but still inside onCreateView, so it
        // exists before any click or timer callback reaches ttsManager.initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown for the full series, converted from seconds to milliseconds, with 100
        // passed as the tick interval. Its ticks use the same flag check and progress formula as
        // the Continue timer.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Call the cancel method to stop the timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so gifImageView is already bound; only the animation is
        // restarted here, not the timer.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Sobreescribe el método onPause() para pausar el CountDownTimer cuando la aplicación entre en segundo plano
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Nothing here restarts the timer, so after returning to the foreground the user resumes
        // with Continue.
        isPaused = true;
    }

    /**
     * Shared end step for the initial timer and the Continue timers. It empties the bar, whistles
     * if pito (default true) is on, announces the next exercise if voz is on, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Play whistle sound only if pito setting is enabled
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Speak when the countdown finishes only if voz is enabled
        if (sharedPref.getBoolean("voz", true)) {
            String force = getResources().getString(R.string.pausa);
            String gesagt = ejercicioNext;
            ttsManager.initQueue(force + gesagt);
        }
        loadFragment(new P14());
    }

    //8.Loading fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager.
        // replace swaps whatever is in content_main for the given fragment, and commit schedules
        // the change instead of applying it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
