/*
 * Runs one timed exercise: it reads the exercise's name, description, GIF and video from static
 * fields of Tabata09Act, shows them, and counts timeSerie seconds down on a progress bar and a
 * seconds label. The isPaused and isCanceled flags are shared by the buttons, the lifecycle
 * callbacks and every timer; a timer checks them on each tick and cancels itself once either is
 * set. Resuming starts a new timer from timeRemaining, the value saved by the last live tick. When
 * a timer finishes, or the right button is pressed, the fragment announces the next exercise by
 * speech when enabled and replaces itself with P2 in content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.p.P2;

/**
 * State lives in fields because the anonymous listeners and timers built in onCreateView keep
 * reading and writing it after that method has returned.
 */
public class M1 extends Fragment {
    // Declaración de variables globales
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created inside onCreateView before it returns, so the click handlers and onCountdownFinish
     * find it set when they run.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, left, right, info and onPause, and cleared only by continuar; a ticking timer
     * that sees it true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set here only by the right button; ticks treat it the same as isPaused, and continuar clears
     * both.
     */
    private boolean isCanceled = false; // Indicador de cancelación
    /**
     * Milliseconds left as of the last live tick; it stays 0 until the first tick, so continuar
     * pressed before any tick starts a timer of length 0.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds for one exercise, parsed from timeSerie.
     */
    private int duration;
    String ejercicio,ejercicioNext,desc,gif,video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Inicializar variables
        ejercicio = Tabata09Act.ejercicio01;
        desc = Tabata09Act.desc01;
        gif = Tabata09Act.gif01;
        video = Tabata09Act.video01;
        // The name of exercise two is read here so the right button and onCountdownFinish can
        // announce what follows.
        ejercicioNext = Tabata09Act.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view asynchronously, so the animation may
        // appear after the view is shown.
        Glide.with(this).load(gif).into(gifImageView);

        // The final copies let the anonymous info listener capture the values as they were when
        // the view was built.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        int imageResId = R.drawable.ic_tool_8;
        ejer1.setImageResource(imageResId);
        // Height is in pixels and is set on the layout params before the first layout, so that
        // layout already uses it.
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; the timer cancels itself on its next
                // tick, and the user resumes with continuar on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // The default preferences hold the "voz" (speech) and "pito" (whistle) switches, each read
        // as true when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, and duration
        // must not be 0 because each tick divides by duration * 10.
        duration = Integer.parseInt(Tabata09Act.timeSerie);

        // Botón para continuar el temporizador
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // take the cancel branch at once; paused at 12,345 ms, it runs a fresh 12,345 ms
                // countdown.
                isCanceled = false; // Reiniciar el estado de cancelación
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Comprobar si está cancelado
                            // Integer division truncates, so 12,900 ms shows as "12".
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // The divisor scales progress to 100 at the full duration: with
                            // duration 20 it is 200, and 12,900 / 200 gives 64.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saving only on live ticks keeps the value that was shown just before
                            // a pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This timer is discarded; continuar later builds a new one from
                            // timeRemaining.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is queued after the timer starts, so the countdown does not wait for it.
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
                // The flag stops the timer on its next tick, within the 100 ms interval.
                isPaused = true;
            }
        });

        // En el primer ejercicio no hay anterior: el botón izquierdo solo pausa
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // This is the same as the pause button: the flag is set and speech is queued, but
                // no fragment is loaded.
                isPaused = true;
            }
        });

        // Botón para cancelar y avanzar al próximo ejercicio
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The still-running timer takes the cancel branch on its next tick, after this
                // fragment has been replaced.
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // The next exercise's name is appended straight after the pausa string, with
                    // no separator added here.
                    mensaje += ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new P2());
            }
        });

        // Configuración inicial de la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar draws its fill from the opposite end as progress falls.
        progressBar.setRotation(180);
        // progressBar and textView must be assigned before the main timer starts, because every
        // tick writes to them.
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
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
        // Only the animation restarts here; isPaused keeps its value, so after onPause the
        // countdown waits for continuar.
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
        // Leaving the foreground stops the countdown on the next tick, and timeRemaining keeps the
        // spot to resume from.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Ticks come every 100 ms, so the last value shown can be above zero; this clears the bar.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            mensaje += ejercicioNext;
            ttsManager.initQueue(mensaje);
        }
        // The timer's end and the right button lead to the same P2 screen.
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this needs the fragment to still be attached; replace
        // removes this fragment from content_main, and with no back stack entry Back does not
        // return here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
