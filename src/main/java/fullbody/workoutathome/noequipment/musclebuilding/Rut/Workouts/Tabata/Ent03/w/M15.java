/*
 * Runs the timed work phase for the fifteenth exercise of the Tabata03Act routine and hands off to
 * MFinal when it ends. It loads the exercise's title and GIF from static fields, counts down
 * Tabata03Act.timeSerie seconds on a text field and a mirrored progress bar, and at zero shows the
 * end text, plays the whistle and the spoken end cue and replaces itself with MFinal. Pausing sets
 * a flag that makes the running timer cancel itself on its next tick. Continuing starts a new
 * timer from the stored remainder. The left arrow returns to P15, and the right arrow is hidden.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.exercise.MFinal;

/**
 * A single countdown screen; its listeners, both timers and onCountdownFinish coordinate only
 * through isPaused, isCanceled and timeRemaining.
 */
public class M15 extends Fragment{
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Copied from Tabata03Act's fifteenth-exercise fields; there is no next exercise to announce
     * here.
     */
    String ejercicio, desc, gif, video;

    /**
     * Checked on each tick; while true the active timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow before it leaves for P15, and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, kept so continuar can resume from it; 0
     * before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        ejercicio = Tabata03Act.ejercicio15;
        desc = Tabata03Act.desc15;
        gif = Tabata03Act.gif15;
        video = Tabata03Act.video15;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        // Obtener el GifImageView
        this.gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif string asynchronously into the view, bound to this fragment's
        // lifecycle.
        Glide.with(this)
                .load(gif) // aquí va la URL
                .into(this.gifImageView);

        // Final copies fix the values that the info listener later sends to DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView image = rootView.findViewById(R.id.ejer15);

        image.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, not dp.
        image.getLayoutParams().height = 100;
        // Capturamos el click al boton de info
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Viewing the details pauses both the GIF and the countdown; the user resumes with
        // continuar, and the extras use the keys titulo, desc, gif and video.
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
        // Seconds per interval. It must parse as an int or NumberFormatException is thrown, and it
        // must be positive since the progress step divides by duration * 10.
        duration = Integer.parseInt(Tabata03Act.timeSerie);

        ImageView inicio = rootView.findViewById(R.id.continuar);
        // Starts a fresh timer from timeRemaining, because a paused timer has already cancelled
        // itself.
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
                            // Percentage left: with duration 30 and 12000 ms remaining, 12000 /
                            // 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer; the remainder stays as of the last unpaused tick.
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
                // Flags stop the running timer on its next tick before P15 takes this fragment's
                // place.
                isPaused = true;
                isCanceled = true;
                // Reproducir mensaje de voz si se establece true
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string with this exercise's own name, not a next one.
                    String speech = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P15());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        // Hidden, so only the natural end of the countdown leads on from this screen.
        derecha.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it drains from the other side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Set before the first timer starts and before any click can happen, so every later use
        // finds it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run of the interval, started when the view is created, with one tick every 100 ms.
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
        // Restarts only the GIF; a countdown paused by onPause waits for continuar.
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
        // Pauses the countdown when the screen leaves the foreground, so the interval does not
        // expire unseen.
        isPaused = true;
    }

    /**
     * Reached from whichever timer runs out. Progress is set to 0 because the final tick may come
     * up to 100 ms early, and the timer text and GIF show the finished state. The whistle follows
     * the pito preference and the end cue follows voz, both on by default.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir mensaje de voz si se establece true
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.end);
            ttsManager.initQueue(speech);
        }

        loadFragment(new MFinal());
    }

    /**
     * Replaces the content_main container's fragment; it needs an attached activity, and commit
     * applies the change later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
