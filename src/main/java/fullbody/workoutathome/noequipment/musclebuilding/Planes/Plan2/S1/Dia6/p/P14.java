/*
 * Runs the timed rest screen shown before exercise 14 of the day, reading the exercise name,
 * description, GIF and video from static fields of Dia06ActTime and counting down
 * Dia06ActTime.timePause seconds. A CountDownTimer ticking every 100 ms writes whole seconds and a
 * progress value to the view and records timeRemaining. When it ends, a whistle and the spoken
 * exercise name may play and M14 replaces this fragment. Pause, info and lifecycle pause only set
 * isPaused, and the running timer cancels itself on its next tick; the continue button starts a
 * fresh timer from timeRemaining. The arrow buttons jump to M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise (ejercicio13), spoken when the left arrow goes back to M13.
     */
    String ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration = 0;  // Tiempo en segundos
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Shared by every listener and by both timers: each tick checks these flags and cancels its
     * own timer when either is set, so a pause takes effect on the next tick, at most 100 ms
     * later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button seeds its new
     * timer with it. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 is the previous exercise and 14 the one this rest leads into.
        ejercicio0Name = Dia06ActTime.ejercicio13;
        ejercicioName = Dia06ActTime.ejercicio14;
        ejercicioDesc = Dia06ActTime.desc14;
        ejercicioGif = Dia06ActTime.gif14;
        ejercicioVideo = Dia06ActTime.video14;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Only the icon with id ejer14 is restyled here, which marks exercise 14 in the layout.
        ImageView ejer14 = rootView.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);

        // Obtener el color desde los recursos de color
        int newColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

        // Cambiar el color del ImageView a rojo oscuro
        ejer14.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);

        // Cambiar el tamaño del ícono (en píxeles)
        ViewGroup.LayoutParams params = ejer14.getLayoutParams();
        params.height = 100;
        // Copied into final locals so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info14 = rootView.findViewById(R.id.info);
        info14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the GIF and the countdown; only the
                // continue button restarts the countdown afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pasar el título
                intent.putExtra("desc", des); // Pasar la descripción
                intent.putExtra("gif", gifUrl); // Pasar la URL del GIF
                intent.putExtra("video", videoUrl); // Pasar la URL del video
                startActivity(intent);
            }
        });



        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is text holding whole seconds; Integer.parseInt throws NumberFormatException
        // if it is not a plain integer.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // Rotar el ProgressBar para que se vacíe
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timerDuration = duration * 1000;  // Convertir segundos a milisegundos

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless the "voz" preference is set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcionEjercicio_1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descripcionEjercicio_1);
                }
            }
        });

        ImageView button_left = rootView.findViewById(R.id.left);
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes the running timer cancel itself on its next tick, so its
                // onFinish does not later load M14 over the fragment chosen here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = ejercicio0Name;
                    ttsManager.initQueue(textoAVoz);
                }
                loadFragment(new M13());
            }
        });

        ImageView button_right = rootView.findViewById(R.id.right);
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = ejercicioName;
                    ttsManager.initQueue(textoAVoz);
                }
                // Skipping ahead speaks this exercise's name, as the normal end of the countdown
                // does, but plays no whistle.
                loadFragment(new M14());
            }
        });

        ImageView button_reanudar = rootView.findViewById(R.id.continuar);
        button_reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcionEjercicio_1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descripcionEjercicio_1);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so its first tick is not
                // treated as paused.
                isPaused = false;
                isCanceled = false;
                //Evento Reanudar (Continuar) el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with duration 20, 8000 ms left gives
                            // 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pausar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume goes straight to M14
                        // with no whistle or voice.
                        loadFragment(new M14());
                    }
                };

                countDownTimer.start();


            }
        });

        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));  // Mostrar el tiempo restante en segundos
                    // Dividing by duration*10 maps the remaining time onto 0 to 100: with duration
                    // 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50, rounded
                    // down by integer division.
                    int progress = (int) (millisUntilFinished / (duration * 10));  // Calcular el progreso en base a la duración total
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar el temporizador
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = ejercicioName;
                    ttsManager.initQueue(textoAVoz);
                }

                progressBar.setProgress(0);  // Asegurar que el progreso llegue a 0 al final

                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; if onPause set isPaused, the countdown stays stopped until
        // the continue button is pressed.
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
        // Leaving the foreground halts the countdown through the flag, the same way the pause
        // button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity(), so it needs the fragment to be attached; the new fragment replaces
        // whatever sits in R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
