/*
 * Runs one timed exercise of the M7_1Activity routine, using the name, description, gif and video
 * held in its 08 static fields. It shows the animated gif and counts down the series time parsed
 * from M7_1Activity.timeSerie, with a seconds label and a progress bar. The play, pause, back,
 * next and info controls all steer that countdown through the shared isPaused, isCanceled and
 * timeRemaining fields. A running timer checks the two flags on every tick and cancels itself once
 * either is set, and play starts a fresh timer from the saved remaining time. When a countdown
 * finishes or the user skips, the fragment can whistle and speak depending on preferences, then
 * replaces itself in content_main with a new P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.exercise;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P9;

public class M8 extends Fragment {

    /**
     * Seconds label. It is assigned in onCreateView before the first timer starts, because every
     * tick writes to it.
     */
    private TextView textView;
    /**
     * Copied from the static fields of M7_1Activity when the view is created; ejercicioNext is the
     * name spoken when moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Stays null until onCreateView creates it. That happens after the listeners are registered
     * but before any of them can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds. It sets the first timer's length and is also the divisor in the
     * progress formula, so it must be greater than zero.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * The two flags are checked on every tick: setting either one makes a running timer cancel
     * itself on its next tick, not at once. Only play clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick, which play uses to start its new timer. It
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    public M8() {
        // Contructor vacío (por defecto)
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View x = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These statics must already be filled by M7_1Activity, because they are read only once,
        // when the view is built.
        ejercicio = M7_1Activity.ejercicio08;
        desc = M7_1Activity.desc08;
        gif = M7_1Activity.gif08;
        video = M7_1Activity.video08;
        ejercicioNext = M7_1Activity.ejercicio09;


        TextView textViewEjer = x.findViewById(R.id.titulo);
        textViewEjer.setText(ejercicio);

        gifImageView = x.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The ejer8 icon gets the ic_tool_8 drawable. Its height is set in raw pixels, not dp, by
        // changing its existing layout params before the view is laid out.
        ImageView ejer = x.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        int tamanoEnPixeles = 100; // Cambia esto al tamaño deseado en píxeles
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = tamanoEnPixeles; // Establecer la altura

        LinearLayout infoExerc = x.findViewById(R.id.info);
        infoExerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details stops the gif and pauses the timer. Coming back restarts the
                // gif in onStart, but the timer stays paused until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para iniciar la actividad DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la actividad
                startActivity(intent);
            }
        });

        // Default preferences: voice prompts ("voz") and the whistle ("pito") are on unless stored
        // as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for a non-numeric value. A value of 0 would later
        // divide by zero in the progress formula.
        duration = Integer.parseInt(M7_1Activity.timeSerie);

        // Configurar botón de continuar
        ImageView play = x.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resumes the gif and clears both flags before the new timer starts, so its first
                // tick is not treated as cancelled.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the last saved remaining time rather than from the full
                // duration.
                new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0–100: with duration 30, 30000 ms / 300 =
                            // 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer stops itself here. timeRemaining keeps
                            // the value from the previous active tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Usar Text-to-Speech
                    String mensajeTTS = getResources().getString(R.string.sn_weiter);
                    // Speaks the sn_weiter prompt when voice is on.
                    ttsManager.initQueue(mensajeTTS);
                }


            }
        });

        //Pause button
        ImageView pause = x.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only stops the gif and sets the flag. Its voice prompt plays right away,
                // and the timer stops on its next tick.
                gifImageView.stopAnimation();

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Usar Text-to-Speech
                    String mensajeTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensajeTTS);
                }

                isPaused = true;
            }
        });

        ImageView back = x.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel itself on its next tick,
                // before this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Usar Text-to-Speech
                    String mensajeTTS = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by the current exercise name, then swaps
                    // in a new P8.
                    ttsManager.initQueue(mensajeTTS + ejercicio);
                }
                loadFragment(new P8());
            }
        });

        ImageView next = x.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like back, it stops the timer through the flags, but it announces the next
                // exercise name and swaps in a new P9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Usar Text-to-Speech
                    String mensajeTTS = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mensajeTTS + ejercicioNext);
                }
                loadFragment(new P9());
            }
        });

        progressBar = x.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the opposite direction as progress falls toward
        // 0.
        progressBar.setRotation(180);
        textView = x.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the full series: duration 30 gives 30000 ms, with the tick callback
        // registered at 100 ms.
        new CountDownTimer(duration * 1000,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return x;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the gif. The timer is not resumed here.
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
        // Leaving the foreground sets isPaused, so the timer cancels itself on its next tick and
        // stays stopped until play is pressed.
        isPaused = true;
    }

    // Método para manejar el final de la cuenta regresiva
    private void onCountdownFinish() {

        // Empties the bar, since the last tick can leave a small value above 0.
        progressBar.setProgress(0);

        // Silbato
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Voz
        if (sharedPref.getBoolean("voz", true)) {
            // Usar Text-to-Speech
            String mensajeTTS = getResources().getString(R.string.pausa);
            // Voice and whistle are checked separately, so either, both or neither may play before
            // the move to P9.
            ttsManager.initQueue(mensajeTTS + ejercicioNext);
        }

        loadFragment(new P9());
    }

    /**
     * Replaces whatever is in content_main of the host activity without adding to the back stack,
     * so back does not return here. getActivity() is null once the fragment is detached, so this
     * must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Crear una transacción de fragmento
        FragmentTransaction fT = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento actual con el nuevo fragmento
        fT.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        fT.commit();
    }
}
