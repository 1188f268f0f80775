/*
 * Runs the get-ready countdown before the second exercise of the Dia02 plan, then moves on to M2.
 * onCreateView copies the exercise's name, description, GIF and video from static fields on Dia02
 * and reads the pause length in seconds from Dia02.timePause. A countdown timer ticks every 100
 * ms, updating a seconds label and a progress bar, and loads M2 when it ends. The pause, previous,
 * next and info controls stop that timer only by setting the shared isPaused and isCanceled flags,
 * which each tick checks before cancelling itself. The continue button starts a fresh timer from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.screens.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M2;

public class P2 extends Fragment {
    /**
     * Name, description, GIF and video of the exercise being prepared for, all copied from Dia02
     * in onCreateView.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Created and initialised in onCreateView; every spoken cue on this screen is queued through
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by each tick of either countdown; once true, the next tick cancels that timer, so a
     * pause takes effect within about one 100 ms step.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, which leave this screen; continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue resumes from this value.
     * It starts at 0 and only ticks write it.
     */
    private long timeRemaining = 0;

    public P2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous-exercise name, spoken when going back to ExerciseTimerFragment.
        ejercicio0Name = Dia02.ejercicio01;
        ejercicioName = Dia02.ejercicio02;
        ejercicioDesc = Dia02.desc02;
        ejercicioGif = Dia02.gif02;
        ejercicioVideo = Dia02.video02;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; its animation is started and stopped separately through
        // startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView estrella = view.findViewById(R.id.ejer2);
        estrella.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer2 indicator with the exercise icon tinted dark red; the height of 100 is
        // in pixels, as layout params use.
        estrella.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        estrella.getLayoutParams().height = 100;

        // Copied into effectively final locals so the anonymous info listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Opening the detail screen also sets isPaused, so the countdown cancels itself
                // and stays stopped after returning until continue is pressed.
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

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        //SETTINGS DATA
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Pause length in seconds; a non-numeric Dia02.timePause throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar's filled part shrinks toward the opposite side as progress falls.
        progressBar.setRotation(180); // set the rotation to 180 degrees

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For a timePause of "30", the first timer runs for 30000 ms.
        long millisInFuture = duration * 1000; // convert seconds to milliseconds
        long countDownInterval = 100; // update the timer every 100 ms

        //BOTON PAUSA
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last saved value.
                isPaused = true;

                // The "voz" preference defaults to true, so cues are spoken unless it was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakPlan = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakPlan);
                }
            }
        });

        //BOTON ANTERIOR
        ImageView btnPrevious = view.findViewById(R.id.left);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well, so the current timer cancels on its next tick instead
                // of running on after this screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakPlan = ejercicio0Name;
                    ttsManager.initQueue(speakPlan);
                }
                loadFragment(new ExerciseTimerFragment());
            }
        });

        //BOTON SIGUIENTE
        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name before M2 is shown.
                    String speakPlan = ejercicioName;
                    ttsManager.initQueue(speakPlan);
                }
                loadFragment(new M2());
            }
        });

        //BOTON CONTINUAR
        ImageView btnStartAgain = view.findViewById(R.id.continuar);
        btnStartAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speakPlan = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakPlan);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer rather than resuming the old one, which cancelled itself; it
                // counts down from timeRemaining with the same 100 ms step.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: millisUntilFinished divided by duration * 10. For
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this path plays no whistle, speaks
                        // nothing and does not reset the progress bar.
                        loadFragment(new M2()); // go to next screen
                    }
                }.start();
            }
        });

        // Started as soon as the view is built, so the countdown begins without any user action.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference, defaulting to true, controls the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speakPlan = ejercicioName;
                    ttsManager.initQueue(speakPlan);
                }
                progressBar.setProgress(0);
                loadFragment(new M2()); // go to next screen
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown stays stopped if onPause has set
        // isPaused.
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
        // Leaving the screen pauses the countdown, so on return the user must press continue to
        // resume it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() must be
     * non-null, so the fragment has to be attached. The fragment manager carries out the commit
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
