/*
 * Runs one timed exercise step using values from static fields of Hiit10Act: it shows the exercise
 * title and GIF, counts down timeSerie seconds, and then puts P5 in content_main in its place. The
 * buttons, the lifecycle callbacks and both countdowns share isPaused, isCanceled and
 * timeRemaining. A countdown reads the flags on every tick and cancels itself when either is set,
 * and the continue button creates a new countdown from timeRemaining. Voice cues follow the "voz"
 * preference and the end whistle follows "pito", each defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P5;

public class M4 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Seconds from Hiit10Act.timeSerie; it is converted to milliseconds for the first countdown,
     * and each tick divides by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked at every tick of whichever countdown is running, which then cancels itself; set by
     * pause, info, left, right and onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick and never reset on pause, so continue resumes from the last
     * tick's value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Read once at view creation, so Hiit10Act must be filled in before this fragment is
        // shown.
        ejercicio = Hiit10Act.ejercicio04;
        desc = Hiit10Act.desc04;
        gif = Hiit10Act.gif04;
        video = Hiit10Act.video04;
        ejercicioNext = Hiit10Act.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar la imagen GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String descrip = desc;
        final String gif = this.gif;
        final String vie = video;

        // Buscar el ImageView por su ID y modificar la altura
        ImageView imageView = view.findViewById(R.id.ejer4);
        // The height is in raw pixels, not density-independent units.
        int newHeight = 100; // Establece la nueva altura en píxeles
        imageView.setImageResource(R.drawable.ic_tool_8);
        //// Esta parte cambia el tamaño de la imagen desde el código
        imageView.getLayoutParams().height = newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the captured title, description, GIF and video; the
                // countdown stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vie);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw, and a zero duration would divide by zero
        // in every tick.
        duration = Integer.parseInt(Hiit10Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar); // Id del ImageView en tu layout
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder rather than the full length; for example, a
                // last tick at 8700 ms restarts at 8700 ms and shows 8.
                long millisUntilFinished = timeRemaining;

                // Reiniciar el CountDownTimer
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();  // Detener el temporizador si está en pausa o si fue cancelado
                        } else {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // Actualizar el valor de la barra de progreso en función de los milisegundos restantes
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                            // Guardar el valor restante del temporizador
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is queued after the new countdown has been started.
                if (sharedPref.getBoolean("voz", true)) {String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);}
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa); // Id del ImageView en tu layout
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación
                gifImageView.stopAnimation();
                // Pausing leaves timeRemaining at the last tick's value, which continue reads.
                if (sharedPref.getBoolean("voz", true)) {String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}
                // Pausar el temporizador
                isPaused = true;
            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised first so the countdown stops at its next tick rather than
                // outliving this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(text + name);
                }

                // Loads P4, the same fragment M3 moves to when it finishes or its right button is
                // pressed.
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P5());
            }
        });

        // Assigned before the countdown below starts, since its ticks update these views and its
        // onFinish speaks through ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisUntilFinished = duration * 1000;

        // Cuenta regresiva
        new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();  // Detener el temporizador si está en pausa o si fue cancelado
                } else {
                    // Worked numbers: duration 40 gives a divisor of 400, so at 40000 ms the text
                    // shows 40 and progress is 100; at 10000 ms it shows 10 and 25.
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    // Actualizar el valor de la barra de progreso en función de los milisegundos restantes
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                    // Guardar el valor restante del temporizador
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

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
        // Leaving the foreground pauses the countdown silently; onStart later restarts only the
        // GIF.
        isPaused = true;
    }

    /**
     * Zeroes the bar, whistles if "pito" is on, speaks the next exercise if "voz" is on, then
     * replaces this fragment with P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(text + name);
        }
        loadFragment(new P5());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached; commit queues the replacement of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplaza el fragmento en el contenedor
        transaction.replace(R.id.content_main, fragment);

        // Commit de la transacción
        transaction.commit();

    }

}
