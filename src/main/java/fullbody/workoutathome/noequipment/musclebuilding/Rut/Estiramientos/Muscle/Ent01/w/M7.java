/*
 * Runs one timed exercise step of a routine. It reads the seventh exercise's name, description,
 * gif and video, the eighth exercise's name and the shared series length from static fields of
 * M01Act, shows them, and counts down with the helper CountDownTimer. The pause, info and arrow
 * buttons and onPause set the shared flags isPaused and isCanceled, which stop the live timer at
 * its next tick. timeRemaining keeps the last remaining time, so continue can start a new timer
 * from it. When the count ends, or an arrow is pressed, loadFragment puts P7 or P8 into
 * R.id.content_main, with a spoken cue from TTSManager when "voz" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p.P8;

public class M7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, parsed from M01Act.timeSerie; it sets the first countdown and
     * scales every progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences: "voz" gates spoken cues and "pito" gates the whistle, and each
     * counts as on when unset.
     */
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; each tick checks
     * it and cancels its own timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which also leave this screen, so a tick that arrives before the swap
     * stops the timer instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick, where continue restarts from; it stays 0 until
     * the first tick.
     */
    private long timeRemaining =  0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M01Act must fill these static fields before this view is built; this screen uses slot 07
        // and takes only the name from slot 08 for the forward cue.
        ejercicio = M01Act.ejercicio07;
        desc = M01Act.desc07;
        gif = M01Act.gif07;
        video = M01Act.video07;
        ejercicioNext = M01Act.ejercicio08;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif reference into the GifImageView, and onStart and the buttons then
        // start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener, so the extras carry the values read at this
        // point.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Sets the raw layout height to 100 pixels, not dp, before the view is first laid out.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening the detail screen freezes the gif and sets isPaused, so the countdown
                // cancels on its next tick and only continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerieStr = M01Act.timeSerie;
        // timeSerie must be an integer string, or parseInt throws NumberFormatException; it must
        // also be non-zero, because every tick divides by duration * 10.
        duration = Integer.parseInt(timeSerieStr);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resuming clears both flags and starts a fresh timer for timeRemaining ms with a
                // 100 ms interval; the earlier timer has cancelled itself on a tick that saw a
                // flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeToCountdown = timeRemaining;
                new CountDownTimer(timeToCountdown, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the series: with duration 40,
                            // 20000 ms left gives 20000 / 400 = 50, and 39900 ms gives 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // Actualiza el progreso del ProgressBar

                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // Stopping leaves timeRemaining at its last stored value, which is the
                            // point that continue resumes from.
                            cancel(); // Cancela el temporizador si está pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue sn_weiter is queued only when "voz" is on, after the new timer
                // has been started.
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOverText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceOverText);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Freezes the gif and then sets isPaused; the running timer sees the flag on its
                // next tick and cancels, keeping timeRemaining.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOverText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceOverText);
                }

                isPaused = true; // Establece la variable booleana en true
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set before the swap, so a tick that arrives meanwhile cancels the
                // timer rather than writing to the views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The back cue joins the pausa string with this exercise's own name, while the
                    // right arrow and the finish use ejercicioNext.
                    String voiceOverText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(voiceOverText);
                }

                loadFragment(new P7());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOverText = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(voiceOverText);
                }

                // Same destination as a finished countdown, but without the whistle.
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation flips the bar, so its fill runs from the opposite end.
        progressBar.setRotation(180);
        // Looked up before the first timer starts, because every live tick writes to textView and
        // progressBar.
        textView = view.findViewById(R.id.timer);

        // Created after the listeners but before the first timer, so onCountdownFinish finds an
        // initialized manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before it is widened to long; 40 seconds gives 40000 ms.
        long timeToCountdown = duration * 1000; // tiempo inicial a contar en milisegundos
        // The first countdown starts as soon as the view is built, not in onStart; its tick body
        // is the same as the one in continue.
        new CountDownTimer(timeToCountdown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // Actualiza el progreso del ProgressBar

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si está pausado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the screen sets isPaused, so the countdown cancels on its next tick and
        // timeRemaining holds the resume point.
        isPaused = true; // Establece la variable booleana en true
    }

    private void onCountdownFinish() {

        // Zeroes the bar, because the last tick may have left it above zero, for example 1 when
        // 400 to 799 ms were left with duration 40.
        progressBar.setProgress(0); // Actualiza el progreso del ProgressBar

        // Order on finish: whistle, then the cue naming the next exercise, then the swap to P8,
        // with each sound gated by its own preference.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voiceOverText = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(voiceOverText);
        }

        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento en el contenedor
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // getActivity() must return the host, so the fragment has to be attached; the commit runs
        // asynchronously and removes this fragment from R.id.content_main.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // R.id.content_main es el ID del contenedor donde se cargarán los fragmentos
        fragmentTransaction.commit();
    }

}
