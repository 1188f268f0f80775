/*
 * Runs the timed exercise stored in the slot-10 fields of Ent18Activity. It shows that exercise's
 * title and GIF and counts down the seconds parsed from Ent18Activity.timeSerie. The isPaused and
 * isCanceled flags are shared by all buttons and both timer shapes: setting either makes the live
 * timer cancel itself on its next tick. timeRemaining lets the continue button rebuild a timer
 * where the old one stopped. Finishing or skipping leads to P11, and the left button returns to
 * P10, each with an optional spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P11;

public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrow buttons and onPause, and checked on every tick. A true value
     * ends the active timer at its next tick rather than immediately.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons that leave this screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick. It is 0 until one runs, and it is the
     * starting length for any timer the continue button creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, video, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation, so the activity's slot-10 statics must be filled before this
        // fragment is shown.
        ejercicio = Ent18Activity.ejercicio10;
        desc = Ent18Activity.desc10;
        gif = Ent18Activity.gif10;
        video = Ent18Activity.video10;

        ejercicioNext = Ent18Activity.ejercicio11;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fetches the gif reference in the background and shows it in the GifImageView.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final snapshots of the fields for the anonymous info listener, fixed at the values read
        // above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer10 = root.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);

        // Establecer el tamaño deseado para la imagen
        int tamanoDeseado = 100;  // Puedes ajustar este valor según tus necesidades
        // The height is set in pixels, 100 px whatever the density. It is applied before the first
        // layout, so no extra layout request is needed.
        ejer10.getLayoutParams().height = tamanoDeseado;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and the countdown before opening the detail screen; only the
                // continue button starts counting again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent desc = new Intent(getContext(), DetailActCls.class);
                desc.putExtra("titulo", titu);
                desc.putExtra("desc", des);
                desc.putExtra("gif", g);
                desc.putExtra("video", v);
                startActivity(desc);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Requires a decimal integer string of seconds in timeSerie; anything else makes parseInt
        // throw NumberFormatException. "45" gives 45.
        duration = Integer.parseInt(Ent18Activity.timeSerie);
        ImageView con = root.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh timer is built from timeRemaining because the previous one cancelled
                // itself. The flags are cleared first so the new timer survives its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncates to whole seconds: 9999 ms left displays 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the percentage of time left: with duration 45
                            // the divisor is 450, so 22500 ms left yields 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador cuando se pausa o se cancela
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // A missing "voz" preference is treated as enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(motivacion);
                }
            }
        });

        ImageView pau = root.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag. The timer ends when its next tick sees it, and timeRemaining
                // keeps the prior tick's value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(motivacion);
                }
                isPaused = true;
            }
        });

        // Pausar contador y volver a la pausa previa a este ejercicio
        ImageView bt = root.findViewById(R.id.left);
        // Both flags go up so the running timer cancels itself on its next tick once P10 has
        // replaced this screen.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.pausa);
                    // Speaks the pause text joined directly to this exercise's own name, not the
                    // next one, matching the return to the rest before it.
                    ttsManager.initQueue(motivacion + ejercicio);
                }

                loadFragment(new P10());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown the same way as the left button, but moves forward to P11
                // and names the following exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.pausa);
                    // The two strings are concatenated with no separator, so any space must be
                    // part of the resource text.
                    ttsManager.initQueue(motivacion + ejercicioNext);
                }
                loadFragment(new P11());
            }
        });
        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a turn so the bar is drawn reversed while its percentage drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Must exist before the timer starts and before any click, since onFinish and the buttons
        // queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The views written by onTick are assigned just above. The length is duration seconds in
        // milliseconds, 45 giving 45000, with a tick every 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador cuando se pausa o se cancela
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    /**
     * Only the animation restarts here; a countdown halted by onPause waits for the continue
     * button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pause it
        gifImageView.stopAnimation();
    }
    /**
     * Flagging the pause here makes the countdown cancel itself once the user leaves the screen,
     * for example into DetailActCls.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        isPaused = true; // Asegurar que se pausa el temporizador al salir del fragmento
    }

    /**
     * Runs from the onFinish of either timer. It plays the whistle if "pito" is on or absent,
     * speaks the pause text and next name if "voz" allows, then loads P11.
     */
    private void onCountdownFinish() {
        // Resets whatever value the final tick left on the bar.
        progressBar.setProgress(0); // Reset the progress bar when countdown finishes
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir sonido de pito = beeps
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String descansoText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(descansoText + ejercicioNext);
        }
        // Cargar la pausa antes del siguiente ejercicio
        loadFragment(new P11());
    }
    /**
     * Swaps the fragment in the host's R.id.content_main. commit only schedules the swap, and
     * getActivity() is dereferenced, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
