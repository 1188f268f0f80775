/*
 * Shows the get-ready countdown that comes before the second exercise of this routine. The
 * exercise title, GIF and detail data come from the static fields of WEnt08, and the countdown
 * lasts WEnt08.timePause seconds. Every countdown obeys two shared flags, isPaused and isCanceled:
 * a tick that sees either flag set cancels its own timer, and timeRemaining keeps the last value
 * counted so the continue button can start a new timer from there. When a countdown ends, or an
 * arrow is pressed, loadFragment swaps this screen for an exercise fragment in the activity's
 * content_main container. The lifecycle callbacks only stop or restart the GIF and set the pause
 * flag, so the countdown never resumes on its own.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.exercises.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise, spoken when stepping back; the other four fields
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every timer's onTick reads these flags, and no timer is stopped directly, so setting a flag
     * is what halts a countdown on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; it starts at 0 and is the length
     * of the timer made by the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 1, read aloud by the left arrow before it goes back to M1.
        ejercicio0Name = WEnt08.ejercicio01;

        // The pause screen already presents exercise 2, so the title, GIF and detail extras all
        // come from the 02 fields.
        ejercicioName = WEnt08.ejercicio02;
        ejercicioDesc = WEnt08.desc02;
        ejercicioGif = WEnt08.gif02;
        ejercicioVideo = WEnt08.video02;

        TextView textTitulo = root.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; the animation itself is started and stopped through
        // gifImageView in the lifecycle methods and click handlers.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marcar el ejercicio actual
        ImageView imageI = root.findViewById(R.id.ejer2);
        // Marks the second slot of the exercise strip (ejer2) with a tinted icon; the height of
        // 100 is in pixels and is set before the first layout pass.
        imageI.setImageResource(R.drawable.ic_ejercicios);
        imageI.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageI.getLayoutParams().height = 100;

        // Effectively final copies that the info listener captures, fixed to the values assigned
        // above.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout elementosIn = root.findViewById(R.id.info);
        elementosIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown; on return, onStart restarts the GIF
                // but isPaused stays true, so counting resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the exercise through the extras "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // MENSAJE PAUSA
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // DURACION DE LA PAUSA
        duration = Integer.parseInt(WEnt08.timePause);

        // PROGRESSBAR
        progressBar = root.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar empty from the opposite end as its progress falls
        // toward 0.
        progressBar.setRotation(180);

        // TEXTO CONTADOR
        textView = root.findViewById(R.id.timer);

        // A new TTSManager is built and given the context each time the view is created; every
        // spoken prompt below goes through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // CONTADOR
        long timeInMill = duration * 1000;

        // Pause only stops the GIF and sets isPaused; the running timer sees the flag on its next
        // tick and cancels itself, leaving timeRemaining at the last value counted.
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // VOZ PAUSA
                boolean voz = sharedPref.getBoolean("voz", true);
                // Spoken prompts play unless the "voz" preference is false; it defaults to true,
                // and the same check guards each announcement here.
                if (voz) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the running timer's next tick cancels it, so it stops
                // counting behind the new fragment.
                isPaused = true; // Marcar el contador como en pausa
                isCanceled = true; // Marcar el contador como cancelado
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Stepping back announces the previous exercise, then loads M1.
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead);
                }
                // Volver al fragment del ejercicio anterior
                loadFragment(new M1());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces the upcoming exercise and opens M2 at once, without the
                // whistle.
                isPaused = true; // Marcar el contador como en pausa
                isCanceled = true; // Marcar el contador como cancelado
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                // Cambiar al siguiente fragment timer
                loadFragment(new M2());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VOZ WEITER
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // reanudar el Gif
                gifImageView.startAnimation();

                // CONTADOR
                // Configurar el contador con el tiempo restante
                isPaused = false;
                // Both flags must be cleared before start, or the new timer would cancel itself on
                // its first tick.
                isCanceled = false;
                // Resumes from the stored value: pausing with 7,300 ms left gives a new 7,300 ms
                // timer, while the bar is still scaled against the full duration.
                long timeRemainingMillis = timeRemaining;
                new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the whole pause still left, in percent.
                            // With duration 10, duration * 10 is 100, so 7,300 ms left gives 73,
                            // and the long division truncates.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            this.cancel(); // Cancelar el contador si está en pausa o cancelado
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle, speaks nothing
                    // and does not zero the bar before it loads M2.
                    @Override
                    public void onFinish() {
                        // Cargar el siguiente ejercicio al finalizar el contador
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, with a 100 ms tick interval. Its length is the
        // pause in seconds times 1000; duration comes from Integer.parseInt, which throws
        // NumberFormatException unless WEnt08.timePause is a whole number. The text shows whole
        // seconds, truncated, so 9,950 ms shows 9.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMill, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int actualProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(actualProgress);
                    // This line runs only while unpaused, so after a pause timeRemaining keeps the
                    // value from the last unpaused tick.
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    this.cancel(); // Cancelar el contador si está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {
                // PITO
                boolean pito = sharedPref.getBoolean("pito", true);
                // The whistle plays unless the "pito" preference is false; it defaults to true.
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                // VOZ NOMBRE EJ
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Names the exercise that M2 is about to show.
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                // FIN
                progressBar.setProgress(0);
                // Cambiar al siguiente fragment
                loadFragment(new M2());
            }
        };
        countDownTimer.start();

        // Devolver la vista inflada para este fragmento
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, but leaves isPaused alone, so a
        // paused countdown stays paused.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; the timer object is not cancelled here but
        // stops itself on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one. getActivity() must be
     * non-null, so the fragment has to still be attached, and commit() schedules the change rather
     * than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
