/*
 * Runs one timed exercise step, entry 10 of Dia25, on a shared exercise layout. It reads the
 * step's title, description, GIF and video from static Dia25 fields, plays the GIF, and counts
 * down Dia25.timeSerie seconds in 100 ms ticks. Every timer and click handler shares the isPaused
 * and isCanceled flags: either one makes a running timer stop at its next tick. timeRemaining
 * keeps the last ticked value, so the continue button can start a new timer from there. When a
 * countdown ends, or the user steps forward or back, the fragment may whistle and speak, then
 * replaces itself in content_main with P11 or P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P11;

public class M10 extends Fragment {

    private TextView textView;
    /**
     * Step length in seconds. It sets the first timer's length and is also the divisor that turns
     * milliseconds into progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause. Each running timer checks it on every tick and
     * calls cancel() instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still ticking stops once this fragment is
     * being replaced. The continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. It stays 0 until the first tick and seeds the
     * timer that the continue button creates.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String video;
    String gif;

    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values for entry 10. ejercicioNext takes entry 11, so forward announcements name the
        // following exercise.
        ejercicio = Dia25.ejercicio10;
        desc = Dia25.desc10;
        gif = Dia25.gif10;
        video = Dia25.video10;

        ejercicioNext = Dia25.ejercicio11;

        TextView txt_tit = rootView.findViewById(R.id.titulo);
        txt_tit.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the GIF load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are captured by the anonymous info listener below as snapshots of the
        // fields at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        int id_img = R.drawable.ic_tool_8;

        ImageView imgView;
        imgView = rootView.findViewById(R.id.ejer10);
        imgView.setImageResource(id_img);
        // The height is written in raw pixels, not density-independent units.
        imgView.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the details screen pauses the countdown and GIF. On return, onStart restarts the
        // GIF, but the countdown waits for continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timeSerie is not a plain integer. For example,
        // "30" gives a 30000 ms first timer.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A paused timer cancels itself at its next tick, so resuming needs a fresh timer
                // seeded with the last remainder.
                long timeRemainingCopy = timeRemaining;

                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division: with duration 30 the divisor is 300, so 30000 ms
                            // gives 100, 15000 ms gives 50 and 299 ms gives 0.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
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

                if (sharedPref.getBoolean("voz", true)) {
                    String spoken = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(String.valueOf(spoken));
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String spoken = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(String.valueOf(spoken));
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before navigating so this fragment's timer stops at its
                // next tick rather than running on after replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String spoken = getResources().getString(R.string.pausa);
                    // The spoken text is the "pausa" string directly followed by the current
                    // exercise name, with no separator added.
                    spoken += ejercicio;
                    ttsManager.initQueue(String.valueOf(spoken));
                }
                loadFragment(new P10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String spoken = getResources().getString(R.string.pausa);
                    spoken += ejercicioNext;
                    ttsManager.initQueue(String.valueOf(spoken));
                }
                loadFragment(new P11());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        // Created after the listeners that use it. Clicks can only arrive once the view is
        // returned, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, running duration * 1000 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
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

        return rootView;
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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart restarts only the GIF, so timing
        // resumes only through continue.
        isPaused = true;
    }

    /**
     * Called on completion: it zeroes the bar, whistles if "pito" is on (default true), names the
     * next exercise if "voz" is on (default true), then moves to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String spoken = getResources().getString(R.string.pausa);
            spoken += ejercicioNext;
            ttsManager.initQueue(String.valueOf(spoken));
        }
        loadFragment(new P11());
    }

    /**
     * Replaces whatever is in the host activity's content_main with the given fragment.
     * getActivity() is dereferenced directly, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
