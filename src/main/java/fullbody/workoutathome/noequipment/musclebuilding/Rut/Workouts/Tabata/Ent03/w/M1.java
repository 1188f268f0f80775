/*
 * Runs the timed work phase for the first exercise of the Tabata03Act routine. It shows the
 * exercise name and GIF, counts down Tabata03Act.timeSerie seconds with a text readout and a
 * progress bar, and at zero plays the whistle and voice cues and swaps itself for P2. The pause
 * button, the info button and onPause only set isPaused; the running CountDownTimer sees the flag
 * on its next 100 ms tick and cancels itself, leaving the last tick's value in timeRemaining. The
 * continue button then starts a fresh timer from timeRemaining. The right arrow sets isCanceled
 * and jumps to P2 early.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.Tabata03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.p.P2;

/**
 * One countdown screen whose timer callbacks, click listeners and onCountdownFinish all share the
 * flags and timeRemaining below.
 */
public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Copied from static fields of Tabata03Act when the view is built; ejercicioNext holds
     * ejercicio02 and is the name spoken when this screen ends.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Read on every tick; while true, the active timer cancels itself on its next tick rather than
     * at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right arrow before leaving for P2, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continuar resumes from; it stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        ejercicio = Tabata03Act.ejercicio01;
        desc = Tabata03Act.desc01;
        gif = Tabata03Act.gif01;
        video = Tabata03Act.video01;
        ejercicioNext = Tabata03Act.ejercicio02;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        // Obtener el GifImageView
        this.gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide fetches and decodes the gif string asynchronously, tied to this fragment's
        // lifecycle.
        Glide.with(this)
                .load(gif) // aquí va la URL
                .into(this.gifImageView);

        // Final copies fix the values that the info listener later puts into the Intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView image = rootView.findViewById(R.id.ejer1);

        image.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp.
        image.getLayoutParams().height = 100;
        // Capturamos el click al boton de info
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the details pauses the countdown in the same way as the pause button, so the
        // user resumes with continuar on return; the extras use the keys titulo, desc, gif and
        // video.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);

                startActivity(detail);
            }
        });

        // obtenemos la configuración actual de las preferencias y de la clase Tabata03Act
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per work interval. parseInt throws NumberFormatException unless timeSerie is a
        // plain integer, and the value must be above zero because each tick divides by duration *
        // 10.
        duration = Integer.parseInt(Tabata03Act.timeSerie);

        ImageView inicio = rootView.findViewById(R.id.continuar);
        // Continue builds a new timer instead of restarting the old one, which has already
        // cancelled itself on a paused tick.
        inicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation(); // Iniciar la animación del GIF
                isPaused = false;
                isCanceled = false;

                // Reanudar desde el tiempo restante aquí
                long resumeTime = timeRemaining;

                new CountDownTimer(resumeTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the interval: for duration 20 with
                            // 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer; timeRemaining keeps the value from the last
                            // unpaused tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Reproducir mensaje de voz si se establece true
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        // The left arrow only pauses here, with the same cue as the pause button, and opens no
        // other fragment.
        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick, before P2
                // replaces this fragment.
                isPaused = true;
                isCanceled = true;
                // Reproducir mensaje de voz si se establece true
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed by the next exercise's name, the same
                    // cue as at the natural end.
                    String speech = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P2());
            }

        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so it empties from the opposite side as
        // the percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached but before any of them can be clicked or the
        // first timer can finish, so every use finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run of the interval, started as soon as the view exists and ticking every 100 ms.
        new CountDownTimer(duration * 1000, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays paused until continuar is
        // pressed.
        gifImageView.startAnimation(); // Iniciar la animación del GIF cuando el Fragmento esté visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF cuando el Fragmento esté oculto
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación del GIF
        // Leaving the foreground pauses the countdown on its next tick, so time does not run out
        // while the screen is hidden.
        isPaused = true;
    }

    /**
     * Shared by both timers. Progress is forced to 0 because the last tick can fire up to 100 ms
     * before the end. The whistle and voice depend on the pito and voz preferences, each on by
     * default.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir mensaje de voz si se establece true
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(speech);
        }

        loadFragment(new P2());
    }

    /**
     * Replaces whatever fills content_main. getActivity() is null once this fragment is detached,
     * and commit only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
