/*
 * Runs the timed screen for the first stretch of this day: it shows the exercise title, animated
 * image and tool icon, then counts down a series length read as seconds from Dia04.timeSerie. Each
 * countdown tick updates the seconds text and progress bar and stores the remaining time, but it
 * cancels itself once isPaused or isCanceled is set, so every button only flips those flags.
 * Resuming starts a new countdown from timeRemaining. When the countdown ends, or the user skips
 * ahead, the whistle and spoken cue play as the preferences allow, and the pause fragment replaces
 * this one in the host activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.exercise;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.pause.StretchExercise2PauseFragment;

public class ExerciseFragment extends Fragment {

    /**
     * Filled from the static fields of Dia04 in onCreateView: the first exercise of the day and
     * the name of the second, which is spoken before the break.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds; it scales both the total countdown and the progress value.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; the continue button
     * restarts the countdown from here.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04.ejercicio01;
        desc = Dia04.desc01;
        gif = Dia04.gif01;
        video = Dia04.video01;
        ejercicioNext = Dia04.ejercicio02;

        // Final copies so the info click listener can capture them and pass them to the detail
        // screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
                Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Shows the tool icon for this exercise and sets its layout height to 100 pixels.
        ImageView imageTool01 = (ImageView) view.findViewById(R.id.ejer1);
        imageTool01.setImageResource(R.drawable.ic_tool_8);
        imageTool01.getLayoutParams().height = 100;
        imageTool01.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the run, so the countdown cancels itself on its
                // next tick and the user must press continue afterwards.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia04.timeSerie);
        //*****************BOTONES****************

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before building the new timer, otherwise its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //*****************TIMER****************

                long totalMillis = timeRemaining; // Start from the remaining time
                new CountDownTimer(totalMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check both isPaused and isCanceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to the bar: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50, and 30000 ms gives 100.
                            int duration = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
                            progressBar.setProgress(duration);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            // Stopping happens here rather than in the button handlers, so a pause
                            // takes effect on the next tick, up to 100 ms later.
                            cancel(); // Cancel the countdown
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if  (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only built further down in this method, but this runs on a
                    // click, after onCreateView has finished.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if  (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        // Acts the same as the pause button.
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if  (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled, and not only isPaused, marks the countdown as given up before the
                // screen changes to the break.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String brk = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(brk + ejercicioNext);
                }
                loadFragment(new StretchExercise2PauseFragment());
            }
        });
        //*****************BARRA PROGRESO****************
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite end as progress falls
        // toward zero.
        progressBar.setRotation(180f);
        // textView and progressBar must be set before the first countdown starts below, because
        // its onTick writes to both.
        textView = view.findViewById(R.id.timer);
        //*****************VOZ****************
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //*****************TIMER****************
        long totalMillis = duration * 1000;
        // The first countdown starts as soon as the view is built, with duration times 1000 ms and
        // a tick every 100 ms.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check both isPaused and isCanceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int duration = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
                    progressBar.setProgress(duration);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel(); // Cancel the countdown
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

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
        gifImageView.stopAnimation();
        // Leaving the foreground sets the flag, so the running countdown cancels itself on its
        // next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to zero, since the last tick can come up to 100 ms before the end and leave
        // a small value.
        progressBar.setProgress(0);
        // Countdown finished, perform the desired action
        if  (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String brk = getResources().getString(R.string.pausa);
            // Announces the break followed by the name of the next exercise.
            ttsManager.initQueue(brk + ejercicioNext);
        }
        loadFragment(new StretchExercise2PauseFragment());
    }

    // Method to load a fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, because getActivity() returns the host whose
        // content_main container is replaced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
