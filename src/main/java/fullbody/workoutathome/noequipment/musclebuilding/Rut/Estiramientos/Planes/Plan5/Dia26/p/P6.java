/*
 * Runs the rest period before exercise 06 of Dia26. It fills a pause screen with that exercise's
 * name, GIF and details, then counts down with a timer that updates a seconds label and a draining
 * progress bar every 100 ms. When the countdown ends it replaces itself in the host activity with
 * TimedExerciseFragment6. The click handlers and every timer share the isPaused and isCanceled
 * flags and the timeRemaining field. Pause and info stop the countdown by setting a flag, and
 * continuar resumes it by building a new timer from the last saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments.TimedExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments.TimedExerciseFragment6;

/**
 * Rest screen shown before exercise 6 of Dia26. It counts down Dia26.timePause seconds, then
 * replaces itself with TimedExerciseFragment6. Left goes back to TimedExerciseFragment5, right
 * skips straight to TimedExerciseFragment6.
 */
public class P6 extends Fragment {
    /**
     * Pause length in whole seconds, read from Dia26.timePause. It also serves as the divisor that
     * turns milliseconds into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the previous exercise's (05) name, which is spoken when going back. The
     * other four strings describe exercise 06.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private TTSManager ttsManager = null;
    /**
     * Shared by the click handlers and every timer. A timer tick that sees either flag set cancels
     * that timer instead of updating the screen.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, used as the start for a resumed timer. It stays
     * 0 until the first tick, so pressing continuar before then starts a zero-length timer.
     */
    private long timeRemaining = 0L;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia26.ejercicio05;
        ejercicioName = Dia26.ejercicio06;
        ejercicioDesc = Dia26.desc06;
        ejercicioGif = Dia26.gif06;
        ejercicioVideo = Dia26.video06;
        //Toolbar
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Icon
        ImageView iconejercicio = (ImageView) rootView.findViewById(R.id.ejer6);
        iconejercicio.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        iconejercicio.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconejercicio.getLayoutParams();
        // Sets the height in pixels on the icon's existing layout params object.
        params.height = 100;
        //InfoDetails
        final String infotitulo = ejercicioName;
        final String infodesc = ejercicioDesc;
        final String infogif = ejercicioGif;
        final String infovideo = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details halts both the animation and the countdown. The countdown
                // only restarts through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", infotitulo);
                intent.putExtra("desc", infodesc);
                intent.putExtra("gif", infogif);
                intent.putExtra("video", infovideo);
                startActivity(intent);
            }
        });
        //pausa
        TextView orden = (TextView) rootView.findViewById(R.id.textPausa);
        orden.setText(R.string.preparate);
        //TIMER
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer. The
        // value must also be nonzero, because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds; for example, 30 s gives 30000.
        long tiempoPausa10 = duration * 1000;
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag. The running timer stops itself on its next tick, and
                // timeRemaining keeps the last value for continuar.
                isPaused = true;
                // The "voz" preference defaults to true, so speech stays on unless it is stored as
                // false.
                if(sharedPref.getBoolean("voz", true)) {
                    String hablarpPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(hablarpPausa);
                }
            }
        });
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that any running timer cancels itself on its next tick and
                // cannot also load TimedExerciseFragment6 in onFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, matching the screen being loaded.
                    ttsManager.initQueue(ejercicio0Name);
                }
                TimedExerciseFragment5 fragment = new TimedExerciseFragment5();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the same two flags as left, for the same reason, before skipping ahead.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                TimedExerciseFragment6 fragment = new TimedExerciseFragment6();
                loadFragment(fragment);
            }
        });
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String habContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(habContinuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so that the new timer's ticks are accepted.
                isCanceled = false;
                long remainingTime = timeRemaining;
                // aqui se crea un nuevo CountDownTimer con el tiempo restante y se ejecuta metodo start
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //actualiza la tiempo del  textview
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // actualiza la barra
                            int progress = (int) (millisUntilFinished / (duration * 10));// de 100 a 0
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first timer's onFinish, this one plays no whistle, speaks no name
                    // and does not set the bar to 0 before replacing the screen.
                    public void onFinish() {
                        TimedExerciseFragment6 fragment = new TimedExerciseFragment6();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        //Con este CountDownTimer se llama un nuevo Fragment
        new CountDownTimer(tiempoPausa10, 100) {
            public void onTick(long millisUntilFinished) {
                // Each accepted tick shows whole seconds, truncated (12900 ms shows 12). It sets
                // the bar to millis / (duration * 10): for a 30 s pause that runs from 30000 / 300
                // = 100 down to 0, and 15000 ms gives 50.
                if (!isPaused && !isCanceled) {
                    //actualiza la tiempo del  textview
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // actualiza la barra
                    int progress = (int) (millisUntilFinished / (duration * 10));// de 100 a 0
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                } else {
                    // A paused or cancelled screen stops this timer from inside its own tick.
                    // Resuming creates a new timer rather than restarting this one.
                    cancel();
                }
            }
            public void onFinish() {
                // The "pito" preference switches the whistle and defaults to on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last accepted tick may leave the bar above zero, so it is cleared
                // explicitly.
                progressBar.setProgress(0);
                TimedExerciseFragment6 fragment = new TimedExerciseFragment6();
                loadFragment(fragment);
            }
        }.start();
        return rootView;
    }
    /**
     * Only the animation restarts here. The countdown stays stopped if onPause set isPaused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen pauses the countdown the same way the pause button does, but without
     * speech.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Replaces whatever sits in content_main of the host activity. There is no back-stack entry,
     * so system back does not return to this rest screen. getActivity() must be non-null, so the
     * fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
