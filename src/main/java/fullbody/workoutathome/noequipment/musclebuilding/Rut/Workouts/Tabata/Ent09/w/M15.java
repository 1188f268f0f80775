/*
 * Runs the fifteenth and last exercise of the set, showing its name, GIF, details link and a
 * countdown of timeSerie seconds. The isPaused and isCanceled flags, set by the buttons and by
 * onPause, make a ticking timer cancel itself, and continuar starts a new timer from the saved
 * timeRemaining. There is no next exercise: the right button is hidden, and the left button
 * returns to P15. When a timer ends, the label shows the end text, the whistle and speech run if
 * enabled, and MFinal replaces this fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.MFinal;

/**
 * Listeners and timers created in onCreateView share this fragment's fields long after that method
 * returns.
 */
public class M15 extends Fragment {
    // Declaración de variables globales
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned in onCreateView; click handlers and onCountdownFinish depend on it being set by
     * then.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Cleared only by continuar; any timer that ticks while it is true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set here only by the left button, and treated the same as isPaused by every tick.
     */
    private boolean isCanceled = false; // Indicador de cancelación
    /**
     * Milliseconds left as of the last live tick; it starts at 0, so a resume before the first
     * tick runs a zero-length timer.
     */
    private long timeRemaining = 0;
    private int duration;
    /**
     * No next-exercise name is kept, because the end handler announces the end text instead.
     */
    String ejercicio,desc,gif,video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Inicializar variables
        ejercicio = Tabata09Act.ejercicio15;
        desc = Tabata09Act.desc15;
        gif = Tabata09Act.gif15;
        video = Tabata09Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches the GIF asynchronously into gifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // These final locals are what the anonymous info listener captures.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView ejer15 = (ImageView) view.findViewById(R.id.ejer15);
        int imageResId = R.drawable.ic_tool_8;
        ejer15.setImageResource(imageResId);
        // The 100 is pixels, set before the view is first laid out.
        ejer15.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown, which stays paused until continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" keys read as true when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A null or non-numeric timeSerie makes parseInt throw, and a duration of 0 would make the
        // division in each tick fail.
        duration = Integer.parseInt(Tabata09Act.timeSerie);

        // Botón para continuar el temporizador
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // If either flag were still set, the new timer's first tick would cancel it at
                // once.
                isCanceled = false; // Reiniciar el estado de cancelación
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Comprobar si está cancelado
                            // Truncating division: 7,950 ms displays "7".
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // With duration 30 the divisor is 300, so 30,000 ms gives 100 and
                            // 7,950 ms gives 26.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only live ticks store the remaining time, so a pause keeps the last
                            // displayed value.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling leaves resumption to a new timer built by continuar.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume phrase is queued after the timer is already running.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        // Botón para detener el ejercicio
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // The timer notices the flag on its next 100 ms tick.
                isPaused = true;
            }
        });

        // Botón para cancelar y volver a la pausa previa a este ejercicio
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The running timer cancels itself on its next tick.
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // Going back announces this same exercise's name after the pausa text, not a
                    // next one.
                    mensaje += ejercicio;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new P15());
            }
        });

        // Último ejercicio: se oculta el botón para avanzar
        ImageView rightButton = view.findViewById(R.id.right);
        // GONE also removes the button's space from the layout.
        rightButton.setVisibility(View.GONE);

        // Configuración inicial de la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors where the fill is drawn.
        progressBar.setRotation(180);
        // Both views are needed before the main timer's first tick.
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Created before the main timer so the end announcement can use it.
        ttsManager.init(getContext());

        // Inicialización y comienzo del temporizador principal
        long timeInMillis = duration * 1000;
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Comprobar si está cancelado
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes, but the timer does not; a paused state from onPause persists
        // until continuar.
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
        // This pauses the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick may leave a value above zero, so the bar is cleared here.
        progressBar.setProgress(0);
        // The end text replaces the seconds in the same label.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.end);
            ttsManager.initQueue(mensaje);
        }
        // Unlike the other exercises, this one ends in MFinal.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment for getActivity(); the transaction replaces content_main
        // without a back stack entry.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
