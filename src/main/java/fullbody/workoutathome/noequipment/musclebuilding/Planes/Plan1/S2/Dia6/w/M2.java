/*
 * Runs the timed screen for the second exercise in this day's sequence. It reads the exercise
 * name, description, GIF, video and the next exercise name from Dia06ActTime's static fields,
 * plays the GIF through Glide, and counts down timeSerie seconds on a text label and a progress
 * bar. The timers share isPaused, isCanceled and timeRemaining: each tick checks both flags and
 * cancels its own timer if either is set, and otherwise stores the remaining time. Pause and
 * continue therefore work by letting one timer cancel itself and starting a new one from
 * timeRemaining. When the countdown ends, onCountdownFinish can whistle and speak, then replaces
 * the content with P3. The arrows jump to P2 or P3 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set length in whole seconds, parsed in onCreateView. The first timer's length (duration *
     * 1000 ms) and the progress divisor both come from it.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, onPause and both arrows, and cleared only by continuar. Running timers
     * read it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow, so a timer still ticking after the fragment is
     * replaced stops instead of writing to views that are no longer shown.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick. It is 0 until the first tick, and it is the
     * starting length of each timer that continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read once, at view creation. ejercicioNext is the name spoken when the
        // user moves forward.
        ejercicio = Dia06ActTime.ejercicio02;
        desc = Dia06ActTime.desc02;
        gif = Dia06ActTime.gif02;
        video = Dia06ActTime.video02;
        ejercicioNext = Dia06ActTime.ejercicio03;

        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Obtener referencia al componente GifImageView en el diseño
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Usar Glide para cargar la URL en el GifImageView
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals, so it sends the values read at view creation.
        String titu, des, gifUrl, videoUrl;
        titu = ejercicio;
        des = desc;
        gifUrl = gif;
        videoUrl = video;

        ImageView ejerRepre = view.findViewById(R.id.ejer2);
        ejerRepre.setImageResource(R.drawable.ic_tool_8);
        // The height is set on the layout params before layout, in pixels, while ic_tool_8 is
        // drawn in the ejer2 slot.
        ejerRepre.getLayoutParams().height = 100;
        LinearLayout clipboardLayout = view.findViewById(R.id.info);
        clipboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused makes the running timer cancel on its next
                // tick, so the set does not run down while DetailActCls is open. On return,
                // onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a whole number, and the view is then
        // never returned. For example, "30" gives a 30-second set.
        duration = Integer.parseInt(Dia06ActTime.timeSerie); // Obtener el valor de duración de Dia06ActTime.timeSerie y convertirlo a int

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, so its ticks are accepted.
                // The paused timer cancels itself on whichever tick saw a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored tick, not from duration. If pressed before any
                // tick, this timer starts from 0.
                long countDownTime = timeRemaining; // Comenzar desde el tiempo restante

                new CountDownTimer(countDownTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds through integer division. For example, 14,999 ms
                            // shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el progreso del ProgressBar restando el tiempo de la barra circular
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30 the divisor is 300, so 30,000 ms gives 100, 15,000
                            // ms gives 50 and anything under 300 ms gives 0. The bar therefore
                            // counts down on a 0 to 100 scale.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // A flagged timer is never restarted. Resuming always builds a new
                            // timer from timeRemaining.
                            cancel(); // Detener el CountDownTimer actual
                        }
                    }

                    public void onFinish() {
                        // The first timer and every resumed timer end through the same
                        // onCountdownFinish path.
                        onCountdownFinish();
                    }
                }.start(); // Iniciar el CountDownTimer
                // Voice counts as on when the "voz" key has never been stored. The sn_weiter text
                // is queued after the timer has already started.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The countdown actually stops on the timer's next tick, and
        // ticks are requested every 100 ms.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pauseText);
            }
            isPaused = true; // Marca el temporizador como pausado
        });

        ImageView left = view.findViewById(R.id.left);
        // The flags are set before loadFragment, so the timer left running stops on its next tick.
        // Going back speaks the pausa string followed by this exercise's name, then shows P2.
        left.setOnClickListener(v -> {
            isPaused = true; // Marca el temporizador como pausado
            isCanceled = true;   // Cancela el temporizador al cambiar de fragmento
            if (sharedPref.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pauseText + ejercicio);
            }
            loadFragment(new P2());
        });
        ImageView right = view.findViewById(R.id.right);
        // Skipping ahead uses the same flag order. It speaks ejercicioNext, which is the same
        // announcement onCountdownFinish makes before opening P3.
        right.setOnClickListener(v -> {
            isPaused = true; // Marca el temporizador como pausado
            isCanceled = true;   // Cancela el temporizador al cambiar de fragmento
            if (sharedPref.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pauseText + ejercicioNext);
            }
            loadFragment(new P3());
        });

        // Inicializar los elementos
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Flip the direction by setting the rotation to 180 degrees
        textView = view.findViewById(R.id.timer);
        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // The listeners above use ttsManager, but it is ready before any of them can run, because
        // clicks only arrive after the view is returned.
        ttsManager.init(getContext());

        // Configurar el temporizador inicial
        long countDownTime = duration * 1000; // Convertir el tiempo a milisegundos
        // This first timer starts only after textView and progressBar are assigned, since its
        // ticks write to both. For example, duration 30 gives a 30,000 ms run ticking every 100
        // ms.
        new CountDownTimer(countDownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el progreso del ProgressBar restando el tiempo de la barra circular
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Detener el CountDownTimer actual
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start(); // Iniciar el CountDownTimer

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. After returning, the countdown stays paused until
        // continuar is tapped.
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
        // Leaving the screen pauses the countdown through the shared flag, and timeRemaining is
        // kept for a later continuar.
        isPaused = true;   // Marca el temporizador como pausado
    }

    /**
     * The bar is forced to 0 because the last tick can leave a small value. For example, with
     * duration 30 a last tick at 350 ms leaves 1. Both the "pito" whistle and the "voz" voice
     * default to on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Moves on to P3, the same screen the right arrow opens.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, because getActivity() is used without a check. replace
        // removes whatever sits in content_main, including this fragment, and commit applies the
        // change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
