/*
 * Runs one timed exercise screen. It reads the exercise name, description, gif, video and series
 * time from static fields of M7_3Activity, shows the title and animated gif, and counts down
 * timeSerie seconds on a label and a progress bar. The countdown, the play, pause, info, left and
 * right controls, and onPause all share isPaused, isCanceled and timeRemaining. Any stop sets a
 * flag that makes the running timer cancel itself on its next tick, and play starts a fresh timer
 * from the last stored remaining time. When the count ends, or left or right is tapped, cues gated
 * by the "voz" and "pito" preferences play and the host's content is replaced with P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P6;

/**
 * Must be hosted by an activity whose support fragment manager owns R.id.content_main, because
 * loadFragment replaces that container.
 */
public class M5 extends Fragment {

    // progressbar
    private ProgressBar progressBar;
    private TextView textView;
    // tts
    private TTSManager ttsManager = null;
    // shared
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, onPause and the left and right buttons. Ticks check it, so a running
     * timer stops at its next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen. Play clears it again.
     */
    private boolean isCanceled = false; // Variable para controlar si se canceló el timer
    /**
     * Milliseconds left as of the last unpaused tick, and the point play resumes from. It starts
     * at 0, and only ticks update it.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Series length in whole seconds, parsed from M7_3Activity.timeSerie. It scales both the first
     * timer and the progress value.
     */
    private int duration;

    // gif ejercicio
    private GifImageView gifImageView;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 05 of the activity's statics is shown here. Slot 06's name is kept as ejercicioNext
        // for the spoken cue that announces what follows.
        ejercicio = M7_3Activity.ejercicio05;
        desc = M7_3Activity.desc05;
        gif = M7_3Activity.gif05;
        video = M7_3Activity.video05;
        ejercicioNext = M7_3Activity.ejercicio06;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener as effectively final values.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioImageView = view.findViewById(R.id.ejer5);
        // The height is set in raw pixels, not dp, so the icon's size changes with screen density.
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);

        // Altura de la imagen en píxeles
        ejercicioImageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the count. The flag makes the running timer cancel on its
        // next tick while timeRemaining is kept, so play resumes from there after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;
                // DetailActCls receives the four values under the extras titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtener una referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationStr = M7_3Activity.timeSerie ;
        // parseInt throws NumberFormatException when timeSerie is null or not an integer string,
        // and onCreateView fails with it.
        duration = Integer.parseInt(durationStr);

        // Agrega un OnClickListener al ImageView
        ImageView playImageView = view.findViewById(R.id.continuar);
        // Resuming clears both flags first, because the new timer checks them on every tick and
        // would otherwise cancel itself at once.
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inicia el gif
                gifImageView.startAnimation();
                // Continuar el temporizador
                isPaused = false;
                // Marcar como no cancelado
                isCanceled = false;
                // Crea un nuevo temporizador desde donde se detuvo
                long remainingTime = timeRemaining;
                // A new timer is built from timeRemaining, since the previous one already
                // cancelled itself on a paused tick.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // On each tick, using the 100 ms interval passed above, the timer either
                        // updates the label, the bar and timeRemaining, or stops itself once a
                        // flag is set; the last stored value then becomes the resume point.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del temporizador
                            long secondsPassed = millisUntilFinished / 1000;
                            // Seconds are truncated, and the bar value is the remaining share on a
                            // 0 to 100 scale. With duration 30 and 15,400 ms left, the label shows
                            // 15 and the bar gets 15400 / 300 = 51.
                            textView.setText(String.valueOf(secondsPassed));

                            // Porcentaje de tiempo restante
                            int elapsedTime = (int) (millisUntilFinished / (duration * 10));

                            // Actualiza la barra de progreso
                            progressBar.setProgress(elapsedTime);
                            // Almacena el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si fue pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Check tts
                if (sharedPref.getBoolean("voz", true)) {
                        // tts
                        String sn = getResources().getString(R.string.sn_weiter);
                        // Speaks the sn_weiter string after the timer starts, only when the "voz"
                        // preference is on; it defaults to true.
                        ttsManager.initQueue(sn);
                    }
                }

        });

        // Agrega un OnClickListener al ImageView
        ImageView pauseImageView = view.findViewById(R.id.pausa);
        // Pause stops the gif and the count but leaves isCanceled false, so play resumes from
        // timeRemaining.
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Check tts
                if (sharedPref.getBoolean("voz", true)) {

                    // tts
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);

                }

                // Detener el temporizador
                isPaused = true;

            }
        });


        // Volver a la pausa del ejercicio actual
        ImageView leftImageView = view.findViewById(R.id.left);
        // Left goes back to P5. Both flags are set before the replace because nothing else stops
        // the timer when the view goes; without them it would keep ticking and could finish and
        // load another fragment.
        leftImageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Marcar como cancelado
                isCanceled = true;

                // Check tts
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // The pausa string and the current exercise name are joined with no separator
                    // before being queued for speech.
                    ttsManager.initQueue(title + name);
                }

                loadFragment(new P5());
            }
        });

        // Ir a la pausa del siguiente ejercicio
        ImageView rightImageView = view.findViewById(R.id.right);
        // Right skips ahead to P6 and announces ejercicioNext. This matches the destination and
        // cue of a finished countdown, but without the whistle.
        rightImageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Marcar como cancelado
                isCanceled = true;

                // Check tts
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(title + name);
                }

                loadFragment(new P6());
            }
        });

        // progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it draw from the opposite side.
        progressBar.setRotation(180);

        // textview
        textView = view.findViewById(R.id.timer);

        // tts
        ttsManager = new TTSManager();
        // The listeners above use ttsManager, progressBar and textView, which are only assigned
        // here. This works because no click can be handled until onCreateView has returned.
        ttsManager.init(getContext());

        // Inicia el temporizador
        long millisInFuture = duration * 1000;

        // The first run lasts duration seconds. With timeSerie "30", it counts down 30,000 ms and
        // the bar starts at 30000 / 300 = 100 and falls toward 0.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Same tick logic as the resumed timer. Keep the two in step, or the first run and
                // a resumed run will behave differently.
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del temporizador
                    long secondsPassed = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsPassed));

                    // Porcentaje de tiempo restante
                    int elapsedTime = (int) (millisUntilFinished / (duration * 10));

                    // Actualiza la barra de progreso
                    progressBar.setProgress(elapsedTime);
                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si fue pausado o cancelado
                    cancel();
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
        // The gif runs whenever the fragment is started, and onStop halts it.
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
        // isPaused is set here, and no onResume clears it, so after the app returns the count
        // stays stopped until play is tapped.
        gifImageView.stopAnimation();
        // Detener el temporizador
        isPaused = true;
    }

    /**
     * Common end of the exercise: it zeroes the bar, whistles if "pito" is on (default true),
     * announces the next exercise if "voz" is on, then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Check pito
        if (sharedPref.getBoolean("pito", true)) {
            // Sonido de Final
            SoundPool.playWhistle(getContext());
        }

        // Check tts
        if (sharedPref.getBoolean("voz", true)) {
            String title = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(title + name);
        }

        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment. It goes through
     * getActivity(), so it must run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
