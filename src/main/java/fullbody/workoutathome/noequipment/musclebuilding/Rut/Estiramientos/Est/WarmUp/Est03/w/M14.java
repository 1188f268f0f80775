/*
 * Drives the timed screen for the fourteenth exercise, with data taken from WaEnt03's static
 * fields and a countdown of WaEnt03.timeSerie seconds. Ticks that are not cancelled refresh the
 * seconds label, the progress bar and timeRemaining. Pause, info, the arrows and onPause only set
 * flags, and the active timer cancels itself on its next tick. Resume builds a new timer from
 * timeRemaining. When the countdown ends, or the right arrow is pressed, P15 replaces this screen,
 * and the left arrow loads P14; the voz and pito preferences, both on by default, control speech
 * and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set late in onCreateView, but the listeners that use it only run on clicks, which come after
     * onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private int duration;
    /**
     * Checked only in onTick, so a flag change takes effect at the timer's next tick; resume
     * resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining time from the most recent tick that was not cancelled; resume counts
     * down from here.
     */
    private long timeRemaining = 0;
    String ejercicio, desc,gif,video,ejercicioNext;

    private GifImageView gifImageView;

    public M14() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static WaEnt03 fields are copied in on every view creation; ejercicioNext is the
        // fifteenth exercise's name, spoken on forward moves.
        ejercicio = WaEnt03.ejercicio14;
        desc = WaEnt03.desc14;
        gif = WaEnt03.gif14;
        video = WaEnt03.video14;
        ejercicioNext = WaEnt03.ejercicio15;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Obtener referencia al GifImageView
        gifImageView = v.findViewById(R.id.gifImageView);
        // Cargar y reproducir el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView imagedraw = v.findViewById(R.id.ejer14);
        imagedraw.setImageResource(R.drawable.ic_tool_8);
        // Sets the ejer14 image to 100 pixels tall, since LayoutParams heights are pixel values.
        int alto = 100; // Cambia esto por el alto deseado en píxeles o unidades de medida adecuadas
        ViewGroup.LayoutParams layoutParams = imagedraw.getLayoutParams();
        layoutParams.height = alto;
        LinearLayout info = v.findViewById(R.id.info);
        // Sets the pause flag before opening DetailActCls with title, description, GIF and video
        // extras, so the countdown halts while details are shown.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Per-exercise length in seconds; a value of timeSerie that is not an integer makes
        // parseInt throw NumberFormatException.
        duration = Integer.parseInt(WaEnt03.timeSerie);
        ImageView reanuda = v.findViewById(R.id.continuar);

        reanuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer cancelled itself on pause, so a new one is built that starts
                // from the last saved remaining time.
                long tiempoRestante = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempoRestante, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador si está en pausa o cancelado
                        } else {
                            // Integer division floors the label: 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int dura = duration;
                            // Maps the remaining time onto 0 to 100: for duration 20 the divisor
                            // is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int aumentos = (int) (millisUntilFinished / (dura * 10));
                            progressBar.setProgress(aumentos);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Spoken unless the voz preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String resourceValue = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(resourceValue);
                }

            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String resourceValue = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(resourceValue);
                }

                // Raising the flag is enough; the timer stops on its next tick with timeRemaining
                // holding the previous tick's value.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the old timer cancels itself on its next tick after the
                // replacement fragment is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String resourceValue = resources.getString(R.string.pausa);
                    // The pausa text is followed directly by the exercise name, without a space
                    // inserted.
                    String combinedText = resourceValue + ejercicio;
                    ttsManager.initQueue(combinedText);

                }
                P14 fragment = new P14();
                loadFragment(fragment);

            }
        });
        // Moves forward to P15, the same screen a finished countdown loads, and announces the next
        // exercise's name.
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String resourceValue = resources.getString(R.string.pausa);
                    String combinedText = resourceValue + ejercicioNext;
                    ttsManager.initQueue(combinedText);
                }
                P15 fragment = new P15();
                loadFragment(fragment);

            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the shrinking progress value drain from the other side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Built before the first countdown so any later cue finds it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the progress bar animation
        long tiempo = duration * 1000;
        // Counts the full duration converted to milliseconds, using the same tick logic as the
        // resume timer.
        CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador si está en pausa o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int dura = duration;
                    int aumentos = (int) (millisUntilFinished / (dura * 10));
                    progressBar.setProgress(aumentos);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Starts after progressBar and textView are found, since onTick needs both.
        countDownTimer.start();

        return v;
    }

    /**
     * Resumes the GIF only; the countdown waits for the resume button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la reproducción del GIF cuando la actividad se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF cuando la actividad se detiene
        gifImageView.stopAnimation();
    }

    /**
     * Also sets isPaused, so the countdown stops at its next tick while the screen is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF cuando la actividad está en pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared by both timers' onFinish. It zeroes the bar, whistles if pito is on, and speaks the
     * next exercise if voz is on, then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String resourceValue = resources.getString(R.string.pausa);
            String combinedText = resourceValue + ejercicioNext;
            ttsManager.initQueue(combinedText);
        }
        P15 fragment = new P15();
        loadFragment(fragment);

    }

    /**
     * Needs an attached fragment for the activity's fragment manager; commit queues the swap of
     * content_main instead of applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // carga el fragment principal
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
