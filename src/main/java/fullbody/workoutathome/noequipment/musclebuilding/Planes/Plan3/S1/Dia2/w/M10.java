/*
 * Runs one timed exercise as a fragment. It shows the title and GIF held in Dia02ActTime's fields
 * numbered 10 and counts down the seconds in Dia02ActTime.timeSerie. Each tick writes the whole
 * seconds and a percentage left, and saves the milliseconds left in timeRemaining. The isPaused
 * and isCanceled flags, set by the buttons and by onPause, make the next tick cancel the running
 * timer. The continue button starts a new timer from timeRemaining, while finishing or the arrow
 * buttons hand over to P10 or P11 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {

    /**
     * Title, description, GIF source, video source and following exercise name, all copied from
     * Dia02ActTime in onCreateView. ejercicio and ejercicioNext are also spoken by the arrows and
     * the finish handler.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    /**
     * Countdown length in whole seconds, parsed from Dia02ActTime.timeSerie; it is also the base
     * of the progress percentage.
     */
    private int duration;
    /**
     * Created near the end of onCreateView; only click handlers and onCountdownFinish use it, and
     * they run after that point.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Read by both timers: while either flag is true, a tick cancels its timer instead of updating
     * the screen. The info panel, pause, both arrows and onPause set isPaused, and only the
     * continue button clears it.
     */
    private boolean isPaused =false;
    /**
     * Set only by the arrow buttons before leaving this screen, and cleared by the continue
     * button.
     */
    private boolean isCanceled = false;


    /**
     * Milliseconds left at the last tick that updated the screen. It starts at 0 and is written
     * only by such ticks, and the continue button starts its new timer from it.
     */
    private long timeRemaining = 0L;




    /**
     * Builds the screen, wires the tap targets, then creates the speech helper and starts the
     * first countdown. progressBar and textView are looked up before that timer starts, because
     * its ticks write to them.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so later changes to Dia02ActTime do not reach this screen.
        ejercicio = Dia02ActTime.ejercicio10;
        desc = Dia02ActTime.desc10;
        gif = Dia02ActTime.gif10;
        video = Dia02ActTime.video10;
        ejercicioNext = Dia02ActTime.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info click handler.
        final String titulo_ = ejercicio;
        final String desc_ = desc;
        final String gif_ = gif;
        final String video_ = video;


        // ejer10 gets the ic_tool_8 drawable and a height of 100 pixels, the unit of layout params
        // heights.
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ejer10.getLayoutParams().height = 100;

        LinearLayout linear = view.findViewById(R.id.info);

        // Opening the detail screen stops the GIF and sets isPaused, so the timer cancels on its
        // next tick. Returning does not restart the timer; the user taps continue. The extras
        // titulo, desc, gif and video carry the four values to DetailActCls.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);
            }
        });

        // In these preferences the key "voz" gates every spoken message and "pito" gates the
        // whistle. Both are read with default true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerieString = Dia02ActTime.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain decimal number
        // such as "30".
        duration = Integer.parseInt(timeSerieString);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and builds a fresh timer for timeRemaining milliseconds, with
        // the same tick logic as the first timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update UI and timer variables
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Percentage of the full duration left: with duration 30, 15000 ms
                            // gives 15000 / 300 = 50, and 30000 ms gives 100. The text line above
                            // shows 15000 / 1000 = 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause and the arrows never stop a timer directly. This branch
                            // cancels it on its first tick after a flag is set, leaving
                            // timeRemaining at the last updating tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the exercise through the same finish handler as the first timer.
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Speaks the sn_weiter string when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeMessage);
                }

            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause stops the GIF, speaks sn_pause if "voz" is on, and sets isPaused so the running
        // timer cancels on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resumeMessage);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // The back arrow sets both flags so the current timer stops on its next tick. It then
        // speaks the pausa string followed by this exercise's name and replaces this fragment with
        // a new P10.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop the running timer

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(resumeMessage + ejercicio);
                }
                Fragment fragment_nextEjercicio = new P10();
                loadFragment(fragment_nextEjercicio);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Same steps as the back arrow, but it speaks the next exercise's name and moves to P11,
        // the same target as a finished countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop the running timer

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(resumeMessage + ejercicioNext);
                }
                Fragment fragment_nextEjercicio = new P11();
                loadFragment(fragment_nextEjercicio);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the falling percentage drains the bar toward the opposite end
        // from an unrotated bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The handlers above touch ttsManager only when tapped, which is after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // set the total duration of the countdown
        long durationInMilliseconds = duration * 1000;
        // duración en milisegundos

        CountDownTimer countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {
            // With duration 30 this timer runs 30 * 1000 = 30000 ms with a tick every 100 ms. Its
            // tick logic matches the continue timer's, so pausing and resuming keep the same
            // display.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // update UI and timer variables
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting begins once the view is built, before onStart starts the GIF.
        countDownTimer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF whenever the fragment becomes visible; onStop stops it again.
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
        // Stops the GIF and pauses the countdown through isPaused. Nothing resumes it
        // automatically, so the user taps continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Este metodo se encargará de proveer la lógica de la información de cuenta regresiva , y el efecto de sonido
     */
    private void onCountdownFinish() {
        // Runs when a timer reaches its end. It empties the bar, whistles if "pito" is on, speaks
        // pausa plus the next exercise name if "voz" is on, and moves to P11.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.pausa);
            ttsManager.initQueue(nextExercise + ejercicioNext);
        }
        loadFragment(new P11());
    }

    /**
     * @param fragment coloca el fragment dado en el contenedor principal de la actividad
     */

    public void loadFragment(Fragment fragment) {
        // Replaces the content of the activity's content_main container with the given fragment.
        // commit() schedules the swap rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
