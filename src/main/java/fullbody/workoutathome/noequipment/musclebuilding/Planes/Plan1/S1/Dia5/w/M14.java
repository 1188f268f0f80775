/*
 * Drives a single timed exercise screen. onCreateView takes the exercise's title, description, GIF
 * and video from static fields of Dia05ActTime, shows them, and starts a countdown of
 * Dia05ActTime.timeSerie seconds. The fields isPaused and isCanceled are shared with every timer:
 * the pause, info and navigation buttons and onPause set them, and each tick cancels its timer
 * once either is true. Continue starts a new timer from timeRemaining, the value kept by the last
 * unpaused tick. At the end of a countdown, or on back or forward, the screen speaks and whistles
 * as the voz and pito settings allow, then loadFragment replaces it with P14 or P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Seconds per series, parsed with Integer.parseInt, which throws if timeSerie is not an
     * integer string.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause request read by every tick; true makes the current timer cancel itself on its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through back or forward, and reset by Continue; ticks stop on it
     * just as on isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an unpaused tick; Continue counts down from
     * here. It is 0 before the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //1.Configuración Inicial
        ejercicio = Dia05ActTime.ejercicio14;
        desc = Dia05ActTime.desc14;
        gif = Dia05ActTime.gif14;
        video = Dia05ActTime.video14;
        ejercicioNext = Dia05ActTime.ejercicio15;
        TextView name = v.findViewById(R.id.titulo);
        name.setText(ejercicio);

        //2.Gif
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif value; playback is controlled separately by
        // startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies let the anonymous info listener capture the current values.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //3.Instruments
        ImageView instruments = v.findViewById(R.id.ejer14);
        instruments.setImageResource(R.drawable.ic_tool_8);
        // A fixed pixel height on the layout params, applied before the view is first laid out.
        instruments.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown through the flag; when the user returns,
                // the timer stays stopped until Continue is pressed.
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
                // The new timer starts from timeRemaining. Earlier timers are not stored, so they
                // end only when their own ticks see a flag set.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Call the cancel method to stop the timer
                        } else {
                            // Seconds shown are truncated: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is remaining time on a 0–100 scale: for duration 20 the
                            // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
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
                    // Speech runs only when voz is true, which is also the default when the
                    // setting was never stored.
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
                // The timer is not cancelled here: isPaused, set below, stops it on its next tick,
                // while timeRemaining keeps the value Continue will use.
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
                // Raising both flags before replacing the fragment keeps this timer from running
                // to onFinish and loading a second fragment.
                isPaused = true;
                // Set cancel flag to true when the user leaves this exercise
                isCanceled = true;
                // Speak when going back only if voz is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String gesagt = ejercicio;
                    // Speaks pausa joined directly to the current exercise name.
                    ttsManager.initQueue(pause + gesagt);
                }
                // Back loads a new P14; the forward button and the natural end of the countdown
                // both load P15.
                loadFragment(new P14());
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
                    // Forward names the next exercise, ejercicioNext, in the announcement.
                    ttsManager.initQueue(pause + gesagt);
                }
                loadFragment(new P15());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored as its value shrinks.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Built after the click listeners are set but within onCreateView, so it exists before any
        // listener or timer callback calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the full series, duration seconds as milliseconds, with 100 passed
        // as the tick interval. The tick body matches the Continue timer's.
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
        // gifImageView is bound in onCreateView, which runs before onStart; only the animation
        // restarts here, not the countdown.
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
        // The countdown is not restarted by any later lifecycle method here; Continue is the way
        // back.
        isPaused = true;

    }

    /**
     * End step shared by the first timer and every Continue timer. It clears the bar, whistles
     * when pito (default true) is on, speaks the next exercise when voz is on, and loads P15.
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
        loadFragment(new P15());
    }

    //8.Loading fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached.
        // replace puts the given fragment into content_main, and commit schedules the transaction.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
