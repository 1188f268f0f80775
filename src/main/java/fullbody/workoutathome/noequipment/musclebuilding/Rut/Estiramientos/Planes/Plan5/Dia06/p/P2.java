/*
 * Runs the rest countdown shown before the exercise whose data Dia06 keeps in its 02 fields, then
 * replaces itself with M2. A first timer counts down Dia06.timePause seconds, updating a counter
 * and a progress bar. The buttons and onPause never stop it directly; they set isPaused or
 * isCanceled, which the timer checks on each tick before cancelling itself. Continue starts a new
 * timer from the timeRemaining recorded by the last tick. Left and right cancel the rest and jump
 * to ExerciseFragment or M2, optionally announced by text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia06.timePause; it sets both the starting milliseconds
     * and the divisor that turns remaining milliseconds into progress.
     */
    private int duration;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a running timer reads it on
     * each tick and cancels itself, so the countdown stops at the next tick rather than at the
     * moment of the click.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by continue; ticks treat it exactly like
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continue restarts from this value, and it
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the user steps back to
     * ExerciseFragment.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtenemos informacion para ititulo y gif
        ejercicio0Name = Dia06.ejercicio01;
        ejercicioName = Dia06.ejercicio02;
        ejercicioDesc = Dia06.desc02;
        ejercicioGif = Dia06.gif02;
        ejercicioVideo = Dia06.video02;

        //Titulo del ejercicio
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Imagen alusiva para el ejercicio
        ImageView ejer2ImageView = view.findViewById(R.id.ejer2);
        ejer2ImageView.setImageResource(R.drawable.ic_ejercicios);
        ejer2ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this 100 px icon height looks different across screen
        // densities.
        ejer2ImageView.getLayoutParams().height = 100;

        // Values fixed at view creation and passed to DetailActCls as the titulo, desc, gif and
        // video extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        //verdetalle del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for the detail screen pauses both the gif and the countdown; onStart
                // restarts the gif on return, but the timer stays stopped until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not plain integer text,
        // which would fail view creation.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long pauseMillis = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference, default true when unset, gates every spoken cue in this
                // fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back: both flags stop the running timer on its next tick, the previous
                // exercise's name is spoken, and ExerciseFragment replaces this one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String first = ejercicio0Name;
                    ttsManager.initQueue(first);
                }
                loadFragment(new ExerciseFragment());

            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: stops the timer the same way and announces the
                // upcoming exercise before moving to M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String first = ejercicioName;
                    ttsManager.initQueue(first);
                }
                loadFragment(new M2());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPause);
                }
                // Both flags are cleared before the new timer starts, since its ticks are ignored
                // and it cancels itself while either is set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new timer with the remaining time when the continue button is clicked
                long timeRemainingCopy = timeRemaining;
                // Resumes from the milliseconds recorded by the last tick, with the same 100 ms
                // interval and the same flag checks as the first timer.
                CountDownTimer continueTimer = new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el contador en pantalla.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausa el temporizador
                            this.cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and leaves the progress bar as it is before moving to M2.
                    @Override
                    public void onFinish() {
                        // Inicia el siguiente fragmento
                        loadFragment(new M2());
                    }
                };
                continueTimer.start();
            }
        });

        // Create a new timer with the pause duration
        CountDownTimer timer = new CountDownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el contador en pantalla.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining time against the full rest: with duration 30, 15000 ms left
                    // gives 15000 / 300 = 50, and the full 30000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausa el temporizador
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String first = ejercicioName;
                    ttsManager.initQueue(first);
                }
                // Inicia el siguiente fragmento
                progressBar.setProgress(0);
                // Moves to M2 after speaking this screen's ejercicioName, the same announcement
                // the right button makes.
                loadFragment(new M2());

            }
        };

        // Inicia el temporizador
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, even if the countdown is
        // still paused.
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
        // Leaving the foreground pauses the countdown; it resumes only through the continue
        // button.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main without adding to the back stack; getActivity() must
     * be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
