/*
 * Shows the rest screen before the third exercise of Dia12, counting down Dia12.timePause seconds
 * and then swapping itself for M3 in the content_main container. All wiring happens in
 * onCreateView: it copies the exercise data from Dia12 statics, starts a 100 ms countdown that
 * redraws the timer text and progress bar, and attaches listeners for the info, pause, left, right
 * and continue buttons. The countdown and the buttons share isPaused, isCanceled and
 * timeRemaining. A tick that sees either flag set calls cancel(), and continue starts a fresh
 * timer from the last saved timeRemaining. Spoken cues depend on the "voz" preference and the
 * closing whistle on "pito", and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M3;

public class ExercisePauseThree extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause and arrow buttons and by onPause, and cleared only by continue; every
     * countdown checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they replace this fragment; cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; continue resumes from this
     * value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds; also the base of the progress divisor.
     */
    private int duration;

    /**
     * ejercicio0Name is the previous exercise (Dia12.ejercicio02), spoken when the left arrow goes
     * back; the other four describe the upcoming third exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,  ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia12.ejercicio02;
        ejercicioName = Dia12.ejercicio03;
        ejercicioDesc = Dia12.desc03;
        ejercicioGif = Dia12.gif03;
        ejercicioVideo = Dia12.video03;

        TextView textViewtitutl = view.findViewById(R.id.titulo);
        textViewtitutl.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer3 indicator dark red, marking the third exercise as the one coming up.
        ImageView ivEjercicios = view.findViewById(R.id.ejer3);
        ivEjercicios.setImageResource(R.drawable.ic_ejercicios);
        ivEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Get a reference for the layout parameters
        ViewGroup.LayoutParams layoutParams = ivEjercicios.getLayoutParams();
        // Set the ImageView layout height
        layoutParams.height = 100;

        // Crear constantes locales para las variables dentro de la clase anonima. hacerlo final (datos inmutables)
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Sets isPaused before opening DetailActCls, so the countdown stops at its next tick and
        // stays stopped after the user returns until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Configuración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialize duration, progressBar and textView
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end as the progress
        // value shrinks with the remaining time.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // Must run before any initQueue call from the listeners or the countdown's onFinish.
        ttsManager.init(getContext());

        // Countdown length in milliseconds
        long durationInMillis = duration * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        // Only sets isPaused; the running timer cancels itself on its next tick, leaving the
        // display and timeRemaining at the last unpaused values.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause countdown timer
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so cues are spoken unless the user has
                // turned them off.
                if( sharedPref.getBoolean("voz", true) ) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        // Sets both flags so the countdown stops, announces the previous exercise's name and
        // replaces this screen with M2.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause countdown timer
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean("voz", true) ) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M2());

            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        // Skips the rest of the pause: it stops the countdown, announces the upcoming exercise and
        // loads M3 at once.
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause countdown timer
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean("voz", true) ) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M3());

            }
        });

        ImageView imageView = view.findViewById(R.id.continuar);
        // Continue clears both flags and counts down from timeRemaining, not the full duration;
        // after a pause at 12400 ms left, the new timer runs 12400 ms.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( sharedPref.getBoolean("voz", true) ) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                // Start the GIF animation before starting the countdown timer
                gifImageView.startAnimation();

                // Resume countdown timer
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration still holds the full pause, so the bar is scaled against
                            // the whole rest, not just the resumed part.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M3 on finishing, without the
                        // whistle or the spoken name.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts counting at once from duration * 1000 ms, so a timePause of "20" gives 20000 ms.
        // Integer.parseInt above throws NumberFormatException on a non-numeric timePause, and the
        // view is then never returned.
        new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el texto y la barra de progreso en cada intervalo
                // Verificar si el temporizador ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    // Cancelling leaves the text, bar and timeRemaining at the values from the
                    // last unpaused tick.
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by duration * 10 gives the share left on a 0–100 scale:
                    // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // play the sound
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless "pito" is false, and it defaults to true.
                    SoundPool.playWhistle(getContext());
                }

                if( sharedPref.getBoolean("voz", true) ) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Reset progress bar to 0
                progressBar.setProgress(0);

                // Both the natural end and the right arrow lead to M3.
                loadFragment(new M3());

            }
        }.start();



        return view;
    }
    @Override
    public void onStart() {
        // The GIF restarts every time the fragment becomes visible, including on return from
        // DetailActCls, while the countdown can still be paused.
        super.onStart();
        // Start the GIF animation when the fragment is started
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is stopped
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown; nothing restarts it on resume, so the
        // user must press continue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main of the host activity. getActivity() is only
        // non-null while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
