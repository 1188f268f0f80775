/*
 * Shows the get-ready pause before the exercise held in M06Act's 09 fields and counts down
 * M06Act.timePause seconds. When the countdown ends, the fragment gives way to M9. The buttons and
 * the countdown share isPaused, isCanceled and timeRemaining: pausing only raises a flag that the
 * timer checks each tick, and resuming builds a new timer from the saved remaining time. The
 * arrows go back to M8 or ahead to M9 and mark the timer canceled so it cannot fire afterwards.
 * Spoken and whistle cues depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.M9;

public class P9 extends Fragment {

    /**
     * Whole seconds of rest. It sets the run length and scales the progress calculation.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Checked on every tick of any countdown, which then cancels itself, so a pause lands within
     * one 100 ms interval.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false; // Variable para rastrear si el temporizador se canceló

    private TTSManager ttsManager = null;

    /**
     * Remaining milliseconds from the most recent tick, used by continuar as the new start. It is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the preceding exercise (08), spoken when the left arrow is pressed. The
     * rest belong to exercise 09.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from M06Act's statics at view creation, so they must already be set when this
        // fragment is created.
        ejercicio0Name = M06Act.ejercicio08;
        ejercicioName = M06Act.ejercicio09;
        ejercicioDesc = M06Act.desc09;
        ejercicioGif = M06Act.gif09;
        ejercicioVideo = M06Act.video09;

        TextView Name = view.findViewById(R.id.titulo);
        Name.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Highlights indicator 9 by recoloring the icon with color_rojo_dark while keeping its
        // shape.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Altura fija en pixeles para el indicador del ejercicio actual
        int newHeightInPixels = 100;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The params are changed in place before the view is attached, so the first layout uses
        // 100 pixels.
        layoutParams.height = newHeightInPixels;

        // Final locals so the click listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping info pauses silently, using the same flag as the pause button, then
                // opens DetailActCls with the titulo, desc, gif and video extras.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView Pausa = view.findViewById(R.id.textPausa);
        Pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as an int: "20" gives 20, while non-numeric text throws
        // NumberFormatException.
        duration = Integer.parseInt(M06Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds gives 20000 ms.
        long durationMillisToRun = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer notices the flag on its next tick and cancels itself, keeping
                // timeRemaining from that last tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // círculo izquierdo , avanza al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Detener el temporizador para este ejercicio
                // Raised before the swap so the old timer stops at its next tick rather than
                // reaching onFinish and loading M9 on top of the user's choice.
                isCanceled = true; // Marcar que el temporizador fue cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0NameTTS = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0NameTTS);

                }
                // Goes back to M8, the fragment for the previous exercise, after speaking that
                // exercise's name.
                loadFragment(new M8());
            }
        });

        // circulo derecho, se avanza el siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Detener el temporizador para este ejercicio
                isCanceled = true; // Marcar que el temporizador fue cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameTTS2 = ejercicioName;
                    ttsManager.initQueue(ejercicioNameTTS2);
                }

                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Reanudar el temporizador con el tiempo restante
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer newTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) { // Verificar si el temporizador fue pausado
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // The divisor uses the full duration so the resumed bar keeps its place:
                        // with 20 s, 20000/200 = 100 at the start and 10000/200 = 50 at the
                        // midpoint.
                        int progress = (int)(millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        // This path loads M9 directly, with no whistle, voice cue or progress
                        // reset, unlike the initial timer.
                        M9 fragment = new M9();
                        loadFragment(fragment);
                    }
                };

                newTimer.start();
            }
        });

        // Starts immediately when the view is built, ticking every 100 ms.
        new CountDownTimer(durationMillisToRun, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) { // Verificar si el temporizador fue pausado
                    cancel();
                    return;
                }
                // Truncating division means 19999 ms shows "19".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Each cue has its own preference, and both are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Voz
                if (sharedPref.getBoolean("voz", true)) {

                    String ejercicioNameTTS2 = ejercicioName;
                    ttsManager.initQueue(ejercicioNameTTS2);
                }
                // Empties the bar explicitly instead of relying on the last tick's value.
                progressBar.setProgress(0);

                M9 fragment = new M9();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped in onPause needs continuar to run
        // again.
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
        // Detener la animacion y el temporizador al pausar el fragmento
        gifImageView.stopAnimation();
        // Leaving the screen, including for DetailActCls, stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps content_main for the given fragment. It needs a non-null getActivity(), so it only
     * works while attached, and commit() queues the change instead of applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
