/*
 * Runs one timed exercise step: it shows the tenth exercise's title and animated image, taken from
 * static fields of Dia15, then counts down Dia15.timeSerie seconds on a number and a progress bar.
 * Pausing, opening the info panel and onPause only set isPaused, and the running timer cancels
 * itself on its next tick. Continue starts a fresh timer from timeRemaining, the last value a tick
 * stored. Finishing the countdown or pressing the right arrow replaces this fragment with P11, and
 * the left arrow with P10. Spoken cues and the whistle are each gated by a preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P11;

public class M10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String ejercicio;
    String ejercicioNext;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds for this exercise; onTick divides by duration * 10 to turn milliseconds left
     * into a 0–100 percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause. Nothing stops a timer directly: each tick
     * checks this flag and calls cancel().
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so the timer stops before the fragment is replaced; continue clears
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; continue restarts from
     * here.
     */
    private long timeRemaining = 0;
    String video;
    String desc;
    String gif;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 10 picks this exercise's data; the next exercise's title is only used in spoken
        // announcements.
        ejercicio = Dia15.ejercicio10;desc= Dia15.desc10;gif=Dia15.gif10;video=Dia15.video10;
        ejercicioNext = Dia15.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF desde la URL utilizando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener and passed to the detail screen as extras.
        final String titulo_final = ejercicio;
        final String desc_final = desc;
        final String gif_final = gif;
        final String video_final = video;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);

        // Sets the ejer10 icon's height to 100 pixels on its existing layout params, before the
        // view is returned.
        ViewGroup.LayoutParams layoutParams = ejer10.getLayoutParams();
        layoutParams.height = 100;

        // Opening the details stops the animation and the timer; after coming back the user must
        // press continue.
        LinearLayout info = view.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_final);
                intent.putExtra("desc", desc_final);
                intent.putExtra("gif", gif_final);
                intent.putExtra("video", video_final);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer string throws NumberFormatException here.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is built because the old one cancelled itself once the pause flag was seen.
        continuar.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { gifImageView.startAnimation();

                // Reanudar el temporizador
            isPaused = false;
            isCanceled = false;
            // Read before start, since the new timer's ticks overwrite timeRemaining.
            long remainingTime = timeRemaining;
            new CountDownTimer(remainingTime, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {cancel();
                    } else { textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 30 and 15000 ms left, 15000 / 300 = 50 percent.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                }
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // "voz" defaults to true, so cues are spoken unless turned off.
            if ( sharedPref.getBoolean("voz", true))  {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);}
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { gifImageView.stopAnimation();
                    if ( sharedPref.getBoolean("voz", true))  {
                        String text = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(text);}
                // Pausar el temporizador
                isPaused = true;
            }
        });

        // Stops the timer through both flags, speaks R.string.pausa followed by this exercise's
        // title, then shows P10.
        ImageView left = view.findViewById(R.id.left);left.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {isPaused = true;isCanceled = true;
                if ( sharedPref.getBoolean("voz", true))  {
                    String text = getResources().getString(R.string.pausa); text = text + ejercicio;
                    ttsManager.initQueue(text);}
                loadFragment(new P10());
            }
        });

        // Same stop as the left arrow, but announces the next exercise and shows P11, the same
        // target as onCountdownFinish.
        ImageView right = view.findViewById(R.id.right);right.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {isPaused = true;isCanceled = true;
                if ( sharedPref.getBoolean("voz", true))  {
                    String text = getResources().getString(R.string.pausa); text = text + ejercicioNext;
                    ttsManager.initQueue(text);}
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners are attached; they read the field only when clicked, by
        // which time it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // 30 seconds gives 30000 ms, ticking every 100 ms.
        long time = duration*1000;
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses the countdown too; it stays paused until continue is
        // pressed.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer: empties the bar, whistles if "pito" (default true) is
     * on, announces the next exercise and moves to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if ( sharedPref.getBoolean("voz", true))  {
            String text = getResources().getString(R.string.pausa); text = text + ejercicioNext;
            ttsManager.initQueue(text);}
            loadFragment(new P11());
    }

    /**
     * Swaps the fragment in R.id.content_main; getActivity() returns null once the fragment is
     * detached, so this needs it still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
