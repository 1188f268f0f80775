/*
 * Shows the countdown screen before one exercise of the Dia10 plan. It reads the exercise name,
 * description, GIF and video from static fields of Dia10, plays the GIF, and counts down
 * Dia10.timePause seconds with a text label and a progress bar. Every timer shares the isPaused,
 * isCanceled and timeRemaining fields: each tick checks the flags and cancels itself if either is
 * set, and otherwise stores the time left. The continue button starts a new timer from
 * timeRemaining. When a timer runs out, or the right arrow is pressed, M10 replaces this fragment;
 * the left arrow goes to M9. Voice prompts and the whistle follow the "voz" and "pito"
 * preferences, which are both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.exercise.M9;

public class P10 extends Fragment {

    /**
     * Countdown label, rewritten on each uncancelled tick with the whole seconds left.
     */
    private TextView textView;
    /**
     * Shows the remaining time as a percentage of the full pause; see the progress formula in
     * onTick.
     */
    private android.widget.ProgressBar progressBar;

    /**
     * Speaks prompts; it is created and initialised in onCreateView before any listener can use
     * it.
     */
    private TTSManager ttsManager = null;
    //block: handle continue& pause
    private boolean isPaused = false;
    /**
     * The arrow buttons set this so the running timer cancels itself on its next tick before this
     * fragment is replaced; the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick, which is where the continue button resumes.
     * It stays 0 until the first tick, so a resume before then starts a timer from 0.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds. It is also the divisor in the progress formula, so it must be
     * positive.
     */
    private int duration;
    /**
     * Name of the preceding exercise, spoken when the left arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copies the data for exercise 10, plus exercise 9's name for the left arrow. These are
        // static fields of Dia10, so they must already be set when this view is created.
        ejercicio0Name = Dia10.ejercicio09;
        ejercicioName = Dia10.ejercicio10;
        ejercicioDesc = Dia10.desc10;
        ejercicioGif = Dia10.gif10;
        ejercicioVideo = Dia10.video10;

        TextView tituloEjercicio =  v.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);
        gifImageView =  v.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by the Dia10.gif10 string into the view asynchronously.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer10 view with the exercise icon, tinted dark red and 100 pixels high.
        ImageView imageView = v.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int filterColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Establece la altura en píxeles

        // Final local copies captured by the info listener; they hold the values as of view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout llinfo = (LinearLayout) v.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown: isPaused makes the running timer cancel
        // on its next tick, and only the continue button restarts it.
        llinfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        TextView textPausa =  v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia10.timePause is not a plain integer.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar =  v.findViewById(R.id.progressBar);
        // Rotates the bar half a turn so it fills from the opposite end.
        progressBar.setRotation(180f);

        textView =  v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown in milliseconds, e.g. a 10 second pause gives 10000.
        long timmer = duration * 1000;

        ImageView pausaIco =  v.findViewById(R.id.pausa);
        // Pausing only sets the flag, and the timer stops itself on its own next tick, so the
        // label can change once more within 100 ms.
        pausaIco.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String t = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(t);
                }

            }
        });
        //left navigation
        ImageView left =  v.findViewById(R.id.left);
        // Setting both flags before the replacement makes the still-running timer cancel itself on
        // its next tick. The button then speaks exercise 9's name and shows M9.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String t = ejercicio0Name;
                    ttsManager.initQueue(t);
                }
                loadFragment(new M9());
            }
        });

        //right navigation
        ImageView right =  v.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to exercise 10, speaking its name first.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }
                loadFragment(new M10());
            }
        });

        //  C O N T I N U A R
        ImageView continuar =  v.findViewById(R.id.continuar);
        // Resumes from the time saved at the last tick, not from the full duration, and restarts
        // the GIF that pause stopped.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String t = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(t);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes the timer where it left off
                long remainingTime = timeRemaining;
                // Resume the countdown timer
                new CountDownTimer(remainingTime, 100) { // Update the UI at the same frequency as before
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if it is paused or canceled
                        }
                        else
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause. With duration 10,
                            // 7500 ms left gives 7500 / 100 = 75. Integer division truncates, so
                            // the bar reads 0 only in the last 100 ms.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished; // Save the remaining time so it can be resumed later
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed timer goes straight to the exercise, without the whistle,
                        // the voice prompt or the progress reset that the first timer's onFinish
                        // performs.
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        //block: timmer
        CountDownTimer timer = new CountDownTimer(timmer, 100) {
            // The first timer starts at view creation with the full pause and ticks every 100 ms.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if it is paused or canceled
                }
                else
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished; // Save the remaining time so it can be resumed later
                }
            }

            public void onFinish() {
                // The whistle and then the spoken exercise name announce the start of exercise 10.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)){
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }
                // Empties the bar, since the last tick can leave it just above zero.
                progressBar.setProgress(0);
                loadFragment(new M10()); // timer is done, start the exercise
            }
        };
        // The countdown starts as soon as the view is built, not when the fragment becomes
        // visible.
        timer.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped in onPause stays stopped until continue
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
        // Pause the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag, and the timer cancels
        // on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment. It
     * dereferences getActivity(), so this fragment must still be attached.
     */
    public void loadFragment (Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
