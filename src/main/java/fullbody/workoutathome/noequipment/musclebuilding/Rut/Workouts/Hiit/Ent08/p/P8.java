/*
 * Runs the rest countdown before the eighth exercise, taking names, texts, media and the pause
 * length from static fields of Hiit08Act. The timers, the lifecycle methods and the pause, info,
 * previous, next and continue buttons share three fields. isPaused and isCanceled stop a running
 * timer at its next tick, and timeRemaining records each live tick so continue can restart from
 * that point. Both exits, a button or the timer ending, use loadFragment to swap the fragment in
 * content_main. Spoken prompts and the whistle depend on the "voz" and "pito" preferences, each
 * true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise.ExerciseTimerFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise.ExerciseTimerFragment8;

/**
 * Rest screen shown before exercise 8. It counts down the pause from Hiit08Act.timePause and then
 * replaces itself with ExerciseTimerFragment8. The previous button goes back to ExerciseTimerFragment7.
 */
public class P8 extends Fragment {

    /**
     * ejercicio0Name is exercise 7's name, spoken when going back; the other fields describe the
     * upcoming exercise 8.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, previous, next and onPause; a running timer reads it on each tick and
     * cancels itself, so stopping takes effect one tick later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by previous and next, together with isPaused, so the timer of the replaced
     * fragment never reaches onFinish; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick, 0 until the first tick sets it; continue starts
     * its timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Hiit08Act.ejercicio07;
        ejercicioName = Hiit08Act.ejercicio08;
        ejercicioDesc = Hiit08Act.desc08;
        ejercicioGif = Hiit08Act.gif08;
        ejercicioVideo = Hiit08Act.video08;

        // TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Imagen
        ImageView imgEjercicio = view.findViewById(R.id.ejer8);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN colours the icon's opaque pixels in solid dark red.
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgEjercicio.getLayoutParams();
        // The height is a raw pixel value, not dp.
        params.height = 100;

        // INFO
        final String finalTitulo8 = ejercicioName;
        // Kept in final locals because the anonymous info listener can only capture effectively
        // final variables.
        final String finalDesc8 = ejercicioDesc;
        final String finalGif8 = ejercicioGif;
        final String finalVideo8 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown; onStart restarts the GIF on return, but
                // the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo8);
                i.putExtra("desc", finalDesc8);
                i.putExtra("gif", finalGif8);
                i.putExtra("video", finalVideo8);
                startActivity(i);
            }
        });

        TextView nombreEjercicio = view.findViewById(R.id.textPausa);
        nombreEjercicio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds. parseInt throws NumberFormatException for a non-integer
        // timePause, and the value must be positive because ticks divide by duration * 10.
        duration = Integer.parseInt(Hiit08Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the shrinking progress drain from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // Ready before any listener or finish callback queues speech.
        ttsManager.init(getContext());

        // Countdown length in milliseconds; a timePause of "15" gives 15000.
        final long startTime = duration * 1000;

        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Just raises the flag; the live timer cancels at its next tick, leaving
                // timeRemaining at the last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // ANTERIOR
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before the replacement so this instance's timer stops and cannot
                // load exercise 8 over the previous screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicioAnt = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicioAnt);
                }
                // Returns to the seventh exercise's timer, announcing it by name first.
                loadFragment(new ExerciseTimerFragment7());
            }
        });

        // SIGUIENTE
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicioSig = ejercicioName;
                    ttsManager.initQueue(nombreEjercicioSig);
                }
                // Ends the pause early and opens exercise 8 directly.
                loadFragment(new ExerciseTimerFragment8());
            }
        });

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // The timer stopped by pause does not restart; with the flags cleared, the new
                // timer below counts down from timeRemaining.
                isPaused = false;
                isCanceled = false;

                // A new timer covering only the time that was left, so digits and bar pick up
                // where they stopped.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Yields the remaining percentage, because dividing by duration * 10
                            // equals dividing by duration * 1000 and multiplying by 100; with
                            // duration 15 and 6000 ms left, 6000 / 150 gives 40.
                            long input = millisUntilFinished / (duration * 10);
                            int num = (int) input;
                            progressBar.setProgress(num);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // This finish opens exercise 8 without the whistle, the spoken name or the bar
                    // reset that the first timer's finish performs.
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment8());
                    }
                }.start();
            }
        });

        // Begins the rest countdown right after the view is built, with 100 as the tick interval.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);

                    long input = millisUntilFinished / (duration * 10);
                    int num = (int) input;
                    progressBar.setProgress(num);

                    // Saved on every live tick so a later continue resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle sounds unless the "pito" preference is turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicioSig = ejercicioName;
                    ttsManager.initQueue(nombreEjercicioSig);
                }
                // Empties the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, such as after the detail screen
        // closes.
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
        // Leaving the screen halts the countdown too; returning does not clear the flag, so only
        // continue starts it again.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills the host activity's content_main; getActivity() must be
     * non-null, so this may run only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
