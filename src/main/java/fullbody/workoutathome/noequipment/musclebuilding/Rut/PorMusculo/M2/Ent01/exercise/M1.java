/*
 * Runs one timed exercise screen. It shows the exercise name and gif copied from static fields of
 * M2_1Activity, counts down timeSerie seconds, then replaces itself with the P2 fragment. The
 * countdown is a chain of CountDownTimer instances that share timeRemaining and the isPaused and
 * isCanceled flags. Each tick cancels its own timer once a flag is set, and the continuar button
 * starts a fresh timer from the last stored remaining time. Spoken cues go through ttsManager and
 * the whistle through SoundPool, gated by the "voz" and "pito" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P2;

public class M1 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String gif;
    String desc;
    String video;
    String ejercicio;
    String ejercicioNext;

    /**
     * Series length in seconds, parsed from timeSerie; it sets the first timer's length and scales
     * every progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, left, info and onPause, and cleared only by continuar; a running timer notices
     * it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the right button, so no timer keeps running after P2 has been
     * loaded.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the most recent tick; continuar resumes from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        TextView tituloView = view.findViewById(R.id.titulo);
        // These values are read once, when the view is created, so later changes to the activity's
        // static fields do not reach this screen.
        this.ejercicio = M2_1Activity.ejercicio01;
        this.desc = M2_1Activity.desc01;
        this.gif = M2_1Activity.gif01;
        this.video = M2_1Activity.video01;
        this.ejercicioNext = M2_1Activity.ejercicio02;
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info click listener and sent as extras to DetailActCls.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;
        //Icono1
        ImageView imageView1 = view.findViewById(R.id.ejer1);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView1.getLayoutParams();
        int newHeight = 100; // El nuevo tamaño alto de la imagen en píxeles
        params.height = newHeight;

        // Establece el evento de clic para el layout
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del gif
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; coming back does not clear
                // the flag, so the user must tap continuar.
                isPaused = true;
                // Redirigir a la nueva vista
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws if timeSerie is null or not a whole number.
        duration = Integer.parseInt(M2_1Activity.timeSerie);
        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el contador desde el tiempo restante
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of time left on a 0 to 100 scale, for example
                            // 15000 ms left of a 30 s series gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (10 * M1.this.duration));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any click can
                    // reach this handler.
                    ttsManager.initQueue(weiter);
                }
            }
        });


        // Obtén una referencia al botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                isPaused = true;
            }
        });


//Para la vista left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                isPaused = true;
            }
        });
        //Para el ImageView right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so that the running timer cancels on its next tick instead of
                // reaching onFinish and loading P2 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);

                    // The announcement appends the next exercise's name to the pausa string, as in
                    // onCountdownFinish.
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });
        // Referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, it drains from the opposite side as progress falls
        // toward zero.
        progressBar.setRotation(180);
        // Obtiene una referencia al TextView del contador
        textView = view.findViewById(R.id.timer);
        //SONIDO
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duración del contador regresivo en milisegundos
        long duration = this.duration * 1000;

        // Intervalo de actualización del contador regresivo en milisegundos
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick is the only way a pause stops a timer;
                // timeRemaining keeps the last value written before the pause.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (10 * M1.this.duration));
                    progressBar.setProgress(progress);
                    // This update lets continuar, pause and the other buttons share the same
                    // resume point across successive timers.
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view; // Devuelve la vista inflada
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the gif restarts here; the countdown stays stopped until continuar is tapped,
        // because isPaused is not cleared.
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

        // Moving the fragment to the background also halts the countdown through the tick check.
        isPaused = true;


    }

    /**
     * Reached from the onFinish of either timer: it empties the bar, plays the whistle, announces
     * the next exercise, and then moves on to P2.
     */
    private void onCountdownFinish() {
        // Realizar acciones adicionales cuando el contador termina
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Each sound has its own preference, so the whistle and the voice can be turned on or
            // off separately.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pause + ejercicioNext);
        }
        loadFragment(new P2());
    }

    /**
     * Swaps whatever fragment is in the host activity's content_main container for the given one;
     * commit schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
