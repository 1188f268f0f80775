/*
 * Runs the rest countdown shown before the sixth exercise of this routine. It loads that
 * exercise's title, description, GIF and video and the pause length from Ent01Act's static fields,
 * then drives a countdown with a 100 ms tick interval that updates a seconds label and a rotated
 * progress bar. Controls and lifecycle callbacks stop a timer only by setting the shared flags
 * isPaused or isCanceled, which each tick tests before cancelling itself. timeRemaining holds the
 * last ticked value so Continue can resume from it. Finishing or pressing right loads M6, and
 * pressing left returns to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M6;

public class P6 extends Fragment {
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause; a running timer notices it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick, and 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private  TextView textView;
    /**
     * Holds the previous exercise's name for the left button's spoken prompt.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 05 is the exercise before this pause and 06 the one it introduces.
        ejercicio0Name = Ent01Act.ejercicio05;
        ejercicioName = Ent01Act.ejercicio06;
        ejercicioDesc = Ent01Act.desc06;
        ejercicioGif = Ent01Act.gif06;
        ejercicioVideo = Ent01Act.video06;

        TextView textEjercicio = view.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights ejer6, this pause's indicator in the shared layout, in the dark red colour;
        // the height of 100 is in pixels.
        ImageView eje = view.findViewById(R.id.ejer6);
        eje.setImageResource(R.drawable.ic_ejercicios);
        eje.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        eje.getLayoutParams().height = 100;
        // Evento para info //
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // title, desc, gif and video are captured by the listener as they stood when the view was
        // created.
        LinearLayout eInfo = view.findViewById(R.id.info);
        eInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing details halts the countdown as well; only Continue restarts it.
                isPaused = true;
                Intent inte = new Intent(getContext(), DetailActCls.class);
                inte.putExtra("titulo",title);
                inte.putExtra("desc",desc);
                inte.putExtra("gif",gif);
                inte.putExtra("video",video);
                startActivity(inte);
            }
        });

        TextView pausaText = view.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        // Cargar la configuración del usuario de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configurar la duración del temporizador
        String selectedOption = Ent01Act.timePause;
        // A non-numeric timePause makes parseInt throw. A zero value would make the per-tick
        // divisor duration * 10 zero, so it must be positive.
        duration = Integer.parseInt(selectedOption);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the other end as the value drops.
        progressBar.setRotation(180); // Rotar 180 grados

        textView = view.findViewById(R.id.timer);
        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 45 gives 45000 ms, multiplied as int and then widened.
        long totalTime = duration * 1000; // en milisegundos

        // PAUSAR
        ImageView tim2 = view.findViewById(R.id.pausa);
        tim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación y el temporizador
                gifImageView.stopAnimation();
                // Takes effect on the next tick, which cancels the timer; timeRemaining is left as
                // of the previous tick.
                isPaused = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });
        // LEFT IMAGE //
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set alongside isPaused so the old timer cannot reach onFinish and
                // load M6 after this navigation.
                isCanceled = true;
                //voice
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to the previous exercise screen, M5.
                loadFragment(new M5());
            }
        });
        // RIGHT IMAGE //
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //voice
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the pause early and opens M6, skipping the whistle.
                loadFragment(new M6());
            }
        });

        // CONTINUAR //
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                // Reiniciar la animación con el tiempo restante
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; otherwise it would cancel on
                // its first tick.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // A new timer over the saved remainder. Its finish goes to M6 without the whistle
                // or speech that the original timer's finish plays.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Actualizar el texto del temporizador con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcular el progreso del temporizador en función del tiempo total y restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Set to millisUntilFinished / (duration * 10), the percentage still left.
                        // For example, with duration 20 the divisor is 200, so 20000 ms gives 100
                        // and 5000 ms gives 25.
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Cambiar al siguiente fragmento
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Configurar el temporizador
        CountDownTimer timerPausa = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick is how every stop request reaches the timer; a
                // flagged timer never runs its onFinish.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Actualizar el texto del temporizador con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Calcular el progreso del temporizador en función del tiempo total y restante
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Keeps the latest remainder for Continue to pick up.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // PLAY SOUND
                boolean isPitoActivated = sharedPref.getBoolean("pito", true);
                // The "pito" and "voz" preferences both default to true, so whistle and speech
                // play unless the stored value is false.
                if (isPitoActivated) {
                    SoundPool.playWhistle(getContext());
                }
                String message = ejercicioName;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(message);
                }
                // The last tick can land above zero, so the bar is zeroed explicitly here.
                progressBar.setProgress(0);

                // Cambiar al siguiente fragmento
                loadFragment(new M6());
            }
        };
        // The countdown starts in onCreateView, not when the fragment becomes visible.
        timerPausa.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation resumes on becoming visible; the countdown waits for Continue.
        super.onStart();
        // Start gif when fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop gif when fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop gif and timer when fragment is paused
        gifImageView.stopAnimation();
        // Pauses the countdown through the flag; it is not cleared when the fragment resumes.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main. It relies on getActivity() being non-null, so it
     * must only be called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
