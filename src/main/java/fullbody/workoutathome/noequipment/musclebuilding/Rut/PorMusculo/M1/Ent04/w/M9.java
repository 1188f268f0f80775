package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P9;

/**
 * One exercise screen (slot 09) of a routine. It counts down a fixed time, then plays a whistle
 * and voice cue and swaps in P10. The left and right buttons jump to P9 or P10 early.
 */
public class M9 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Holds the slot 09 content, plus the slot 10 name used by the right button and at the finish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Null until the end of onCreateView. Every use sits in a click or timer callback, and these
     * run only after that point.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right. Together with isPaused, it makes any live timer
     * cancel itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last normal tick. Continue builds its new timer from this
     * value, so it is 0 if continue is pressed before any tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All content comes from static fields on M1_4Activity. Slot 09 is shown, and the next
        // name comes from slot 10 so it can be announced at the end.
        ejercicio = M1_4Activity.ejercicio09;
        desc = M1_4Activity.desc09;
        gif = M1_4Activity.gif09;
        video = M1_4Activity.video09;
        ejercicioNext = M1_4Activity.ejercicio10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are fixed copies for the info click listener. The Intent always carries the
        // values read at view creation.
        String eTitulo = ejercicio;
        String eDesc = desc;
        String eGif = gif;
        String eVideo = video;

        ImageView image = v.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp.
        image.getLayoutParams().height = 100;

        LinearLayout layoutInfo = v.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown through the flag. The running timer cancels
                // itself on its next tick, so coming back needs the resume button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", eTitulo);
                intent.putExtra("desc", eDesc);
                intent.putExtra("gif", eGif);
                intent.putExtra("video", eVideo);
                startActivity(intent);
            }
        });

        // The default preferences hold the "voz" and "pito" switches read by the buttons and at
        // the finish.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeString = M1_4Activity.timeSerie;
        // timeSerie must hold a plain integer number of seconds. Anything else throws
        // NumberFormatException here and the view is never created.
        duration = Integer.parseInt(timeString);

        // Resume. The old timer cancelled itself on a tick, so a fresh one is built from the saved
        // remainder.
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Recrear el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The divisor stays the full duration, so a resumed bar carries on from
                        // where it stopped. Example: duration 30, paused with 12000 ms left,
                        // resumes at 12000 / 300 = 40.
                        if (!isPaused && !isCanceled) {
                            // El temporizador se está ejecutando normalmente
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This converts the remaining time to a 0..100 percent. For example,
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Pause is only a flag. The timer stops itself here on the first tick
                            // after a pause or cancel, and no later tick updates the UI.
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in this method. That works because
                    // clicks can only arrive after onCreateView returns.
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

                // Only the flag is set. The running timer sees it on its next tick, within about
                // 100 ms.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the running timer's ticks, so it cannot also fire
                // onCountdownFinish and load the next screen after this one has moved on.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Going back reloads P9 and announces this exercise. Going forward announces
                    // the next one.
                    ttsManager.initQueue(mensaje + ejer);
                }
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(mensaje + ejer);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        // progressBar and textView are assigned before the first timer below starts, because
        // onTick writes to both.
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is rotated so it empties from the opposite end as the percent falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is multiplied as an int before widening to long.
        long millisInFuture = duration * 1000;
        // Example: duration 30 gives 30000 ms, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // El temporizador se está ejecutando normalmente
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The first tick reads near 100. Example: duration 30 gives 30000 / 300 = 100.
                    // It falls to 0 as time runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return v;
    }

    /**
     * The GIF restarts on every start, while the countdown stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    /**
     * Stops the GIF while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. It stays paused until the resume button is
        // pressed.
        isPaused = true;
    }

    /**
     * This runs when the countdown reaches zero. It resets the bar, plays the cues the "pito" and
     * "voz" settings allow (both default to on), then advances to P10.
     */
    private void onCountdownFinish() {
        // Realiza las acciones necesarias cuando el contador de tiempo finaliza
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(mensaje + ejer);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    /**
     * Swaps the given fragment into content_main. It is used by left, right and the finish.
     */
    public void loadFragment(Fragment fragment) {
        // This needs the fragment to still be attached, because getActivity() is dereferenced
        // directly.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is replaced inside content_main, which removes this screen.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() is scheduled rather than run at once. It throws IllegalStateException if the
        // activity state is already saved.
        fragmentTransaction.commit();
    }
}
