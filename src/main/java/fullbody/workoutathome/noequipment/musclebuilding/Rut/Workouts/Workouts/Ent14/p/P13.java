/*
 * Runs a timed rest between two workout exercises. onCreateView reads the next exercise's name,
 * description, GIF and video from static fields of Ent14Activity, fills the pause layout and
 * starts a countdown of Ent14Activity.timePause seconds. The countdown and the click handlers
 * share isPaused, isCanceled and timeRemaining: handlers only set the flags, and each timer tick
 * checks them and cancels the timer, leaving timeRemaining at the last live tick. The continue
 * button starts a fresh timer from timeRemaining. Both a finished timer and the arrow buttons
 * leave through loadFragment, which swaps the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise.Exercise12Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise.Exercise13Fragment;

/**
 * Rest screen shown before exercise 13. It counts down the pause, then replaces itself with Exercise13Fragment.
 * Arrows go back to Exercise12Fragment or skip ahead to Exercise13Fragment.
 */
public class P13 extends Fragment {

    // Progressbar
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Ent14Activity.timePause; it is also the base of the
     * progress percentage.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info link and onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false; // boolean para controlar si el CountDownTimer está pausado o no
    /**
     * Set only by the two arrow buttons, which leave the screen, and cleared by continue.
     */
    private boolean isCanceled = false; // boolean para controlar si el CountDownTimer ha sido cancelado o no

    /**
     * Milliseconds left as of the last tick that was not stopped; continue restarts from this
     * value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken when the left arrow returns to it; ejercicioName is
     * the upcoming exercise that is shown, spoken and opened.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read once per view creation, so the screen shows whatever they
        // hold at that moment.
        ejercicio0Name = Ent14Activity.ejercicio12;
        ejercicioName = Ent14Activity.ejercicio13;
        ejercicioDesc = Ent14Activity.desc13;
        ejercicioGif = Ent14Activity.gif13;
        ejercicioVideo = Ent14Activity.video13;

        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; onStart, onStop and the buttons then start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = rootView.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer13 icon red and sets its height to 100, which layout params treat as
        // pixels.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies of the exercise fields, captured by the click listener as the detail
        // screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout link = rootView.findViewById(R.id.info);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused stops the countdown at its next tick while the detail activity
                // is in front; coming back does not resume it, the user must press continue.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // view creation fails on a non-numeric pause value.
        duration = Integer.parseInt(Ent14Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Created before any listener can fire, since every voice cue below goes through this one
        // manager.
        ttsManager.init(getContext());

        // Start timer
        long timerDuration = duration * 1000; // convert duration to milliseconds

        ImageView detener = rootView.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues play unless the "voz" preference is stored as false; the same check
                // guards every announcement in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz_descanso = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz_descanso);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so a running timer cancels at its next tick instead of later
                // replacing the newly loaded fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz_descanso = ejercicio0Name;
                    ttsManager.initQueue(voz_descanso);
                }

                // Going back opens a new instance of the exercise 12 screen.
                Fragment fragment = new Exercise12Fragment();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz_descanso = ejercicioName;
                    ttsManager.initQueue(voz_descanso);
                }

                // Skipping ahead opens exercise 13 at once, without the whistle that the normal
                // end of the pause plays.
                Fragment fragment = new Exercise13Fragment();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String voz_descanso = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz_descanso);
                }

                // Both flags are cleared first; otherwise the new timer's first tick would see
                // them and cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continuar el contador con el tiempo restante
                long timeToContinue = timeRemaining;

                // A new timer is built because the first one stopped itself; it resumes from
                // timeRemaining with the same 100 ms tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeToContinue, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // El contador se ha detenido o cancelado, cancelar CountDownTimer y terminar la cuenta atras
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Same percentage formula as the first timer, still measured against
                            // the full pause, so the bar continues where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The resumed timer's end only loads exercise 13; it plays no whistle and
                    // speaks no name.
                    @Override
                    public void onFinish() {

                        //Iniciar el siguiente Fragment
                        Fragment fragment = new Exercise13Fragment();
                        loadFragment(fragment);

                    }
                };

                countDownTimer.start();
            }
        });

        // First countdown, started when the view is built, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // El contador se ha detenido o cancelado, cancelar CountDownTimer y terminar la cuenta atras
                    cancel();
                } else {
                    // Integer division truncates, so with a 30 second pause a tick at about 29900
                    // ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Share of the pause left as a percentage, with duration * 10 being one
                    // percent in milliseconds: 30 s pause and 15000 ms left gives 15000 / 300 =
                    // 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored on every live tick so that a later continue resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz_descanso = ejercicioName;
                    ttsManager.initQueue(voz_descanso);
                }

                // Set to 0 here because the last tick can leave the bar above zero before the
                // fragment is swapped.
                progressBar.setProgress(0);

                //Iniciar el siguiente Fragment
                Fragment fragment = new Exercise13Fragment();
                loadFragment(fragment);

            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown stays stopped
        // until continue is pressed.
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
        // Marks the countdown paused whenever the fragment pauses, so it cancels at its next tick
        // while the screen is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main with the given fragment; the transaction is
        // committed without adding it to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
