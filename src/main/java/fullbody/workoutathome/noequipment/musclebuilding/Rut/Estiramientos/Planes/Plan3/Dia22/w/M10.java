/*
 * Runs one timed step of the Dia22 sequence: it reads the tenth exercise's name, description, GIF
 * and video, plus the eleventh exercise's name, from static fields on Dia22, shows them, and
 * counts down Dia22.timeSerie seconds. Pause, the info panel and leaving the screen only set
 * isPaused. Each running CountDownTimer checks isPaused and isCanceled on every tick, cancels
 * itself when either is set, and leaves the last remaining time in timeRemaining, from which the
 * continue button starts a fresh timer. When the countdown ends it may whistle, and both the end
 * and the right arrow may speak the next name before replacing content_main with P11; the left
 * arrow replaces it with P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P11;

public class M10 extends Fragment {
    /**
     * ejercicio and ejercicioNext are spoken as the current and next names. desc and video are
     * only passed on to the detail screen, and gif is passed on as well as loaded into the
     * animation view.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Length of one countdown in seconds, parsed from Dia22.timeSerie. It scales both the starting
     * time (duration * 1000 ms) and the progress divisor (duration * 10).
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flags that every running timer checks on each tick. isPaused is set by pause,
     * info, onPause and both arrows; isCanceled is set only by the arrows; continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and continuar restarts from this
     * value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read from Dia22's static fields when the view is created, so they hold
        // whatever Dia22 holds at that moment.
        ejercicio = Dia22.ejercicio10;
        desc = Dia22.desc10;
        gif = Dia22.gif10;
        video = Dia22.video10;
        // The next exercise's name is used only in speech, by the right arrow and by
        // onCountdownFinish.
        ejercicioNext = Dia22.ejercicio11;

        TextView name = rootView.findViewById(R.id.titulo);
        name.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these local copies, so the detail screen receives the values
        // that were read when the view was created.
        String A = ejercicio;
        String B = desc ;
        String C = gif  ;
        String D = video;

        // Accede al ImageView correspondiente y cambia la imagen y la altura
        ImageView ejer10 = rootView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the layout params before the view is first laid out.
        ejer10.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown: the running timer cancels itself
                // on its next tick, and only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", A);
                intent.putExtra("desc", B);
                intent.putExtra("gif", C);
                intent.putExtra("video", D);
                startActivity(intent);
            }
        });

        // The default preferences supply the "voz" and "pito" switches that gate speech and the
        // whistle; getBoolean treats both as on when they are unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

       // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
       // onCreateView stops before any timer starts.
       duration = Integer.parseInt(Dia22.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the GIF animation
                gifImageView.startAnimation();

                // Reactiva el countdown timer
                isPaused = false;
                // Both flags must be cleared before the new timer starts, because its first tick
                // would otherwise cancel it at once.
                isCanceled = false;

                // Start a new CountDownTimer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    // This tick body repeats the one in the initial timer below, so a change to
                    // the display, the progress or the stop check must be made in both places.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verifica si el countdown timer ha sido pausado o cancelado y, si es así, cancélalo
                        if (isPaused || isCanceled) {
                            // Cancelling here is how a pause takes effect. timeRemaining is not
                            // updated on this tick, so it keeps the value from the previous
                            // unpaused tick.
                            cancel();  // Cancela este CountDownTimer
                        } else {
                            // Cuenta regresiva
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Aquí se actualizan la progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the share of time left, as a whole number. For example,
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50, and the full
                            // 30000 ms gives 100.
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only if this timer ran to the end without cancelling itself.
                        onCountdownFinish();
                    }
                }.start();

                // Reproduce el sonido
                if (sharedPref.getBoolean("voz", true)) {
                    // Speech is queued after the timer starts, and only when "voz" is on or unset.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the timer and the GIF animation
                gifImageView.stopAnimation();

                // Reproduce el sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The flag alone stops the countdown: the running timer sees it on its next tick
                // and cancels itself, and timeRemaining keeps the time for continuar.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that the running timer cancels on its next tick rather
                // than reaching onCountdownFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nombre = ejercicio;

                    // The left arrow announces the current exercise name, not the previous one,
                    // before it loads P10.
                    ttsManager.initQueue(text+nombre);
                }
                // Cargar el fragmento
                loadFragment(new P10());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This works like the left arrow, but it speaks the next exercise name and loads
                // P11, which matches onCountdownFinish without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nombre = ejercicioNext;

                    ttsManager.initQueue(text+nombre);
                }
                // Cargar el fragmento
                loadFragment(new P11());
            }
        });

        // Set up your progressBar, textView, and CountDownTimer here
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar empties in the reverse direction as progress falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // The TTSManager is created only here, after the listeners are attached; they use it only
        // when clicked, and onCountdownFinish speaks through it, so the timer below starts after
        // this point.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Calcular el tiempo total en milisegundos
        long totalTime = duration * 1000;

        // Create the CountDownTimer within onCreateView
        new CountDownTimer(totalTime, 100) {
            // The first countdown runs for duration * 1000 ms from view creation, for example
            // 30000 ms when timeSerie is 30; its tick body matches the continuar timer's.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verifica si el countdown timer ha sido pausado o cancelado y, si es así, cancélalo
                if (isPaused || isCanceled) {
                    cancel();  // Cancela este CountDownTimer
                } else {
                    // Cuenta regresiva
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Aquí se actualizan la progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here. A countdown stopped by onPause resumes only through
        // continuar.
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground sets isPaused, so the running timer cancels on its next tick and
        // the remaining time is kept for continuar.
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Pausar el reloj
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It empties the bar, may whistle and speak the next
     * exercise name, and then replaces this fragment with P11.
     */
    private void onCountdownFinish() {
        // Update the progressBar and execute actions when countdown finishes
        progressBar.setProgress(0);

        // The whistle is gated by "pito", which counts as on when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String nombre = ejercicioNext;

            ttsManager.initQueue(text+nombre);
        }
        // Cargar el fragmento
        loadFragment(new P11());
    }


    /**
     * This replaces whatever fills the host activity's content_main container. getActivity() must
     * return the host, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction rather than running it at once, so code after a
        // loadFragment call still runs in this fragment.
        transaction.commit();
    }
}
