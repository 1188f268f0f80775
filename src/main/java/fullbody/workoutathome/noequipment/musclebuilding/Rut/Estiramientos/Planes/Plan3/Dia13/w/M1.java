/*
 * Runs the first timed exercise of Dia13, filling the shared exercise layout from the 01 statics
 * of Dia13. It counts down Dia13.timeSerie seconds in 100 ms ticks, updating a seconds label and a
 * progress bar. The buttons and onPause set isPaused or isCanceled; each running timer checks them
 * on every tick and cancels itself, and Continue restarts from the saved timeRemaining. The left
 * button only pauses with a spoken cue. The right button and a finished countdown both announce
 * the next exercise and replace this fragment with P2, and the finish path also whistles when pito
 * allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from Dia13.timeSerie; it sets both the first timer's length and the progress
     * scale.
     */
    private int duration;

    private SharedPreferences sharedPref;
    /**
     * Assigned in onCreateView after the listeners are attached; they read it only when clicked,
     * by which time it is set.
     */
    private TTSManager ttsManager = null;

    /**
     * ejercicioNext holds Dia13.ejercicio02, the name spoken before P2 loads.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Checked on each tick; true makes the running timer cancel itself within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, and reset to false by Continue.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Guarda el tiempo restante del temporizador

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia13.ejercicio01;
        desc = Dia13.desc01;
        gif = Dia13.gif01;
        video = Dia13.video01;

        ejercicioNext = Dia13.ejercicio02;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the Dia13 gif value into the GifImageView; onStart, onStop and the buttons start
        // and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener.
        final String ejercicioT = ejercicio;
        final String descT = desc;
        final String gifT = gif;
        final String videoT = video;

        final ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        int height = 100;
        int width = 100;
        ejer1.getLayoutParams().height = height;
        ejer1.getLayoutParams().height = width;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Opening the detail screen halts the GIF and the countdown; onStart restarts the
                // GIF on return, but only Continue restarts the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioT);
                intent.putExtra("desc", descT);
                intent.putExtra("gif", gifT);
                intent.putExtra("video", videoT);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia13.timeSerie must be an integer string in seconds, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia13.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Built fresh on each press from timeRemaining, which is 0 until the first
                // unpaused tick. An earlier timer stops by calling cancel on a tick that sees a
                // flag set.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Duration 20 gives 20000 / 200 = 100 at the start and 5000 / 200 = 25
                            // with five seconds left; the scale stays on the full duration after a
                            // resume.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante del temporizador
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                //TTS... SPEAK
                if (sharedPref.getBoolean("voz", true)) {

                    // voz defaults to true, so the cue is spoken unless the preference was saved
                    // as false.
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                //TTS... SPEAK
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // The timer is not stopped directly; its next tick sees the flag and cancels,
                // leaving timeRemaining at the last unpaused value.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Behaves like the pause button: it halts the GIF, speaks sn_pause and sets
                // isPaused, without leaving this fragment.
                gifImageView.stopAnimation();

                //TTS... SPEAK
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true;
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // isCanceled is set as well, so the timer stops before P2 replaces this fragment.
                isCanceled = true;

                //TTS... SPEAK
                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);

                    // The pausa text is joined directly to the next exercise name, with no
                    // separator.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar's fill direction is reversed on screen.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Initialized before the first timer starts, after every listener has been attached.
        ttsManager.init(getContext());

        // The first run covers the full duration; for example, timeSerie "20" gives 20000 ms.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante del temporizador
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only when a timer runs to zero without cancelling itself.
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including the return from DetailActCls.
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
        // Backgrounding pauses the countdown too, and only Continue clears the flag.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Empties the bar, since the last tick can leave a small value above 0.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // pito controls the whistle independently of voz, and both default to true.
            SoundPool.playWhistle(getContext());
        }

        //TTS... SPEAK
        if (sharedPref.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext);
        }

        // Moves on to P2, the same target as the right button.
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() requires the fragment to be attached; the replace is not added to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
