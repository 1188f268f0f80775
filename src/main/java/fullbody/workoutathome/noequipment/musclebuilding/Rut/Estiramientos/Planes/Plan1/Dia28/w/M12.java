/*
 * Runs one timed exercise screen for item 12 of the Dia28 data, with its title, animation and
 * equipment icon, and a countdown of Dia28.timeSerie seconds that ends by moving to P13. Timers
 * and buttons share isPaused, isCanceled and timeRemaining. A timer cancels itself on a tick that
 * sees a flag set, and the continue button launches a new timer from the last remaining time. The
 * left arrow returns to P12, while the right arrow and the end of the countdown go to P13 through
 * loadFragment. Spoken prompts and the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P13;

public class M12 extends Fragment {

    /**
     * The first four fields hold item 12's data from Dia28. ejercicioNext is item 13's name, used
     * in the prompt when advancing.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia28.timeSerie. It divides the remaining time in the progress formula,
     * so 0 is not a valid value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Each timer checks these flags on every tick and cancels itself when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The millisecond value of the last unpaused tick, which seeds the timer started by continue.
     * It starts at 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Dia28's item-12 statics must be set by the time this view is created.
        ejercicio = Dia28.ejercicio12;

        desc = Dia28.desc12;
        gif = Dia28.gif12;
        video = Dia28.video12 ;
        ejercicioNext = Dia28.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals that the anonymous info listener captures; Java requires captured locals to be
        // effectively final.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView equip = (ImageView) view.findViewById(R.id.ejer12);
        equip.setImageResource(R.drawable.ic_tool_8);

        // Pixel height, applied by editing the params before the first layout pass.
        equip.getLayoutParams().height=100;


        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Sets isPaused so the countdown stops at its next tick while the detail activity
                // covers the screen.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        // Unset "voz" and "pito" keys count as on. Dia28.timeSerie must be a valid integer string,
        // or parseInt throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //// timer
        duration = Integer.parseInt(Dia28.timeSerie);


        // Obtén una referencia al ImageView
        ImageView continuar = view.findViewById(R.id.continuar);

        // Crea el listener para el evento de pulsación
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the flags is what keeps the new timer's ticks from cancelling
                // immediately.
                gifImageView.startAnimation();
                isPaused = false; // Reset the isPaused flag
                isCanceled = false; // Reset the isCanceled flag
                // Reuse the timeRemaining variable
                long durationInMillis = timeRemaining;

                // Each resume creates a timer from timeRemaining. For example, paused with 4100 ms
                // left, it restarts at 4100.
                new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 100 at full time and 0 at the end. With duration 45, 45000/450
                            // gives 100, and 9000/450 gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume phrase R.string.sn_weiter is spoken unless voice has been switched
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String unit = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(unit);
            }
        }
        };


        // Asigna el listener al ImageView
        continuar.setOnClickListener(listener);
        ImageView pausa = view.findViewById(R.id.pausa);


        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled stays false, so only the tick-time cancel happens, and timeRemaining
                // holds the point to resume from.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String unit = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(unit);
                }
                isPaused = true;
            }
        });

        ImageView descanso = view.findViewById(R.id.left);
        descanso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so this screen's timer cancels itself instead of running on
                // after P12 replaces it.
                isPaused = true;
                isCanceled = true; // Set the canceled flag
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String unit = resources.getString(R.string.pausa);
                    // The current exercise's name is announced, since the screen returns to P12.
                    ttsManager.initQueue(unit + ejercicio);
                }
                loadFragment(new P12());
            }
        });
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true; // Set the canceled flag
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String unit = resources.getString(R.string.pausa);
                    // The next exercise's name is announced, since the screen advances to P13.
                    ttsManager.initQueue(unit + ejercicioNext);
                }
                loadFragment(new P13());
            }
        });

        // Inicializar ProgressBar y TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Turned around so the bar shrinks from its far side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // This runs after the listeners are set, which is fine because they use ttsManager only on
        // clicks, after onCreateView ends. It is also in place before the first timer can finish.
        ttsManager.init(getContext());

        // Establece la duración del temporizador en milisegundos
        long durationInMillis = duration * 1000;

        // Crea una instancia del temporizador con la duración y el intervalo en milisegundos
        new CountDownTimer(durationInMillis, 100) {
            // The first run lasts duration * 1000 ms, so 45 gives 45000, with 100 ms as the
            // interval argument. The product is an int.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 44999 ms shows as 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Only ticks that run unpaused update this, so it keeps the value from just
                    // before a pause.
                    timeRemaining = millisUntilFinished; // Store the remaining time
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
        // Restarts the animation only; the timer restarts only from the continue button.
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
        // isPaused makes the active countdown cancel at its next tick once the screen is no longer
        // in front.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0, since the last tick may have left it slightly above.
        progressBar.setProgress(0);


        // The whistle plays unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String unit = resources.getString(R.string.pausa);
            ttsManager.initQueue(unit + ejercicioNext);
        }

        // The end of the countdown advances to P13 in the same way as the right arrow.
        loadFragment(new P13());
    }



    /**
     * Puts the given fragment into R.id.content_main of the host activity. The fragment must be
     * attached so getActivity() is non-null. Nothing goes on the back stack, and commit()
     * schedules the swap.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
