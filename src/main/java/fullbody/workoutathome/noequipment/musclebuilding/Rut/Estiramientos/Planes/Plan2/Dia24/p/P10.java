/*
 * Rest countdown between two exercises of Dia24, with its playback state shared through isPaused,
 * isCanceled and timeRemaining. onCreateView reads the exercise data from static Dia24 fields,
 * wires the buttons and starts a countdown. Every timer checks the two flags on each tick and
 * cancels itself once either is set, so pausing never stops a timer directly. The continue button
 * starts a fresh timer from the last ticked timeRemaining. Every screen change goes through
 * loadFragment, which swaps the next fragment into the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise.ExerciseTimerFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise.M9;

/**
 * Rest screen shown before exercise 10 of Dia24. It counts down Dia24.timePause seconds, then
 * replaces itself with ExerciseTimerFragment10. The left and right arrows jump to M9 or
 * ExerciseTimerFragment10 at once.
 */
public class P10  extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia24.timePause; it also sets the scale of the
     * progress bar.
     */
    private int duration;
    /**
     * Set by pause, info, onPause and both arrows, and read on every timer tick; isCanceled is set
     * only by the arrows and cleared only by continue.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue resumes from this value, which
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;


    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio09;
        ejercicioName = Dia24.ejercicio10;
        ejercicioDesc = Dia24.desc10;
        ejercicioGif = Dia24.gif10;
        ejercicioVideo = Dia24.video10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

       // Highlights the ejer10 marker in dark red: SRC_IN keeps the icon's shape but replaces its
       // colours, and the height is in pixels, set before the first layout pass.
       ImageView cuadro = v.findViewById(R.id.ejer10);
        cuadro.setImageResource(R.drawable.ic_ejercicios);
        cuadro.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        cuadro.getLayoutParams().height = 100;

        // Snapshots for the info click listener, taken when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return, so the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });


        TextView tv = v.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a decimal integer string.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Flipped so the bar empties in the opposite direction as its progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds; for example, 30 seconds gives 30000.
        long millisUntilFinished = duration * 1000;


        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer sees it on its next tick, at most 100 ms
                // later, and cancels itself, leaving timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsPause = getResources().getString(R.string.sn_pause)  ;
                    ttsManager.initQueue(ttsPause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are raised so the running countdown stops at its next tick instead of
                // carrying on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsRiepilogo = ejercicio0Name;
                    ttsManager.initQueue(ttsRiepilogo);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsRiepilogo = ejercicioName;
                    ttsManager.initQueue(ttsRiepilogo);
                }
                loadFragment(new ExerciseTimerFragment10());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsContinue);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Both flags are cleared first, so the new timer's first tick does not cancel it
                // at once; it counts down from what the last tick before the pause saved.
                long millisUntilFinished = timeRemaining;

                 new CountDownTimer(millisUntilFinished, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scaling as the first timer below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown goes straight to the exercise, without the whistle or
                    // spoken name that the first timer plays.
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment10());
                    }
                }.start();
            }
        });


        // COUNT DOWN TIMER
        new CountDownTimer(millisUntilFinished, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of the pause still left: with duration 30 the divisor
                    // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the voice are both on when the "pito" and "voz" preferences have
                // never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsRiepilogo = ejercicioName;
                    ttsManager.initQueue(ttsRiepilogo);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment10());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Raises the flag so the countdown stops at its next tick while the fragment is out of the
        // foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached, because it goes through getActivity(); commit only
        // schedules the replace, so code after the call still runs on this fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
