/*
 * Shows a get-ready countdown before the third exercise of the M1_1Activity routine, then replaces
 * itself with fragment M3 in content_main. It uses the same flow as the second-exercise screen:
 * static exercise data fills the shared pause layout, and a timePause-second countdown updates the
 * number and progress bar every 100 ms. isPaused, isCanceled and timeRemaining link the timer to
 * the buttons: pause and navigation set flags that make the timer cancel itself on its next tick,
 * and continue starts a new timer from timeRemaining. The left arrow returns to M2 and the right
 * arrow skips ahead to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name is taken from ejercicio02, the exercise before this one, and is spoken when
     * going back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Length in seconds from timePause; it also divides the progress computation, so zero is not
     * allowed.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Either flag makes the next onTick call cancel() instead of updating the views.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick; it is the starting point for the timer made by the continue
     * button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This reuses the rest-screen layout; the label is set to the get-ready text below.
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtiene los datos de los ejercicios desde la actividad
        ejercicio0Name = M1_1Activity.ejercicio02;
        ejercicioName = M1_1Activity.ejercicio03;
        ejercicioDesc = M1_1Activity.desc03;
        ejercicioGif = M1_1Activity.gif03;
        ejercicioVideo = M1_1Activity.video03;

        // Muestra el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Personaliza el botón
        ImageView pausa = view.findViewById(R.id.ejer3);
        // In this fragment the ejer3 icon is highlighted, in red, with the exercise drawable.
        pausa.setImageResource(R.drawable.ic_ejercicios);
        // Cambia el color a rojo
        pausa.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //Personaliza el tamaño
        pausa.getLayoutParams().height = 100;

        // Envia a la ventana de información
        final String title = ejercicioName;
        // These final locals are captured by the click listener that opens DetailActCls.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays frozen after the details screen closes, until continue is
                // pressed.
                isPaused = true;

                // Crea un nuevo Intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agrega datos adicionales al Intent (opcional)
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Inicia la nueva actividad
                startActivity(intent);
            }
        });

        // Cambia el título "Pausa" por "Preparate"
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //convertir string en int
        duration = Integer.parseInt(M1_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it empties from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // This must run before any initQueue call in the handlers below.
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened; 20 gives 20000 ms.
        long timerDuration = (duration * 1000);

        ImageView button_pausa = view.findViewById(R.id.pausa);
        button_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps running until its next tick sees the flag and cancels itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String my_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(my_text);
                }
            }
        });

        ImageView button_left = view.findViewById(R.id.left);
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled too stops the countdown before the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String my_text = ejercicio0Name;
                    ttsManager.initQueue(my_text);
                }

                // The left arrow goes back to M2, announcing the previous exercise.
                loadFragment(new M2());
            }
        });

        ImageView button_right = view.findViewById(R.id.right);
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String my_text = ejercicioName;
                    ttsManager.initQueue(my_text);
                }
                // The right arrow goes straight to M3 without waiting for the countdown.
                loadFragment(new M3());
            }
        });

        ImageView button_inicio = view.findViewById(R.id.continuar);
        button_inicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String my_text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(my_text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // The flags must be cleared first, or the new timer's first tick would cancel it.
                isCanceled = false;

                // This restarts from the last shown value; a pause at 8300 ms resumes with 8 on
                // screen.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining milliseconds are divided by duration*10 to get a
                            // percentage: with duration 20, 8000 ms left gives 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // On a resumed run the end goes straight to M3, with no whistle, speech or
                        // progress reset.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The first countdown starts when the view is created, at the full duration.
        new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both sound and speech preferences are treated as enabled when they have never
                // been set.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproduce el sonido de silbato
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String my_text = ejercicioName;
                    ttsManager.initQueue(my_text);
                }

                progressBar.setProgress(0); // Ajusta la barra de progreso a 0 cuando se completa el temporizador

                loadFragment(new M3());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only while the fragment is started and stops in onStop.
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

        // A backgrounded fragment keeps its countdown paused; only continue starts it again.
        isPaused = true;
    }

    /**
     * The host activity must still be present, because getActivity() is dereferenced; the commit
     * runs later on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        // Carga un fragmento en un marco específico
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
