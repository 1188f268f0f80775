/*
 * Runs the rest countdown before the seventh exercise, reading names, texts, media and the pause
 * length from static fields of Hiit08Act. The timers, the lifecycle methods and the pause, info,
 * previous, next and continue buttons share three fields. isPaused and isCanceled make a running
 * timer cancel itself on its next tick, and timeRemaining holds each live tick's value so continue
 * can restart from there. Both ways out, a button or the timer ending, go through loadFragment,
 * which swaps the fragment in content_main. Speech and the whistle run only when the "voz" and
 * "pito" preferences are on, and both default to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise.ExerciseTimerFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise.ExerciseTimerFragment7;

/**
 * Rest screen shown before exercise 7. It counts down the pause from Hiit08Act.timePause and then
 * replaces itself with ExerciseTimerFragment7. The previous button goes back to ExerciseTimerFragment6.
 */
public class P7 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the others describe
     * the upcoming exercise 7.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, previous, next and onPause; a running timer checks it on each tick and
     * cancels itself, so the countdown halts at the next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, together with isPaused, so the timer of the replaced fragment
     * cannot reach onFinish and load another screen; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick, 0 until the first tick stores a value; continue
     * builds its new timer from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Hiit08Act.ejercicio06;
        ejercicioName = Hiit08Act.ejercicio07;
        ejercicioDesc = Hiit08Act.desc07;
        ejercicioGif = Hiit08Act.gif07;
        ejercicioVideo = Hiit08Act.video07;

        // TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Imagen
        ImageView imgEjercicio = view.findViewById(R.id.ejer7);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque pixels in the solid dark red colour.
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgEjercicio.getLayoutParams();
        // The height is given in raw pixels, not dp.
        params.height = 100;

        // INFO
        final String finalTitulo7 = ejercicioName;
        // Final copies are needed because the anonymous info listener can only capture effectively
        // final locals.
        final String finalDesc7 = ejercicioDesc;
        final String finalGif7 = ejercicioGif;
        final String finalVideo7 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; onStart later restarts the GIF
                // but not the timer, which stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo7);
                i.putExtra("desc", finalDesc7);
                i.putExtra("gif", finalGif7);
                i.putExtra("video", finalVideo7);
                startActivity(i);
            }
        });

        TextView nombreEjercicio = view.findViewById(R.id.textPausa);
        nombreEjercicio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds. Integer.parseInt throws NumberFormatException unless
        // timePause is a plain integer, and the value must be positive because each tick divides
        // by duration * 10.
        duration = Integer.parseInt(Hiit08Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes the falling progress value drain from the opposite
        // side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // Initialised before any listener or finish callback can queue speech.
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. a timePause of "20" gives 20000.
        final long startTime = duration * 1000;

        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer stops at its next tick and leaves
                // timeRemaining at the last value for continue.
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
                // Both flags are raised before the replacement so this instance's timer stops
                // instead of later loading exercise 7 over the screen the user went back to.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicioAnt = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicioAnt);
                }
                // Goes back to the sixth exercise's timer after announcing that exercise's name.
                loadFragment(new ExerciseTimerFragment6());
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
                // Skips the rest of the pause and opens exercise 7 at once.
                loadFragment(new ExerciseTimerFragment7());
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
                // The timer stopped by pause does not resume; clearing the flags lets the new
                // timer below tick from timeRemaining.
                isPaused = false;
                isCanceled = false;

                // A fresh timer for only the time that was left, so the bar and digits continue
                // where they stopped.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Turns the remaining time into a 0 to 100 percentage, since dividing
                            // by duration * 10 equals dividing by duration * 1000 and multiplying
                            // by 100; with duration 20 and 7000 ms left, 7000 / 200 gives 35.
                            long input = millisUntilFinished / (duration * 10);
                            int num = (int) input;
                            progressBar.setProgress(num);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's finish, this one opens exercise 7 with no whistle,
                    // no spoken name and no reset of the bar.
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment7());
                    }
                }.start();
            }
        });

        // Starts the rest countdown as soon as the view is built, with 100 as the tick interval.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);

                    long input = millisUntilFinished / (duration * 10);
                    int num = (int) input;
                    progressBar.setProgress(num);

                    // Stored on every live tick so a later continue resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicioSig = ejercicioName;
                    ttsManager.initQueue(nombreEjercicioSig);
                }
                // Clears the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is shown again, e.g. after returning from the
        // detail screen.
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
        // Leaving the screen also halts the countdown through the tick check; coming back does not
        // clear the flag, so only continue restarts it.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in the host activity's content_main; getActivity() must be
     * non-null, so this may run only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
