/*
 * Runs one timed exercise screen: it shows Dia08's tenth exercise with its GIF, counts down
 * Dia08.timeSerie seconds on a progress bar and a text label, and then replaces itself with P11.
 * The countdown timers and the click handlers share the isPaused, isCanceled and timeRemaining
 * fields. Any handler that raises a flag makes the running timer cancel itself on its next 100 ms
 * tick, and continuar starts a fresh timer from the last saved timeRemaining. The left arrow shows
 * P10 and the right arrow shows P11. Spoken cues and the end whistle each play only if the "voz"
 * or "pito" preference is on, and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p.P11;

public class M10 extends Fragment {

    //TTSManager
    private TTSManager tm = null;
    //SharedPreferences
    private SharedPreferences sharedPref;

    /**
     * Looked up near the end of onCreateView, before the first timer starts, because every onTick
     * writes to it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds. It also scales the progress value so that a full countdown
     * maps to 100.
     */
    private int duration;
    /**
     * Raised by pausa, info, left, right and onPause, and cleared only by continuar. Each onTick
     * reads it, and a raised flag makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a timer still running after navigation stops on its next
     * tick. Continuar clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last live tick. Continuar restarts the countdown from this value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 10's name, description, GIF and video come from Dia08's static fields. Exercise
        // 11's name is read here so it can be announced when moving on.
        ejercicio = Dia08.ejercicio10;
        desc = Dia08.desc10;
        gif = Dia08.gif10;
        video = Dia08.video10;
        ejercicioNext = Dia08.ejercicio11;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        // Obtén una referencia al GifImageView en tu layout
        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga el GIF con Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener sends these values as the titulo, desc, gif and video extras.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Marks this exercise's slot ejer10 with the ic_tool_8 icon and sets its height to 100.
        // LayoutParams heights are in pixels.
        ImageView magic = view.findViewById(R.id.ejer10);
        magic.setImageResource(R.drawable.ic_tool_8);
        int newHeight = 100;
        ViewGroup.LayoutParams layoutParams = magic.getLayoutParams();
        layoutParams.height = newHeight;

        LinearLayout info_btn = view.findViewById(R.id.info);
        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the workout. The running timer cancels itself
                // on its next tick, and only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Holds the "voz" (spoken cues) and "pito" (whistle) switches, both read with a default of
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags and starts a new timer for timeRemaining ms. The old timer is
                // not reused, because it cancelled itself once it saw a flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador con el tiempo restante
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of duration. With duration 30, 15000 ms
                            // left gives 15000 / 300 = 50, and a full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only on live ticks, so after a pause it still holds the time
                            // shown when the user paused.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or navigation stops this timer, and timeRemaining keeps its
                            // last value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    tm.initQueue(toSpeak);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises isPaused. The timer itself stops on its next tick.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    tm.initQueue(toSpeak);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the current timer for good. The announcement repeats this
                // exercise's name before P10 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    tm.initQueue(toSpeak + next);
                }
                loadFragment(new P10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips ahead the same way onCountdownFinish does, except that no whistle plays.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    tm.initQueue(toSpeak + next);
                }
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored as its value drains from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts. Its initQueue is called only from click handlers
        // and onCountdownFinish, which can run only after this line.
        tm = new TTSManager();
        tm.init(getContext());

        // Converts seconds to milliseconds, so 30 becomes 30000. The timer ticks every 100 ms.
        long countdownSeconds = duration * 1000;
        new CountDownTimer(countdownSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds rounded down, so 14999 ms displays as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown paused by onPause stays stopped until continuar.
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
        // Leaving the screen pauses the countdown through the same flag that the pausa button
        // uses.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Shows an empty bar at the end, whatever value the last tick left.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            // Announces the pause text followed by the next exercise's name.
            tm.initQueue(toSpeak + next);
        }

        // Moves on to P11 automatically when time runs out.
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main of the host activity. getActivity() is used
        // directly, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
