/*
 * Runs the rest countdown shown before the entry whose data M07Act keeps in its *02 fields. It
 * fills a shared pause layout with that entry's name and GIF, highlights a step icon, then counts
 * down M07Act.timePause seconds. The buttons never touch a timer directly. They set isPaused or
 * isCanceled, and any running CountDownTimer cancels itself on its next 100 ms tick, keeping the
 * last time left in timeRemaining for the continue button. Finishing or tapping right swaps in M2,
 * and left swaps in M1. Spoken cues and the whistle follow the "voz" and "pito" preferences, which
 * default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M2;

public class P2 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right taps and by onPause, and cleared only by continue;
     * every timer in this fragment reads it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this fragment; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It starts at 0, only ticks write
     * it, and continue restarts from it.
     */
    private long timeRemaining = 0;
    /**
     * Length of the rest in seconds. It also scales the progress value so that it runs from 100
     * down to 0.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Name of the entry before this one, spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once from M07Act's static fields when the view is built, so later changes to them
        // are not seen here.
        ejercicio0Name = M07Act.ejercicio01;
        ejercicioName = M07Act.ejercicio02;
        ejercicioDesc = M07Act.desc02;
        ejercicioGif = M07Act.gif02;
        ejercicioVideo = M07Act.video02;

        TextView nameTextView = view.findViewById(R.id.titulo);
        nameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView exerciseImageView = view.findViewById(R.id.ejer2);
        exerciseImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it in the tint colour.
        exerciseImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = exerciseImageView.getLayoutParams();
        // LayoutParams height is in pixels.
        layoutParams.height = 100;

        // Final copies that the anonymous info listener can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing first makes the running countdown cancel itself on its next tick while
                // the detail screen is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extra keys handed to DetailActCls.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Every getBoolean on these preferences passes true as its default, so voice and whistle
        // are on when the keys were never saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(M07Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the progress bar half a turn, so it is drawn mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTSManager per created view; every spoken cue in this fragment is queued through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms for the first timer.
        long millisecondsDuration = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detenemos la animación del gif
                // Pausamos el temporizador
                isPaused = true;
                // Speaks the pause cue only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the running timer stops on its next tick before the
                // fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                // Goes back to the previous screen, M1.
                loadFragment(new M1());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Skips the rest and goes straight to M2.
                loadFragment(new M2());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // Clearing both flags lets the new timer below tick.
                gifImageView.startAnimation(); // Restauramos la animación del gif

                isPaused = false;
                isCanceled = false;

                // Shadows the field and reads it once, at the tap. For example, a pause at 12,400
                // ms left starts a 12,400 ms timer. Before the first timer has ticked the field is
                // still 0.
                long timeRemaining = P2.this.timeRemaining; // Reanudar desde el tiempo restante guardado

                // This timer writes the same field and checks the same flags, so it can be paused
                // and continued again.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // convertimos la cantidad de milisegundos a segundos
                            // actualizamos el contenido del TextView:
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizamos el valor de la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Percent of the full rest still left: millis / (duration × 10). With
                            // duration 30 and 15000 ms left, 15000 / 300 = 50. A resumed timer
                            // uses the full duration too, so the bar carries on from where it
                            // stopped.
                            progressBar.setProgress(progress);
                            // Guardamos el tiempo restante
                            P2.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Because the flags are checked on each tick, a pause takes effect
                            // within one 100 ms interval, and the last saved timeRemaining stays
                            // as it was.
                            cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        // The resumed path moves on to M2 without the whistle or the spoken name.
                        loadFragment(new M2());
                    }

                }.start();

            }
        });


        // The first countdown starts right away, before the view is even returned.
        new CountDownTimer(millisecondsDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // convertimos la cantidad de milisegundos a segundos
                    // actualizamos el contenido del TextView:
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizamos el valor de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardamos el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops further ticks. timeRemaining keeps the value from the last unpaused
                    // tick.
                    cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                }
            }

            public void onFinish() {

                // The whistle plays only if "pito" is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Empties the bar before the next screen replaces this one.
                progressBar.setProgress(0);

                loadFragment(new M2());

            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused is left alone, so a countdown stopped by onPause stays
        // stopped until continue is tapped.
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
        gifImageView.stopAnimation(); // Detenemos la animación del gif
        // A countdown running while the fragment leaves the foreground cancels itself on its next
        // tick.
        isPaused = true;// Pausar el temporizador
    }

    /**
     * Replaces whatever fills content_main with the given fragment. It goes through getActivity(),
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction, so the replacement happens after this call returns.
        transaction.commit();
    }
}
