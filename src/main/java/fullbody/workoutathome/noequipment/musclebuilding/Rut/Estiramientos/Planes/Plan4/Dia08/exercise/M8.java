/*
 * Runs one timed step of the Dia08 stretching routine. It reads the current and the next exercise
 * from static fields of Dia08, shows the name and an animated GIF, and counts down the seconds
 * given by Dia08.timeSerie. The countdown, the continue, pause, back and forward buttons and the
 * lifecycle callbacks all work through the isPaused, isCanceled and timeRemaining fields. Pausing
 * only sets a flag, the running timer cancels itself on its next tick, and continue starts a new
 * timer from the last recorded remaining time. When the countdown ends or forward is pressed, P9
 * replaces this fragment; back loads P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P9;

public class M8 extends Fragment {

    // UI Widgets
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia08.timeSerie; it is also the base of the
     * progress divisor, so it has to be positive or the tick arithmetic divides by zero.
     */
    private int duration;

    /**
     * Created near the end of onCreateView, after the listeners are attached; the listeners only
     * use it on a click, which can only come after onCreateView has returned.
     */
    private TTSManager ttsManager = null;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    // Variables para el estado del temporizador
    private boolean isPaused = false;
    /**
     * Set together with isPaused by back and forward, and cleared only by continue; a timer that
     * sees either flag on a tick cancels itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, which continue uses as the new
     * timer length; for example, a pause after a tick at 12400 ms makes continue start a 12400 ms
     * timer.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio08;
        desc = Dia08.desc08;
        gif = Dia08.gif08;
        video = Dia08.video08;
        // Spoken when moving forward or when the countdown ends, since both lead to the next
        // exercise.
        ejercicioNext = Dia08.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies captured by the info listener, so the detail screen gets the
        // values read when the view was created.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView icono8 = view.findViewById(R.id.ejer8);
        icono8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams8 = icono8.getLayoutParams();
        // Changes the icon's own LayoutParams object in place, to a height of 100 pixels, which
        // the next layout pass reads.
        layoutParams8.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and flags a pause, so the running timer
                // cancels itself on its next tick; the user resumes with continue.
                gifImageView.stopAnimation();

                // Pausar el temporizador mientras se muestra el detalle
                isPaused = true;

                // Datos que se pasan a la actividad de detalle
                String titulo = finalEjercicio;
                String descripcion = finalDesc;
                String urlGif = finalGif;
                String urlVideo = finalVideo;

                // Crear un Intent
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar los datos al Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", urlGif);
                intent.putExtra("video", urlVideo);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        sharedPref    = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string, which would
        // stop the view from being created.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would see them and cancel it at once.
                gifImageView.startAnimation();
                // Establecer el valor de isPaused a false cuando se pulsa el botón "Continuar"
                isPaused = false;
                isCanceled = false;

                // Reanudar con el tiempo restante
                long timeToResume = timeRemaining;

                // Relanzar el temporizador
                CountDownTimer countDownTimer = new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first timer: with duration 30, 15000 ms left
                        // gives 15000 / 300 = 50 for the bar and 15 on the label.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso y actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica que se ejecuta cuando finaliza la cuenta regresiva
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // The resume cue is spoken only when voice is on; a missing "voz" preference
                // counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // Only the flag changes here; the timer stops at its next tick, up to 100 ms
                // later, and timeRemaining keeps the value of the last active tick.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the current timer cancel itself on its next tick
                // instead of updating views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa text followed by this exercise's name before P8 is shown.
                    String vtext = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(vtext);
                }
                loadFragment(new P8());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise before P9 replaces this screen, the same cue
                    // that onCountdownFinish gives.
                    String vtext = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(vtext);
                }
                loadFragment(new P9());
            }
        });

        // Timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so that the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Initialised with the fragment's context before the first timer starts, so later clicks
        // and the finish callback find it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración en milisegundos
        long duracion = duration * 1000;

        // duracion is duration times 1000 computed as int and then widened, e.g. 30 seconds gives
        // 30000 ms; ticks come every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The progress value is remaining ms divided by duration*10, i.e. the percentage
                // of time left: with duration 30, 30000 ms gives 100 and 15000 ms gives 50. The
                // label uses integer division, so 14999 ms shows 14.
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso y actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick is how pause and navigation stop this timer;
                    // nothing here restarts it, only a new timer from continue.
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // Lógica que se ejecuta cuando finaliza la cuenta regresiva
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible, even though the countdown stays
     * paused until continue is pressed.
     */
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
        // Detener el GIF y establecer el flag isPaused como true cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Any pause of the fragment, such as leaving the app, flags the timer to stop; only the
        // continue button clears the flag again.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer: it empties the bar, plays the whistle if "pito" is on
     * (default on), speaks the next exercise if voice is on, then moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String vtext = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(vtext);
        }
        loadFragment(new P9());
    }

    /**
     * Replaces whatever sits in the activity's content_main container; getActivity() must be
     * non-null, so it is only called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
