/*
 * Runs the timed exercise held in the slot-11 fields of Ent18Activity, showing its title and
 * animated GIF and counting down the seconds parsed from Ent18Activity.timeSerie. All buttons and
 * both kinds of timer communicate through the isPaused and isCanceled flags; either flag makes the
 * live timer cancel itself at its next tick. timeRemaining carries the time left into the timer
 * that the continue button creates. The screen then moves on to P12 when the time runs out or on
 * skip, or goes back to P11 with the left button.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P12;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Written by pause, info, the arrow buttons and onPause, and tested on each tick. Once true,
     * the current timer cancels at its next tick, not instantly.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons that leave the screen and lowered again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the latest unpaused tick. It stays 0 until that first tick, and it
     * gives the length of the timer that continue rebuilds.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, video, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These statics are read a single time here, so Ent18Activity must have filled slot 11
        // before this fragment is created.
        ejercicio = Ent18Activity.ejercicio11;
        desc = Ent18Activity.desc11;
        gif = Ent18Activity.gif11;
        video = Ent18Activity.video11;

        ejercicioNext = Ent18Activity.ejercicio12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif reference asynchronously into the GifImageView.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals captured by the anonymous info listener; they keep the values from this
        // call.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer11 = root.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);

        // Establecer el tamaño deseado para la imagen
        int tamanoDeseado = 100;  // Puedes ajustar este valor según tus necesidades
        // 100 is a pixel height, the same on any density. It is applied before the view's first
        // layout, so it takes effect without another request.
        ejer11.getLayoutParams().height = tamanoDeseado;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Freezes the GIF and flags a pause before launching the detail screen; counting
                // resumes only via continue.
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
        // timeSerie has to parse as a decimal integer of seconds, otherwise NumberFormatException
        // is thrown; "20" gives duration 20.
        duration = Integer.parseInt(Ent18Activity.timeSerie);
        ImageView con = root.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancelled timer cannot resume, so a new one starts from timeRemaining. Both
                // flags are reset first so its first tick does not cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 19999 ms left shows 19.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percentage left: duration 20 gives a divisor of 200, so
                            // 10000 ms left gives 50 and 20000 gives 100.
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
                // A missing "voz" key defaults to enabled.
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
                // Just flags the pause. The timer cancels when its next tick sees the flag,
                // leaving timeRemaining at the previous tick's value.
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
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the timer at its next tick after P11 replaces this view, so it
                // no longer updates these widgets.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.pausa);
                    // Uses this exercise's own name rather than the next one, because it returns
                    // to the rest period that comes before it.
                    ttsManager.initQueue(motivacion + ejercicio);
                }

                loadFragment(new P11());
            }
        });

        // Pausa y ir al siguiente fragmento = P12
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the countdown exactly as the left button does, but announces the following
                // exercise instead.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.pausa);
                    // The pause text and the name are concatenated directly, so any spacing
                    // between them comes from the resource.
                    ttsManager.initQueue(motivacion + ejercicioNext);
                }
                loadFragment(new P12());
            }
        });
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn reversed as the value decreases.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Built before the timer and any click handler can run, since both call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // onTick writes to progressBar and textView, which are assigned just above. The countdown
        // lasts duration × 1000 ms, for example 20000 ms for 20, and ticks every 100 ms.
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
     * Restarts the GIF only. A countdown stopped by onPause stays stopped until continue is
     * tapped.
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
     * Leaving the screen, including for DetailActCls, sets the flag so the countdown cancels
     * itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        isPaused = true; // Asegurar que se pausa el temporizador al salir del fragmento
    }

    /**
     * Runs from either timer's onFinish. It plays the whistle if "pito" is on or unset, announces
     * the next exercise if "voz" permits, then opens P12.
     */
    private void onCountdownFinish() {
        // Clears the value left by the last tick.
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
        loadFragment(new P12());
    }
    /**
     * Replaces the content of R.id.content_main in the host activity. commit queues the change for
     * later, and getActivity() must return an attached activity here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
