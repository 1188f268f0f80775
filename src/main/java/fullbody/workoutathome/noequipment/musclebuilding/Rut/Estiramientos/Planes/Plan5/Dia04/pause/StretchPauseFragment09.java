/*
 * Runs the rest countdown that leads into the ninth stretch of Dia04. It shows the title and GIF
 * held in Dia04's 09 fields and opens the M9 fragment when time runs out. onCreateView loads the
 * static Dia04 data, sets up the buttons and starts the first countdown. The click handlers, the
 * lifecycle methods and the tick callbacks all share the isPaused and isCanceled flags and
 * timeRemaining. Pausing stops the running timer at its next tick, and continuing builds a new
 * timer from the stored time left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise.M9;

/**
 * Pause screen shown before exercise 09 of Dia04. It counts down Dia04.timePause seconds, then
 * opens M9. Buttons can pause, resume, go back to exercise 08, or skip ahead.
 */
public class StretchPauseFragment09 extends Fragment {

    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name (Dia04.ejercicio08), read aloud by the previous button.
     */
    String ejercicio0Name;
    // progressbar
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    //Shared Preferences
    private SharedPreferences sharedPref;
    /**
     * Every tick reads this flag. Once it is true, the active timer cancels itself on its next
     * tick, so a pause takes effect up to one tick late.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written by each live tick and read by the continue button. It is 0 until the first tick, so
     * an early continue starts a 0 ms timer.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // get names
        ejercicio0Name = Dia04.ejercicio08;
        ejercicioName = Dia04.ejercicio09;
        ejercicioDesc = Dia04.desc09;
        ejercicioGif = Dia04.gif09;
        ejercicioVideo = Dia04.video09;
        // Set titulo
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);
        // Set gif
        gifImageView = view.findViewById(R.id.gifImageView);
        String gifUrl = ejercicioGif;
        // Glide loads the GIF at Dia04.gif09 into the view. Animation is then started and stopped
        // by the handlers and lifecycle callbacks.
        Glide.with(this).load(gifUrl).into(gifImageView);
        // Set imagen ejercicio
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsEjer = ejer9.getLayoutParams();
        // The new height is in pixels and is written into the params object the view already
        // holds.
        paramsEjer.height = 100;
        // go to info workout detail cls
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout workoutInfo = view.findViewById(R.id.info);
        workoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the countdown. Returning does not clear isPaused, so
                // the user must press continue to resume.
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

        //change text

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        //get preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //get duration of pause
        duration = Integer.parseInt(Dia04.timePause);
        //get elements of fragment
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //instanciate tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The pause length comes from Dia04.timePause as whole seconds. parseInt throws
        // NumberFormatException for non-integer text; for example "15" gives 15000 ms.
        long milliseconds = duration * 1000;
        // boton pause
        ImageView pausaIcon = (ImageView) view.findViewById(R.id.pausa);
        pausaIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // timeRemaining is kept, so a later continue resumes from the last tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPasuad = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPasuad);
                }
            }
        });
        // Go previous excercise
        ImageView prevEjer = (ImageView) view.findViewById(R.id.left);
        prevEjer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the next tick of the live countdown cancel it while
                // this fragment is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjercicio0Name = ejercicio0Name;
                    ttsManager.initQueue(nameEjercicio0Name);
                }
                // Back leads to M8, the previous exercise's own fragment, not its pause screen.
                loadFragment(new M8());
            }
        });
        // Go next excercise
        ImageView nextEjer = (ImageView) view.findViewById(R.id.right);
        nextEjer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nameWorkout = ejercicioName;
                    ttsManager.initQueue(nameWorkout);
                }
                // Skipping opens M9 at once, with no whistle and with only the exercise name
                // spoken.
                loadFragment(new M9());
            }
        });

        // Continue Workout

        ImageView continuarTimer = (ImageView) view.findViewById(R.id.continuar);
        continuarTimer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoContinuar);
                }
                gifImageView.startAnimation();
                // The flags must be false before the new timer's first tick, or it would cancel
                // itself at once. Each continue press creates a new CountDownTimer.
                isPaused = false;
                isCanceled = false;
                // Obtiene el tiempo restante guardado
                long currentTimeInMilliseconds = timeRemaining;
                // Lógica para continuar el contador desde el tiempo actual
                new CountDownTimer(currentTimeInMilliseconds, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is remaining time in hundredths of the full pause. With
                            // duration 30 the divisor is 300, so 9000 ms left gives 30. The
                            // rotated bar shrinks from the opposite end.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso
                            progressBar.setProgress(progress); // Actualizar el ProgressBar
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // At the end of a resumed countdown, only the fragment switch happens; there
                    // is no whistle, no voice and no reset of the bar.
                    public void onFinish() {
                        //Change fragment
                        loadFragment(new M9());
                    }
                }.start();
            }
        });
        //Timer cls
        CountDownTimer timer = new CountDownTimer(milliseconds, 100) {
            // The original countdown, covering the whole pause of duration * 1000 ms, is started
            // just before onCreateView returns.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // Actualizar el ProgressBar
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled, this timer does not restart; resuming is handled by the
                    // continue button's timer.
                    cancel();
                }

            }

            public void onFinish() {
                // "pito" controls the whistle and "voz" the voice, and both count as enabled when
                // the preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nameWorkout = ejercicioName;
                    ttsManager.initQueue(nameWorkout);
                }
                // The bar is cleared here because the final tick may have left it above zero.
                progressBar.setProgress(0); // Vaciar la barra de progreso al final
                //Change fragment
                loadFragment(new M9());
            }
        };
        // Start cls
        timer.start();
        return view;
    }

    //OnStart
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown remains stopped if onPause set isPaused.
        gifImageView.startAnimation();
    }
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background, for example behind DetailActCls, stops the countdown at its
        // next tick.
        isPaused=true;
    }
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction;
        // This requires an attached fragment, since getActivity() is dereferenced, and a host
        // layout containing R.id.content_main.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The replacement is queued by commit() and runs later, not during this call.
        transaction.commit();
    }

}
