/*
 * Runs the countdown screen for the second exercise of Dia19. It reads the exercise's name,
 * description, GIF and video from Dia19's static fields, shows the GIF, and counts down
 * Dia19.timeSerie seconds on a text view and a reversed progress bar. The isPaused and isCanceled
 * flags and timeRemaining are shared by the first timer, by each timer the continue button
 * creates, and by the click handlers. A timer stops itself on its next tick once either flag is
 * set, and continue starts a new timer from timeRemaining. When a timer finishes, or the right
 * arrow is pressed, the fragment is replaced by Plan2Dia19Pause3Fragment; the left arrow replaces
 * it by Plan2Dia19Pause2Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.breaks.Plan2Dia19Pause2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.breaks.Plan2Dia19Pause3Fragment;

public class ExerciseFragment2 extends Fragment {

    /**
     * ejercicioNext holds the third exercise's name, so voice prompts can announce what comes
     * after this screen.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of one exercise in whole seconds; the progress formula divides by it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Timers never stop when these flags change; each one checks them at its next 100 ms tick and
     * cancels itself there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every running tick, so after a pause it holds the last remaining milliseconds
     * seen, and continue restarts from there.
     */
    private long timeRemaining = 0;

    public ExerciseFragment2(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 02 is read for this exercise and index 03 for the next one; a screen for another
        // position must read a different pair.
        ejercicio = Dia19.ejercicio02;
        desc = Dia19.desc02;
        gif = Dia19.gif02;
        video = Dia19.video02;
        ejercicioNext = Dia19.ejercicio03;

        TextView updateTitle = rootView.findViewById(R.id.titulo);
        updateTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Definir variables para Detail Activity
        String titulo = ejercicio;
        String pdesc = desc;
        String pgif = gif;
        String pvideo = video;

        ImageView img = rootView.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, not dp, and is applied when the view is first laid
        // out.
        img.getLayoutParams().height = 100;

        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.info);
        // The listener uses the local copies titulo, pdesc, pgif and pvideo because an anonymous
        // class can only capture effectively final locals.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick while the detail activity
                // is open; the user resumes it with continue.
                isPaused = true;
                startActivity(new Intent(getContext(), DetailActCls.class)
                        .putExtra("titulo", titulo)
                        .putExtra("desc", pdesc)
                        .putExtra("gif", pgif)
                        .putExtra("video", pvideo));

            }
        });

        //Counter
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as an integer, otherwise parseInt throws NumberFormatException and
        // the view is never returned.
        duration = Integer.parseInt(Dia19.timeSerie); // duration in seconds

        // Obtén referencia al botón de continuar
        ImageView buttonContinue = rootView.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // sigue
                // A new timer is created because a canceled one is not restarted. It runs for the
                // saved timeRemaining rather than the full duration, so a pause at 12 s left
                // resumes at 12 s.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, the bar is 30000 / 300 = 100 at the start and
                            // 15000 / 300 = 50 halfway, so the progress runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está en pausa o cancelado, detiene el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The ttsManager field is assigned further down in onCreateView, which runs before
                // any click can reach this handler.
                if (sharedPref.getBoolean("voz", true)) {
                    String whatNextString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(whatNextString);
                }
            }
        });

        // Obtén referencia al botón de pausa
        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String whatNextString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(whatNextString);
                }
                // The running timer keeps calling onTick until it sees this flag, so the countdown
                // stops within one 100 ms interval.
                isPaused = true;
            }
        });

        // Obtén referencia al botón izquierdo
        ImageView buttonLeft = rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador y cancelar
                isPaused = true;
                // isCanceled is set as well as isPaused, so a tick still queued after the replace
                // below cancels instead of updating the views.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextString = getResources().getString(R.string.pausa);
                    String whatNextString = ejercicio;
                    // Going back leads to the break before this exercise, so the prompt names this
                    // exercise again, not the next one.
                    ttsManager.initQueue(nextString + whatNextString);
                }

                // Volver a la pausa anterior (Plan2Dia19Pause2Fragment)
                loadFragment(new Plan2Dia19Pause2Fragment());
            }
        });

        // Obtén referencia al botón derecho
        ImageView buttonRight = rootView.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador y cancelar
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextString = getResources().getString(R.string.pausa);
                    String whatNextString = ejercicioNext;
                    // Announces the third exercise, matching the break that follows this screen.
                    ttsManager.initQueue(nextString + whatNextString);
                }

                // Continuar con el siguiente fragmento (Plan2Dia19Pause3Fragment)
                loadFragment(new Plan2Dia19Pause3Fragment());
            }
        });

        // init ProgressBar and TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the progress bar 180 degrees to change the direction of the animation

        textView = rootView.findViewById(R.id.timer);

        // TextToSpeech in other class
        ttsManager = new TTSManager();
        // Must run before the first timer finishes or any prompt is queued, since
        // onCountdownFinish and the handlers call initQueue on this instance.
        ttsManager.init(getContext());

        // Create CountDownTimer object
        long millisInFuture = duration * 1000; // Convert duration to milliseconds
        long countDownInterval = 100; // Interval in milliseconds
        // Only this first timer starts on its own; later timers come only from continue.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update progress bar and text view
                    // millisUntilFinished -> Countdown
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convert milliseconds to seconds
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Percentage of the duration remaining
                    progressBar.setProgress(progress);

                    // save the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si está en pausa o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // textView and progressBar are already assigned here, so the first tick can update them.
        countDownTimer.start(); // Start countdown timer

        return rootView;
    }

    @Override
    public void onStart() {
        // Resuming the fragment restarts only the GIF; the countdown stays stopped until continue
        // is pressed.
        super.onStart();
        // Inicia la animación del GifImageView cuando el fragmento se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GifImageView cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GifImageView cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Leaving the screen, for example to the detail activity, sets isPaused, which makes the
        // running timer cancel itself at its next tick.
        isPaused = true;
    }

    /**
     * Runs from whichever timer reaches zero. It empties the bar, plays the whistle and speaks the
     * next exercise when those preferences are on, then moves to the following break.
     */
    private void onCountdownFinish() {
        // Handle countdown end
        progressBar.setProgress(0);
        // Play whistle sound if enabled
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // VOZ
        if (sharedPref.getBoolean("voz", true)) {
            String nextString = getResources().getString(R.string.pausa);
            String whatNextString = ejercicioNext;
            ttsManager.initQueue(nextString + whatNextString);
        }

        // Continuar con el siguiente fragmento (Plan2Dia19Pause3Fragment)
        loadFragment(new Plan2Dia19Pause3Fragment());

    }

    /**
     * Swaps the fragment in the content_main container of the host activity. getActivity() must
     * not be null, so the fragment has to be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than performing it at once, so code after a
        // loadFragment call still runs against this fragment.
        transaction.commit();
    }

}
