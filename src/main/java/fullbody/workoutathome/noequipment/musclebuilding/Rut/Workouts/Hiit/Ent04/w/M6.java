/*
 * Runs one timed HIIT exercise screen built from the ejercicio06, desc06, gif06 and video06 fields
 * of Hiit04Act. It shows the title and animated GIF and counts down the series length in
 * Hiit04Act.timeSerie. The countdown timers, the pause, continue and info buttons, and onPause
 * share the isPaused, isCanceled and timeRemaining fields. Setting either flag makes a running
 * timer cancel itself on its next tick, and continuar then starts a fresh timer from the saved
 * remaining time. Finishing the countdown or pressing right moves on to P7, and pressing left
 * loads P6; either path can first speak a prompt, and finishing can also play a whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.Hiit04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p.P7;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    /**
     * ejercicioNext holds ejercicio07, the name spoken when this screen hands over to P7.
     */
    String ejercicio, gif, video,desc, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * When either flag is true, any live timer cancels on its next tick. Only the arrow buttons
     * set isCanceled, while pause, info and onPause set just isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, which is where continuar restarts.
     * It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        // Hiit04Act must fill these static fields before this view is created, because they are
        // copied once here and never read again.
        ejercicio = Hiit04Act.ejercicio06;
        desc = Hiit04Act.desc06;
        gif = Hiit04Act.gif06;
        video = Hiit04Act.video06;
        ejercicioNext = Hiit04Act.ejercicio07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These effectively final copies let the info listener's anonymous class capture the
        // values.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView ejer = rootView.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        int imageWidth = 100;
        int imageHeight = 100;
        int newWidth = 100;
        // With all three sizes at 100, newHeight = (int)(100 * 100f / 100) = 100, so the icon's
        // layout height is set to 100 pixels, square with the width.
        int newHeight = (int) (newWidth * (float) imageHeight / imageWidth);
        layoutParams.height = newHeight;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused, so the countdown cancels on its next tick.
                // After returning from the detail screen, the user has to press continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",finalEjercicio);
                i.putExtra("desc",finalDesc);
                i.putExtra("gif",finalGif);
                i.putExtra("video",finalVideo);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is seconds per series. Integer.parseInt throws NumberFormatException unless it
        // is a plain integer, and it must be above zero because duration * 10 is the divisor in
        // every tick's progress value.
        duration = Integer.parseInt(Hiit04Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, so its ticks are not treated
                // as paused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor turns remaining time into a percentage. For example,
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50, so the bar
                            // starts at 100 and falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops lazily, on the first tick after a flag is set,
                            // because no reference to it is kept for a direct cancel.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Reanudar la reproducción de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The sn_weiter prompt is queued only when the "voz" preference is on, which
                    // it is by default.
                    String wei = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wei);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing keeps timeRemaining as it was at the last live tick, so continuar
                // resumes from that point.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pau);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before anything else so that this screen's timer dies on its
                // next tick instead of reaching onCountdownFinish after the fragment has been
                // replaced. It then announces the current exercise again and loads P6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextSerie = ejercicio;
                    ttsManager.initQueue(pausa + nextSerie);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the finish path but without the whistle: flags are set so the timer
                // stops, the next exercise is announced, and P7 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextSerie = ejercicioNext;
                    ttsManager.initQueue(pausa + nextSerie);
                }
                loadFragment(new P7());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as progress falls from
        // 100.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The manager is created after the listeners are registered. This works because the
        // listeners only read ttsManager when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Countdown
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 29999 ms displays as
                    // 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF
        gifImageView.stopAnimation();
        // Marking the screen paused without cancelling stops the countdown on its next tick once
        // the fragment leaves the foreground. Only continuar resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is forced to 0 so it ends empty whatever value the last tick left.
        progressBar.setProgress(0);
        // The "pito" preference, on by default, controls the whistle, and "voz" controls the
        // spoken next-exercise prompt.
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String pausa = getResources().getString(R.string.pausa);
            String nextSerie = ejercicioNext;
            ttsManager.initQueue(pausa + nextSerie);
        }
        // Goes to the same destination as the right button.
        loadFragment(new P7());
    }

    /**
     * Replaces the fragment in content_main with the given one and commits. No back stack entry is
     * added.
     */
    public void loadFragment(Fragment fragment) {
        // Obteniendo una instancia del FragmentTransaction de la Activity
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Agregando ese Fragment al Layout content
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Ejecutar los cambios
        fragmentTransaction.commit();
    }
}
