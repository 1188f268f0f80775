/*
 * Runs the timed rest screen that comes before an exercise in a day's stretching routine. It shows
 * the upcoming exercise's name, animated GIF and a draining progress bar. onCreateView reads the
 * exercise data and rest length from static fields of Dia02, wires the buttons and starts a
 * CountDownTimer that ticks every 100 ms. All timers and buttons share the isPaused, isCanceled
 * and timeRemaining fields: pausing or navigating sets a flag, the running timer cancels itself on
 * its next tick, and the play button starts a fresh timer from the last stored timeRemaining. When
 * a timer finishes, or the right button is pressed, M14 replaces this fragment; the left button
 * loads M13 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and navigation handlers and by onPause. Every running timer checks it
     * on each tick and cancels itself once it is true, so the play handler resets it to false
     * before starting a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para verificar si el temporizador se canceló
    private long timeRemaining = 0; // Tiempo restante para cuando se reanuda el temporizador
    /**
     * Name from Dia02.ejercicio13, spoken when the left button moves back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el diseño XML
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // All exercise data comes from static fields of Dia02, so they must already be filled when
        // this view is created; the values are read once and not refreshed.
        ejercicio0Name = (Dia02.ejercicio13);
        ejercicioName = (Dia02.ejercicio14);
        ejercicioDesc = (Dia02.desc14);
        ejercicioGif = (Dia02.gif14);
        ejercicioVideo = (Dia02.video14);

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view asynchronously. Playback is then started and
        // stopped through GifImageView calls in the handlers and lifecycle methods.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Aplica el color a la imagen
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The LayoutParams object is changed in place before the view has been laid out, so the
        // first layout pass uses the new height of 100 pixels without a setLayoutParams call.
        params.height = 100; // Ajusta la altura según tus necesidades

        // The values are copied into effectively final locals so the anonymous click listener
        // below can capture them.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown: the flag makes the running
                // timer cancel on its next tick, and only the play button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textInicio = view.findViewById(R.id.textPausa);
        textInicio.setText(R.string.preparate);

        // Recuperar las preferencias guardadas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la ProgressBar
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes its filled part shrink from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicializar el TTS
        ttsManager = new TTSManager();
        // One TTSManager serves every handler on this screen. Text is queued only when the "voz"
        // preference, which defaults to true, is on.
        ttsManager.init(getContext());

        // Obtener la duración total en milisegundos
        long totalDurationMillis = duration * 1000; // Convertir a milisegundos

        ImageView pasue = view.findViewById(R.id.pausa);
        pasue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The timer keeps the last timeRemaining it stored and
                // cancels itself on its next tick, about 100 ms later.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so on its next tick this
                // fragment's timer cancels itself instead of continuing toward onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flags as the left button, so the old countdown stops after the skip to M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming starts a new timer from timeRemaining, the value stored by the last
                // unpaused tick. With duration 30 and a pause at 12.4 s left, the new timer runs
                // for 12400 ms.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Progress is the remaining time as a percentage of duration. With
                            // duration 30, 15000 ms left gives 15000 / 300 = 50, and the full
                            // 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si estamos pausados, cancela el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M14());
                        // Acción al finalizar el temporizador
                    }
                }.start();
            }
        });

        // Configurar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(totalDurationMillis, 100) {
            // The initial timer runs for duration * 1000 ms, with duration in seconds parsed from
            // Dia02.timePause. The shown seconds are truncated, so 29900 ms displays 29.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si estamos pausados, cancela el temporizador
                    cancel();
                }
            }

            public void onFinish() {
                // On natural completion the whistle plays if "pito" (default true) is set. The
                // upcoming exercise name is then spoken, the bar is cleared and M14 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
                // Acción al finalizar el temporizador
            }
        };
        // Started straight away, so the rest countdown begins as soon as the view is built.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible again; the countdown itself is
        // not resumed here.
        super.onStart();
        // Iniciar la animación del GIF cuando se vuelve a la actividad
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando se detiene la actividad
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando se pausa la actividad
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. Since onStart only restarts the animation, the
        // user must press play to continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity() directly, so it must run while the fragment is attached. commit()
        // schedules the replacement of whatever fills content_main; it does not apply it
        // immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
