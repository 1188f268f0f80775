/*
 * Runs one timed exercise screen from the static Dia05 fields. onCreateView reads the exercise
 * data, wires the buttons and starts a countdown, and each tick writes the seconds label, the
 * progress bar and timeRemaining. No reference to a timer is kept, so the isPaused and isCanceled
 * flags are the only way to stop one: the next tick checks them and cancels its own timer.
 * Continuar then builds a fresh timer from timeRemaining. Every exit, whether the countdown ends
 * or an arrow is pressed, goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.pause.ExercisePauseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.pause.ExercisePauseFragment3;

/**
 * Fragment for the second exercise of Dia05: shows its title and GIF, runs a countdown of
 * Dia05.timeSerie seconds, and on finish or on the right arrow replaces itself with
 * ExercisePauseFragment3; the left
 * arrow goes to ExercisePauseFragment2.
 */
public class M2  extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Default preferences. The keys "voz" and "pito" are read on each use with a default of true,
     * so a missing key means spoken cues and the whistle are on.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; only continuar clears it.
     * While it is true, any running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set by both arrows so that a timer still ticking after navigation stops on its next tick;
     * continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick, used as the length of the timer that continuar
     * creates; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds. It is a divisor in the progress formula, so it must be above
     * zero.
     */
    private int duration;
    /**
     * Name spoken by the right arrow and at the end of the countdown, since both move forward.
     */
    String ejercicioNext;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data are read from Dia05 statics each time the view is created, so they reflect
        // whatever those fields hold at that moment.
        ejercicio = Dia05.ejercicio02;
        desc = Dia05.desc02;
        gif = Dia05.gif02;
        video = Dia05.video02;
        ejercicioNext = Dia05.ejercicio03;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the anonymous info listener captures; they keep the values read at
        // view creation.
        String titulo = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8);

        // Layout params height is in pixels, so the ejer2 icon becomes 100 pixels tall.
        img.getLayoutParams().height = 100;

        // Abre la pantalla de detalle del ejercicio
        LinearLayout clickable = view.findViewById(R.id.info);
        // Pauses the GIF and the countdown before opening DetailActCls with the four exercise
        // values as extras. Nothing restarts the timer on return, so the user has to press
        // continuar.
        clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent openNewActivity = new Intent(getContext(), DetailActCls.class);
                openNewActivity.putExtra("titulo", titulo);
                openNewActivity.putExtra("desc", desc2);
                openNewActivity.putExtra("gif", gif2);
                openNewActivity.putExtra("video", video2);
                startActivity(openNewActivity);
            }
        });

        // Obtener la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer, and
        // that aborts view creation.
        duration = Integer.parseInt(Dia05.timeSerie); // Obtiene la duración de la serie

        // Botón "continuar"
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, not the full duration. For example, paused at 12,400
                // ms, the new timer runs 12,400 ms and the bar continues from where it stopped.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) { // Actualiza cada 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a value from 100 down to 0. With duration 30 the divisor is
                            // 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula la duración de la progressbar en función del tiempo de cuenta atrás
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
                };
                timer.start();

                // Spoken only when "voz" is on, after the timer has been started.
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Pause only stops the GIF and sets the flag. The timer then cancels itself on its next
        // tick, so timeRemaining keeps the last value shown.
        ImageView stopButton = view.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Back: stops the countdown through both flags, speaks the pause phrase followed by this
        // exercise's own name, and swaps in ExercisePauseFragment2.
        ImageView goLeft = view.findViewById(R.id.left);
        goLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String str1 = getResources().getString(R.string.pausa);
                    String str2 = ejercicio;
                    ttsManager.initQueue(str1 + str2);
                }
                ExercisePauseFragment2 fragment = new ExercisePauseFragment2();
                loadFragment(fragment);
            }
        });

        // Forward: does what the countdown's end does, but without the whistle or the progress
        // reset. It announces ejercicioNext and shows ExercisePauseFragment3.
        ImageView goRight = view.findViewById(R.id.right);
        goRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String str1 = getResources().getString(R.string.pausa);
                    String str2 = ejercicioNext;
                    ttsManager.initQueue(str1 + str2);
                }
                ExercisePauseFragment3 fragment = new ExercisePauseFragment3();
                loadFragment(fragment);
            }
        });

        // Cuenta atrás "cronómetro"
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the shrinking fill is drawn from the opposite end.
        progressBar.setRotation(180); // hace el rotate
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // Initialised before the first timer starts, because onCountdownFinish and every button
        // call initQueue on it.
        ttsManager.init(getContext());

        // Computed in int and widened to long, so 30 seconds gives 30,000 ms.
        long timeInMilliseconds = duration * 1000; // de segundos a milisegundos
        // Cuenta atrás
        CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) { // Actualiza cada 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows truncated whole seconds (29,950 ms displays 29) and records timeRemaining
                // for a later resume. If either flag is set, the tick cancels this timer instead.
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula la duración de la progressbar en función del tiempo de cuenta atrás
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
        };
        timer.start();

        return view;
    }

    // Inicia el GIF
    @Override
    public void onStart() {
        super.onStart();
        // Runs whenever the fragment becomes visible again, for example after DetailActCls closes.
        // The GIF animates while the countdown stays paused until continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Al pausar: detiene el GIF y pausa la cuenta atrás
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen sets isPaused, so the countdown stops at its next tick and does not
        // run in the background.
        isPaused = true;
    }

    // Carga el siguiente fragment
    private void onCountdownFinish() {
        // Empties the bar, because the last tick can leave a small value. With duration 5 the
        // divisor is 50, so a tick at 90 ms shows 1.
        progressBar.setProgress(0);

        // The whistle plays only when "pito" is on.
        boolean isPito = sharedPref.getBoolean("pito", true);
        if (isPito) {
            SoundPool.playWhistle(getContext());
        }

        boolean isVoz = sharedPref.getBoolean("voz", true);
        if (isVoz) {
            String str1 = getResources().getString(R.string.pausa);
            String str2 = ejercicioNext;
            ttsManager.initQueue(str1 + str2);
        }

        // Same destination as the right arrow.
        ExercisePauseFragment3 fragment = new ExercisePauseFragment3();
        loadFragment(fragment);
    }

    // Reemplaza el fragment y hace el commit
    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this must run while the fragment is attached. Because
        // replace is used without addToBackStack, no back-stack entry is left for this screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
