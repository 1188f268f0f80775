/*
 * Runs one timed exercise step of the M4_1Activity routine. It reads the name, description, GIF
 * and video of exercise 08 from static fields of M4_1Activity, shows them, and counts down the
 * series time taken from M4_1Activity.timeSerie. A CountDownTimer ticking every 100 ms updates the
 * seconds label and the rotated progress bar, and stores the time left in timeRemaining. The
 * pause, info, back and next actions only set isPaused or isCanceled, and each running timer
 * cancels itself on its next tick when it sees either flag. The continue button starts a new timer
 * from timeRemaining. When a timer ends, onCountdownFinish whistles, speaks and swaps in P9, while
 * the back button swaps in P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P9;

public class M8 extends Fragment {
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    private SharedPreferences sharedPref;
    String video, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer this fragment starts. Pause, info, back, next and onPause set it to
     * true, and only the continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the back and next buttons and cleared by continue. Either flag
     * makes a timer cancel at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by a tick, and the continue button restarts from it.
     * It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are static fields of M4_1Activity, so they must be filled before this view is
        // created. Index 08 is this step, and 09 is the exercise announced as next.
        ejercicio = M4_1Activity.ejercicio08;
        desc = M4_1Activity.desc08;
        gif = M4_1Activity.gif08;
        video = M4_1Activity.video08;
        ejercicioNext = M4_1Activity.ejercicio09;
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies, so the anonymous info listener below can capture them.
        final String titulo = ejercicio;
        final String description = desc;
        final String cadenaDeGIF = gif;
        final String cadenaVideo = video;
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        // Cambiar la altura del ImageView
        ViewGroup.LayoutParams params8 = ejer8.getLayoutParams();
        // LayoutParams height is in pixels, so 100 means 100 px on any screen density.
        params8.height = 100; // Cambia el valor según tus necesidades
        // params8 is the same object that getLayoutParams returns, so this writes the value a
        // second time. It takes effect when the view is laid out.
        ejer8.getLayoutParams().height = params8.height;

        LinearLayout info = view.findViewById(R.id.info);

        // Agregar un escuchador de clics al layout
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener le GIF
                gifImageView.stopAnimation();
                // Makes the running timer cancel on its next tick, while timeRemaining keeps the
                // time left. Counting resumes only through the continue button, even after
                // returning from the detail screen.
                isPaused = true;
                // Abrir alguna actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", cadenaDeGIF);
                intent.putExtra("video", cadenaVideo);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Series length in seconds. Integer.parseInt throws NumberFormatException if timeSerie is
        // not a plain integer. A value of 0 makes the progress formula divide by zero on the first
        // tick.
        duration = Integer.parseInt(M4_1Activity.timeSerie);

        ImageView botonGo = view.findViewById(R.id.continuar);
        botonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la confuración de la barra circular de progreso y del conteo
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value, e.g. a pause at 12,400 ms left restarts a
                // 12,400 ms countdown.
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The time left is divided by duration * 10, which gives 100 at the
                            // start and 0 at the end. With duration 30: 30,000 / 300 = 100, and
                            // 15,000 / 300 = 50 halfway; integer division drops the remainder.
                            progressBar.setProgress(progress);
                            // Saved on every tick, so a later pause keeps the point to resume
                            // from.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Llamar al método para cargar el siguiente fragmento
                        // y ajuste de textos y barra de progreso
                        onCountdownFinish();
                    }
                }.start();
                // The voz preference defaults to true, so speech is on unless it was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cadena1);
                }
            }
        });

        // Botón para pausar conteo y demás
        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF y pausar el conteo
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cadena1);
                }
                // This only sets the flag. The timer stops itself on its next tick, within about
                // 100 ms.
                isPaused = true;
            }
        });

        // Botón para cargar el fragment anterior
        ImageView botonA = view.findViewById(R.id.left);
        botonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cargar el fragmento anterior
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick instead of
                // counting on after this fragment is replaced.
                isCanceled = true;
                // Pronunciar
                if (sharedPref.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.pausa);
                    String cadena2 = ejercicio;
                    // Speaks the pausa string followed by this step's own name, not the next one.
                    ttsManager.initQueue(cadena1+cadena2);
                }
                // P8 replaces this fragment in content_main.
                loadFragment(new P8 ());
            }
        });
        // Botón para cargar el siguiente
        ImageView botonS = view.findViewById(R.id.right);
        botonS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cargar el siguiente fragmento
                isPaused = true;
                isCanceled = true;
                // Pronunciar
                if (sharedPref.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.pausa);
                    String cadena2 = ejercicioNext;
                    // Announces exercise 09, the same announcement a finished countdown makes.
                    ttsManager.initQueue(cadena1+cadena2);
                }
                // P9 is also what onCountdownFinish loads, so skipping ahead and finishing lead to
                // the same screen.
                loadFragment(new P9 ());
            }
        });
        // para un progreso decreciente en sentido anti horario
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Obtener el contador de tiempo de la vista
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS-> manage
        ttsManager = new TTSManager();
        // Created before the first timer starts, because onCountdownFinish calls ttsManager. The
        // click listeners above only run later, on a click.
        ttsManager.init(getContext());

        // Crear el contador de tiempo
        long secondsInMilli = duration * 1000;
        // The first countdown starts as soon as the view is built, with the full series length,
        // e.g. timeSerie "45" gives 45,000 ms, ticking every 100 ms.
        new CountDownTimer(secondsInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Llamar al método para cargar el siguiente fragmento
                // y ajuste de textos y barra de progreso
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Métodos para el Gif
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible. The countdown is not restarted,
        // because isPaused keeps its value.
        gifImageView.startAnimation();
    }

    // Detener y pausar
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF y pausar contador
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it stays paused until continue is pressed.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Ajustar texto y barra de progreso
        progressBar.setProgress(0);
        // Empties the bar first. The pito preference defaults to true, so the whistle plays unless
        // it was stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String cadena1 = getResources().getString(R.string.pausa);
            String cadena2 = ejercicioNext;
            ttsManager.initQueue(cadena1 + cadena2);
        }
        // Moves on to P9 without user input, the same screen the next button opens.
        loadFragment(new P9());
    }
    // Cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main. commit schedules the
        // transaction instead of running it at once, and getActivity must be non-null, so this
        // works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
