/*
 * Runs one timed exercise step in a sequence. It reads the current exercise's title, description,
 * GIF and video from static fields of M1_2Activity, plus the next exercise's title, and shows
 * them. It counts down a series whose length in seconds comes from M1_2Activity.timeSerie,
 * updating a seconds label and a progress bar on each tick. The shared isPaused and isCanceled
 * flags let the pause button, the info card, onPause and the arrows stop the running timer at its
 * next tick, and Continue starts a fresh timer from timeRemaining. When the count ends or the
 * right arrow is pressed, it optionally whistles and speaks, then puts P14 in content_main; the
 * left arrow goes to P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P14;

public class M13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed in onCreateView. It is also the divisor that turns the
     * remaining milliseconds into a percentage on each tick.
     */
    private int duration;
    /**
     * Set by Pause, the info card, onPause and both arrows. A running timer that sees this flag
     * (or isCanceled) on its next tick cancels itself, and only Continue clears it again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts the countdown
     * from this value, so a resumed series picks up where the display stopped.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields of M1_2Activity must already be filled when this view is created.
        // ejercicio14 is used only to announce the next exercise by name.
        ejercicio = M1_2Activity.ejercicio13;
        desc = M1_2Activity.desc13;
        gif = M1_2Activity.gif13;
        video = M1_2Activity.video13;
        ejercicioNext = M1_2Activity.ejercicio14;

        // Configuración del título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Configuración del GIF del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF source here. Starting and stopping the animation is handled
        // separately by onStart, onStop, onPause and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These values, captured when the view is built, are the ones the info card sends to the
        // detail screen.
        final String tittleLocal = ejercicio;
        final String descLocal = desc;
        final String gifLocal = gif;
        final String videoLocal = video;
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
        // The height of 100 is in pixels and is written into the layout params object the view
        // already holds.
        layoutParams1.height = 100;

        LinearLayout cardView = view.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and sets isPaused, so the running timer
                // cancels itself at its next tick. The series resumes only through Continue,
                // because onStart restarts the GIF but leaves isPaused set.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailExercise = new Intent(getContext(), DetailActCls.class);
                detailExercise.putExtra("titulo", tittleLocal);
                detailExercise.putExtra("desc", descLocal);
                detailExercise.putExtra("gif", gifLocal);
                detailExercise.putExtra("video", videoLocal);
                startActivity(detailExercise);
            }
        });

        // Configurar las preferencias y la duración de la serie en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(M1_2Activity.timeSerie);

        ImageView butCont = view.findViewById(R.id.continuar);
        butCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue clears both flags and starts a new timer from timeRemaining, because
                // the earlier timer cancelled itself when it saw a flag.
                gifImageView.startAnimation();
                isPaused = false; // Restablecer el estado de pausa
                isCanceled = false; // Restablecer el estado de cancelación
                long staTime = timeRemaining;
                new CountDownTimer(staTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Porcentaje restante de la serie
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled state ends this timer for good; resuming
                            // always creates a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Obtener la preferencia de voz del SharedPreferences
                boolean isVoz = sharedPref.getBoolean("voz", true);
                // Voice prompts are on unless the "voz" preference has been stored as false.
                if (isVoz) {
                    String siguienteEx = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguienteEx);
                }
            }
        });
        ImageView butPause = view.findViewById(R.id.pausa);
        butPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Obtener la preferencia de voz del SharedPreferences
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String siguienteEx = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(siguienteEx);
                }
                // The timer stops on its next tick, which leaves timeRemaining at the last value
                // it showed.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so a tick that arrives after this fragment
                // is replaced cancels the timer instead of updating its views.
                isPaused = true;
                isCanceled = true;
                // Obtener la preferencia de voz del SharedPreferences
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String siguienteEx = getResources().getString(R.string.pausa);
                    // The left arrow announces the current exercise's title, not the next one.
                    String exNext = ejercicio;
                    ttsManager.initQueue(siguienteEx + exNext);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Obtener la preferencia de voz del SharedPreferences
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String siguienteEx = getResources().getString(R.string.pausa);
                    String exNext = ejercicioNext;
                    ttsManager.initQueue(siguienteEx + exNext);
                }
                // This is the same move the timer makes when it ends, but without the whistle.
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so the falling percentage set on each tick empties it from
        // the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS manager must exist before the first timer starts, because onCountdownFinish
        // queues speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timeSerie of "30" gives 30000 ms for the first run of the series.
        long milisec = duration * 1000;
        // Crear un temporizador de cuenta regresiva con la duración de la serie
        new CountDownTimer(milisec, 100) {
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

    // Método del ciclo de vida: onStart
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused keeps whatever value it had.
        gifImageView.startAnimation();
    }
    // Método del ciclo de vida: onStop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Método del ciclo de vida: onPause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the series, and the running timer cancels itself at its next
        // tick.
        isPaused = true;
    }



    /**
     * Normal end of the series: the bar is reset, a whistle plays if "pito" is on (default true),
     * the next exercise is announced if "voz" is on, and P14 replaces this fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Obtener la preferencia de sonido del SharedPreferences
        boolean isSonido = sharedPref.getBoolean("pito", true);
        if (isSonido) {
            // Play a sound when the timer finishes
            SoundPool.playWhistle(getContext());
        }
        // Obtener la preferencia de voz del SharedPreferences
        boolean isVoz = sharedPref.getBoolean("voz", true);
        if (isVoz) {
            String siguienteEx = getResources().getString(R.string.pausa);
            String exNext = ejercicioNext;
            ttsManager.initQueue(siguienteEx + exNext);
        }
        loadFragment(new P14());

    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the hosting activity. getActivity() must be
        // non-null, so this works only while the fragment is attached; commit() schedules the
        // transaction rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
