/*
 * Runs the timed rest countdown shown before exercise 14 of the Time02Act sequence, reading that
 * exercise's name, description, GIF and video and the rest length from static fields of Time02Act.
 * One CountDownTimer started in onCreateView drives the seconds text and the progress bar. The
 * click handlers and onPause only set the shared isPaused and isCanceled flags, and the timer sees
 * them on its next tick and cancels itself. Continuing starts a fresh timer from the saved
 * timeRemaining. Going back loads M13, while skipping forward or finishing the countdown loads
 * M14, each through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Created and initialised in onCreateView; every spoken cue goes through initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is the previous exercise (13), spoken when stepping back; ejercicioName is
     * exercise 14, spoken when moving forward or when the rest ends.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Shared by listeners, lifecycle callbacks and both timers: clicks never stop a timer
     * directly, the timer checks these flags on each tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Refreshed on every unpaused tick so continuar can restart from the point where counting
     * stopped.
     */
    private long timeRemaining = 0L; // en milisegundos
    /**
     * Rest length in whole seconds; it sets the timer length and also the divisor that maps
     * milliseconds to progress.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read once here, when the view is created, and kept in fields.
        this.ejercicio0Name = Time02Act.ejercicio13;
        this.ejercicioName = Time02Act.ejercicio14;
        this.ejercicioDesc = Time02Act.desc14;
        this.ejercicioGif = Time02Act.gif14;
        this.ejercicioVideo = Time02Act.video14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(this.ejercicioName);

        this.gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.ejercicioGif).into(gifImageView);

        // Marks exercise 14 in the layout with the dark red tint; the height is in pixels.
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Local copies captured by the anonymous info listener below.
        String titu = this.ejercicioName;
        String des = this.ejercicioDesc;
        String g = this.ejercicioGif;
        String video = this.ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown, so it stays stopped after
                // returning until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        // Default preferences: "voz" gates spoken cues and "pito" the whistle, each treated as on
        // when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        this.duration = Integer.parseInt(Time02Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties from the opposite end as progress
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // Milliseconds, multiplied in int arithmetic before widening to long: 30 gives 30000.
        long seconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels on its next tick, leaving timeRemaining
                // at the last unpaused value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaString);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled also stops this fragment's timer on its next tick, so it does not
                // keep running after M13 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName = ejercicio0Name;
                    ttsManager.initQueue(nextName);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead announces exercise 14 and moves straight to M14 without the
                // whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName = ejercicioName;
                    ttsManager.initQueue(nextName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterString);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Usa el tiempo restante para iniciar un nuevo CountDownTimer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si no está pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0 to 100: with duration 30, 30000 / 300 =
                            // 100 at the start and 15000 / 300 = 50 halfway.
                            int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);
                            // Guarda el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el CountDownTimer si está pausado o cancelado
                        }
                    }
                    // Unlike the first timer's onFinish, this plays no whistle, speaks nothing and
                    // leaves the bar as it is before moving to M14.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start(); // Inicia el CountDownTimer con el tiempo restante
            }
        });

        // Ticks ten times a second; the shown seconds are truncated, so 2999 ms displays 2.
        final int milliseconds = 100;
        new CountDownTimer(seconds, milliseconds) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // No actualiza si está pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si está pausado o cancelado
                }
            }

            // Natural end of the rest: optional whistle, the exercise name spoken, bar cleared,
            // then M14 takes over.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nextEjer = ejercicioName;
                    ttsManager.initQueue(nextEjer);
                }

                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause is not resumed here.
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
        // Leaving the screen pauses the countdown through the flag.
        isPaused = true;
    }

    /**
     * Swaps whatever sits in R.id.content_main for the given fragment; commit schedules the
     * transaction rather than running it at once, and nothing is added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
