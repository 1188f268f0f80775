/*
 * Runs one timed exercise step. It takes the eleventh exercise's title, description, GIF and video
 * from static fields of WEnt03, plays the GIF with Glide and counts down WEnt03.timeSerie seconds.
 * Button handlers, lifecycle callbacks and timer ticks share the isPaused and isCanceled flags. A
 * timer that finds either flag set cancels itself on its next tick, leaving timeRemaining for play
 * to resume from. On finish, onCountdownFinish whistles and speaks according to preferences and
 * replaces this fragment with P12; left and right jump straight to P11 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P12;

public class M11 extends Fragment {
    /**
     * Default preferences; "pito" gates the whistle and "voz" gates every spoken announcement, and
     * both count as true when missing.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds per set; both the first timer length and the progress divisor come from it.
     */
    private int duration;
    /**
     * Assigned later in onCreateView, but listeners read it only on click, by which point it is
     * set.
     */
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Raised by pause, detail, left, right and onPause, and lowered only by play; checked on every
     * 100 ms tick.
     */
    private boolean isPaused=false;
    /**
     * Raised only by the left and right buttons before navigating; play lowers it.
     */
    private boolean isCanceled=false;
    /**
     * Milliseconds left, updated on each active tick; it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WEnt03.ejercicio11;
        desc = WEnt03.desc11;
        gif = WEnt03.gif11;
        video = WEnt03.video11;
        // Next exercise's name, used in forward announcements.
        ejercicioNext= WEnt03.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the detail listener, fixed at view creation.
        final String titu = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer=view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Height in layout params is in pixels, so this icon is 100 px tall on any density.
        ejer.getLayoutParams().height =100;
        LinearLayout btnDetail = view.findViewById(R.id.info);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown; returning does not resume it, so play
                // must be pressed.
                isPaused=true;
                // Extras use the keys "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie throws NumberFormatException here; 0 would make the progress
        // division throw ArithmeticException.
        duration = Integer.parseInt(WEnt03.timeSerie);

        ImageView playImageView = view.findViewById(R.id.continuar);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Resume counting down from the remaining time
                isPaused=false;
                isCanceled=false;

                // The old timer stops on its next tick after pausing, so play starts a new one
                // from the saved remaining time.
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds shown are truncated: 40900 ms displays 40.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 40, 10000 ms left gives 10000 / 400 = 25, so the bar
                            // shows the remaining fraction out of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the variable in the onTick method
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Announce the resume
                if (sharedPref.getBoolean("voz", true)) {
                    String forward = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(forward);
                }
            }
        });

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag below; the timer notices on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused=true;
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the running timer
                isPaused=true;
                // Both flags make a running timer cancel on its next tick rather than touch the
                // views being replaced.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exe = getResources().getString(R.string.pausa);
                    String nombre = ejercicio;
                    // Announces the pausa string plus this exercise's own name, then shows P11.
                    ttsManager.initQueue(exe+nombre);
                }
                loadFragment(new P11());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the running timer
                isPaused=true;
                // Same stop as left, but it names ejercicioNext and moves to P12 with no whistle.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exe = getResources().getString(R.string.pausa);
                    String nombre = ejercicioNext;
                    ttsManager.initQueue(exe+nombre);
                }
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // TTS is ready before the first timer starts.
        ttsManager.init(getContext());

        // Total duration in milliseconds
        long timeInMillis = (long) (duration * 1000);

        // Start the countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the variable in the onTick method
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a paused countdown stays paused.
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
        // Going to the background pauses through the flag, and onStart does not undo it.
        isPaused=true;
    }

    private void onCountdownFinish() {
        // The last tick may leave a small value, so the bar is forced to empty.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nextA = getResources().getString(R.string.pausa);
            String nombre = ejercicioNext;
            ttsManager.initQueue(nextA+nombre);
        }
        // Advances to P12, matching the right button.
        loadFragment(new P12());
    }
    public void loadFragment(final Fragment fragment) {
        // Needs an attached fragment, because getActivity() returns null otherwise; commit()
        // queues the replacement.
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
