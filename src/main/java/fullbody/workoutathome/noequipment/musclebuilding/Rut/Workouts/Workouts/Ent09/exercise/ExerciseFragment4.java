/*
 * Runs one timed exercise screen of the Ent09 workout. It reads the fourth exercise's name,
 * description, gif and video from static fields of Ent09Activity, shows the gif through Glide, and
 * counts down Ent09Activity.timeSerie seconds. Two boolean fields, isPaused and isCanceled, are
 * shared by every timer and button: a timer updates the countdown text, the progress bar and
 * timeRemaining only while both flags are false, and calls cancel() on its next tick otherwise.
 * Resume starts a fresh timer from the saved timeRemaining. When a timer finishes, or back or next
 * is tapped, the fragment replaces itself with P4 or P5 in R.id.content_main, optionally with a
 * whistle and spoken text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p.P5;

public class ExerciseFragment4 extends Fragment {
    /**
     * Filled from Ent09Activity in onCreateView. ejercicioNext is used only in the spoken text
     * before moving on.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, back, next and onPause, and cleared only by the resume button. Every
     * timer checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by back and next, and cleared by resume. If either flag is true,
     * a timer cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished written by an active tick. Resume restarts from this
     * value, so it is the figure from the last tick before the pause.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in whole seconds. It is also the base of the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener datos de la actividad
        ejercicio = Ent09Activity.ejercicio04;
        desc = Ent09Activity.desc04;
        gif = Ent09Activity.gif04;
        video = Ent09Activity.video04;
        // Only the name of exercise 5 is read here. It is spoken before moving on.
        ejercicioNext = Ent09Activity.ejercicio05;

        // Configurar la UI
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Configurar la vista del gif con GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view. After that, animation is started and stopped
        // through GifImageView calls in the lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Copias para el listener de información
        String titu = ejercicio;
        // These locals are captured by the info listener and keep the values read above.
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicio04 = (ImageView) view.findViewById(R.id.ejer4);
        ejercicio04.setImageResource(R.drawable.ic_tool_8);
        // Marks this exercise's slot, ejer4, with the ic_tool_8 drawable and a height of 100,
        // which is a raw pixel value, not dp.
        ejercicio04.getLayoutParams().height = 100;

        LinearLayout informacion = (LinearLayout) view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the gif and pauses the timer. Coming back does
                // not resume it; the user must tap resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent2 = new Intent(getContext(), DetailActCls.class);
                intent2.putExtra("titulo", titu);
                intent2.putExtra("desc", des);
                intent2.putExtra("gif", g);
                intent2.putExtra("video", v);

                startActivity(intent2);
            }
        });

        // Obtener la referencia a las preferencias compartidas por defecto
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is a plain integer. The value is in
        // seconds, since tiempo below multiplies it by 1000.
        duration = Integer.parseInt(Ent09Activity.timeSerie); // Convierte a entero

        ImageView resume = (ImageView) view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts, because the new timer
                // cancels itself on its first tick if either is still set.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Reanudar el temporizador

                // Obtener el tiempo restante del temporizador cuando se pausa
                long timeRemaining = ExerciseFragment4.this.timeRemaining;

                // Reiniciar el temporizador utilizando el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer. For example, with duration 30 and
                    // millisUntilFinished 14,950, the text shows 14 and progress is 14950 / 300 =
                    // 49.
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){

                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso en base al tiempo restante y el tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            ExerciseFragment4.this.timeRemaining = millisUntilFinished;
                        }else {
                            cancel(); // Cancelar el temporizador para evitar actualizaciones adicionales
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts default to on when the voz preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String value = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(value);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing only sets the flag. The running timer sees it on its next tick and
                // cancels itself, which leaves timeRemaining at its last value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String value = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(value);
                }

                isPaused = true; // Pausar el temporizador
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop any running timer before the fragment is replaced.
                isPaused = true; // Para el temporizador
                isCanceled = true; // Cancela el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.pausa);
                    String str2 = ejercicio;
                    // The spoken text is R.string.pausa followed directly by the current exercise
                    // name, with no separator added.
                    String resultTTS = str1 + str2;
                    ttsManager.initQueue(resultTTS);
                }

                // Back replaces this screen with P4, which carries the same index as this
                // exercise.
                loadFragment(new P4());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Para el temporizador
                isCanceled = true; // Cancela el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.pausa);
                    String str2 = ejercicioNext;
                    // Same prompt as back, but it uses the next exercise name.
                    String resultTTS = str1 + str2;
                    ttsManager.initQueue(resultTTS);
                }
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar's direction, so it shrinks from the other side as
        // the remaining time falls.
        progressBar.setRotation(180);

        // Configurar el TextView del temporizador
        textView = view.findViewById(R.id.timer);

        // Created after the listeners above. They only use it on click, by which time it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds are converted to milliseconds, so 30 becomes 30,000.
        long tiempo = duration * 1000;

        // Configurar el temporizador
        new CountDownTimer(tiempo, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){

                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso en base al tiempo restante y el tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // progress is the percentage of time left, because duration * 10 is one
                    // hundredth of the total in milliseconds. For 30 s with 15,000 ms left, 15000
                    // / 300 = 50.
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    ExerciseFragment4.this.timeRemaining = millisUntilFinished;
                }else {
                    // Once either flag is set, the timer cancels itself here instead of touching
                    // the UI or timeRemaining.
                    cancel(); // Cancelar el temporizador para evitar actualizaciones adicionales
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Gif animation follows the fragment's visibility. It restarts on start even while the
     * countdown stays paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del gif cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del gif cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // A lifecycle pause also pauses the countdown. It stays paused after the fragment comes
        // back until the user taps resume.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Runs when a timer reaches zero. It empties the bar, plays a whistle if pito is on (default
     * true), speaks the next exercise name if voz is on, then shows P5.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String str1 = getResources().getString(R.string.pausa);
            String str2 = ejercicioNext;
            String resultTTS = str1 + str2;
            ttsManager.initQueue(resultTTS);
        }

        loadFragment(new P5());
    }

    /**
     * Replaces whatever is in the activity's R.id.content_main container. The transaction is not
     * added to the back stack.
     */
    public void loadFragment(Fragment f1) {
        // getActivity() must return the host here, so this only works while the fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f1);
        transaction.commit();
    }
}
