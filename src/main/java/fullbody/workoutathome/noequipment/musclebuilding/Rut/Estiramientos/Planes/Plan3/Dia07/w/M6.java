/*
 * Runs the sixth timed exercise of Dia07 and sits between ExercisePause6Fragment and
 * ExercisePause7Fragment. onCreateView loads slot 06 data from Dia07 statics, wires the buttons
 * and starts a countdown at once. Timers share the isPaused and isCanceled flags, which each
 * onTick checks before cancelling itself. They also share timeRemaining, from which Continuar
 * starts a new timer. When the countdown ends, onCountdownFinish swaps in the next screen through
 * loadFragment; the arrows use loadFragment directly, and voice cues depend on the "voz"
 * preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.pause.ExercisePause6Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.pause.ExercisePause7Fragment;

/**
 * One timed exercise screen for slot 06 of Dia07. It counts down Dia07.timeSerie seconds, then
 * moves on to ExercisePause7Fragment. The left arrow goes back to ExercisePause6Fragment and the
 * right arrow skips ahead to ExercisePause7Fragment.
 */
public class M6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Seconds parsed from Dia07.timeSerie; it also sets the progress divisor, so zero is not a
     * usable value.
     */
    private int duration;
    /**
     * Raised by the pause, info and arrow buttons and by onPause; a running timer notices it only
     * on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, alongside isPaused; Continuar lowers both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; Continuar starts its fresh timer from this, so
     * the count resumes at the last displayed time.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 06 data, plus the name of slot 07, which the finish and right-arrow cues announce.
        ejercicio = Dia07.ejercicio06;
        desc = Dia07.desc06;
        gif = Dia07.gif06;
        video = Dia07.video06;
        ejercicioNext = Dia07.ejercicio07;

        TextView myTextView = view.findViewById(R.id.titulo);
        myTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals let the info listener capture the values read above for the intent extras.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Marca el ejercicio actual
        ImageView myImageView = view.findViewById(R.id.ejer6);
        // Highlights slot 6 in the layout's marker row with ic_tool_8.
        myImageView.setImageResource(R.drawable.ic_tool_8);
        // Configura la altura del ImageView en píxeles
        ViewGroup.LayoutParams layoutParams = myImageView.getLayoutParams();
        // The height is in raw pixels, not density-scaled, and applies when the view is first laid
        // out.
        layoutParams.height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown while the detail screen shows; after returning it stays
                // halted until Continuar, since onStart restarts only the gif.
                isPaused = true;
                // Abrir la actividad de detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not a plain integer string makes this throw NumberFormatException.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused =false;
                isCanceled = false;
                // Reanudar el temporizador desde donde quedó
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el temporizador se detuvo, salir del método
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar TextView
                        // Example: duration 20 with 5000 ms left gives 5000 / 200 = 25, a quarter
                        // of the bar; the full count starts at 100.
                        int progress = (int) (millisUntilFinished / (duration * 10)); // Convertir a la escala de 0 a 100
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // An absent "voz" key counts as true, so the cue is spoken unless it was stored as
                // false.
                if (sharedPref.getBoolean("voz",true)){
                    String queueItem = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queueItem);
                }

            }
        });

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String queueItem = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queueItem);
                }
                // The timer stops on its next tick, when it reads this flag.
                isPaused = true; // Pausar el temporizador

            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                // isCanceled is set too, so the live timer cancels on its next tick rather than
                // reaching onCountdownFinish and loading another screen.
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces the pausa string plus this exercise's name while going back to
                    // ExercisePause6Fragment.
                    String queueItem = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(queueItem);
                }
                loadFragment(new ExercisePause6Fragment());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz",true)) {
                    String queueItem = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(queueItem);
                }
                loadFragment(new ExercisePause7Fragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped, the bar's filled part shrinks toward the opposite edge as progress drops.
        progressBar.setRotation(180); // Establecer la rotación en 180°
        textView =view.findViewById(R.id.timer);

        // Set up after the listeners; this works because they cannot fire until the view is
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int, then widened to long.
        long millisInFuture = duration * 1000; // Duración en milisegundos
        // The first countdown begins as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador se detuvo, salir del método
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar TextView
                int progress = (int) (millisUntilFinished / (duration * 10)); // Convertir a la escala de 0 a 100
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; a timer stopped by onPause waits for Continuar.
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Called when the screen leaves the foreground, such as when the detail activity opens;
        // the flag set below makes the timer cancel on its next tick.
        super.onPause();
        // Pausar la animación del GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Pausar el temporizador si el fragmento se pausa
        isPaused = true;
    }
    /**
     * This runs once the countdown ends: it resets the bar, plays the whistle unless "pito" is
     * false, announces the next exercise, then shows ExercisePause7Fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Resetear el ProgressBar
        // Both "pito" and "voz" default to true and are read now, at the moment the countdown
        // ends.
        if (sharedPref.getBoolean("pito",true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz",true)){
            String queueItem = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(queueItem);
        }
        loadFragment(new ExercisePause7Fragment());
    }

    /**
     * Puts the given fragment into content_main without a back-stack entry, so Back skips this
     * screen. Needs the fragment still attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
