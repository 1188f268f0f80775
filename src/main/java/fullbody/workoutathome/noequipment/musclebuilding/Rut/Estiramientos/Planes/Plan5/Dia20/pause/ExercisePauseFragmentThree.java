/*
 * Runs the rest countdown before exercise 3 of Dia20. onCreateView copies exercise data from
 * static Dia20 fields, wires the buttons and starts a countdown. The countdown's ticks update the
 * timer text and progress bar, and its finish whistles, speaks the next exercise's name and swaps
 * in M3. The tick handlers and the buttons share isPaused, isCanceled and timeRemaining. Pausing
 * only sets a flag, so the running timer cancels itself on its next tick, and continuing starts a
 * fresh timer from the last stored timeRemaining. Every screen change goes through loadFragment,
 * which replaces whatever is in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M3;

/**
 * Rest screen shown before exercise 3 of Dia20. It counts down Dia20.timePause seconds, then opens
 * M3 unless the user pauses, skips or goes back.
 */
public class ExercisePauseFragmentThree extends Fragment {
    /**
     * Copied from static Dia20 fields each time the view is created; ejercicio0Name holds the
     * earlier exercise's name and is only spoken when going back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia20.timePause; it is also the base of the
     * progress percentage divisor.
     */
    private int duration;
    /**
     * Set by pause, info, back, skip and onPause, and checked on every tick so the active timer
     * cancels itself; only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, which the continue button restarts
     * from; it stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio02;
        ejercicioName = Dia20.ejercicio03;
        ejercicioDesc = Dia20.desc03;
        ejercicioGif = Dia20.gif03;
        ejercicioVideo = Dia20.video03;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3ImageView = view.findViewById(R.id.ejer3);
        ejer3ImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the third step marker dark red and sets its height to 100 pixels to mark it in the
        // row.
        ejer3ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3ImageView.getLayoutParams().height=100;

        // Final copies captured by the listener, so the detail screen receives the values as they
        // were when the view was built.
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown, and nothing restarts it on
                // return; the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        final TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; for example "20"
        // gives duration 20 and a 20000 ms countdown.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and only then widened to long.
        long time = (duration * 1000);

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only flags the pause; the timer stops itself on its next tick, leaving
                // timeRemaining at the last value it showed.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPausa);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick instead of
                // counting down to its own M3 swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String uno = ejercicio0Name;
                    ttsManager.initQueue(uno);
                }
               // Going back replaces this fragment with a new M2 after announcing the earlier
               // exercise's name.
               M2 exerciseTimerFragmentTwo = new M2();
                loadFragment(exerciseTimerFragmentTwo);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping speaks the upcoming exercise's name and loads M3 at once, without the
                // whistle that the natural finish plays.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String dos = ejercicioName;
                    ttsManager.initQueue(dos);
                }
                M3 exerciseTimerFragmentThree = new M3();
                loadFragment(exerciseTimerFragmentThree);
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String stringWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringWeiter);
                }

                // Clears both flags so the ticks of the new timer update the screen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored tick; with a 10 s rest paused at 7.4 s left, the
                // new timer starts at about 7400 ms.
                long continueTime = timeRemaining;

                new CountDownTimer(continueTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Aquí puedes actualizar la UI con el tiempo restante
                        if (isPaused || isCanceled) {
                            cancel(); // Pausa la cuenta atrás
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same percentage formula as the first timer, still based on the full
                            // duration, so the bar carries on from where it stopped.
                            int progresoRestante = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progresoRestante);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first timer's finish, this path plays no whistle, speaks nothing
                    // and leaves the bar as it is before loading M3.
                    @Override
                    public void onFinish() {
                        // Aquí puedes realizar acciones después de que la cuenta atrás haya terminado
                        M3 exerciseTimerFragment = new M3();
                        loadFragment(exerciseTimerFragment);
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built, with a 100 ms tick interval.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // cancel() runs from inside the tick, so a pause takes effect on the first
                    // tick after the flag is set.
                    cancel(); // Pausa la cuenta atrás
                } else {
                    // Whole seconds left, truncated, so 15999 ms shows 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining time as a percentage of the rest: with duration 20, 15000 ms left
                    // gives 15000 / 200 = 75, rounded down by integer division.
                    int progresoRestante = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progresoRestante);
                    timeRemaining = millisUntilFinished;
                }
            }

            // On natural completion it whistles if "pito" is on and speaks the next exercise if
            // "voz" is on, both defaulting to true, then empties the bar and loads M3.
            @Override
            public void onFinish() {
                // Aquí puedes realizar acciones después de que la cuenta atrás haya terminado

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String uno = ejercicioName;
                    ttsManager.initQueue(uno);
                }
                progressBar.setProgress(0);
                M3 exerciseTimerFragment = new M3();
                loadFragment(exerciseTimerFragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart () {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible but does not resume the
        // countdown, because isPaused keeps its value.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop () {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown; it only resumes, from timeRemaining, when
        // continue is pressed.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached, since getActivity() is dereferenced; replace removes
        // this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
