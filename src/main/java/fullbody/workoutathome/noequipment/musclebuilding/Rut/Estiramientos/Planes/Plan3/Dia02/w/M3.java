/*
 * Runs one timed exercise as a fragment. It shows the exercise read from Dia02's ...03 static
 * fields, loads its gif through Glide, and counts down Dia02.timeSerie seconds on a text view and
 * a rotated progress bar. Every timer checks the shared isPaused and isCanceled flags on each tick
 * and cancels itself once either is set, and the last reported time is kept in timeRemaining so
 * play can start again from there. When the count ends, or the right arrow is tapped, a new P4
 * replaces this fragment; the left arrow loads a new P3. Whistle and voice cues depend on the
 * "pito" and "voz" preferences, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P4;

public class M3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause; cleared only by play. Because timers only check
     * it on a tick, a pause takes effect at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, just before they leave this fragment; play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first tick, and the tick that cancels does not update it.
     */
    private long timeRemaining = 0; // 用于保存剩余时间
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This exercise's data and the name of the one after it, which is spoken before moving on.
        ejercicio = Dia02.ejercicio03;
        desc = Dia02.desc03;
        gif = Dia02.gif03;
        video = Dia02.video03;
        ejercicioNext = Dia02.ejercicio04;

        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies, so the anonymous info listener keeps the values read here.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String vide = video;

        ImageView image = view.findViewById(R.id.ejer3);

        // The view has only just been inflated, so the 100-pixel height on ejer3 is used on its
        // first layout.
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here means the countdown stops while the detail screen is open; play
                // must be tapped after coming back.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", vide);

                startActivity(intent);
            }
        });


        // Holds the voz and pito switches read below.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string; duration must be
        // above zero because onTick divides by duration * 10.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer has already cancelled itself, so a new one is built from
                // timeRemaining. The flags are cleared first so that its first tick does not
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        long secondsRemaining = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(secondsRemaining));
                        // Scales the remaining time to 0–100: with duration 20 the divisor is 200,
                        // so 20000 ms left gives 100 and 5000 ms gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // 保存剩余时间
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation stops right away; the countdown stops at its next tick, once
                // isPaused is set below.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                isPaused = true;
            }
        });

        ImageView before = view.findViewById(R.id.left);

        before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so this fragment's running timer cancels itself on its next
                // tick after the switch.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // Speaks pausa joined directly to this exercise's own name, not the name of
                    // P3's exercise.
                    String name = ejercicio;
                    ttsManager.initQueue(texto + name);
                }

                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The same cue onCountdownFinish gives before loading P4.
                    String name = ejercicioNext;
                    ttsManager.initQueue(texto + name);
                }

                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill is drawn from the other end as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts; the listeners above use it only on later taps.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 gives 20000; the product is computed as an int and then
        // widened.
        long millisInFuture = duration * 1000;
        // Counting starts as soon as the view is created, with no tap needed.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                long secondsRemaining = millisUntilFinished / 1000;
                textView.setText(String.valueOf(secondsRemaining));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // 保存剩余时间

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
        // Only the gif restarts here; the countdown waits for play.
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
        // No onResume clears this flag, so after returning the user taps play to continue from
        // timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(texto + name);
        }

        // Same target as the right arrow.
        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached, since getActivity() is used directly. The transaction
        // is not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
