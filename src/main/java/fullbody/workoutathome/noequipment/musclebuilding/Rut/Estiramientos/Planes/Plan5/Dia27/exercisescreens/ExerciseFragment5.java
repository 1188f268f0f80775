/*
 * Runs one timed exercise screen for the fifth exercise, whose name, description, gif and video
 * are read from static fields of Dia27. It shows the name and animated gif and counts down
 * Dia27.timeSerie seconds on a text label and a progress bar. A running timer stops itself on its
 * next tick once isPaused or isCanceled is set, and the continue button builds a new timer from
 * timeRemaining, the last value a tick stored. When the count ends, or the user skips forward, it
 * can whistle and speak the next exercise, then replaces itself with P6 in the activity's
 * content_main container; skipping back swaps in ExercisePauseFragment5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.pause.ExercisePauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P6;

public class ExerciseFragment5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Series length in whole seconds, parsed from Dia27.timeSerie; both the timer length and the
     * percent formula in onTick depend on it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String gif;
    String desc;
    String video;

    /**
     * Name of the following exercise, spoken when this screen ends or is skipped forward.
     */
    String ejercicioNext;

    /**
     * Set by the pause button, the info button, onPause and both skip buttons; a running timer
     * that sees it true on a tick cancels itself instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons, so a timer still running after navigation stops on its next
     * tick; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; resume starts its new timer
     * from this value, so it is still 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    //voz
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be filled on Dia27 before this fragment is created; they are
        // read once here and not refreshed.
        ejercicio = Dia27.ejercicio05;
        desc = Dia27.desc05;
        gif = Dia27.gif05;
        video = Dia27.video05;
        ejercicioNext = Dia27.ejercicio06;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies fixed at creation time, captured by the info listener below for its Intent
        // extras.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView ejer5 = view.findViewById(R.id.ejer5);

        //ejercicio
        int imageResource = R.drawable.ic_tool_8;
        ejer5.setImageResource(imageResource);

        // Establecer la altura personalizada
        int customHeight = 100; // Cambia este valor por la altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = ejer5.getLayoutParams();
        // The 100 is in raw pixels, because LayoutParams.height takes pixels, and it is set before
        // the view's first layout.
        layoutParams.height = customHeight;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marking paused stops the countdown on its next tick while the detail screen is
                // open; the user resumes with the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The keys "titulo", "desc", "gif" and "video" are what DetailActCls is handed, so
                // a rename here has to be matched there.
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer string, and the value
        // must be above zero because onTick divides by duration * 10.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags have to be cleared before the new timer runs: its first tick checks
                // them and would cancel at once if either were still set.
                isCanceled = false;

                // Resuming from the stored remainder, e.g. 12,340 ms left when paused in a
                // 30-second series, gives a new countdown whose first ticks show "12" and progress
                // 41.
                long remainingTime = timeRemaining;

                // Continuar el temporizador desde donde se quedó
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The full duration stays the denominator, so the bar keeps its scale
                            // after a resume instead of restarting at 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador si se pausó o se canceló
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The "voz" preference defaults to true, so speech is on unless the user has
                // turned it off.
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Only the flag stops the timer; no field holds the timer to cancel, so the count
                // halts on the next 100 ms tick.
                isPaused = true;
            }
        });

        ImageView skipLeft = view.findViewById(R.id.left);
        skipLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused stops this screen's timer even though the
                // fragment is about to be replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicio;
                    // The two strings are joined with no separator, so any space or punctuation
                    // has to come from the pausa string resource.
                    String fraseCompleta = textoPausa + ejercicioActual;
                    ttsManager.initQueue(fraseCompleta);
                }

                // Going back announces the current exercise again and shows
                // ExercisePauseFragment5.
                loadFragment(new ExercisePauseFragment5());
            }
        });

        ImageView skipRight = view.findViewById(R.id.right);
        skipRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicioNext;
                    String fraseCompleta = textoPausa + ejercicioActual;
                    ttsManager.initQueue(fraseCompleta);
                }

                // Cargar el siguiente fragmento
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the shrinking progress value empties it
        // from the opposite side to the default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //inicializar voz
        ttsManager = new TTSManager();
        // The speech helper is initialized before the first timer starts because
        // onCountdownFinish, reached from that timer, calls into it.
        ttsManager.init(getContext());


        long countDownInterval = 100;
        // Milliseconds for the whole series; the helper timer is asked to tick every 100 ms.
        long totalTimeCountDown = duration * 1000;
        CountDownTimer timer = new CountDownTimer(totalTimeCountDown, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so with 2,900 ms left the label reads "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The remaining share as a percent from 0 to 100: with duration 30 the divisor
                    // is 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // cancel() is called from inside the timer's own tick, which is how pause and
                    // skip reach a timer that no field holds.
                    cancel(); // Detener el temporizador si se pausó o se canceló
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

    /**
     * Restarts only the gif; after onPause the countdown stays stopped until the continue button
     * is tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación al volver al fragment
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación al salir del fragment
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación al pausar el fragment
        gifImageView.stopAnimation();
        // Leaving the screen, for example when DetailActCls opens, pauses the countdown so it
        // cannot finish and navigate while this fragment is not in front.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may leave a small nonzero value on it.
        progressBar.setProgress(0);

        //Sonido pitido
        if (sharedPref.getBoolean("pito",true)) {
            // The "pito" preference, default true, controls the end whistle separately from the
            // voice.
            SoundPool.playWhistle(getContext());
        }

        //Sonido voz
        if (sharedPref.getBoolean("voz",true)) {
            String textoPausa = getResources().getString(R.string.pausa);
            String ejercicioActual = ejercicioNext;
            String fraseCompleta = textoPausa + ejercicioActual;
            // The next exercise is announced, not the current one, because P6 follows.
            ttsManager.initQueue(fraseCompleta);
        }
        loadFragment(new P6());
    }


    /**
     * Replaces whatever fills the host activity's content_main container with the given fragment;
     * getActivity() is used directly, so the fragment must still be attached, and the transaction
     * is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than running it at once, so code after a
        // loadFragment call still runs on this fragment.
        transaction.commit();
    }
}
