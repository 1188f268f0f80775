/*
 * Runs one timed exercise step of a workout day. It shows the eighth exercise's name and GIF,
 * taken from the static fields of Dia06ActTime, and counts down Dia06ActTime.timeSerie seconds on
 * a text label and a progress bar. When the countdown ends it replaces itself with a new P9. The
 * pause, info, previous and next buttons only set the shared isPaused and isCanceled flags; each
 * running timer checks them on its next tick and cancels itself. Resuming starts a fresh timer
 * from timeRemaining, which every tick updates. Voice cues through TTSManager and a whistle depend
 * on the "voz" and "pito" preferences, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Length of one set in seconds, parsed from Dia06ActTime.timeSerie. The progress formula
     * divides by it, so a zero would throw ArithmeticException on the first tick.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio and ejercicioNext are the names spoken when moving back or forward. gif also feeds
     * Glide, and desc, gif and video are passed on to the detail screen.
     */
    String ejercicio,desc, gif, video, ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Read by every timer tick, where true makes the timer cancel itself; only the resume button
     * sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving by the left or right button; a tick treats either
     * flag the same way.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the resume button starts a new timer from
     * this value, so time counted before a pause is kept.
     */
    private long timeRemaining = 0;


    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the eighth exercise's data and the ninth exercise's name from static fields, so
        // those fields must be filled before this view is created.
        ejercicio= Dia06ActTime.ejercicio08;
        desc=Dia06ActTime.desc08;
        gif=Dia06ActTime.gif08;
        video=Dia06ActTime.video08;
        ejercicioNext =Dia06ActTime.ejercicio09;

        TextView tecnTitle = view.findViewById(R.id.titulo);
        tecnTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies captured by the info listener, holding the values present when
        // the view was created.
        String titulo = ejercicio;
        String desc = M8.this.desc;
        String gif = M8.this.gif;
        String video=M8.this.video;

        ImageView objetos= view.findViewById(R.id.ejer8);
        objetos.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this icon's height does not scale with screen
        // density.
        objetos.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and sets isPaused, so the countdown halts on its next tick while
                // the detail activity is shown; coming back does not resume it, only the resume
                // button does.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is built here because the previous one cancelled itself when it saw
                // a flag set.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                long timeRemainingReal =timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingReal, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                            return;
                        }
                        // Shows whole seconds left, rounded down, then scales the remaining time
                        // into progress: with duration 30 the divisor is 300, so 30000 ms left
                        // gives 100 and 15000 ms gives 50.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Multiplica la duración por un factor para obtener un valor manejable
                        int progreso = (int) (millisUntilFinished / (duration * 10));//10 es regla de tres
                        progressBar.setProgress(progreso);
                        timeRemaining = millisUntilFinished; // Actualiza el tiempo restante

                    }

                    @Override
                    public void onFinish() {
                        // Manejar la finalización del contador
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The resume cue is spoken after the new timer has started, and only when "voz" is
                // on.
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceText);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The pause cue is spoken first, but the countdown only stops on its next tick
                // after isPaused is set below.
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceText);
                }
                isPaused=true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the cue and the swap, so this fragment's timer stops on its
                // next tick; the cue names the current exercise and a new P8 replaces this
                // fragment.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.pausa);
                    voiceText+=ejercicio;
                    ttsManager.initQueue(voiceText);
                }
                Fragment newFragment = new P8();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the left button, but names the next exercise and loads P9, the same
                // place a finished countdown goes.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.pausa);
                    voiceText+=ejercicioNext;
                    ttsManager.initQueue(voiceText);
                }
                Fragment newFragment = new P9();
                loadFragment(newFragment);
            }
        });

        // These three fields are assigned after the listeners but before the first timer starts,
        // because every tick writes to textView and progressBar and the listeners use ttsManager
        // when clicked.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains from the other end as the value falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Main countdown of duration seconds, given in milliseconds, with 100 ms ticks; with
        // duration 30 it starts at 30000.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {

                // Pause, info, leaving and onPause only set flags, so this check is where a timer
                // actually stops.
                if (isPaused||isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Multiplica la duración por un factor para obtener un valor manejable
                int progreso = (int) (millisUntilFinished / (duration * 10));//10 es regla de tres
                // Same scaling as on resume: with duration 45 the divisor is 450, so 45000 ms left
                // gives 100.
                progressBar.setProgress(progreso);
                timeRemaining = millisUntilFinished; // Actualiza el tiempo restante

            }

            @Override
            public void onFinish() {
                // Manejar la finalización del contador
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until the resume button
        // is pressed.
        gifImageView.startAnimation(); // Iniciar la reproducción de la frecuencia
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la reproducción de la frecuencia
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la reproducción de la frecuencia (si es necesario)
        // Sets isPaused so the countdown stops on its next tick whenever the fragment leaves the
        // foreground.
        isPaused=true;
    }

    /**
     * Runs when a timer reaches zero. It clears the bar, plays the whistle if "pito" is on, speaks
     * the next exercise's name if "voz" is on, and replaces this fragment with a new P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String voiceText = getResources().getString(R.string.pausa);
            voiceText+=ejercicioNext;
            ttsManager.initQueue(voiceText);
        }
        Fragment newFragment = new P9();
        loadFragment(newFragment);

    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity and commits;
     * getActivity() returns null once detached, so this must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
