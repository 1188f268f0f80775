/*
 * Runs the timed work phase for the second exercise of the Tabata03Act routine, between P2 before
 * it and P3 after it. It reads the exercise data from static fields of Tabata03Act, shows the
 * title and GIF, and counts down Tabata03Act.timeSerie seconds on a text field and a mirrored
 * progress bar. At zero it plays the whistle and announces the next exercise before loading P3.
 * Pausing only flags the state, so the running timer cancels itself on its next tick, and
 * continuing starts a new timer from the saved remainder. The arrows leave early, to P2 on the
 * left and to P3 on the right.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.p.P3;

/**
 * Countdown screen whose timers, listeners and onCountdownFinish share state only through
 * isPaused, isCanceled and timeRemaining.
 */
public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Filled from Tabata03Act in onCreateView; ejercicioNext holds ejercicio03, which is announced
     * when moving on to P3.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Every tick checks this; while it is true the active timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set by either arrow just before leaving, and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the point continuar resumes from; 0 until the
     * first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        ejercicio = Tabata03Act.ejercicio02;
        desc = Tabata03Act.desc02;
        gif = Tabata03Act.gif02;
        video = Tabata03Act.video02;
        ejercicioNext = Tabata03Act.ejercicio03;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        // Obtener el GifImageView
        this.gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif string asynchronously, bound to this fragment's lifecycle.
        Glide.with(this)
                .load(gif) // aquí va la URL
                .into(this.gifImageView);

        // Final copies fix the values that the info listener later puts into the Intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView image = rootView.findViewById(R.id.ejer2);

        image.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, not dp.
        image.getLayoutParams().height = 100;
        // Capturamos el click al boton de info
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the details pauses the countdown like the pause button does; the extras are
        // keyed titulo, desc, gif and video.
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
        // Interval length in seconds. A non-integer timeSerie makes parseInt throw
        // NumberFormatException, and zero cannot be used because ticks divide by duration * 10.
        duration = Integer.parseInt(Tabata03Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Creates a new timer from timeRemaining, because the previous one cancelled itself on a
        // paused tick.
        continuar.setOnClickListener(new View.OnClickListener() {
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
                            // Share of the interval left, as a percentage: with duration 45 and
                            // 9000 ms remaining, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer, leaving timeRemaining at the last unpaused tick.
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

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick before P2
                // replaces this screen.
                isPaused = true;
                isCanceled = true;
                // Reproducir mensaje de voz si se establece true
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string with this exercise's own name, since P2 leads back
                    // to it.
                    String speech = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P2());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same early stop as the left arrow, leading forward to P3 instead.
                isPaused = true;
                isCanceled = true;

                // Reproducir mensaje de voz si se establece true
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise, the same cue as at the natural end.
                    String speech = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P3());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Initialised before the first timer starts and before any click is possible, so each
        // later use finds it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial run of the full interval, started on view creation, with one tick every 100 ms.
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
        // Restarts only the GIF; a countdown paused by onPause stays paused until continuar.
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
        // Pauses the countdown on its next tick when the screen leaves the foreground.
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches zero. Progress is set to 0 because the last tick can
     * arrive up to 100 ms early. The whistle and voice follow the pito and voz preferences, both
     * on by default, and the speech is the pausa string plus the next exercise name.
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

        loadFragment(new P3());
    }

    /**
     * Replaces the fragment in content_main; it requires an attached activity, and commit applies
     * the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
