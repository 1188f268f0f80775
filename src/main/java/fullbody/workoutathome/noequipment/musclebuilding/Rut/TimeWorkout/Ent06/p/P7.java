/*
 * Counts down the rest before the seventh exercise while showing that exercise's name, GIF and a
 * red icon, then swaps the fragment for M7. The click handlers, the lifecycle methods and both
 * timers share three fields. isPaused and isCanceled are checked on every 100 ms tick, and
 * timeRemaining keeps the last ticked value so a later resume can start a new timer from it.
 * Stopping works by agreement: handlers and onPause only set flags, and the running timer cancels
 * itself on its next tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments.M7;

/**
 * Rest screen shown before exercise 7. It counts down the pause from Time06Act, then replaces
 * itself with M7. The left arrow goes back to the exercise 6 timer and the right
 * arrow skips the rest.
 */
public class P7 extends Fragment {
    /**
     * Default preferences. The voz and pito keys are read with a default of true, so speech and
     * the whistle stay on until false is stored.
     */
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Time06Act.timePause. It sets the timer length and
     * is also the base of the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    /**
     * Set by the pause button, the info button, both arrows and onPause. Any tick that sees it
     * true cancels the timer that is running.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, together with isPaused, when this screen is being replaced.
     * The continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick. It stays 0 until the first tick runs, and the continue
     * button starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);
        // The name of exercise 6 is kept so the left arrow can announce it when going back.
        ejercicio0Name = Time06Act.ejercicio06;
        ejercicioName = Time06Act.ejercicio07;  // Ejercicio actual
        ejercicioDesc = Time06Act.desc07;
        ejercicioGif = Time06Act.gif07;
        ejercicioVideo = Time06Act.video07;
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Loads the exercise GIF source. Starting and stopping its animation goes through
        // gifImageView in the lifecycle methods and the handlers.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The view with id ejer7 gets the exercise icon, tinted color_rojo_dark with SRC_IN.
        // SRC_IN keeps the icon's shape and replaces its colours.
        ImageView ejer06 = rootView.findViewById(R.id.ejer7);
        ejer06.setImageResource(R.drawable.ic_ejercicios);
        ejer06.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, so this is 100 px whatever the screen density.
        ejer06.getLayoutParams().height = 100;

        // Final copies of the detail strings taken when the view is created. The info click passes
        // them as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag makes the countdown cancel on its next tick, so the rest does
                // not run out while the detail screen is open. The user resumes with the continue
                // button.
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
        // parseInt throws NumberFormatException if timePause is not a whole number. A value of 0
        // would make the tick divisor duration * 10 zero, so it must be a positive integer.
        duration = Integer.parseInt(Time06Act.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it fills and empties from the end opposite
        // to its default.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. 20 s gives 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the flag changes here. The running timer cancels on its next tick and keeps
                // timeRemaining at that tick's value.
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });
        // Cambiar a ejercicio anterior
        ImageView changeLeft = (ImageView) rootView.findViewById(R.id.left);
        changeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so the running timer cancels at its
                // next tick. Otherwise it could later reach onFinish, which loads M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M6());
            }
        });
        // Cambiar a ejercicio actual
        ImageView changeRight = (ImageView) rootView.findViewById(R.id.right);
        changeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cancellation as the left arrow. Skipping the rest goes straight to M7 and
                // speaks the seventh exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                // Reanuda el conteo regresivo con el tiempo restante al presionar play
                gifImageView.startAnimation();
                isPaused = false; // Reinicia el estado de pausa
                isCanceled = false; // Reinicia el estado de cancelado
                // A new timer is built from timeRemaining because the first one cancelled itself
                // when it saw isPaused. E.g. paused at 7400 ms left, this timer runs the remaining
                // 7400 ms.
                CountDownTimer non = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long stringCustomTimer) {
                        if (isPaused || isCanceled) {  // Verifica si se ha pausado o cancelado el timer
                            cancel();  // Detiene el CountDownTimer
                        } else {
                            textView.setText(String.valueOf(stringCustomTimer / 1000));
                            // Same percentage formula as the first timer, measured against the
                            // full duration, so the bar continues from where it stopped.
                            int progress = (int) (stringCustomTimer / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = stringCustomTimer; // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before loading M7.
                        loadFragment(new M7());
                    }
                };
                non.start();
            }
        });
        //Temporizador
        CountDownTimer pauBuch = new CountDownTimer(durationInMillis,100) {
            @Override
            public void onTick(long stringCustomTimer) {
                // Runs every 100 ms. Once either flag is true the timer cancels itself, leaving
                // the text, the bar and timeRemaining at the last values shown.
                if (isPaused || isCanceled) {  // Verifica si se ha pausado o cancelado el timer
                    cancel();  // Detiene el CountDownTimer
                } else {
                    textView.setText(String.valueOf(stringCustomTimer / 1000));
                    // Remaining time as a percentage of the whole rest. With duration 20 the
                    // divisor is 200, so 20000 ms shows 100 and 5000 ms shows 25.
                    int progress = (int) (stringCustomTimer / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = stringCustomTimer; // Actualiza el tiempo restante
                }
            }
            @Override
            public void onFinish() {
                // When the rest runs out without interruption, the whistle and the spoken name of
                // the next exercise announce the switch, each controlled by its own preference
                // key.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // Set to zero directly because the last tick may leave a small non-zero
                // percentage.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        // The rest starts counting as soon as the view is created, without waiting for the user.
        pauBuch.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause resumes only through the
        // continue button.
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
        // Leaving the screen, including opening DetailActCls or being replaced, stops the timer at
        // its next tick through this flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must be non-null, so this works only while the fragment is attached.
        // commit() schedules the replacement of whatever occupies content_main; it does not run it
        // at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
