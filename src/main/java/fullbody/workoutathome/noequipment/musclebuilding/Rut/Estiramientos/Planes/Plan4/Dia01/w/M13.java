/*
 * Runs one timed exercise screen for entry 13 of Dia01 as a countdown. onCreateView loads the
 * exercise title, GIF and detail data from Dia01, takes the length in seconds from
 * Dia01.timeSerie, attaches the button listeners and starts a 100 ms ticking timer. Timers,
 * buttons and lifecycle callbacks communicate only through isPaused, isCanceled and timeRemaining:
 * stop requests raise a flag that the running timer notices at its next tick and cancels itself,
 * and continuar launches a new timer from the remaining time last recorded. Finishing, or pressing
 * left or right, swaps the fragment through loadFragment, with whistle and spoken cues gated by
 * "pito" and "voz".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P14;

public class M13 extends Fragment {

    /**
     * Assigned in onCreateView before the view is returned, so every listener and timer callback
     * sees it already initialised.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, cleared by continuar; each
     * timer reads it on every tick.
     */
    private boolean isPaused = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per exercise; drives both the starting length of the timer and the progress
     * scale.
     */
    private int duration;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds from a tick that was not cancelled, used by continuar as
     * the new timer length.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Shows entry 13 and keeps entry 14's name for the announcements made by the right button
        // and by the finish path.
        ejercicio = Dia01.ejercicio13;
        desc = Dia01.desc13;
        gif = Dia01.gif13;
        video = Dia01.video13;
        ejercicioNext = Dia01.ejercicio14;

        TextView tv1 = view.findViewById(R.id.titulo);
        tv1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final local copies hold the values read above for capture by the info listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the existing layout params object; the new height of 100 pixels applies when
        // this freshly inflated view is first laid out.
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is open, and only
                // continuar restarts it afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException, aborting view creation.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes where the countdown stopped, e.g. with 7300 ms recorded the new timer
                // lasts 7300 ms.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time onto 0..100: with a duration of 20, 20000 ms
                            // gives 20000 / 200 = 100 and 7300 ms gives 36 after integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Queued only when "voz" is true, which is also the value used when the preference
                // was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String escuchar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(escuchar);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes this screen's timer cancel at its next tick rather than
                // outlive the fragment being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Returns to P13 announcing this screen's own exercise, whereas the right button
                // opens P14 announcing the next one.
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // With a 180-degree rotation the filled part of the bar shrinks toward the opposite end as
        // progress drops to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. a timeSerie of 20 gives a 20000 ms countdown.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        // Only the animation restarts here; the timer remains stopped since onPause set isPaused.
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
        // Leaving the screen stops the countdown at its next tick and leaves timeRemaining intact
        // for continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears any progress the final tick left on the bar before the next screen is loaded.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Matches the right button's destination, so timing out and skipping ahead reach the same
        // next screen.
        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the content of content_main in the host activity; the transaction is scheduled by
        // commit, not run immediately.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
