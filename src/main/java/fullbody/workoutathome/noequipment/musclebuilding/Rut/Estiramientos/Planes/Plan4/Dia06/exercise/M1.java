/*
 * Runs the first exercise of Dia06 as a timed step. It shows the exercise's name and animation,
 * counts down Dia06.timeSerie seconds on a text label and a progress bar, and then replaces itself
 * in content_main with a new P2. Timer callbacks, the button listeners and onPause share the
 * isPaused and isCanceled flags and the timeRemaining value. Pausing works by setting a flag that
 * makes the running timer cancel itself on its next tick, and the continue button starts a fresh
 * timer from the last recorded remaining time. Voice and whistle cues depend on the "voz" and
 * "pito" preferences, and both default to on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P2;

public class M1 extends Fragment {

    private com.felipecsl.gifimageview.library.GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * This holds the whole exercise length in seconds, parsed from Dia06.timeSerie.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * ttsManager is created near the end of onCreateView, after the listeners that use it are
     * registered but before any of them can fire.
     */
    private TTSManager ttsManager = null;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    /**
     * isPaused and isCanceled are read by each tick, and a tick that sees either one cancels its
     * own timer. timeRemaining stays 0 until the first active tick writes to it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The fragment is hard-wired to exercise 01. ejercicioNext holds exercise 02's name so it
        // can be appended to the spoken cue when moving on.
        ejercicio = Dia06.ejercicio01;
        desc = Dia06.desc01;
        gif = Dia06.gif01;
        video = Dia06.video01;
        ejercicioNext = Dia06.ejercicio02;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copying into locals fixes the values that the detail screen receives to those present
        // when the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String gif = this.gif;
        String vid = video;

        ImageView ejer0 = view.findViewById(R.id.ejer1);
        ejer0.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are in pixels, not dp, so 100 here is device-dependent.
        ejer0.getLayoutParams().height = 100;
        ejer0.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the animation and sets isPaused, so the
                // countdown halts on its next tick. On return, the user resumes it with the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a plain integer string, or parseInt throws NumberFormatException
        // before the view is returned.
        duration = Integer.parseInt(Dia06.timeSerie);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Inicia el GIF
                isPaused = false;
                isCanceled = false;
                // The earlier timer has already cancelled itself, so a new one starts from the
                // last recorded remaining time rather than from the full duration.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the remaining share as 0 to 100. With duration 30, 15000
                            // ms left gives 15000 / 300 = 50.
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

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detiene el GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;
            }
        });

        // The left button behaves exactly like pause: it stops the animation, gives the spoken cue
        // and sets isPaused.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detiene el GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;
            }
        });

        ImageView cont = view.findViewById(R.id.right);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that any running timer cancels on its next callback
                // instead of driving this fragment after it has been replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    s += ejercicioNext;
                    ttsManager.initQueue(s);
                }

                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so its filled part shrinks from the opposite side as
        // progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This is the total countdown length in milliseconds; for example, 30 seconds gives 30000.
        final long totalMillis = duration * 1000;
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
        // Only the animation restarts here. A timer stopped by onPause stays stopped until the
        // continue button is pressed.
        gifImageView.startAnimation(); // Inicia el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene el GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene el GIF
        // Leaving the screen stops the countdown on its next tick, so time does not run out in the
        // background.
        isPaused = true;
    }

    /**
     * The bar is reset to 0, then the optional whistle and the optional "pausa" plus next-exercise
     * speech run, and the fragment hands over to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            s += ejercicioNext;
            ttsManager.initQueue(s);
        }
        Fragment fragment = new P2();
        loadFragment(fragment);
    }

    /**
     * getActivity() must be non-null, so this only works while the fragment is attached. It
     * targets the same content_main container as ActivityFrags.loadFragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
