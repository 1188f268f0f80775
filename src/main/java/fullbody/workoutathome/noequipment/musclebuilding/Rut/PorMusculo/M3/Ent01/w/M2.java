/*
 * Shows one timed exercise in a sequence, counts down the series time, then replaces itself with
 * P3 in the activity's content area. It reads this exercise's title, description, GIF and video,
 * plus the next exercise's title, from static fields of M3_1Activity. One countdown starts when
 * the view is built. The pausa, info, left and right buttons, and the lifecycle pause, only set
 * the isPaused and isCanceled flags, and a running timer cancels itself on its next tick when it
 * sees them. The last tick's remaining time is kept, so continuar can start a fresh timer from
 * that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P3;

public class M2 extends Fragment {
    String desc;
    String video,  ejercicio, gif, ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, parsed from M3_1Activity.timeSerie. The progress math divides by
     * duration * 10, so it must be non-zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every running timer reads this on each tick, and true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving by left or right; only continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. It is 0 before the first tick, and it sets
     * the length of the timer that continuar builds.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M3_1Activity.ejercicio02;
        desc = M3_1Activity.desc02;
        gif = M3_1Activity.gif02;
        video = M3_1Activity.video02;
        ejercicioNext = M3_1Activity.ejercicio03;
        // Obtener referencia
        TextView title = v.findViewById(R.id.titulo);
        // Setear el título
        title.setText(ejercicio);
        // Obtener referencia al GifImageView en tu vista
        gifImageView = v.findViewById(R.id.gifImageView);
        // Cargar GIF utilizando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info listener sends as the extras titulo, desc, gif and video.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v2 = video;

        ImageView ejer2 = v.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // Only the ejer2 marker is restyled here, while M3 and M4 restyle ejer3 and ejer4 in the
        // same layout.
        ejer2.getLayoutParams().height = 100; // Altura en píxeles

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador al navegar a DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                // Nothing here restarts the countdown on return, so the user has to press
                // continuar.
                startActivity(intent);
            }
        });

        // Obtener una referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeWarmUp = M3_1Activity.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a whole
        // number, and then no view is returned.
        duration = Integer.parseInt(timeWarmUp);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Permitir que el temporizador siga
                // The new timer covers only what was left, for example 12400 ms if the last tick
                // before the pause reported that.
                long millisInFuture = timeRemaining; // Tiempo que queda

                new CountDownTimer(millisInFuture, 100) { // Actualiza el ProgressBar cada décimo de segundo
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador si se pausa o cancela
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full series, for example with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso en porcentaje
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume prompt sn_weiter is spoken only when "voz" is on, and an unset
                // preference counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
                isPaused = true; // Pausar el temporizador
            }
        });
        // Pausar en caso de hacer clic en "left"
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the swap, so the running timer cancels itself on its
                // next tick instead of going on counting.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    // Left speaks the pausa string followed by this exercise's own title, then
                    // shows P2.
                    ttsManager.initQueue(next + ejercicio);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });
        // Pausar en caso de hacer clic en "right"
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    // Right announces the following exercise and loads P3, the same target as a
                    // natural finish in onCountdownFinish.
                    ttsManager.initQueue(next + ejercicioNext);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        // Configurar la barra de progreso
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it mirrored, so the fill shrinks toward the opposite
        // end as the percentage falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The manager is created after the listeners are attached, which works because those
        // listeners only run after onCreateView returns.
        ttsManager.init(getContext());

        // Configurar el temporizador
        long millisInFuture = duration * 1000; // 1 segundo por unidad de duración
        // This timer starts only after progressBar and textView are found, because onTick writes
        // to both. For example, duration 30 gives a 30000 ms run that ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) { // Actualiza el ProgressBar cada décimo de segundo
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador si se pausa o cancela
                } else {
                    // Shows whole seconds, truncated, so 29950 ms displays as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso en porcentaje
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here, and after a lifecycle pause the countdown stays stopped
        // until continuar.
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF y el temporizador cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // The timer is not cancelled directly; it sees this flag on its next tick and stops,
        // leaving timeRemaining at the last shown value.
        isPaused = true;
    }

    /**
     * Either timer's onFinish calls this. It resets the bar, whistles if "pito" is on, announces
     * the next exercise if "voz" is on, then shows P3.
     */
    private void onCountdownFinish() {
        // Hacer que el ProgressBar vuelva a su posición inicial
        progressBar.setProgress(0);

        // Lógica para cambiar al siguiente fragmento
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String next = getResources().getString(R.string.pausa);
            ttsManager.initQueue(next + ejercicioNext);
        }

        Fragment fragment = new P3();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached. It
        // replaces whatever sits in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
