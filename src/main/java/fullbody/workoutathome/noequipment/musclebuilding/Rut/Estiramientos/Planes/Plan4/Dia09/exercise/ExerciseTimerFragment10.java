/*
 * Runs one timed step of the Dia09 routine. onCreateView reads the step's strings and
 * Dia09.timeSerie, wires the info, resume, pause, back and skip buttons, and starts a countdown
 * that ticks every 100 ms. That countdown and any resume copies share the isPaused and isCanceled
 * flags and the timeRemaining field. On each tick a timer either cancels itself when a flag is
 * set, or updates the seconds label and progress bar and stores the time left. A natural finish
 * calls onCountdownFinish, which moves on to P11; the back and skip buttons load P10 or P11
 * directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P11;

/**
 * Timer screen for step 10 of Dia09: shows the exercise, counts down Dia09.timeSerie seconds, then
 * replaces itself with P11.
 */
public class ExerciseTimerFragment10 extends Fragment {

    /**
     * Length of the step in seconds, parsed from Dia09.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, onPause, back and skip, and cleared only by the resume button. No timer
     * reference is kept, so running timers read this flag on their next tick and cancel
     * themselves.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment; each tick checks it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; the resume button starts a new timer from this
     * value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    String ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data of this step
        ejercicio = Dia09.ejercicio10;
        desc = Dia09.desc10;
        gif = Dia09.gif10;
        video = Dia09.video10;
        ejercicioNext = Dia09.ejercicio11;

        TextView textEjercicio = view.findViewById(R.id.titulo);
        textEjercicio.setText( ejercicio );

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the GifImageView; the animation is started and stopped
        // separately in onStart, onStop, onPause and the button handlers.
        Glide.with(this).load(gif).into(gifImageView);





        // Snapshots of the step's strings, captured by the info listener and sent to DetailActCls
        // as the titulo, desc, gif and video extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8); // Setzen Sie die Bildressource
        // Layout params heights are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {

                // Opening the detail screen pauses the step: the animation stops now and the timer
                // cancels on its next tick, so after returning the user must press resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif",  g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });






        // SETTINGS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // 1. Abfragen der Zeit für Count Down Timer
        duration = Integer.parseInt(Dia09.timeSerie);


        // Resume the countdown from the remaining time
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a fresh timer from timeRemaining, because the
        // earlier timer has already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                CountDownTimer cnt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // A set flag stops this timer at its next tick, at most 100 ms later; the
                        // label and bar keep their last values.
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {

                            // Integer division truncates, so 2999 ms left shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time in hundredths of the full step: with duration 30 the
                            // divisor is 300, so 15000 ms gives 50 and 30000 ms gives 100.
                            int endAngle = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(endAngle);
                            // Saved so that a later resume continues from this point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Same finish path as the first timer.
                        onCountdownFinish();
                    }
                };
                cnt.start();


                // Voice prompts are on when the voz preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text =  getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, which completes before
                    // any click can arrive.
                    ttsManager.initQueue(text);
                }
            }
        });

        // Pause the countdown
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set here; the timer stops on its own next tick.
                isPaused = true;

            }
        });

        // Back to the pause before this exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags make the running timer cancel itself on its next tick rather than run
                // on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Spoken text is the pausa string followed by this exercise's name.
                    ttsManager.initQueue(text + ejercicio);
                }

                loadFragment(new P10());

            }
        });

        // Skip to the pause before the next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same stop as the back button, but it announces the next exercise and loads its
                // pause screen.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P11());
            }
        });





        // countdown
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped as its progress falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the timer starts; the listeners above use it only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run of the step: duration * 1000 ms, so 30 seconds gives 30000 ms, ticking every
        // 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Same tick logic as the resume timer: a set flag cancels, otherwise the label,
                // bar and timeRemaining are updated.
                if (isPaused ||  isCanceled) {
                    cancel();

                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int endAngle = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(endAngle);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }






    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart.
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
        // Leaving the foreground also pauses the countdown, and it stays paused until resume is
        // pressed.
        isPaused = true;


    }





    /**
     * Called from onFinish of either timer. It empties the bar, plays the whistle if pito is on
     * (on by default), queues the pausa text plus the next exercise's name if voz is on, then
     * replaces this fragment with P11.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P11());


    }




    /**
     * Needs this fragment attached, since getActivity() supplies the fragment manager; the replace
     * is committed without being added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the content of R.id.content_main with the given fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
