/*
 * Drives a single exercise view whose state lives in the fragment fields: the exercise strings
 * copied from WaEnt09, the isPaused and isCanceled flags, and timeRemaining. Two CountDownTimer
 * instances share the same onTick logic. On each 100 ms tick they either refresh the seconds text,
 * the progress bar and timeRemaining, or cancel themselves when a flag is set. The pause button,
 * the info button and onPause set isPaused; continuar clears both flags and starts a new timer
 * from timeRemaining; the arrows set both flags before swapping fragments. onCountdownFinish and
 * both arrows leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P10;

/**
 * One exercise screen in a fixed sequence. It shows exercise 09 from WaEnt09, counts down the
 * shared series time, and then replaces itself with P10. The left button goes to P9 and the right
 * button goes to P10.
 */
public class M9 extends Fragment {
    /**
     * Data for exercise 09, plus the name of exercise 10 for the forward cues.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds per series, read once from WaEnt09.timeSerie and reused as the base of the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick; setting it makes the running timer cancel itself instead of updating the
     * view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last real tick, and the start value for any timer that continuar
     * creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static WaEnt09 fields are read each time the view is created, not once per fragment
        // instance.
        ejercicio = WaEnt09.ejercicio09;
        desc = WaEnt09.desc09;
        gif = WaEnt09.gif09;
        video = WaEnt09.video09;
        ejercicioNext = WaEnt09.ejercicio10;

        TextView titu = (TextView) view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Snapshot of the four strings passed as extras to DetailActCls.
        String titu2 = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String vid2 = video;

        //======ICONO DEL INFO
        ImageView infoIcon = view.findViewById(R.id.ejer9);
        infoIcon.setImageResource(R.drawable.ic_tool_8);
        // The icon height is 100 raw pixels, not dp.
        infoIcon.getLayoutParams().height = 100;

        //======IR A VENTANA INFO
        LinearLayout infoo = (LinearLayout) view.findViewById(R.id.info);
        infoo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                // Pausing before startActivity halts the countdown while the detail screen is in
                // front.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", vid2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, so the view is
        // never returned.
        duration = Integer.parseInt(WaEnt09.timeSerie);

        //======BOTÓN CONTINUAR
        ImageView contin = (ImageView) view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer's length is timeRemaining. If the last tick before a pause saw
                // 8300 ms, it starts at 8300 and the text reads 8.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked first, so the tick that runs after a pause does no
                        // view work and only cancels.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            // Remaining milliseconds divided by duration * 10. Duration 20 gives a
                            // divisor of 200, so 5000 ms left maps to 25 and 20000 ms maps to 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only saved on ticks that pass the check, so a later continuar
                            // resumes from the last shown value.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        //======BOTÓN DE PAUSA
        ImageView bpausa = (ImageView) view.findViewById(R.id.pausa);
        bpausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Stops the gif right away, while the timer stops only when its next tick sees
                // isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        //======BOTÓN IR A LA IZQUIERDA
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Setting isCanceled as well as isPaused stops the old timer from finishing after
                // this screen has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    // The spoken cue names this exercise even though the target is P9, and it is
                    // joined to pausa with no separator.
                    String joiner = ejercicio;
                    ttsManager.initQueue(message + joiner);
                }
                loadFragment(new P9());
            }
        });

        //======BOTÓN IR A LA DERECHA
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // This path ends in the same cue and the same P10 target as onCountdownFinish, but
                // skips the whistle and the progress reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String rightNext = ejercicioNext;
                    ttsManager.initQueue(message + rightNext);
                }
                loadFragment(new P10());
            }
        });

        // These views are looked up before the timer below starts, since its ticks write to both.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached but before the view is returned, so no click
        // can reach a null manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Temporizador anillo progresivo
        int timeSerieMillis = duration * 1000;
        // Full-length first countdown: duration 20 gives timeSerieMillis 20000, ticking every 100
        // ms.
        new CountDownTimer(timeSerieMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Método que se llama cuando el fragment se convierte en visible
    @Override
    public void onStart() {
        // Only the gif resumes here; the timer restarts only through continuar.
        super.onStart();
        // Animación de gif cuando el fragment se convierte en visible
        gifImageView.startAnimation();
    }

    // Método que se llama cuando el fragment se convierte en invisible
    @Override
    public void onStop() {
        super.onStop();
        // Animación de gif cuando el fragment se convierte en invisible
        gifImageView.stopAnimation();
    }

    // Método que se llama cuando el fragment se pausa
    @Override
    public void onPause() {
        super.onPause();
        // Animación de gif cuando el fragment se pausa
        gifImageView.stopAnimation();
        // A lifecycle pause uses the same flag as the pause button, so coming back from
        // DetailActCls leaves the timer stopped.
        isPaused = true;
    }

    /**
     * This is called only when a timer runs out without being paused. It plays the whistle and the
     * spoken cue if those are enabled, defaulting to on, and then moves on to P10.
     */
    private void onCountdownFinish() {
        // Resets the bar, since the last tick before the finish can leave a small value on it.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String rightNext = ejercicioNext;
            ttsManager.initQueue(message + rightNext);
        }
        // Advances to P10 after the optional whistle and cue have been queued.
        loadFragment(new P10());
    }

    /**
     * Swaps the fragment in content_main, and relies on getActivity() being non-null when it is
     * called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
