/*
 * Drives the timed step for exercise 11: its name and GIF come from PainEnt02, a countdown of
 * PainEnt02.timeSerie seconds updates a readout and a bar, and at zero it moves to P12. The pause,
 * info, skip and lifecycle callbacks stop a running countdown by setting isPaused or isCanceled,
 * which each tick checks. Continue starts a new countdown from timeRemaining, the last value a
 * tick saved. Spoken prompts depend on "voz" and the end whistle depends on "pito", both on by
 * default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Read from PainEnt02 when the view is built; ejercicioNext names the step announced on moving
     * forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int  duration; // Duración en segundos
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, skip and onPause; each running countdown checks it per tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    private GifImageView gifImageView;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Last milliseconds-left value from an unpaused tick; 0 before the first tick, and continue
     * restarts from it.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt02.ejercicio11;
        desc = PainEnt02.desc11;
        gif = PainEnt02.gif11;
        video = PainEnt02.video11;
        ejercicioNext = PainEnt02.ejercicio12;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageViewIndicator= view.findViewById(R.id.ejer11);
        imageViewIndicator.setImageResource(R.drawable.ic_tool_8);

        // Modificar la altura del ImageView
        ViewGroup.LayoutParams layoutParams = imageViewIndicator.getLayoutParams();
        // Set in raw pixels on the existing params before the view is laid out, so no
        // setLayoutParams call is needed.
        layoutParams.height = 100; // Cambia el valor a la altura deseada en píxeles
        // Al hacer clic en LinearLayout => DetailActCls
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // The detail screen pauses the countdown and stops the GIF; returning restarts only the
        // GIF via onStart.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer
        // string.
        duration = Integer.parseInt(PainEnt02.timeSerie);
        ImageView imageView = view.findViewById(R.id.continuar); // Encuentra la ImageView
        imageView.setOnClickListener(new View.OnClickListener() { // Añade el OnClickListener
            @Override
            public void onClick(View v) {
                // Resuming uses timeRemaining, so a pause at 8,700 ms left gives a new 8,700 ms
                // countdown ticking every 100 ms.
                gifImageView.startAnimation();
                isPaused = false; // Reanuda el temporizador
                // Cleared before the new countdown starts, or its first tick would cancel it.
                isCanceled = false;
                // Corregir la duración del temporizador según el tiempo restante
                long durationMillis = timeRemaining; // Resto del tiempo en milisegundos
                // Iniciar una nueva cuenta regresiva
                new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause or skip only takes effect here, at the next tick after the flag
                        // is set.
                        if (isPaused||isCanceled) {
                            cancel();
                        }else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Share of the total time left: with duration 20, 20,000 / 200 = 100
                            // at the start and 5,000 / 200 = 25 near the end.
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

                // The spoken prompt comes after the countdown starts; ttsManager is set before any
                // click can arrive.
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

                // The countdown is stopped through the flag rather than directly, leaving
                // timeRemaining at the last shown value.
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

                // Skip back: stops the countdown through both flags, announces the pausa text with
                // this exercise's name, and loads P11.
                isPaused = true; // Pausar el temporizador
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicio;
                    ttsManager.initQueue(text+text1);
                }
                loadFragment(new P11());
            }
        });
        // Añadir OnClickListener para saltar el temporizador al hacer clic en saltar
        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skip forward: the same sequence, but it names ejercicioNext and loads P12, the
                // same destination as the countdown's end.
                isPaused = true; // Pausar el temporizador
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicioNext;
                    ttsManager.initQueue(text+text1);
                }
                loadFragment(new P12());
            }
        });
        // Set before the first countdown starts, since each tick updates progressBar and textView.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is mirrored and empties toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Built after the listeners are registered yet before onCreateView returns, so the
        // handlers that speak find it set.
        ttsManager.init(getContext());


        // Configurar el temporizador
        long durationMillis = duration * 1000;
        // duration * 1000 is computed as an int and then widened; 20 seconds gives a 20,000 ms
        // countdown.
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
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown stays paused until
        // continue.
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
        // Going to the background pauses the countdown via the flag; only continue restarts it.
        isPaused = true;
    }
    /**
     * Common end for both countdowns: zeroes the bar, whistles if "pito" is on, speaks the next
     * exercise if "voz" is on, then loads P12.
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

        loadFragment(new P12());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main with the given fragment; the fragment must be
        // attached so that getActivity() is non-null.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

}
