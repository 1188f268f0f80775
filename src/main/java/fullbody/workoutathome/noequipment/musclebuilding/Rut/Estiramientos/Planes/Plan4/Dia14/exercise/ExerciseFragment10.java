/*
 * Runs one timed exercise of a routine. onCreateView reads the tenth exercise's name, description,
 * GIF and video from static fields of Dia14, shows the name and animation, and starts a countdown
 * of Dia14.timeSerie seconds. The countdown and the button handlers share isPaused, isCanceled and
 * timeRemaining: setting either flag makes a running timer cancel itself on its next tick, and
 * continuar starts a fresh timer from timeRemaining. When the countdown ends, or the right arrow
 * is pressed, a new P11 replaces this fragment in content_main; the left arrow loads a new P10.
 * Spoken cues and a whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p.P11;

public class ExerciseFragment10 extends Fragment {

    /**
     * Exercise data copied from Dia14 in onCreateView; ejercicioNext is the name spoken before
     * moving on to the following exercise.
     */
    String ejercicio;
    String gif;
    String desc;
    String video;
    String ejercicioNext;
    /**
     * A running CountDownTimer cancels itself on its next tick when either flag is set; isPaused
     * marks a pause, isCanceled marks leaving the exercise. Only continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Exercise length in seconds, parsed from Dia14.timeSerie; it sets both the total countdown
     * and the divisor for the progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;

    /**
     * Milliseconds left at the last tick that ran with no flag set; continuar restarts from this
     * value. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Assigned later in onCreateView than the click listeners, but they read this field only when
     * clicked, by which time it is set.
     */
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia14.ejercicio10;
        desc = Dia14.desc10;
        gif = Dia14.gif10;
        video = Dia14.video10;
        ejercicioNext = Dia14.ejercicio11;

        TextView textViewNombreEjercicio = view.findViewById(R.id.titulo);
        textViewNombreEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string; animation is started and stopped separately
        // with startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into locals so the info listener captures the values as they are when the view is
        // built.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView tools = view.findViewById(R.id.ejer10);
        tools.setImageResource(R.drawable.ic_tool_8);

// Ajuste la altura de la imagen sin cambiar el ancho
        ViewGroup.LayoutParams params = tools.getLayoutParams();
        // The LayoutParams object the view already holds is changed in place, before the first
        // layout; the width keeps its layout value.
        params.height = 100; // Altura en píxeles

        LinearLayout infoLayout = view.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Sets isPaused so the countdown stops at its next tick while DetailActCls is
                // shown. On return onStart restarts the GIF, but the timer stays stopped until
                // continuar is pressed.
                isPaused = true;

                // Crea un objeto Intent para abrir la nueva Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Opcionalmente, puedes pasar datos a la nueva Activity
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Inicia la nueva Activity
                startActivity(intent);
            }
        });

        // Obtiene una instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is in seconds, e.g. "30" gives a 30000 ms countdown; parseInt throws
        // NumberFormatException if the string is not a plain integer.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded time, e.g. a pause with 12400 ms left starts a
                // new 12400 ms timer.
                long time = timeRemaining;

                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The flags are checked only here, so a pause takes effect at the next
                        // tick, and timeRemaining keeps the value stored on the tick before.
                        if(isPaused || isCanceled ) {
                            this.cancel();
                        }else {
                            // Calcular el porcentaje de tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // millisUntilFinished / (duration * 10) is the percent still left:
                            // with duration 30, 15000 ms gives 15000 / 300 = 50. The seconds label
                            // truncates, so 14900 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso del ProgressBar
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                // "voz" defaults to true, so cues are spoken unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String inicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(inicio);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String inicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(inicio);
                }

                // Only the flag is set here; the running timer cancels on its next tick and
                // timeRemaining stays available for continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the timer stops instead
                // of running on after this fragment leaves the screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejerciciotext = ejercicio;

                    ttsManager.initQueue(pausa + ejerciciotext);
                }

                // The left arrow announces this exercise's own name and loads a new P10, while the
                // right arrow names ejercicioNext and loads a new P11.
                loadFragment(new P10());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejerciciotext = ejercicioNext;

                    ttsManager.initQueue(pausa + ejerciciotext);
                }

                loadFragment(new P11());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite end as the value decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // Initialised before the first countdown starts, so onCountdownFinish always finds it set.
        ttsManager.init(getContext());

        // Duración total de la cuenta regresiva en milisegundos
        long totalTimeMillis = 1000 * duration;

        // Crear un CountDownTimer para actualizar el progreso de la barra de progreso
        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // This first timer and each one made by continuar share the same tick logic; each
                // tick stores timeRemaining so a later resume knows where to start.
                if(isPaused || isCanceled ) {
                    this.cancel();
                }
                else {
                    // Calcular el porcentaje de tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso del ProgressBar
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Reached when the countdown runs out; it moves on to the next exercise.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Restarts the GIF each time the fragment becomes visible again, e.g. after returning from
        // DetailActCls; the countdown is not restarted here.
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
        // Leaving the screen also stops the countdown at its next tick; no lifecycle method clears
        // the flag, so only continuar resumes.
        isPaused=true;
    }

    private void onCountdownFinish() {

        // Forces the bar empty, since the last tick may have left it above 0, e.g. at 1 when 300
        // ms remained with duration 30.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is stored as false; the voice cue that follows names
        // ejercicioNext.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejerciciotext = ejercicioNext;

            ttsManager.initQueue(pausa + ejerciciotext);
        }
        // Loads the same target as the right arrow.
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must return the attached host here; commit() schedules the replace of
        // content_main, so it runs after the current callback returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
