/*
 * Runs the rest countdown that comes before exercise 11 of the Dia19 plan, then hands over to
 * fragment M11. onCreateView takes the exercise's name, description, GIF and video from static
 * fields of Dia19, fills the layout, wires the click handlers and starts a countdown of
 * Dia19.timePause seconds. The handlers and timers share isPaused, isCanceled and timeRemaining:
 * setting either flag makes a running timer cancel itself on its next tick, and the resume button
 * starts a new timer from the saved timeRemaining. The left and right buttons leave early for M10
 * or M11, and the "voz" and "pito" preferences gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M11;

public class P11 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Either flag halts a running timer at its next tick. Only the resume button clears them, so
     * after onPause or a handler sets one, the countdown stays stopped until resume is pressed.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; resume starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Dia19 holds the day's exercises in static fields, so these reads take whatever Dia19
        // contains when the view is created.
        ejercicio0Name = Dia19.ejercicio10;
        ejercicioName = Dia19.ejercicio11;
        ejercicioDesc = Dia19.desc11;
        ejercicioGif = Dia19.gif11;
        ejercicioVideo = Dia19.video11;

        TextView nombre = (TextView) view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Clic para detalles del ejercicio
        LinearLayout ejercicio = (LinearLayout) view.findViewById(R.id.info);
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen stops the GIF and pauses the countdown; nothing
                // restarts it on return, so the user must press resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView fase= (TextView) view.findViewById(R.id.textPausa);
        fase.setText(R.string.preparate);

        // Obtén una referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is kept as a string of whole seconds and parsed here; a non-numeric
        // value throws NumberFormatException.
        duration = Integer.parseInt(Dia19.timePause);

        // Obtén una referencia al ProgressBar y gíralo
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as the remaining-time
        // value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        // A one-element array lets the anonymous timer classes write the progress value, since
        // inner classes cannot assign to captured local variables.
        final int[] progress = new int[1];

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, e.g. a timePause of "30" gives 30000.
        long inicio = duration * 1000;

        // establecer funcionalidad del boton para pausar
        ImageView back0 = view.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag; the running timer sees isPaused on its next
        // tick and cancels itself, leaving timeRemaining at the last shown value.
        back0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voz para pausada
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });
        // establecer funcionalidad del boton para ir al ejercicio anterior
        ImageView back = view.findViewById(R.id.left);
        // Going back sets both flags so the running timer cancels itself at its next tick, speaks
        // the previous exercise's name if voz is on, then replaces this fragment with M10.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // control de voz para cambio de ejercicio
                    String txtEjerVoz = ejercicio0Name;
                    ttsManager.initQueue(txtEjerVoz);
                }
                loadFragment(new M10());
            }
        });
        // establecer funcionalidad del boton para ir al proximo ejercicio
        ImageView forward = view.findViewById(R.id.right);
        // Skipping ahead stops the countdown the same way, announces exercise 11, and loads M11 at
        // once.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // control de voz para cambio de ejercicio
                    String txtEjerVoz = ejercicioName;
                    ttsManager.initQueue(txtEjerVoz);
                }
                loadFragment(new M11());
            }
        });
        // establecer funcionalidad del boton para reanudar la pausa
        ImageView reanudar = view.findViewById(R.id.continuar);
        // Resume speaks a cue if voz is on, restarts the GIF, clears both flags and starts a new
        // timer from the saved timeRemaining rather than from the full pause length.
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crea un nuevo CountDownTimer para reanudar la pausa
                final long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the pause still left: with duration 30,
                            // 12000 ms left gives 12000 / (30 * 10) = 40.
                            progress[0] = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress[0]);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausa o se cancela el CountDownTimer, cancela el CountDownTimer actual
                            cancel();
                        }
                    }

                    // When a resumed countdown ends it only loads M11; unlike the first timer's
                    // onFinish it plays no whistle, speaks nothing and does not reset the bar.
                    public void onFinish() {
                        // Carga el proximo fragmento
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Crear el CountDownTimer y actualizar el ProgressBar en cada tick
        final CountDownTimer timer = new CountDownTimer(inicio, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verifica si la cuenta regresiva está en pausa o cancelada
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progress[0] = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress[0]);
                    // Guarda el tiempo restante para reanudar la pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o se cancela el CountDownTimer, cancela el CountDownTimer actual
                    cancel();
                }
            }

            // End of an uninterrupted pause: whistle if "pito" is on, speak the next exercise name
            // if "voz" is on, empty the bar, then move on to M11.
            @Override
            public void onFinish() {
                // Sonido al finalizar la pausa
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // control de voz para cambio de ejercicio
                    String txtEjerVoz = ejercicioName;
                    ttsManager.initQueue(txtEjerVoz);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        timer.start();
        return view;
    }

    // Reanuda la animación del GIF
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
        // Leaving the screen sets isPaused, so the countdown stops at its next tick and waits for
        // the resume button.
        isPaused = true;
    }

    // Metodo para llamar a los fragmentos
    public void loadFragment(Fragment fragment) {
        // Replaces whatever content_main shows with the given fragment; used by manual navigation
        // and by the automatic move after the countdown.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
