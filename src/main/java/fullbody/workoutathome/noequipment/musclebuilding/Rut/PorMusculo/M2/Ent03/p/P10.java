/*
 * Runs the timed pause shown before exercise ten (ejercicio10), with that exercise's name,
 * animated GIF and a draining progress bar and seconds label. The exercise data is copied from
 * static fields of M2_3Activity when the view is built, and one CountDownTimer starts straight
 * away. Pausing never stops a timer directly. It sets flags that the next tick reads, and the
 * timer then cancels itself, leaving the last remaining time in timeRemaining for the continue
 * button to restart from. When a countdown finishes, or an arrow is tapped, the fragment in
 * R.id.content_main is replaced by a new M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M9;

public class P10 extends Fragment {

    /**
     * The GIF view is shared by onCreateView, the click handlers and the lifecycle callbacks,
     * which start and stop its animation.
     */
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The pause length in seconds, parsed from M2_3Activity.timePause; it is also the base of the
     * progress calculation.
     */
    private int duration;

    /**
     * Set by the pause, info and arrow buttons and by onPause. Every tick checks this flag and
     * cancels its own timer when it is set, so this flag is what pauses a countdown.
     */
    private boolean isPaused = false;
    /**
     * The arrow buttons set this together with isPaused, and the continue button clears both.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button starts a fresh
     * timer from this value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Created in onCreateView; every spoken message goes through initQueue, and only when the
     * "voz" preference is on.
     */
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once per view creation; ejercicio0Name holds ejercicio09, which
        // the left arrow announces.
        ejercicio0Name      = M2_3Activity.ejercicio09;
        ejercicioName       = M2_3Activity.ejercicio10;
        ejercicioDesc       = M2_3Activity.desc10;
        ejercicioGif        = M2_3Activity.gif10;
        ejercicioVideo      = M2_3Activity.video10;

        TextView nameExercise = view.findViewById(R.id.titulo);
        nameExercise.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the image request to this fragment's lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer10 marker with the tinted exercise icon; the height is in raw pixels,
        // not dp, so its size varies with screen density.
        ejer10.getLayoutParams().height = 100;

        // CLICK PARA VER DETALLE DEL EJERCICIO
        //============================================================================================
        final String titu = ejercicioName;
        // The values are copied into final locals so the anonymous listener below can capture
        // them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown, and returning does not resume it:
                // onStart restarts only the GIF, and isPaused stays true until continue is tapped.
                gifImageView.stopAnimation();
                isPaused =true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity gets the title, description, GIF and video under the keys
                // titulo, desc, gif and video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // PAUSE
        //============================================================================================
        TextView textPausaLeft = view.findViewById(R.id.textPausa);
        textPausaLeft.setText(R.string.preparate);

        // The keys "voz" and "pito" are read from the default preferences and count as true when
        // they are absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException
        // before any timer starts.
        duration = Integer.parseInt(M2_3Activity.timePause);

        //ACTIVO EL PROGRESBAR
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so its fill runs from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The pause length in milliseconds; for example, 30 seconds gives 30000.
        long newTimerD = duration * 1000;

        // BOTON DE PAUSA
        //============================================================================================
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the GIF stops and the flag is raised here; the running timer cancels itself
                // at its next tick, and timeRemaining keeps the value saved on the tick before.
                gifImageView.stopAnimation();
                isPaused =true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stopMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stopMessage);
                }
            }
        });

        // EJERCICIO ANTERIOR
        ImageView pausa0 = view.findViewById(R.id.left);
        pausa0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags make this fragment's running timer cancel at its next tick instead of
                // running on to its own onFinish.
                isPaused =true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stopMessage = ejercicio0Name;
                    ttsManager.initQueue(stopMessage);
                }
                // Going back announces the ejercicio09 name, then replaces this fragment with a
                // new M9.
                loadFragment(new M9());
            }
        });

        // SALTAR EJERCICIO
        //============================================================================================
        ImageView pauseContinue = view.findViewById(R.id.right);
        pauseContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused =true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping announces the upcoming exercise's name, just as the natural end of
                    // the countdown does.
                    String stopMessage = ejercicioName;
                    ttsManager.initQueue(stopMessage);
                }
                // Skipping loads the same M10 that the countdown loads when it ends.
                loadFragment(new M10());
            }
        });


        // BOTON DE CONTINUAR
        //============================================================================================

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If "voz" is on, resuming announces sn_weiter. Both flags must be cleared before
                // the new timer starts, or its first tick would cancel it.
                if (sharedPref.getBoolean("voz", true)) {
                    String stopMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stopMessage);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The countdown restarts from the last saved time: paused with 12400 ms left, the
                // new timer runs for 12400 ms and the label starts again at 12.
                long timerDuration = timeRemaining;

                // COUNT DOWN TIMER
                //============================================================================================
                new CountDownTimer(timerDuration, 100) {
                    // The ticks work as in the first timer, and since they also update
                    // timeRemaining, the pause can be stopped and resumed any number of times.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText( String.valueOf(millisUntilFinished / 1000));

                            // The progress value falls from 100 to 0 over the pause. With duration
                            // 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50, and
                            // integer division drops any fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time for resume functionality
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's end loads M10 directly, with no whistle, no
                        // announcement and no progress reset, unlike the first timer's onFinish.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // COUNT DOWN TIMER
        //============================================================================================
        new CountDownTimer(newTimerD, 100) {
            // The first countdown starts as soon as the view is built, with ticks requested every
            // 100 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused|| isCanceled) {
                    cancel(); // Pause the timer
                } else {
                    // The label shows whole seconds left, rounded down, so 2900 ms shows 2.
                    textView.setText( String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time for resume functionality
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice each depend on their own preference key, and both are
                // triggered before the fragment is swapped.
                if (sharedPref.getBoolean("pito", true)) {
                    // PLAY WHISTLE SOUND

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String stopMessage = ejercicioName;
                    ttsManager.initQueue(stopMessage);
                }

                // The bar is emptied before the swap so it does not stay at its last tick's value.
                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF after onStop; it leaves the timer flags alone.
        super.onStart();
        // Start the GifImageView when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GifImageView when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GifImageView and pause the timer when the fragment is paused
        gifImageView.stopAnimation();
        // When the host leaves the foreground, the running timer cancels at its next tick, and the
        // user resumes with the continue button.
        isPaused =true;
    }



    /**
     * Replaces whatever fragment is in R.id.content_main with the one given; both arrows and every
     * timer finish go through here. getActivity() must not be null, so this works only while the
     * fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap instead of doing it at once, and it throws
        // IllegalStateException if the activity has already saved its state.
        fragmentTransaction.commit(); // save the changes

    }
}
