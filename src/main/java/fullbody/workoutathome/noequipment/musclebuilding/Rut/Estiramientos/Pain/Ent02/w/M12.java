/*
 * Handles the timed step for exercise 12: it shows that exercise's name and GIF from PainEnt02 and
 * counts down PainEnt02.timeSerie seconds on a label and a progress bar. At zero it moves on to
 * P13. The isPaused and isCanceled flags are shared by every callback and are checked on each
 * tick, so pausing, skipping or leaving the screen stops the active countdown. timeRemaining keeps
 * the last ticked value for continue to restart from. Voice and whistle follow the "voz" and
 * "pito" preferences, both on unless set otherwise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Taken from PainEnt02 in onCreateView; ejercicioNext is spoken when the step advances.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int  duration; // Duración en segundos
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, skip and onPause; each countdown sees it on its next tick and cancels
     * itself.
     */
    private boolean isPaused = false;
    private GifImageView gifImageView;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Time left in milliseconds as of the last unpaused tick; 0 until the first tick, and
     * continue's starting point.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt02.ejercicio12;
        desc = PainEnt02.desc12;
        gif = PainEnt02.gif12;
        video = PainEnt02.video12;
        ejercicioNext = PainEnt02.ejercicio13;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageViewIndicator= view.findViewById(R.id.ejer12);
        imageViewIndicator.setImageResource(R.drawable.ic_tool_8);

        // Modificar la altura del ImageView
        ViewGroup.LayoutParams layoutParams = imageViewIndicator.getLayoutParams();
        // The height is raw pixels, changed on the existing params before layout, so
        // setLayoutParams is not called.
        layoutParams.height = 100; // Cambia el valor a la altura deseada en píxeles
        // Al hacer clic en LinearLayout => DetailActCls
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // Showing the details pauses the countdown and the GIF; after return onStart restarts the
        // GIF, but the countdown needs continue.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }

        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException here, before
        // any countdown starts.
        duration = Integer.parseInt(PainEnt02.timeSerie);
        ImageView imageView = view.findViewById(R.id.continuar); // Encuentra la ImageView
        imageView.setOnClickListener(new View.OnClickListener() { // Añade el OnClickListener
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining: with 4,300 ms left at the pause, a new 4,300 ms
                // countdown starts with 100 ms ticks.
                gifImageView.startAnimation();
                isPaused = false; // Reanuda el temporizador
                // Cleared before starting, so the new countdown does not cancel itself on its
                // first tick.
                isCanceled = false;
                // Corregir la duración del temporizador según el tiempo restante
                long durationMillis = timeRemaining; // Resto del tiempo en milisegundos
                // Iniciar una nueva cuenta regresiva
                new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This check is the only stop point, so pause and skip act at the
                        // following tick.
                        if (isPaused||isCanceled) {
                            cancel();
                        }else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Remaining fraction as a percentage: with duration 45, 45,000 / 450 =
                            // 100 at the start and 9,000 / 450 = 20 later.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                       onCountdownFinish();
                    }
                }.start();

                // The prompt is spoken after the restart; ttsManager is assigned before any click
                // is possible.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Añadir OnClickListener para pausar el temporizador al hacer clic en pausar
        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing sets the flag rather than cancelling, so the countdown stops at its next
                // tick and timeRemaining holds the last shown value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
               isPaused = true;
            }
        });
        // Añadir OnClickListener para saltar el temporizador al hacer clic en saltar1
        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skip back: both flags stop the countdown, the pausa text plus this exercise's
                // name is spoken, and P12 takes over the container.
                isPaused = true; // Pausar el temporizador
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicio;
                    ttsManager.initQueue(text+text1);
                }
                loadFragment(new P12());
            }
        });
        // Añadir OnClickListener para saltar el temporizador al hacer clic en saltar
        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skip forward: the same steps with ejercicioNext and P13, matching what the
                // countdown's end does.
                isPaused = true; // Pausar el temporizador
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicioNext;
                    ttsManager.initQueue(text+text1);
                }
                loadFragment(new P13());
            }
        });
        // Found before the first countdown starts, because every tick writes to progressBar and
        // textView.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar so it empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Created before onCreateView returns and after the listeners are attached, so the
        // speaking handlers never see it unset.
        ttsManager.init(getContext());


        // Configurar el temporizador
        long durationMillis = duration * 1000;
        // duration * 1000 is calculated as an int and then widened to long; 45 seconds gives
        // 45,000 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Calcular el progreso para la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));// Hacer que la barra vaya de 0 a 100
                    progressBar.setProgress(progress);

                    // Actualizar tiempo restante
                    timeRemaining = millisUntilFinished;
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
        // Only the GIF restarts on becoming visible; a paused countdown stays paused.
        super.onStart();
        // Reproducir el GIF cuando el fragment es visible y está preparado
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragment deja de ser visible
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag pauses the countdown when the fragment leaves the foreground, so resuming needs
        // continue.
        isPaused = true;
    }
    /**
     * End of either countdown: clears the bar, whistles if "pito" is on, announces the next
     * exercise if "voz" is on, then loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text1 = ejercicioNext;
            ttsManager.initQueue(text+text1);
        }

        loadFragment(new P13());
    }
    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into the host activity's R.id.content_main; this needs an
        // attached fragment so getActivity() is non-null, and commit() is scheduled, not
        // immediate.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

}
