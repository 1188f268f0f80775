/*
 * Runs the timed rest before exercise 15, showing its name and GIF and counting down a length
 * taken from Hiit05Act.timePause. When the time is up, it replaces itself with M15 in the
 * activity's content_main container. Pausing never stops a timer directly: handlers set isPaused
 * or isCanceled, and the running countdown's next tick sees the flag and cancels itself, leaving
 * the last value in timeRemaining. The continue button starts a fresh countdown from
 * timeRemaining, while the left and right buttons set both flags and jump to M9 or M15. Speech and
 * the whistle are gated by the "voz" and "pito" default preferences, which are on unless stored as
 * false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.pause;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M15;

public class NextExerciseFragment extends Fragment {

    /**
     * These are copied from Hiit05Act's static fields in onCreateView; ejercicio0Name is used only
     * for the left-skip announcement.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Hiit05Act.timePause; it is both the timer length
     * and a divisor in the progress math, so it must be positive.
     */
    private int duration;

    /**
     * Shared by every handler and countdown here; any countdown whose tick sees either flag set
     * cancels itself instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button resumes from this
     * value, so it is still 0 if pressed before the first tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio_hiit_pause,
                container,
                false);


        // The left-skip announcement uses exercise 09's name, while the left-skip target is
        // M9.
        ejercicio0Name = Hiit05Act.ejercicio09;
        ejercicioName = Hiit05Act.ejercicio15;
        ejercicioDesc = Hiit05Act.desc15;
        ejercicioGif = Hiit05Act.gif15;
        ejercicioVideo = Hiit05Act.video15;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer15 indicator dark red; SRC_IN keeps the icon's outline but replaces its
        // colours, and the height of 100 is in pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout detalles = view.findViewById(R.id.info);

        // Opening the detail screen stops the GIF and pauses the countdown; on return, onStart
        // restarts only the GIF, so the user must press continue to resume the timer.
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Hiit05Act.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill and drain from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long; 30 seconds gives 30000 ms.
        long timeInMilliseconds = duration * 1000;

        //pause
        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pause only raises the flag; the countdown cancels on its next tick, and
                // timeRemaining keeps the value from the tick before.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        //skip left
        ImageView izquierda = view.findViewById(R.id.left);

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the swap, so a countdown still ticking cancels
                // itself rather than reaching onFinish and loading M15 over M9.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);}

                loadFragment(new M9());

            }
        });

        //skip right
        ImageView derecha = view.findViewById(R.id.right);

        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping ahead speaks exercise 15's name and goes to M15 without waiting for the
                // rest to end.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);}

                loadFragment(new M15());

            }
        });


        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and starts a new countdown from timeRemaining, because the
                // paused one has already cancelled itself.
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long totalTime = timeRemaining;
                // When this resumed countdown finishes, it goes straight to M15 without the
                // whistle or spoken name that the first countdown plays.
                new CountDownTimer(totalTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a percentage of the full rest: with a
                            // duration of 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50
                            // halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // The initial countdown ticks every 100 ms; the shown seconds are truncated, so 2999 ms
        // displays as 2.
        new CountDownTimer(timeInMilliseconds, 100) {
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

            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);}
                // Zeroes the bar explicitly, since the last tick may have left a small nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Together with onStop, this keeps the GIF animating only while the fragment is started.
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
        // Leaving the foreground also pauses the countdown, which resumes only through the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment;
     * getActivity() is null once the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
