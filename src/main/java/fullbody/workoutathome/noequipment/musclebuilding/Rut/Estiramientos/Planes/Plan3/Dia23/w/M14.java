/*
 * Runs one timed exercise screen of the Dia23 sequence for the entries numbered 14 in Dia23's
 * static fields. It shows their name and GIF, and counts down Dia23.timeSerie seconds on a text
 * view and a progress bar. Click handlers and lifecycle methods stop the count only by setting the
 * shared isPaused or isCanceled flags, which the current timer checks on each tick before
 * cancelling itself. The continuar handler restarts from the saved timeRemaining. When time runs
 * out or the right arrow is tapped, P15 replaces this fragment; the left arrow loads P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P15;

public class M14 extends Fragment{
    /**
     * Filled from Dia23 when the view is created. ejercicioNext holds the name of exercise 15 and
     * is used only in spoken prompts.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Count length in seconds. Each progress update divides by duration * 10, so a zero value
     * cannot be used.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Read only by onTick. A set flag makes the running timer call cancel() on its next tick
     * instead of stopping it at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved at each unpaused tick and used as the length of the timer that
     * continuar creates. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia23's static fields must already hold this exercise when the view is built; later
        // changes to them are not seen.
        ejercicio = Dia23.ejercicio14;
        desc = Dia23.desc14;
        gif = Dia23.gif14;
        video = Dia23.video14;
        ejercicioNext = Dia23.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the view; whether it plays is controlled by startAnimation and
        // stopAnimation calls elsewhere in this class.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener for the Intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sets a 100-pixel height on the existing LayoutParams, which takes effect at the next
        // layout pass.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isPaused so the count halts on the next tick while the detail screen is
                // open. Returning restarts the GIF through onStart, but the count waits for
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                // The detail activity gets the exercise under the keys titulo, desc, gif and
                // video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Source of the "voz" and "pito" flags, each treated as true when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A null or non-numeric timeSerie makes parseInt throw NumberFormatException, and view
        // creation fails.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags must be cleared before starting, or the new timer's first tick would
                // cancel it.
                gifImageView.startAnimation();
                // Reanudar la actividad
                isPaused = false;
                isCanceled = false;

                // Calcula el tiempo restante en milisegundos
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Intervalo de actualización del temporizador en milisegundos

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    // The tick logic mirrors the first timer, so both write the same views and the
                    // same timeRemaining.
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
                            // The timer stops itself here; it is a local with no other reference,
                            // so the flags are the only way to stop it.
                            cancel(); // Cancela el temporizador
                        }
                    }

                    // Running out after a resume also leads to onCountdownFinish and P15.
                    public void onFinish() {
                        // Acciones a realizar cuando el temporizador ha finalizado
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The "continue" prompt is spoken unless "voz" is turned off.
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
                // Pause sets only isPaused. The next tick cancels the timer and leaves
                // timeRemaining as it was.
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
                // Both flags are raised first so the timer does not reach onFinish and load P15
                // after the navigation chosen here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed directly by this exercise's name.
                    ttsManager.initQueue(sn_pause + ejercicio);
                }
                // Back navigation loads P14.
                P14 fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward navigation matches the end-of-count result: it announces exercise 15 and
                // loads P15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pause + ejercicioNext);
                }
                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Obtén el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end.
        progressBar.setRotation(180);
        // Both views must be found before the timer starts, since onTick uses them.
        textView = view.findViewById(R.id.timer);

        // Built before the view is returned, so the handlers and onCountdownFinish never see it
        // null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establece el tiempo de duración del temporizador en milisegundos
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // Intervalo de actualización del temporizador en milisegundos

        // Example: a timeSerie of 45 gives 45,000 ms. At 22,500 ms left, the text shows 22 and
        // progress is 22500 / 450 = 50.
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
        // Counting starts right after the view is built.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the timer is not resumed here.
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
        // Leaving the screen raises isPaused, so the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Shared exit for the first timer and any resumed one. It zeroes the bar, whistles if "pito"
     * allows it, announces exercise 15 if "voz" allows it, then loads P15.
     */
    private void onCountdownFinish() {
        // Restablecer la barra de progreso
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_pause + ejercicioNext);
        }
        P15 fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment in R.id.content_main. It needs an attached fragment, since getActivity()
     * must not be null, and commit() schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
