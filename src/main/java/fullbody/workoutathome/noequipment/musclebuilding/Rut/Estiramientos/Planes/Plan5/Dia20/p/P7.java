/*
 * Runs the rest countdown shown before the exercise stored in Dia20's ejercicio07 fields. It shows
 * that exercise's title and gif and counts down Dia20.timePause seconds in 100 ms steps. isPaused
 * and isCanceled are shared between the click handlers, onPause and the timers, so any running
 * timer cancels itself on its next tick once one is set. timeRemaining carries the last shown
 * value to the timer built by the continue button. Finishing a countdown or pressing next loads M7
 * into content_main, and back loads M6. Voice cues and the whistle depend on the "voz" and "pito"
 * preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p;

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

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, and the divisor that converts remaining milliseconds into a
     * percentage.
     */
    private int duration;
    private TextView textView;
    /**
     * Previous exercise's name, announced when back returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Polled on every tick. A true value in either flag stops the timer that sees it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused remainder in milliseconds, which seeds the resumed timer. It is still 0 before
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied once when the view is created, so later changes to these Dia20 fields are not
        // picked up.
        ejercicio0Name = Dia20.ejercicio06;
        ejercicioName = Dia20.ejercicio07;
        ejercicioDesc = Dia20.desc07;
        ejercicioGif = Dia20.gif07;
        ejercicioVideo = Dia20.video07;


//Configurar foto
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        TextView textTitulo = rootView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconocontinuar = rootView.findViewById(R.id.ejer7);            //establecer icono de eje
        iconocontinuar.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon's opaque pixels with the dark red while keeping its outline.
        iconocontinuar.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = iconocontinuar.getLayoutParams();
        // The height is set in pixels on the params object the icon already holds.
        layoutParams.height = 100;

        LinearLayout bannerinfo = rootView.findViewById(R.id.info);
        bannerinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation(); // Detiene la animación
                // Opening the details pauses the countdown. On return it stays paused until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = (Dia20.timePause);
        // NumberFormatException is thrown if timePause is not a plain integer. For example, "20"
        // means 20 seconds.
        duration = Integer.parseInt(timePause);

        progressBar = rootView.findViewById(R.id.progressBar);

        // Turned half a turn so the falling progress drains from the other end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised here so every later initQueue call has an engine to use.
        ttsManager.init(getContext());

        // Full countdown in ms; 20 s becomes 20000.
        final long[] x0 = {duration * 1000};

        ImageView iconpause = rootView.findViewById(R.id.pausa);
        iconpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation(); // Detiene la animación

                // Only the flag is set here; the timer notices it on its next tick and cancels.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView iconback = rootView.findViewById(R.id.left);
        iconback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags first makes the running timer cancel rather than finish and
                // load M7 over M6.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView iconnext = rootView.findViewById(R.id.right);
        iconnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the current timer the same way, so only this handler's switch to M7
                // happens.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView iconempe = rootView.findViewById(R.id.continuar);
        iconempe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                gifImageView.startAnimation();
                // Clearing the flags lets the new timer tick, after the paused one has already
                // cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Crea un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // ms / (duration*10) yields a percentage. For a 20 s pause, 10000 /
                            // 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el CountDownTimer actual si el temporizador está pausado o cancelado
                            cancel();
                        }
                    }

                    // This finish goes straight to M7, with no whistle or announcement.
                    public void onFinish() {
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts immediately with the full pause length.
        new CountDownTimer(x0[0], 100) {
            public void onTick(long millisUntilFinished) {
                // Both timers update timeRemaining the same way, so pausing either one can be
                // resumed.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el CountDownTimer actual si el temporizador está pausado o cancelado
                    cancel();
                }
            }

            // The whistle and the next exercise's name are given only here, at the end of an
            // uninterrupted countdown.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Forced to zero since the final tick may leave a small value.
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation, without clearing isPaused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento está oculto
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detén el GIF aquí
        gifImageView.stopAnimation();
        // Also pauses the countdown, so it cannot run out and replace fragments while this screen
        // is not in front.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main and commits. It needs the fragment to be
     * attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager mDms = getActivity().getSupportFragmentManager();
        FragmentTransaction mFt = mDms.beginTransaction();
        mFt.replace(R.id.content_main, fragment);
        mFt.commit();
    }
}
