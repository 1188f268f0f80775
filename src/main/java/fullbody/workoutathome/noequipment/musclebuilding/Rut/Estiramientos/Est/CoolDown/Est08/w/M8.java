/*
 * Runs the timed screen for the eighth exercise of a cool-down. At view creation it copies that
 * exercise's name, description, GIF and video from static fields of CoolEnt08, shows the name and
 * GIF, and starts a countdown of CoolEnt08.timeSerie seconds that ticks every 100 ms. Every timer
 * and button shares isPaused, isCanceled and timeRemaining. Pause, info, the arrows and onPause
 * set a flag, and the running timer cancels itself on its next tick. Continue starts a fresh timer
 * from the last saved timeRemaining. When a timer runs out, onCountdownFinish plays an optional
 * whistle and speech and then swaps in P9, while the arrows swap in P8 or P9 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P9;

/**
 * One timed exercise screen: shows exercise 08 of CoolEnt08, counts down CoolEnt08.timeSerie
 * seconds, then moves on to P9.
 */
public class M8 extends Fragment {

    /**
     * Shows the whole seconds left, refreshed by whichever timer is currently ticking.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds parsed from timeSerie. It sets the first timer's length and scales the progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Stays null until near the end of onCreateView. The listeners read it only when clicked, so
     * by then it is set.
     */
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause. Each timer checks it on every tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, just before the screen is replaced. Continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick. Continue restarts from it, and it stays 0 until the
     * first tick arrives.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are static fields, so the values are read fresh every time the view is created.
        ejercicio = CoolEnt08.ejercicio08;
        desc = CoolEnt08.desc08;
        gif = CoolEnt08.gif08;
        video = CoolEnt08.video08;
        ejercicioNext = CoolEnt08.ejercicio09;
        TextView txtNombreEjer = layout.findViewById(R.id.titulo);
        txtNombreEjer.setText(ejercicio);
        gifImageView = layout.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the image request to this fragment's lifecycle, and the GIF loads
        // asynchronously.
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies let the anonymous info listener capture the exercise data.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imageView = layout.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams height is in raw pixels, so the icon is 100 px tall whatever the screen
        // density.
        layoutParams.height = 100;

        LinearLayout linearLayout = layout.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here keeps the time spent on the detail screen from counting. The timer
                // notices the flag on its next tick.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or parseInt throws and the view is never
        // returned.
        duration = Integer.parseInt(CoolEnt08.timeSerie);
        // Configuración del botón para reanudar el temporizador
        ImageView startButton = layout.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder. For example, if the screen was paused at
                // 12,300 ms, this timer counts down 12,300 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A pause takes effect only here, so up to one 100 ms tick can pass after
                        // the flag is set.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la label y el progressBar con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remainder to a percentage of the full set. With duration
                            // 30 the divisor is 300, so 15,000 ms gives 50 and 30,000 ms gives
                            // 100. A duration of 0 would divide by zero here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Llamar al método que maneja el final del temporizador
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // "voz" defaults to true, so voice prompts play unless the preference was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir texto a voz usando TTS
                    String mensaje = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(mensaje);
                }
            }
        });


        // Configuración del botón para pausar el temporizador
        ImageView pauseButton = layout.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken before the flag is set. The timer stops at its next tick either way.
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;

            }
        });


        ImageView leftButton = layout.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling before the screen is replaced keeps the old timer from loading P9
                // after it.
                isCanceled = true;
                // The spoken text is the "pausa" string followed directly by this exercise's name.
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir texto a voz usando TTS
                    String mensaje = getResources().getString(R.string.pausa);
                    String terminar = ejercicio;
                    ttsManager.initQueue(mensaje + terminar);
                }
                // Goes back to the pause screen that precedes this exercise.
                loadFragment(new P8());
            }
        });
        ImageView rightButton = layout.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the old timer cannot reach onFinish and load P9 a second
                // time after this replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir texto a voz usando TTS
                    String mensaje = getResources().getString(R.string.pausa);
                    // Announces the next exercise, whose name was read from ejercicio09 at view
                    // creation.
                    String terminar = ejercicioNext;
                    ttsManager.initQueue(mensaje + terminar);
                }
                loadFragment(new P9());
            }
        });
        progressBar = layout.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = layout.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created after the listeners are attached, which works because none of them can fire
        // before onCreateView returns.
        ttsManager.init(getContext());

        // Iniciar el temporizador y el progressBar
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            // The first timer follows the same tick rule as the continue timer and writes the same
            // shared fields.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la label y el progressBar con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as the resumed timer. Because the divisor is the full duration,
                    // a resumed timer continues the bar from where it stopped.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Llamar al método que maneja el final del temporizador
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is created, before any tap.
        countDownTimer.start();

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown halted by onPause stays halted until continue is
        // tapped.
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
        // Leaving the screen, such as opening DetailActCls or going to the background, halts the
        // countdown on its next tick.
        isPaused = true;

    }

    /**
     * Runs only when the countdown ends without being cancelled: optional whistle and voice, then
     * P9.
     */
    private void onCountdownFinish() {
        // Establecer el progressBar a 0
        progressBar.setProgress(0);

        // Si la opción de pito está activada, reproducir el sonido
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" also defaults to true, so the whistle plays unless it was stored as false.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            String terminar = ejercicioNext;
            // Announces the next exercise, then the transaction below replaces this screen.
            ttsManager.initQueue(mensaje + terminar);
        }
        loadFragment(new P9());
    }
    /**
     * Swaps the given fragment into content_main. It needs the fragment to be attached, since it
     * calls getActivity(), and commit() schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
