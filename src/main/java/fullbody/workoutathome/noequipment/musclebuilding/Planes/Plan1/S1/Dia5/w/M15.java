/*
 * Shows a timed exercise screen with no forward step. onCreateView loads the exercise's title,
 * description, GIF and video from static fields of Dia05ActTime and starts a countdown of
 * Dia05ActTime.timeSerie seconds. Pause, info, back and onPause set the shared flags isPaused and
 * isCanceled, which every timer checks on each tick before cancelling itself. Continue restarts
 * counting from timeRemaining. When a countdown finishes, the screen shows and speaks the end
 * string and loads MFinal; back returns to P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Whole seconds in one series, from Dia05ActTime.timeSerie; also the base of the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Checked by each tick; once true, the running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back button and cleared by Continue, since this screen has no forward
     * action.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick; Continue's timer starts from it. It is
     * 0 until a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //1.Configuración Inicial
        ejercicio = Dia05ActTime.ejercicio15;
        desc = Dia05ActTime.desc15;
        gif = Dia05ActTime.gif15;
        video = Dia05ActTime.video15;
        TextView name = v.findViewById(R.id.titulo);
        name.setText(ejercicio);

        //2.Gif
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide puts the GIF from the gif value into the view; start and stop of playback happen
        // elsewhere.
        Glide.with(this).load(gif).into(gifImageView);
        // Locals hold the values for the info listener to capture.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //3.Instruments
        ImageView instruments = v.findViewById(R.id.ejer15);
        instruments.setImageResource(R.drawable.ic_tool_8);
        // Height set in pixels on the layout params before the first layout.
        instruments.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown through the flag; only Continue resumes
                // it.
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
                // Counts from timeRemaining. Previous timers are not kept, so only their own flag
                // checks stop them.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Call the cancel method to stop the timer
                        } else {
                            // Truncated seconds: 9900 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 40 the divisor is 400, so 40000 ms gives progress 100
                            // and 10000 ms gives 25.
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
                    // The voz setting defaults to true when it has never been stored.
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
                // Pause relies on isPaused, set below, to stop the timer at its next tick;
                // timeRemaining keeps the resume point.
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
                // Both flags are set so this timer cancels instead of finishing and loading MFinal
                // after the user has left.
                isPaused = true;
                // Set cancel flag to true when the user leaves this exercise
                isCanceled = true;
                // Speak when going back only if voz is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String gesagt = ejercicio;
                    ttsManager.initQueue(pause + gesagt);
                }
                // Back is the only navigation button here, and it loads a new P15.
                loadFragment(new P15());
            }
        });

        ImageView adelanteButton = v.findViewById(R.id.right);
        // Hidden with GONE, so the button also takes no layout space.
        adelanteButton.setVisibility(View.GONE);

        progressBar = v.findViewById(R.id.progressBar);
        // A 180-degree turn draws the bar mirrored as the value drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created inside onCreateView after the listeners, before any click or timer callback can
        // call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full-series countdown, seconds converted to milliseconds, with 100 as the tick interval
        // argument; ticks follow the same flag check as in Continue.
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
        // onCreateView has already bound gifImageView; only the animation restarts, the countdown
        // does not.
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
        // Nothing later restarts the countdown, so Continue is needed after the app returns.
        isPaused = true;
    }

    /**
     * Unlike the other steps, the end here writes the end string into the timer text, stops the
     * GIF, speaks that same string when voz is on, and loads MFinal. The whistle still depends on
     * pito, which defaults to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Play whistle sound only if pito setting is enabled
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Speak when the countdown finishes only if voz is enabled
        if (sharedPref.getBoolean("voz", true)) {
            String force = getResources().getString(R.string.end);
            ttsManager.initQueue(force);
        }
        loadFragment(new MFinal());
    }

    //8.Loading fragment
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment for getActivity(). The content of content_main is
        // replaced, and commit schedules the change.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
