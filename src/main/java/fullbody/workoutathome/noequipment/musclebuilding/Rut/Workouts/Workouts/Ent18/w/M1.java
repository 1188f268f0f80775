/*
 * Runs the timed first exercise of the Ent18 routine. It reads the slot-01 name, description, GIF
 * and video from static fields of Ent18Activity, shows the title and animated GIF, and counts down
 * the seconds parsed from Ent18Activity.timeSerie. Every button and timer callback shares the
 * isPaused and isCanceled flags. Setting either flag makes the running timer cancel itself on its
 * next tick, while timeRemaining keeps the last ticked value so the continue button can start a
 * fresh timer from there. A finished countdown or the skip button replaces this screen with P2,
 * with an optional whistle and spoken announcement.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left, info and skip buttons and by onPause, and read on every tick. A true
     * value stops the active timer at its next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Only the skip button sets it; the continue button clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until such a tick runs, and it seeds
     * the timer that the continue button builds.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, video, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The activity's statics are read once here, so they must already hold this exercise's
        // data when the fragment is created.
        ejercicio = Ent18Activity.ejercicio01;
        desc = Ent18Activity.desc01;
        gif = Ent18Activity.gif01;
        video = Ent18Activity.video01;

        ejercicioNext = Ent18Activity.ejercicio02;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads whatever the gif string refers to into the GifImageView in the background.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous info listener capture the values exactly as read in this
        // call.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = root.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        // Establecer el tamaño deseado para la imagen
        int tamanoDeseado = 100;  // Puedes ajustar este valor según tus necesidades
        // LayoutParams height is in pixels, so this is 100 px on every screen density. The view
        // has not been laid out yet, so the change applies at its first layout pass.
        ejer1.getLayoutParams().height = tamanoDeseado;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and flags a pause before opening the detail screen, so the
                // countdown halts while the user reads. It resumes only through the continue
                // button.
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
        // timeSerie must be a decimal integer string of seconds, or parseInt throws
        // NumberFormatException; for example "30" gives duration 30.
        duration = Integer.parseInt(Ent18Activity.timeSerie);
        ImageView con = root.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paused timer cancelled itself, so a new one is built from timeRemaining.
                // Both flags are cleared first, or the new timer's first tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated: 14999 ms left shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division yields the percentage of the full duration still
                            // left: with duration 30 the divisor is 300, so 15000 ms left gives 50
                            // and 30000 gives 100.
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
                // The true default means a missing "voz" key counts as voice enabled.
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
                // Only flags the pause. The timer runs until its next tick sees isPaused and
                // cancels, so timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(motivacion);
                }
                isPaused = true;
            }
        });

        ImageView bt = root.findViewById(R.id.left);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On this first exercise the left button acts exactly like pause: it speaks the
                // pause text and halts the countdown without leaving the screen.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(motivacion);
                }
                isPaused = true;
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the swap so the still-scheduled timer stops at its
                // next tick instead of writing to this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.pausa);
                    // The pause text and the next name are joined with no separator, so any
                    // spacing has to come from the string resource.
                    ttsManager.initQueue(motivacion + ejercicioNext);
                }

                loadFragment(new P2());
            }
        });
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn reversed while the percentage falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Created before the first timer starts, because onFinish and the buttons call initQueue
        // on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // progressBar and textView are assigned just above because every tick writes to them.
        // duration is in seconds, so 30 becomes 30000 ms, ticking every 100 ms.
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
     * Restarts only the GIF when the fragment becomes visible. A countdown stopped by onPause
     * stays stopped until continue is tapped.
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
     * Because isPaused is set here, leaving the screen also cancels the countdown at its next
     * tick, including when DetailActCls is opened.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        isPaused = true; // Asegurar que se pausa el temporizador al salir del fragmento
    }

    /**
     * Called from the onFinish of either timer. It plays the whistle when "pito" is on or unset,
     * announces the next exercise when "voz" allows, then swaps in P2.
     */
    private void onCountdownFinish() {
        // Clears whatever value the last tick left on the bar.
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
        loadFragment(new P2());
    }
    /**
     * Replaces whatever occupies R.id.content_main in the host activity. commit schedules the
     * change rather than running it at once, and getActivity() is dereferenced, so call this only
     * while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
