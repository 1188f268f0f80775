/*
 * Runs the last timed exercise screen of the Dia23 sequence, using the entries numbered 15 in
 * Dia23's static fields. It shows their name and GIF, and counts down Dia23.timeSerie seconds on a
 * text view and a progress bar. Handlers stop the count by setting the shared isPaused or
 * isCanceled flags, which the timer checks before cancelling itself on its next tick; continuar
 * resumes from timeRemaining. There is no next exercise: the right arrow is hidden, and a finished
 * count shows and speaks the end text, then loads MFinal. The left arrow loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P15;

public class M15 extends Fragment{
    /**
     * Copied from Dia23 in onCreateView. Unlike the earlier screens, there is no next-exercise
     * name here.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Count length in seconds. It must be non-zero because each tick divides by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Checked only in onTick. When either flag is set, the timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; continuar starts its new timer from this
     * value. It is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static Dia23 values are read once, so they must be set before this view is created.
        ejercicio = Dia23.ejercicio15;
        desc = Dia23.desc15;
        gif = Dia23.gif15;
        video = Dia23.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF; playback follows the start and stop calls in the lifecycle methods
        // and handlers.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener as Intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Writes a 100-pixel height into the existing LayoutParams, applied at the next layout.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the count through isPaused. After returning, only the
                // GIF restarts, and continuar is needed to resume counting.
                gifImageView.stopAnimation();
                isPaused = true;

                // The exercise is passed under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Provides the "voz" and "pito" flags, both on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is null or not an integer, stopping view
        // creation.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags before start keeps the new timer from cancelling itself on
                // its first tick.
                gifImageView.startAnimation();
                // Reanudar la actividad
                isPaused = false;
                isCanceled = false;

                // Calcula el tiempo restante en milisegundos
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Intervalo de actualización del temporizador en milisegundos

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    // Identical to the first timer's tick, so both update the same views and
                    // timeRemaining.
                    public void onTick(long millisUntilFinished) {
                        // Verifica si la actividad está en pausa o cancelada
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView para mostrar el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso para reflejar el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The only stop for this unreferenced local timer.
                            cancel(); // Cancela el temporizador
                        }
                    }

                    // A resumed count that runs out also ends the workout through
                    // onCountdownFinish.
                    public void onFinish() {
                        // Acciones a realizar cuando el temporizador ha finalizado
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Spoken only while "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_go);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set; the next tick cancels the timer and keeps timeRemaining.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Pausar la actividad
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cannot reach onFinish and load MFinal
                // after P15 has been chosen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    // Speaks the pausa string joined directly to this exercise's name.
                    ttsManager.initQueue(sn_pause + ejercicio);
                }
                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because this is the last exercise; without a click listener the button has no
        // action anyway.
        right.setVisibility(View.GONE);

        // Obtén el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation reverses the direction in which the bar drains.
        progressBar.setRotation(180);
        // Assigned before the timer starts because onTick writes to these views.
        textView = view.findViewById(R.id.timer);

        // Exists before any handler or onCountdownFinish can run, since those only run after the
        // view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establece el tiempo de duración del temporizador en milisegundos
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // Intervalo de actualización del temporizador en milisegundos

        // Example: with timeSerie 20, the timer covers 20,000 ms. At 5,000 ms left, the text reads
        // 5 and progress is 5000 / 200 = 25.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Verifica si la actividad está en pausa o cancelada
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView para mostrar el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso para reflejar el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador
                }
            }

            public void onFinish() {
                // Acciones a realizar cuando el temporizador ha finalizado
                onCountdownFinish();
            }
        };
        // The count begins as soon as the view is built.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown is not resumed.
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
        // Pausing the fragment raises isPaused so the timer stops on its next tick.
        isPaused = true;
    }

    /**
     * Final exit of the sequence. It zeroes the bar, shows the end text, stops the GIF, whistles
     * if "pito" allows it, speaks the end text if "voz" allows it, then loads MFinal.
     */
    private void onCountdownFinish() {
        // Restablecer la barra de progreso
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_end = getResources().getString(R.string.end);
            ttsManager.initQueue(sn_end);
        }
        MFinal fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Replaces the content of R.id.content_main. The fragment must still be attached so that
     * getActivity() is non-null, and commit() schedules the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
