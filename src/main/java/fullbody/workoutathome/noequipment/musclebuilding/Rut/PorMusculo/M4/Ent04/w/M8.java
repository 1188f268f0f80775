/*
 * Drives a single countdown exercise screen. The data for slot 08 and the name of slot 09 come
 * from M4_4Activity's static fields, and the timer starts from timeSerie seconds as soon as the
 * view is inflated. Each 100 ms tick refreshes the seconds label, the progress bar and
 * timeRemaining. The pause and info buttons and onPause set isPaused, and the left and right
 * buttons also set isCanceled, so the active timer cancels itself on its next tick. Continue
 * builds a new timer from timeRemaining, and every exit goes through loadFragment with a spoken
 * cue when the voz preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P9;

/**
 * One timed exercise screen: shows exercise 08 from M4_4Activity, counts down the shared set time,
 * then moves to P9. P8 is the screen before it.
 */
public class M8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Slot 08 values captured in onCreateView; ejercicioNext (slot 09) is spoken when moving
     * forward or when time runs out.
     */
    String ejercicio, desc,gif,video,ejercicioNext;

    private GifImageView gifImageView;
    /**
     * These flags are shared by all timers created here: a tick that finds either one set cancels
     * its own timer, and timeRemaining keeps the milliseconds left at the last completed tick for
     * continue to resume from.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private int duration;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio=M4_4Activity.ejercicio08;
        desc=M4_4Activity.desc08;
        gif=M4_4Activity.gif08;
        video=M4_4Activity.video08;
        ejercicioNext=M4_4Activity.ejercicio09;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies for the info click handler, which sends them to DetailActCls as the titulo,
        // desc, gif and video extras.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView iconImageView = view.findViewById(R.id.ejer8);
        iconImageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels set straight on the params; the view is not laid out yet, so the value
        // applies on the first pass.
        iconImageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail screen closes, until continue is
                // pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie = M4_4Activity.timeSerie;
        // Seconds per set, read from M4_4Activity.timeSerie; parseInt throws NumberFormatException
        // on non-numeric text.
        duration = Integer.parseInt(timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder; a cancelled timer cannot be restarted, so a
                // new one is built with the same checks.
                final long millisUntilFinished = timeRemaining;

                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Checked before any update, so a stopped timer never writes to the label,
                        // the bar or timeRemaining.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scaled against the full duration, not the remainder: with duration 40
                        // the divisor is 400, so 10000 ms left shows 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voice cue plays when the voz preference is true or has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back announces this screen's own exercise (ejercicio), not the previous
                // one, and stops the timer before P8 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa) ;
                    String siguienteejercicio = ejercicio;
                    String message = pausa + siguienteejercicio;
                    ttsManager.initQueue(message);
                }

                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised first so any tick still pending cancels its timer instead
                // of updating the replaced screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa) ;
                    String siguienteejercicio = ejercicioNext;
                    String message = pausa + siguienteejercicio;
                    ttsManager.initQueue(message);
                }

                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the other end as time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The click handlers use ttsManager only when tapped, after this method returns, so
        // creating it here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For timeSerie "40" this is 40000 ms, ticking every 100 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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
        // Restarts the animation only; a countdown stopped by onPause resumes only through
        // continue.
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
        // Stops the countdown through the shared flag when the screen leaves the foreground.
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish. It clears the bar, whistles if pito is on, announces
     * ejercicioNext if voz is on (both default to true), then shows P9, the same target as the
     * right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa) ;
            String siguienteejercicio = ejercicioNext;
            String message = pausa + siguienteejercicio;
            ttsManager.initQueue(message);
        }


        loadFragment(new P9());
    }

    /**
     * Needs an attached fragment because getActivity() is dereferenced; the replace is committed
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
