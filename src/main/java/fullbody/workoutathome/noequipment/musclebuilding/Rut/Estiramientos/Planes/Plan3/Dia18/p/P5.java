/*
 * Runs the rest countdown between the fourth and fifth exercises of day 18 and then opens the M5
 * screen. onCreateView takes the names, description, GIF and video from static fields of Dia18 and
 * sets up the layout. It also wires the info, pause, back, next and continue buttons and starts a
 * timer whose length in seconds comes from Dia18.timePause. The shared flags isPaused and
 * isCanceled make a running timer cancel itself on its next tick. timeRemaining records where it
 * stopped, so Continue can start a new timer from there. Spoken prompts and the end whistle follow
 * the "voz" and "pito" default preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name is the exercise just finished, spoken when going back to M4; the rest belong
     * to the exercise coming next.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Whole seconds of rest; the same value is both the first timer's length and the progress
     * divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick of both timers; setting either one stops whichever timer is running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished from a live tick; Continue restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Suffix 04 is the preceding exercise and 05 the following one.
        ejercicio0Name = Dia18.ejercicio04;
        ejercicioName = Dia18.ejercicio05;

        ejercicioDesc = Dia18.desc05;
        ejercicioGif = Dia18.gif05;
        ejercicioVideo = Dia18.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the fifth progress marker; the new height goes into the current layout params
        // object.
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Copied into effectively final locals for capture by the info listener.
        String title = ejercicioName;
        String description = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout cardView = view.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the GIF and sets isPaused, so the countdown stops at its
                // next tick and waits for Continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws on text that is not an integer; the result must not be zero because it
        // is used as a divisor on each tick.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example a 20 second pause gives 20000 ms.
        long time = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the live timer notices it on its next 100 ms tick and
                // cancels itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String stringPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPause);
                }

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the abandoned timer from later loading M5 over the M4
                // screen opened here.
                isPaused = true;
                isCanceled = true; // Indica que el timer fue pausado

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the previous exercise name (ejercicio04).
                    final String stringPause = ejercicio0Name;
                    ttsManager.initQueue(stringPause);
                }

                M4 nextFragment = new M4();
                loadFragment(nextFragment);
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next cuts the rest short, speaks the upcoming exercise and shows M5.
                isPaused = true;
                isCanceled = true; // Indica que el timer fue pausado

                if (sharedPref.getBoolean("voz", true)) {
                    final String stringPause = ejercicioName;
                    ttsManager.initQueue(stringPause);
                }

                M5 nextFragment = new M5();
                loadFragment(nextFragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String stringPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringPause);
                }

                gifImageView.startAnimation();
                // Cleared before the new timer starts; otherwise its first tick would cancel it
                // immediately.
                isPaused = false; // Reinicia el estado de pausa
                isCanceled = false; // Reinicia el estado de cancelación

                // Obtener el tiempo restante antes de la pausa
                long remainingTime = timeRemaining;

                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Continuar con el resto de lógica del temporizador

                            long countdown = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(countdown));

                            int totalDuration = duration * 10; // Divisor para obtener el porcentaje restante
                            // Worked example: duration 20 gives a divisor of 200, so 20000 ms
                            // shows 100 and 5000 ms shows 25.
                            int elapsedTime = (int) (millisUntilFinished / totalDuration);
                            progressBar.setProgress(elapsedTime);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                        } else {
                            cancel(); // Cancelar el temporizador si está pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out opens M5 directly, without the whistle or
                        // announcement.
                        M5 nextFragment = new M5();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });


        // The first timer ticks every 100 ms, refreshing the label and bar while neither flag is
        // set.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Continuar con el resto de lógica del temporizador

                    long countdown = millisUntilFinished / 1000;
                    // Integer division shows whole seconds left, so 4900 ms displays 4.
                    textView.setText(String.valueOf(countdown));

                    int totalDuration = duration * 10; // Divisor para obtener el porcentaje restante
                    int elapsedTime = (int) (millisUntilFinished / totalDuration);
                    progressBar.setProgress(elapsedTime);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                } else {
                    // A pause, back, next, info or onPause has set a flag, so this timer stops and
                    // timeRemaining keeps its last value.
                    cancel(); // Cancelar el temporizador si está pausado
                }
            }

            @Override
            public void onFinish() {
                // Código para cuando el temporizador ha terminado
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when "pito" is true or was never set.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String stringPause = ejercicioName;
                    ttsManager.initQueue(stringPause);
                }

                // Empties the bar, since the final tick can leave a small value.
                progressBar.setProgress(0);

                M5 nextFragment = new M5();
                loadFragment(nextFragment);
            }
        };

        // The countdown begins at view creation, without waiting for any button.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause the GIF animation
        gifImageView.stopAnimation();
        // Pausing the fragment halts the countdown; nothing in onResume undoes this, so the user
        // must press Continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main with the given screen. getActivity()
     * must be non-null, and commit() applies the change on a later pass.
     */
    public void loadFragment(Fragment fragmentWeek) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragmentWeek);
        transaction.commit();
    }
}
