/*
 * Drives a single timed exercise. It fills the title and gif from Dia09's static exercise fields,
 * then counts down Dia09.timeSerie seconds in 100 ms ticks, writing whole seconds to a label and a
 * percentage to a progress bar. Pause, info and skip only flip the isPaused and isCanceled fields;
 * the active timer reads them each tick and cancels itself. Continue starts a new timer at
 * timeRemaining. At the end of the countdown, or on the right button, P8 replaces this screen; the
 * left button loads P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P8;

public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * True while the countdown should be stopped. Every tick checks it, and only continue resets
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the skip buttons, so the outgoing timer cannot touch views
     * after the replace.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time, in ms, written by an active tick. Continue builds its timer from
     * this value, which is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio          = Dia09.ejercicio07;
        desc               = Dia09.desc07;
        gif                = Dia09.gif07;
        video              = Dia09.video07;
        ejercicioNext      = Dia09.ejercicio08;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // These locals are captured by the info listener below; as effectively final copies they
        // keep the values read above.
        String titulo = ejercicio;
        String descripcion = desc;
        String animacion = gif;
        String youtube = video;

        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // Opening the detail activity also sets isPaused, so the countdown freezes at its next
        // tick, and continue resumes it from timeRemaining.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // detener la animación del gif
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", animacion);
                intent.putExtra("video", youtube);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The whole-second length shared by both timers and the progress formula; a non-integer
        // string throws NumberFormatException.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paused timer has cancelled itself, so a new one is built from the saved
                // time. For example, 20300 ms saved gives a 20300 ms timer, and the label reads
                // 20.
                gifImageView.startAnimation(); // reanudar la animación del gif
                isPaused = false;
                isCanceled = false;

                // Reanuda la cuenta regresiva desde el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This divides by the full length, not by the resumed span, so the bar
                            // does not jump back to 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();


                // The preference defaults to true, so the resume cue is spoken unless "voz" is
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // detener la animación del gif
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The timer stops itself on the next tick, within about 100 ms, and timeRemaining
                // keeps the last shown value.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before loading the new fragment makes any remaining tick
                // cancel the timer without updating views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String texto = ejercicio;
                    ttsManager.initQueue(pausa + texto);
                }
                // Cargar el nuevo fragmento
                Fragment fragmento = new P7();
                loadFragment(fragmento);
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String texto = ejercicioNext;
                    ttsManager.initQueue(pausa + texto);
                }
                // Cargar el nuevo fragmento
                Fragment fragmento = new P8();
                loadFragment(fragmento);
            }

        });

        //  ---- CONTADOR DE TIEMPO -------  //
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling value drains the bar from the far side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 60 s series runs 60000 ms. At 30000 ms left, the label shows 30 and the
        // bar shows 30000 / 600 = 50. duration must be non-zero for this division.
        int durationMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Any tick that finds a flag set cancels this timer permanently; resuming never
                // reuses it.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The timer starts only after the views and TTS manager it calls into are assigned.
        countDownTimer.start();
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
        // The flag is not cleared in onStart, so after the screen returns the countdown waits for
        // the continue button.
        isPaused = true;
    }

    /**
     * Handles the end of either timer. It zeroes the bar, then whistles and speaks the next
     * exercise's name when "pito" and "voz" allow, and finally loads P8.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); // reproducir pitido
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String texto = ejercicioNext;
            ttsManager.initQueue(pausa + texto);
        }

        Fragment fragmento = new P8();
        loadFragment(fragmento);

    }

    /**
     * Puts the given fragment in content_main in place of this one. No back-stack entry is added,
     * and commit is asynchronous. getActivity() has to return the host, so this may only run while
     * the fragment is attached.
     */
    public void loadFragment(Fragment fragmento) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragmento);
        transaction.commit();
    }
}
