/*
 * Runs the rest countdown shown before exercise 4 of Dia27. It reads that exercise's name,
 * description, GIF and video from static fields of Dia27, shows the title and GIF, and counts
 * Dia27.timePause seconds down in 100 ms ticks. Each tick checks the shared isPaused and
 * isCanceled flags, and a raised flag makes the running timer cancel itself, leaving the last
 * remaining time in timeRemaining. The continue button clears both flags and starts a new timer
 * from timeRemaining, while the arrow buttons and the end of the countdown swap the screen through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseTimer3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseTimer4Fragment;

public class ExercisePauseFragment4 extends Fragment {

    /**
     * ejercicio0Name holds the name of exercise 3, spoken when going back; the other four fields
     * describe exercise 4, the one this rest leads into.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    // variables for shared preferences.
    private SharedPreferences sharedPref;

    /**
     * Raised by the pause button, the info panel and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrow buttons, which replace this screen, so a timer still ticking
     * cancels itself instead of updating views that are going away.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;

    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts from this
     * value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio03;
        ejercicioName = Dia27.ejercicio04;
        ejercicioDesc = Dia27.desc04;
        ejercicioGif = Dia27.gif04;
        ejercicioVideo = Dia27.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks step 4 in the step row with the exercise icon tinted dark red; the height is in
        // pixels and is set on the layout params before the view is first laid out.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Copies of the exercise 4 data that the info panel passes to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stopping the GIF and raising isPaused halts the countdown at its next tick while
                // the detail activity is open; it resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Read at each cue: "voz" turns spoken cues on and "pito" the whistle, and both count as
        // on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; duration is also the divisor in the progress formula below, so it must be
        // positive.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        this.textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of "20" gives 20000.
        long countdownTime = duration * 1000;

        // Handle the timer pause when the user clicks the pause button.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer and set the flag to true.
                gifImageView.stopAnimation();
                // The timer itself is not touched here; its next onTick sees the flag and calls
                // cancel(), so it stops within one 100 ms tick.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String indicaciones = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(indicaciones);
                }

            }
        });


        // Handle the previous exercise when the user clicks the left button.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer and set the flag to true.
                isPaused = true;
                // Both flags go up so that the countdown stops once this fragment is replaced, and
                // the name of the previous exercise is announced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String voice = ejercicio0Name;
                    ttsManager.initQueue(voice);
                }

                loadFragment(new ExerciseTimer3Fragment());
            }
        });

        // Handle the next exercise when the user clicks the right button.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer and set the flag to true.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }

                // Skipping the rest leads to exercise 4's timed screen, the same target as when
                // the countdown ends.
                loadFragment(new ExerciseTimer4Fragment());
            }
        });

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String indicaciones = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(indicaciones);
                }

                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue the timer from where it was paused.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer; its onFinish only loads the next screen,
                    // with no whistle or spoken name.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of 100: with duration 20, 10000 ms left
                            // gives 10000 / (20 * 10) = 50.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // Saved only while running, so a later resume starts from the value
                            // last shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the timer is paused, stop the countdown.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseTimer4Fragment());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown is created and started before the view is returned, so the rest
        // begins as soon as the screen is built.
        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused, stop the countdown.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the whistle and the spoken exercise name mark the
                // end of the rest, each only if its preference is on.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimer4Fragment());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, such as on return from the
        // detail activity; the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground halts the countdown at its next tick, and nothing restarts it
        // without the continue button.
        isPaused = true;
    }

    /**
     * Puts the given screen into the host activity's content_main container in place of this one;
     * getActivity() is non-null only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
