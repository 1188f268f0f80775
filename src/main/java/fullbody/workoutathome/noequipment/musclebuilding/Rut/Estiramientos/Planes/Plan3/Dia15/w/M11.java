/*
 * Runs one timed exercise screen. It fills the shared exercise layout with slot 11 of Dia15
 * (ejercicio11, desc11, gif11 and video11), counts down the set time while updating a text label
 * and a progress bar, and then hands off to a new P12. The countdown state lives in three fields:
 * isPaused and isCanceled make a running timer cancel itself on its next tick, and timeRemaining
 * keeps the last tick's value so the continue button can start a fresh timer from there. The
 * pause, detail, back and forward actions and the lifecycle callbacks all work by setting those
 * flags. The whistle and the spoken cues are gated by the "pito" and "voz" preferences, both on by
 * default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P12;

public class M11 extends Fragment {

    private TextView textView;
    private int duration;
    /**
     * Exercise data read from Dia15 in onCreateView; ejercicioNext is the following exercise's
     * name, spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;


    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Checked by every running timer on each tick; true makes that timer cancel itself, leaving
     * timeRemaining at its last value.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through the back or forward buttons; only the
     * continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; it starts at 0, so pressing continue before
     * any tick starts a timer of length 0.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle
    ) {
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);
        // Copied from static fields of Dia15 each time the view is created, so those fields must
        // be filled before this fragment is shown.
        ejercicio = Dia15.ejercicio11;
        desc = Dia15.desc11;
        gif = Dia15.gif11;
        video = Dia15.video11;
        ejercicioNext =Dia15.ejercicio12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF desde un recurso o una URL
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the detail listener, which fix the values passed to
        // DetailActCls as they were when the view was built.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;
        ImageView ejer1 = view.findViewById(R.id.ejer11);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        // Sets 100 pixels on the inflated params before the view is attached, so the first layout
        // pass already uses it.
        layoutParams.height = 100;

        LinearLayout intent = view.findViewById(R.id.info);
        intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; on return the user must press
                // continue to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia15.timeSerie holds a whole number of seconds as text; parseInt throws
        // NumberFormatException if it is not numeric.
        duration = Integer.parseInt(Dia15.timeSerie);
        // Configurar el listener del botón continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value rather than from the full duration: with 30 s
                // set and a pause at 12 400 ms left, the new timer runs for 12 400 ms.
                long cancelTime = timeRemaining;
                new CountDownTimer(cancelTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A timer is not stopped from outside; it cancels itself on the first tick
                        // after either flag is set.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso de la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining time as a percentage of the full set: with duration 30 the
                            // divisor is 300, so 15 000 ms left gives 50 and 3 000 ms gives 10;
                            // timeRemaining is saved so a later pause can resume here.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Reached only when the timer runs out with no flag having stopped it.
                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();
                // Cues are spoken only when "voz" is true, which is also the default when the
                // preference was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String  announcementText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(announcementText);
                }
            }
        });
        // Configurar el listener del botón pausa
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String  announcementText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announcementText);
                }
                // The running timer sees this flag on its next tick and cancels, keeping
                // timeRemaining for the continue button.
                isPaused = true;
            }
        });

        // start click listeners
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before switching so the old timer cancels itself instead of
                // finishing later and loading another fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String  pausa = getResources().getString(R.string.pausa);
                    String announcementText = pausa + ejercicio;
                    ttsManager.initQueue(announcementText);
                }

                // Goes back to a new P11, after announcing the pause string followed by this
                // exercise's name.
                loadFragment(new P11());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String  pausa = getResources().getString(R.string.pausa);
                    String  announcementText = pausa + ejercicioNext;
                    ttsManager.initQueue(announcementText);
                }
                // Skips forward to a new P12 with the same announcement as when the timer runs
                // out.
                loadFragment(new P12());
            }
        });

        //end click listeners
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the opposite side as progress falls toward
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set, but they only run after onCreateView returns, so
        // ttsManager is ready whenever one of them uses it.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. 30 gives 30 000; the product is computed as an int and
        // then widened to long.
        long cancelTime = duration * 1000;
        // The first countdown starts as soon as the view is created, with a 100 ms tick interval
        // passed in.
        new CountDownTimer(cancelTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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
        // Only the GIF restarts here; a timer stopped by onPause stays stopped until continue is
        // pressed.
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
        // Pausar el GIF cuando el Fragment se pausa
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown on its next tick, and timeRemaining keeps the
        // value to resume from.
        isPaused = true;
    }

    /**
     * Common end of a completed set: it empties the bar, plays the whistle if "pito" is on,
     * announces the next exercise if "voz" is on, and moves to P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String  pausa = getResources().getString(R.string.pausa);
            String  announcementText = pausa + ejercicioNext;
            ttsManager.initQueue(announcementText);
        }
        loadFragment(new P12());
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one; getActivity() must
     * return the host activity, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
