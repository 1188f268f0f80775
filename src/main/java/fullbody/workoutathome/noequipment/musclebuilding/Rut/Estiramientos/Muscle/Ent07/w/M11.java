/*
 * Drives the timed set for exercise 11 of the M07Act routine. It shows the exercise name and GIF,
 * counts down M07Act.timeSerie seconds, and hands over to P12 when the time runs out. The controls
 * and the timers coordinate only through the isPaused, isCanceled and timeRemaining fields. Each
 * CountDownTimer reads the flags every 100 ms and cancels itself when either is set, and continue
 * builds a new timer from the last saved remainder. Voice cues and the whistle depend on the "voz"
 * and "pito" preferences, both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P12;


public class M11 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String gif;
    String video;
    String ejercicioNext;
    String desc;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the side buttons and onPause. It takes effect on the timer's next
     * tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set it, just before this screen is replaced. Continue clears
     * it.
     */
    private  boolean isCanceled =false;
    /**
     * Zero until the first tick stores a value. Continue resumes from whatever was stored last.
     */
    private   long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values come from M07Act's static fields at view creation. ejercicio12 serves only for
        // the announcement when moving forward.
        ejercicio = M07Act.ejercicio11;
        desc = M07Act.desc11;
        gif =  M07Act.gif11;
        video =  M07Act.video11;
        ejercicioNext = M07Act.ejercicio12;
        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8); // Change image resource if needed
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height is set in raw pixels, so the marker is 100 px regardless of density.
        layoutParams.height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details stops the countdown until continue is pressed.
                isPaused = true;

                // The extras titulo, desc, gif and video carry this exercise to the detail
                // activity.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        // parseInt on timeSerie, just below, throws NumberFormatException for a non-numeric value,
        // so the fragment would fail to build its view.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración de la serie en segundos
        duration = Integer.parseInt(M07Act.timeSerie);
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Calcular el tiempo restante para reiniciar el temporizador
                long timeRemaining = M11.this.timeRemaining;
                // A fresh timer starts from the remainder saved before the pause. For example,
                // 8700 saved means 8.7 s left to count.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Scales remaining time to 0 to 100. With duration 40, 40000 / 400 =
                            // 100 and 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en una variable miembro
                            M11.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A cancelled timer does not call onFinish, so the move to P12 happens
                            // only from a timer that ran out while active.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Reanudar sonido o voz si es necesario
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // Spoken only when voz is enabled.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Left shows P11 again. Setting isCanceled first keeps the old timer from
                // finishing later and replacing that screen with P12.
                loadFragment(new P11());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // This is the same destination as a finished countdown, reached without the
                // whistle.
                loadFragment(new P12());
            }
        });

        textView = rootView.findViewById(R.id.timer);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink toward the opposite end as progress drops.
        progressBar.setRotation(180);

        // Created before the timer starts because onCountdownFinish needs it, and so do the button
        // handlers.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial timer covers the whole set, for example 40 s as 40000 ms. It ticks every 100
        // ms and relies on textView and progressBar, which are assigned above.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds only: 39999 ms displays as 39.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en una variable miembro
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

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates while the fragment is started and is stopped again in onStop.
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
        // Backgrounding the screen halts the countdown, and only continue restarts it.
        isPaused = true;
    }

    /**
     * Called when an uncancelled timer hits zero. It clears the bar, whistles when pito is on,
     * speaks the next exercise when voz is on, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)   + ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P12());
    }
    /**
     * Replaces whatever is in R.id.content_main with the given fragment. It needs an attached
     * fragment because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
