/*
 * Shows the rest screen before exercise 15 of Dia06. It reads exercise 15's name, description, GIF
 * and video link from static fields of Dia06, and exercise 14's name as the previous one. It then
 * counts down Dia06.timePause seconds in 100 ms ticks, updating a number and a progress bar. The
 * click handlers and the timers share the isPaused and isCanceled flags: a running timer checks
 * them on every tick and cancels itself once either is set. timeRemaining keeps the last shown
 * time so continue can start a new timer from there. When a timer finishes, or the user taps an
 * arrow, loadFragment swaps in M15 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M14;

public class P14 extends Fragment {

    /**
     * Name of the exercise before this rest; it is announced when the back arrow returns to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia06.timePause; it is also the base of the
     * progress calculation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, the arrows and onPause. A timer that sees it on a tick
     * cancels itself, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by both arrow buttons when leaving the screen, so any timer still running cancels itself
     * on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. The continue button resumes from this value,
     * and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 is the previous exercise and 14 the upcoming one; all five values are static
        // state of Dia06, read once when the view is built.
        ejercicio0Name = Dia06.ejercicio13;
        ejercicioName = Dia06.ejercicio14;
        ejercicioDesc = Dia06.desc14;
        ejercicioGif = Dia06.gif14;
        ejercicioVideo = Dia06.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the ejer14 icon with the red-tinted exercise drawable; the height is written in
        // pixels into its existing layout params.
        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Snapshots of the current values, captured by the info listener and sent as extras to the
        // detail screen.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest, so the countdown stops on its next
                // tick. It does not resume on return, because only the continue button clears
                // isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);
        // One TTS engine per view, used for every spoken cue below when the "voz" preference is on
        // (default true).
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds; for example, a timePause of "30" gives 30000.
        long millisInFuture = duration * 1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The running timer notices it within 100 ms and
                // cancels itself, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ft = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ft);
                }
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back: both flags stop the running timer, the previous exercise's name is
                // spoken, and M13 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                M13 exercise13Fragment = new M13();
                loadFragment(exercise13Fragment);
            }
        });
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping the rest: the timer is stopped the same way, the upcoming exercise is
                // announced, and M14 loads at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                M14 exercise14Fragment = new M14();
                loadFragment(exercise14Fragment);
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the old one cancelled itself; for example, if
                // pause left 12400 ms, the new timer counts down from 12400.
                long millisInFuture = timeRemaining; // Resume from the remaining time
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into a percentage of the full rest: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50, and 30000 gives
                            // 100.
                            int progrees = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progrees);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one loads M14 without the whistle
                        // or the spoken exercise name.
                        M14 exercise14Fragment = new M14();
                        loadFragment(exercise14Fragment);
                    }
                }.start();
            }
        });
        // Timer
        new CountDownTimer(millisInFuture, 100) { // 100 ms interval
            // The first countdown starts as soon as the view is built, before onStart. Each tick
            // shows whole seconds left by integer division, so 2900 ms displays "2".
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progrees = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progrees);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // On a natural finish the whistle plays if "pito" is on (default true), the
                // upcoming exercise is announced, and the bar is cleared before M14 loads.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                progressBar.setProgress(0);
                M14 exercise14Fragment = new M14();
                loadFragment(exercise14Fragment);
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; the countdown stays paused
        // until continue is tapped.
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
        // Leaving the screen marks the rest as paused, so the running timer cancels itself on its
        // next tick.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main with the given fragment and commits, without
        // adding this transaction to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
