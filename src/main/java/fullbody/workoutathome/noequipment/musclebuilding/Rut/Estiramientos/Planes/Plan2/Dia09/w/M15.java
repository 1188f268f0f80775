/*
 * Drives the last timed exercise of Dia09, built from the ejercicio15, desc15, gif15 and video15
 * fields. A countdown of Dia09.timeSerie seconds updates a seconds label and a progress bar.
 * Pausing raises isPaused so the active timer cancels itself on its next tick, and continue starts
 * a new timer from timeRemaining. The right button is hidden, left goes to a new P15, and the end
 * of the countdown shows and speaks the end text before replacing this fragment with MFinal. Cues
 * follow the "voz" and "pito" preferences, both true by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar; // Definir progressBar como miembro de clase
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * A timer seeing this flag true cancels itself instead of updating the label and bar.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last ticked milliseconds, used as the starting time for continue; 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds for this exercise, parsed from Dia09.timeSerie. A string that is not a decimal
     * integer makes parseInt throw NumberFormatException.
     */
    private int duration; // Declarar la duración como variable de instancia
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // No next exercise name is read; the end of the countdown leads to MFinal instead.
        ejercicio = Dia09.ejercicio15;
        desc = Dia09.desc15;
        gif = Dia09.gif15;
        video = Dia09.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies for the info listener to capture.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView img = rootView.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Height in pixels, set on the existing LayoutParams object.
        params.height = 100; // Establecer la altura deseada

        final LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pauses the countdown and stops the gif, then opens DetailActCls with the
                    // four exercise extras. The timer stays paused until continue.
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
                // Flags are cleared before the new timer exists, so its ticks run rather than
                // cancel.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Obtener el tiempo restante desde donde se pausó
                // Resumes from timeRemaining; the timer that was paused ends itself at its next
                // tick.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the duration left: duration 20 and 5000 ms left gives
                            // 5000 / 200 = 25.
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
                // Spoken only when "voz" is true or unset.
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
                // Pausing is left to the flag; the timer is not cancelled directly here.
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
                // Both flags go up before the replacement, so the running timer's next tick
                // cancels it.
                isPaused = true; // Pausar el temporizador si se hace clic en el botón izquierdo
                isCanceled = true; // Cancelar el temporizador si se hace clic en el botón izquierdo
                if (sharedPref.getBoolean("voz", true)) {
                    String anuntio_pausa = getResources().getString(R.string.pausa);
                    // Speaks the pausa string and this exercise's name.
                    ttsManager.initQueue(anuntio_pausa + ejercicio);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Hidden because no exercise follows this one; the only forward path is the finish.
        right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so it shrinks from the opposite side to its default fill.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Ready before the first timer starts, which covers the finish path's speech call.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // int seconds times 1000, then widened: 20 becomes 20000.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        // Full-length first countdown; it shares the flags and timeRemaining with any timer
        // started by continue.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Actualizar el temporizador solo si no está pausado ni cancelado
                    // Whole seconds only: 19999 ms shows 19.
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
        // Restores the animation only; the timer resumes through continue.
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
        // Backgrounding pauses the countdown the same way as the pause button.
        isPaused = true; // Pausar el temporizador si el fragmento se pausa
    }

    /**
     * End of the last exercise, reached from either timer.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Shows the end string in the timer label and halts the animation before the whistle and
        // speech.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String anuntio_pausa = getResources().getString(R.string.end);
            ttsManager.initQueue(anuntio_pausa);
        }

        // Unlike the other steps, this moves to MFinal rather than to a P screen.
        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment in R.id.content_main and commits; getActivity() must be non-null, so
     * the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
