/*
 * Runs one timed exercise screen for Dia09, built from Dia09's ejercicio13, desc13, gif13 and
 * video13 fields. onCreateView fills the layout and starts a countdown of Dia09.timeSerie seconds
 * that updates a seconds label and a progress bar on each tick. Pausing works through the shared
 * isPaused and isCanceled flags: a tick that sees either flag cancels its own timer, and the
 * continue button starts a fresh timer from timeRemaining. When the countdown finishes, or the
 * right button is pressed, a new P14 replaces this fragment in R.id.content_main; the left button
 * loads P13 instead. Voice and whistle cues follow the "voz" and "pito" preferences, both on by
 * default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar; // Definir progressBar como miembro de clase
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, navigation and onPause. A running timer only notices it on its next
     * tick, and then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which leave the screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from here. It stays
     * 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Length of one exercise in seconds, parsed from Dia09.timeSerie in onCreateView. That string
     * must hold a decimal integer, otherwise parseInt throws NumberFormatException and the view is
     * never returned.
     */
    private int duration; // Declarar la duración como variable de instancia
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, spoken when moving forward.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once per view creation from Dia09's static fields; the next exercise name comes
        // from index 14.
        ejercicio = Dia09.ejercicio13;
        desc = Dia09.desc13;
        gif = Dia09.gif13;
        video = Dia09.video13;
        ejercicioNext = Dia09.ejercicio14;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final local copies, captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView img = rootView.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // The LayoutParams object is changed in place; the value is in pixels.
        params.height = 100; // Establecer la altura deseada

        final LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the detail screen stops the animation and pauses the countdown.
                    // Nothing here clears isPaused on return, so the user has to press continue.
                    gifImageView.stopAnimation();
                    isPaused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", v);
                    startActivity(intent);
                }
            });

        // Obtener SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar la duración desde Dia09.timeSerie
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView imageView = rootView.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared first, so the new timer's ticks are not cancelled at
                // once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Obtener el tiempo restante desde donde se pausó
                // A new timer each time; the paused one cancels itself on the first tick that sees
                // the flags.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration still left: with duration 30 and 15000
                            // ms left, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Spoken after the timer starts. An unset "voz" preference counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String anuntio_pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(anuntio_pausa);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stops the animation and raises the flag; timeRemaining keeps the last
                // ticked value for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String anuntio_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(anuntio_pausa);
                }
                isPaused = true; // Pausar el temporizador si se hace clic en el botón de pausa
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the fragment is replaced, so the running timer's
                // next tick cancels it.
                isPaused = true; // Pausar el temporizador si se hace clic en el botón izquierdo
                isCanceled = true; // Cancelar el temporizador si se hace clic en el botón izquierdo
                if (sharedPref.getBoolean("voz", true)) {
                    String anuntio_pausa = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by this exercise's own name.
                    ttsManager.initQueue(anuntio_pausa + ejercicio);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador si se hace clic en el botón derecho
                isCanceled = true; // Cancelar el temporizador si se hace clic en el botón derecho
                if (sharedPref.getBoolean("voz", true)) {
                    String anuntio_pausa = getResources().getString(R.string.pausa);
                    // Speaks the next exercise, the same message the finish path uses.
                    ttsManager.initQueue(anuntio_pausa + ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar shrinks from the opposite side to its default fill.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners but before any click or timer callback can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int and then widened: 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        // First countdown, over the full duration. It shares the pause flags and timeRemaining
        // with any timer started by continue.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Actualizar el temporizador solo si no está pausado ni cancelado
                    // Whole seconds, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused until continue is pressed.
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
        // Leaving the foreground pauses the countdown through the flag, the same way the pause
        // button does.
        isPaused = true; // Pausar el temporizador si el fragmento se pausa
    }

    /**
     * Shared end path for both timers. It empties the bar, plays the whistle if "pito" is on,
     * speaks the next exercise if "voz" is on, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String anuntio_pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(anuntio_pausa + ejercicioNext);
        }

        loadFragment(new P14());
    }

    /**
     * Swaps whatever is in R.id.content_main for the given fragment and commits. The fragment must
     * be attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
