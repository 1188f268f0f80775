/*
 * Runs the countdown screen shown before the exercise held in Dia19's ejercicio03, desc03, gif03
 * and video03 fields, with the length in seconds parsed from Dia19.timePause. A timer started in
 * onCreateView updates the seconds text and a rotated progress bar every 100 ms and records the
 * time left in timeRemaining. The pause, info and skip handlers and onPause stop it only through
 * the isPaused and isCanceled flags, which each tick checks first. Continue builds a new timer
 * from timeRemaining. On finish, or on a skip, loadFragment swaps in M2 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M3;

public class P3 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds; the total milliseconds and the progress divisor are both derived
     * from it.
     */
    private int duration;
    /**
     * Checked at the start of every onTick of every timer here: once true, that tick cancels the
     * timer and leaves the views as they were. Only continue resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons alongside isPaused before the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that ran unpaused; continue resumes from it,
     * and it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name comes from Dia19.ejercicio02 and is announced when the left button is
     * pressed; the rest describe this screen's exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio02;
        ejercicioName = Dia19.ejercicio03;
        ejercicioDesc = Dia19.desc03;
        ejercicioGif = Dia19.gif03;
        ejercicioVideo = Dia19.video03;

        TextView exercise = rootView.findViewById(R.id.titulo);
        exercise.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF is loaded from the Dia19.gif03 string; the lifecycle overrides below start and
        // stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        layoutParams.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stopping the GIF and the countdown first means the timer does not run on while
                // DetailActCls is in front; continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                // crear una instancia de la segunda actividad y pasar información con extras
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView preparate = rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs a positive integer string: parseInt throws on anything else, and 0 would make the
        // progress division in onTick divide by zero.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The half turn mirrors the bar, so it drains toward the other end as the remaining share
        // falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown in milliseconds, e.g. "20" seconds becomes 20000.
        long time = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Announcements are gated on the "voz" preference, which counts as on when it is
                // absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags make the live timer cancel on its next tick rather than touching the
                // views after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                // Resetting the flags lets this new timer's ticks through; a timer halted by pause
                // has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Copied before the timer is built, and rewritten by its ticks, so repeated pause
                // and continue keep resuming from the latest point.
                long timeRemaining_ = timeRemaining;

                CountDownTimer nuevoTimer = new CountDownTimer(timeRemaining_, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200: 20000 ms left gives 100, 10000
                            // ms gives 50, and under 200 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This path skips the whistle, the announcement and resetting the bar that the
                    // first timer's onFinish does before it moves to M3.
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                };
                nuevoTimer.start();
            }
        });

        // Begins right away with the full pause and a 100 ms tick.
        new CountDownTimer(time, 100) {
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
                // Whistle on finish is controlled by the "pito" preference, defaulting to on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                // Resets the bar to 0, since the final tick may have left a non-zero value.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // gifImageView was set in onCreateView, which runs earlier; only the animation restarts
        // here, and a countdown halted by onPause waits for continue.
        super.onStart();

        // Reanudar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
        // The current timer sees this on its next tick and cancels, keeping timeRemaining at the
        // point where the fragment left the foreground.
        isPaused = true;

    }

    public void loadFragment(Fragment f) {
        // Dereferences getActivity(), so the fragment must be attached when this runs; the new
        // fragment replaces whatever is in content_main, and commit queues the change rather than
        // running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }
}
