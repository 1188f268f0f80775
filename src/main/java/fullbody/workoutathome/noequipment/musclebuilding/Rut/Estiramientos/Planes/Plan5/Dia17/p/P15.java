/*
 * Shows the rest countdown before the exercise held in Dia17's …15 fields, then replaces itself
 * with M15 in content_main. The view is built from Dia17's static fields, and a countdown with a
 * 100 ms interval updates a seconds label and an inverted progress bar. The buttons, the lifecycle
 * callbacks and each timer all read and write the isPaused and isCanceled flags. A set flag makes
 * the active timer cancel on its next tick, and timeRemaining lets continue restart from where it
 * stopped. Left goes back to M14, and right jumps to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M15;

public class P15 extends Fragment {

    private TTSManager ttsManager = null;

    private boolean isPaused = false;  // Si el ejercicio esta en pausa
    /**
     * Raised by the left and right buttons so the active timer stops on its next tick. Continue
     * resets it.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;

    /**
     * Seconds of rest from Dia17.timePause. It is used both to build the timer length and as the
     * progress divisor, so it has to be nonzero.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Last remaining time seen by an unpaused tick, in milliseconds. It is the starting value for
     * the timer that continue creates.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, announced when the left button returns to M14.
        ejercicio0Name = Dia17.ejercicio14;

        ejercicioName = Dia17.ejercicio15;
        ejercicioDesc = Dia17.desc15;
        ejercicioGif = Dia17.gif15;
        ejercicioVideo = Dia17.video15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer15 icon with a red tint and a fixed height of 100 pixels.
        ImageView imageView = v.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Captured by the anonymous listener below as the extras passed to DetailActCls.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoEjercicio = v.findViewById(R.id.info);

        infoEjercicio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Detener gif
                gifImageView.stopAnimation();

                // Detiene diseño
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }

        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here, before any
        // timer starts.
        duration = Integer.parseInt(Dia17.timePause);


        progressBar = v.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar empty from the other end as progress drops toward
        // 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened to long; for example, 45 seconds becomes 45000 ms.
        long time = duration * 1000;

        ImageView imageViewPausa = v.findViewById(R.id.pausa);

        imageViewPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not stopped directly. Its next tick sees the flag and calls cancel.
                isPaused = true;

                // Announcements are spoken unless the voz preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {

                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);

                }

            }

        });


        ImageView imageViewLeft = v.findViewById(R.id.left);

        imageViewLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so that the running countdown ends on its next tick instead
                // of carrying on behind the new fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);

                }

                loadFragment(new M14());

            }

        });

        ImageView imageViewRight = v.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Skipping forward announces this fragment's own exercise, which M15 then
                    // runs.
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);

                }

                loadFragment(new M15());

            }

        });

        ImageView imageViewContinuar = v.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {

                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);

                }

                // Resuming restarts the gif, clears both flags and begins a new countdown for only
                // the time left.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long restante = timeRemaining;

                new CountDownTimer(restante, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Si no esta en pausa, ni cancelado
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a 0–100 share of the full rest. With duration 20,
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {

                        // The resumed timer goes straight to M15, without the whistle, the
                        // announcement or the bar reset of the initial timer.
                        loadFragment(new M15());

                    }

                }.start();

            }
        });

        new CountDownTimer(time, 100) {

            // Updates the label with whole seconds, truncated, plus the bar and timeRemaining.
            // Once paused or cancelled, the tick cancels the timer instead.
            public void onTick(long millisUntilFinished) {

                // Si no esta en pausa, ni cancelado
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            // Reached only if the whole rest runs out. It plays the whistle if pito is on,
            // announces the exercise if voz is on, zeroes the bar and loads M15.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Anunciar ejercicio
                if (sharedPref.getBoolean("voz", true)) {

                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);

                }

                progressBar.setProgress(0);

                loadFragment(new M15());

            }

        }.start();


        return v;

    }

    // Cuando el fragment inicie se inicia la animación de nuevo
    @Override
    public void onStart() {
        super.onStart();

        // The gif restarts here, but the countdown stays paused if onPause ran, until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    // Cuando el objeto ya no se muestre en pantalla de debe parar la animación de GIF
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }

    // Cuando se va a pasar a otra actividad se para la transición y el diseño de GIF
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any move away from the screen halts the countdown on its next tick.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main; commit only schedules the change.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

}
