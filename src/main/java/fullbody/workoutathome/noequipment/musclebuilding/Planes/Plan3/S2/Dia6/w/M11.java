/*
 * Runs one timed exercise in a workout sequence. It reads this exercise's title, description,
 * animation and video from the static …11 fields of Dia06ActTime, and the series length from
 * Dia06ActTime.timeSerie, then counts down. Each CountDownTimer tick updates the seconds label and
 * the progress bar and stores the time left in timeRemaining. Pause, info, back, forward and
 * onPause never stop the timer directly: they set isPaused or isCanceled, and the next tick
 * cancels itself. Continuar starts a new timer from timeRemaining. When time runs out, or forward
 * is pressed, the fragment is replaced with P12; back replaces it with P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    /**
     * Seconds label, assigned late in onCreateView but before the first timer starts, since every
     * tick writes to it.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds, parsed from timeSerie (e.g. "30" gives 30). It is also the
     * divisor of the progress calculation, so it must be non-zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView. The click handlers read it only when clicked, after
     * onCreateView has returned, so it is already set.
     */
    private TTSManager ttsManager = null;
    /**
     * A running timer that sees this true cancels itself on its next tick instead of updating the
     * screen. Continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which also leave the fragment; it keeps a stale
     * timer from writing to the screen afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continuar restarts from this value, not from
     * the full duration.
     */
    private long timeRemaining = 0;
    /**
     * The current exercise comes from the …11 fields. ejercicioNext comes from ejercicio12 and is
     * spoken when moving forward.
     */
    String ejercicio, gif, ejercicioNext, video, desc;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos del ejercicio desde Dia06ActTime
        ejercicio = Dia06ActTime.ejercicio11;
        desc = Dia06ActTime.desc11;
        gif = Dia06ActTime.gif11;
        video = Dia06ActTime.video11;
        ejercicioNext = Dia06ActTime.ejercicio12;

        // Final copies that the anonymous info listener can capture for the detail screen's
        // extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Actualizar UI con los datos del ejercicio
        final TextView tvejercicio =(TextView) view.findViewById(R.id.titulo);
        tvejercicio.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the animation from gif into the GifImageView; onStart and onStop then start
        // and stop its playback.
        Glide.with(M11.this)
                .load(gif)
                .into(gifImageView);

        final ImageView imageView = (ImageView) view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are raw pixels, so this is 100 px, not scaled by screen density.
        int imageHeight = 100;
        imageView.getLayoutParams().height = imageHeight;


        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. On return, onStart restarts the
                // animation, but the timer stays paused until continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Initialize preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia06ActTime.timeSerie);
        // Obtener la referencia al ImageView del botón
        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        // Establecer el OnClickListener
        continuar.setOnClickListener(new View.OnClickListener() {
            // Resumes by clearing both flags and starting a fresh timer from timeRemaining. The
            // earlier timer has already cancelled itself on the first tick that saw the pause
            // flag.
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked on every tick, so a paused or abandoned timer
                        // stops at its next tick and never overwrites timeRemaining.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // Remaining time as a percentage of the series. With duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Reproducir audio si está habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the voz preference is true, which is also the default when
                    // it is unset.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pausing only sets the flag. timeRemaining keeps the last ticked value for
                // continuar.
                isPaused = true;
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back sets both flags so the running timer stops, announces the pause text with
                // this exercise's name, and returns to P11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // Volver a la pausa previa a este ejercicio
                P11 pauseFragment = new P11();
                loadFragment(pauseFragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward skips the rest of the countdown without the whistle, announces the next
                // exercise and loads P12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Cargar el siguiente fragmento
                P12 pauseFragment = new P12();
                loadFragment(pauseFragment);
            }
        });


        // Initialize the ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotates the bar 180 degrees so it shrinks in the opposite direction from its default
        // fill.
        progressBar.setRotation(180); // Ajusta el ángulo según tus preferencias

        // Inicializar el TextView
        textView = (TextView) view.findViewById(R.id.timer);


        // Initialize TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown
        long duration1 = duration * 1000;

        // Initial countdown over the full series, starting as soon as the view is built (30 s
        // gives 30000 ms). Its ticks follow the same pause rules as the continuar timer.
        new CountDownTimer(duration1, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the flag; only continuar resumes it.
        isPaused = true;
    }

    /**
     * Runs when a timer completes. It empties the bar, whistles if pito is true (the default),
     * announces the next exercise if voz is on, and moves on to P12.
     */
    private void onCountdownFinish() {
        // Restablecer el ProgressBar a 0
        progressBar.setProgress(0);
        // Reproducir sonido de pito si está habilitado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir TTS si está habilitado
        if (sharedPref.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }
        // Cargar el siguiente fragmento
        P12 exerciseFragment = new P12();
        loadFragment(exerciseFragment);
    }


    public void loadFragment(Fragment fragment) {
        // Replaces the contents of content_main. getActivity() must be non-null, so this needs the
        // fragment to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
