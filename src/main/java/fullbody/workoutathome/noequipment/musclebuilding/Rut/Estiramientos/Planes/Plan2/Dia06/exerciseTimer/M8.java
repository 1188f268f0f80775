/*
 * Runs one timed exercise of the day. onCreateView reads the exercise's title, description, GIF
 * and video from static fields of Dia06, shows them, and starts a CountDownTimer for
 * Dia06.timeSerie seconds with a 100 ms tick interval. Each tick updates a seconds label and a
 * progress bar. The flags isPaused and isCanceled are shared by the click handlers and lifecycle
 * methods and are checked on every tick. Once either flag is set, the timer takes its cancel
 * branch and timeRemaining keeps the last value, which the continue button uses to start a fresh
 * timer. When a timer reaches zero, or an arrow button is pressed, the fragment in
 * R.id.content_main is replaced by the matching pause screen, optionally announced by speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.pause.ExercisePauseFragment9;

/**
 * Timer screen for exercise 8 of the day: counts down the series time, then moves on to
 * ExercisePauseFragment9; left
 * returns to ExercisePauseFragment8, right skips to ExercisePauseFragment9.
 */
public class M8 extends Fragment{

    /**
     * Shows the time left as a percentage of the full duration; it is assigned before either timer
     * is started, so ticks and onCountdownFinish always find it set.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created near the end of onCreateView; the click handlers only use it when tapped, which
     * happens after the view is built.
     */
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private GifImageView gifImageView;
    /**
     * isPaused is cleared only by the continue button; isCanceled is set only by the arrow buttons
     * before navigating. Either one sends onTick into its cancel branch.
     */
    private boolean isPaused = false, isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick; it is 0 until the first tick runs and is the
     * starting length of any timer started by the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The exercise data comes from Dia06 static fields, so those must be filled before this
        // fragment is created; ejercicioNext is only used in spoken announcements.
        ejercicio = Dia06.ejercicio08;
        desc = Dia06.desc08;
        gif = Dia06.gif08;
        video = Dia06.video08;

        ejercicioNext = Dia06.ejercicio09;
        // Local copies captured by the info listener, so the detail screen gets the values read
        // here.
        String titu = ejercicio;
        String des = desc;
        String gifx = gif;
        String videox = video;

        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView eja = (ImageView) rootView.findViewById(R.id.ejer8);
        eja.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the inflated view's layout params before the view
        // is first laid out.
        eja.getLayoutParams().height = 100;

        LinearLayout infoLayout = (LinearLayout) rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen freezes the GIF and sets isPaused, so the running
                // timer cancels at its next tick; the countdown resumes only through the continue
                // button after returning.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifx);
                intent.putExtra("video", videox);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds as text; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming starts a new timer instead of reusing the cancelled one; both flags are
                // cleared first so that its first tick does not take the cancel branch.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                // Example: paused with 12,340 ms left of a 30 s duration, the new timer starts at
                // 12,340 ms, shows 12 and sets progress to 12340 / 300 = 41.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech plays only when the voz preference is on; a missing key counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String ph = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ph);
                }

            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the timer is cancelled on its next tick, and
                // timeRemaining keeps the value from the last unpaused tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ph = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ph);
                }
                isPaused = true;

            }
        });

        ImageView al = (ImageView) rootView.findViewById(R.id.left);
        al.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so the old timer's next tick
                // cancels it instead of updating this screen; going back announces this exercise's
                // own name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.pausa);
                    String ejRef = ejercicio;
                    String combinedText = phrase+ejRef;
                    ttsManager.initQueue(combinedText);
                }
                loadFragment(new ExercisePauseFragment8());
            }
        });

        ImageView ar = (ImageView) rootView.findViewById(R.id.right);
        ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces the next exercise and opens the same screen the
                // countdown reaches when it finishes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.pausa);
                    String ejRef = ejercicioNext;
                    String combinedText = phrase+ejRef;
                    ttsManager.initQueue(combinedText);
                }
                loadFragment(new ExercisePauseFragment9());
            }
        });


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so the fill shrinks from the opposite end as
        // the remaining time falls.
        progressBar.setRotation(180); // Rotate the progress bar 180 degrees
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic before widening to long; 30 s gives
        // 30,000 ms.
        long timerDuration = duration * 1000;

        // The first timer starts as the view is built. Each tick shows whole seconds left and sets
        // progress to millis / (duration * 10), the percent of time left: with duration 30 and
        // 15,000 ms left, the label shows 15 and the progress is 15000 / 300 = 50.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after a pause the timer stays stopped until the continue
        // button is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF y pausar el temporizador
        gifImageView.stopAnimation();
        // Leaving the screen sets isPaused, so the running timer cancels on its next tick and
        // timeRemaining is kept for a later resume.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero: clears the bar, plays the whistle if enabled, speaks the
     * next exercise name, then opens ExercisePauseFragment9.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // The whistle is controlled by the pito preference and the speech by voz; both default to
        // on when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String phrase = getResources().getString(R.string.pausa);
            String ejRef = ejercicioNext;
            String combinedText = phrase+ejRef;
            ttsManager.initQueue(combinedText);
        }
        loadFragment(new ExercisePauseFragment9());
    }

    /**
     * Replaces whatever is in R.id.content_main and commits. getActivity() returns null when the
     * fragment is detached, so this must run only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
