/*
 * Runs one timed exercise screen. onCreateView reads the name, GIF, description and video from
 * Dia22's ejercicio12, desc12, gif12 and video12 fields, wires the buttons and starts a countdown
 * of Dia22.timeSerie seconds. The timer callbacks, the button listeners and the lifecycle hooks
 * share the isPaused, isCanceled and timeRemaining fields. Pausing sets a flag that makes the
 * running timer cancel itself on its next tick. Continuing starts a fresh timer from the last
 * saved remaining time. When the countdown ends or the right arrow is tapped, P13 replaces this
 * fragment; the left arrow loads P12, and the "voz" and "pito" preferences switch the voice and
 * whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P13;

public class M12 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Length of one series in seconds, parsed from Dia22.timeSerie; it also scales the progress
     * value computed on every tick.
     */
    private int duration;
    /**
     * Read by both countdown timers on each tick; set by the info button, the pause button, both
     * arrows and onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para rastrear la cancelación
    private long timeRemaining = 0; // Variable para guardar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio12;
        desc = Dia22.desc12;
        gif = Dia22.gif12;
        video = Dia22.video12;
        ejercicioNext = Dia22.ejercicio13;


        TextView exerciseNameTextView = view.findViewById(R.id.titulo);
        exerciseNameTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        android.view.ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The layout params object is changed in place before the view is attached, so the 100
        // pixel height applies on its first layout pass.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen also sets isPaused, so the running timer cancels
                // itself on its next tick and the user must tap continue to resume after
                // returning.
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

        // Default preferences hold the "voz" and "pito" switches, and each read below treats an
        // unset switch as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation; "20" gives 20 seconds.
        duration = Integer.parseInt(Dia22.timeSerie); // Duración en segundos

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Resetear la variable de cancelación

                // Restablecer el contador con el tiempo restante
                long remainingTime = timeRemaining; // Usar el tiempo restante guardado
                // Starts from timeRemaining, the last value stored by the previous timer's onTick,
                // so the countdown resumes where it stopped rather than from the full duration.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns remaining milliseconds into a
                            // percentage: with duration 20 the divisor is 200, so 20000 ms left
                            // gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el timer cuando se pause
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Aviso por voz al continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz;
                    voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                // Only the flag changes here; the timer stops itself at its next tick and
                // timeRemaining keeps the last ticked value for the continue button.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before navigating so the running timer calls cancel on its
                // next tick instead of updating views of a replaced fragment.
                isCanceled = true; // Cancelar la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)) {
                    String voz;
                    voz = getResources().getString(R.string.pausa);
                    // The left arrow speaks the current exercise name, ejercicio, before showing
                    // P12.
                    String next = ejercicio;
                    ttsManager.initQueue(voz + next);
                }
                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Cancelar la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)) {
                    String voz;
                    voz = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(voz + next);
                }
                loadFragment(new P13());
            }
        });

        // Vincular vistas usando findViewById
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // progressBar and textView are bound before the timer below starts, because every onTick
        // writes to them.
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        // Creating TTS after the listeners are set is enough, since the listeners read the
        // ttsManager field only when clicked, after onCreateView has returned.
        ttsManager.init(getContext());

        // Inicializar el temporizador
        long millisInFuture = duration * 1000; // Convertir a milisegundos

        // Iniciar el temporizador
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el timer cuando se pause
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
        // Restarts only the animation; after onPause has set isPaused, the countdown stays halted
        // until continue is tapped.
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
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String voz;
            voz = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            // The spoken text joins the pausa string directly to the next exercise name, with no
            // separator added.
            ttsManager.initQueue(voz + next);
        }
        // Navegar al siguiente ejercicio
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, and the transaction is not added to the
        // back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
