/*
 * Runs the timed screen for the third exercise of this warm-up: it reads the exercise's name,
 * description, GIF and video, plus the next exercise's name, from static fields of WaEnt04, then
 * counts down WaEnt04.timeSerie seconds while updating a text label and a progress bar. The
 * buttons, the lifecycle callbacks and every running timer share the isPaused and isCanceled
 * flags. Each timer checks those flags on every 100 ms tick and cancels itself when either one is
 * set. A finished countdown or the right arrow replaces this fragment with P4, and the left arrow
 * replaces it with P3. The "voz" and "pito" preferences switch the spoken cues and the whistle on
 * or off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P4;

public class M3 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Filled from WaEnt04 in onCreateView; ejercicioNext is used only in the spoken cue for moving
     * on to P4.
     */
    String desc,gif,video,ejercicio,ejercicioNext;
    /**
     * Exercise length in seconds, parsed from WaEnt04.timeSerie, and also the base of the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * A running timer sees this flag on its next tick and cancels itself, so pausing never touches
     * the timer object directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick, which is where the continue button restarts,
     * so a resume may count up to one tick interval again.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every exercise screen here shares this layout; they differ only in the WaEnt04 fields
        // read below and the step icon.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener valores
        ejercicio = WaEnt04.ejercicio03;
        desc = WaEnt04.desc03;
        gif = WaEnt04.gif03;
        video = WaEnt04.video03;
        ejercicioNext = WaEnt04.ejercicio04;

        // Configurar título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Configurar GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Marks the third step indicator; the height of 100 is in pixels, and changing the
        // existing LayoutParams in place is picked up at the first layout pass.
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        int ajusteHeight = 100;
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = ajusteHeight;

        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener gif
                gifImageView.stopAnimation();
                // The countdown stops on its next tick while the detail screen is open, and it
                // resumes only when continue is tapped.
                isPaused = true;
                // Lanzar intent para ir a la vista del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The extra keys titulo, desc, gif and video must match the keys the detail
                // activity reads.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });

        // Assigned before any click can run; getBoolean with a default of true means voice and
        // whistle stay on unless a stored value turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort onCreateView.
        duration = Integer.parseInt(WaEnt04.timeSerie);
        // Configurar botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resumir reproducción
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its ticks would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Iniciar un nuevo temporizador con el tiempo restante

                // Crear un nuevo temporizador
                new CountDownTimer(timeRemaining, 100) {

                    // Same tick body as the initial timer below, so a change to one must be made
                    // in both.
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador debe detenerse
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Actualizar textView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // For example, a duration of 30 gives a divisor of 300, so 15000 ms
                            // left shows 50 and 30000 ms shows 100; the value falls from 100
                            // toward 0.
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Cuando el temporizador finaliza, pasar a la pausa siguiente
                        onCountdownFinish();
                    }
                }.start();



                // ttsManager is assigned later in onCreateView, but always before any click can
                // reach this line.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsString);
                }
            }
        });

        // Configurar botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener temporizador y reproducción
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsString);
                }

                // Only the flag stops the countdown; timeRemaining keeps the last tick's value for
                // the continue button.
                isPaused = true;
            }
        });


        // Configurar left navigation icon
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener temporizador y reproducción
                isPaused = true;
                // isCanceled is set as well, so a timer that is still running stops on its next
                // tick even after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Configurar texttospeech
                    String ttsString = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise, because P3 is the pause that
                    // leads into it.
                    String ejer = ejercicio;
                    ttsManager.initQueue(ttsString + ejer);
                }
                // Volver a la pausa previa a este ejercicio
                Fragment nextFragment = new P3();
                loadFragment(nextFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener temporizador y reproducción
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Configurar texttospeech
                    String ttsString = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(ttsString + ejer);
                }
                // Cargar la pausa del siguiente ejercicio
                Fragment nextFragment = new P4();
                // Skips to P4 without waiting for the countdown, the same screen a finished timer
                // loads.
                loadFragment(nextFragment);
            }
        });

        // Configurar progresBar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);

        // Configurar texto del temporizador
        textView = view.findViewById(R.id.timer);

        // Configurar textToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Inicializar el temporizador
        long totalTimeMillis = duration * 1000; // Está en milisegundos
        // duration * 1000 is worked out as an int and then widened to long, so 30 s becomes 30000
        // ms.
        new CountDownTimer(totalTimeMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador debe detenerse
                if (isPaused || isCanceled) {
                    // cancel is reached only from inside a tick, so the stop can lag the flag by
                    // up to 100 ms.
                    cancel();
                } else {

                    // Actualizar textView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if no tick saw a flag set; it hands control to onCountdownFinish, which
            // leaves this screen.
            public void onFinish() {
                // Cuando el temporizador finaliza, pasar a la pausa siguiente
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is tapped.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has already flagged the timer by the time onStop runs, so only the animation is
        // left to stop.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment leaves the foreground, for example when the detail
        // activity opens.
        isPaused = true;
    }
    // Configurar lo que ocurre cuando el temporizador finaliza
    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick may have left a small value showing.
        progressBar.setProgress(0);
        // Reproducir sonido de timbre
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Configurar texttospeech
        if (sharedPref.getBoolean("voz", true)){
            String ttsString = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            // Speaks the pausa string joined directly to the next exercise's name.
            ttsManager.initQueue(ttsString + ejer);
        }

        // Cargar la pausa del siguiente ejercicio
        Fragment nextFragment = new P4();
        // Finishing and tapping the right arrow both lead to P4.
        loadFragment(nextFragment);
    }

    // Cargar fragmentos en el contenedor principal
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y comenzar una transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el contenedor de fragmentos con el fragmento proporcionado
        transaction.replace(R.id.content_main, fragment);
        // Commitear la transacción
        transaction.commit();
    }


}
