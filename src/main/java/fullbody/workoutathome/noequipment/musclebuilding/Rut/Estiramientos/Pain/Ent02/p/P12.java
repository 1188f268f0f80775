/*
 * Runs the timed rest screen shown before the next exercise in a sequence. It fills the layout
 * with the upcoming exercise's name, animated image and highlighted position marker, then counts
 * down the pause length read from PainEnt02.timePause. A countdown started in onCreateView updates
 * the seconds text and progress bar on each tick. When it finishes, it whistles, speaks the next
 * exercise name and swaps in M12 through loadFragment. The buttons, the lifecycle callbacks and
 * both timers share the isPaused and isCanceled flags: setting either one makes a running timer
 * cancel itself on its next tick, while timeRemaining keeps the last ticked value so the continue
 * button can restart the count from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M12;

public class P12 extends Fragment {

    // Ejercicio 0 .......................................
    String ejercicio0Name;

    //GIF

    private GifImageView gifImageView;

    /**
     * Title, description, image source and video of the exercise that follows this pause; all four
     * are passed to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    // FIN Ejercicio 0 .......................................

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons and by onPause; a timer that sees it true on a tick
     * cancels itself instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so that a timer stops once this screen is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last applied tick; the continue button restarts counting from
     * this value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from PainEnt02.timePause; it is also the base of the
     * progress percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // On this screen exercise 12 is the one coming up, and exercise 11 is the one before it.
        ejercicio0Name = PainEnt02.ejercicio11;
        ejercicioName = PainEnt02.ejercicio12;
        ejercicioDesc = PainEnt02.desc12;
        ejercicioGif =  PainEnt02.gif12;
        ejercicioVideo =  PainEnt02.video12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        // GIF

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the image source from PainEnt02.gif12 into the GIF view; onStart then starts
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer12 marker dark red to show the current position in the sequence.
        ImageView i_ejercicio = root.findViewById(R.id.ejer12);
        i_ejercicio.setImageResource(R.drawable.ic_ejercicios);
        i_ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = i_ejercicio.getLayoutParams();
        // Pixel value written into the view's own params object before the first layout pass, so
        // it takes effect without a setLayoutParams call.
        layoutParams.height = 100;

        // Local copies captured by the info click listener, so the detail intent carries the
        // values read during this call.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final  String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the animation and pausing the timer before leaving keeps the countdown
                // from running out behind the detail screen; the user resumes with the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView timer = root.findViewById(R.id.textPausa);
        timer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number: parseInt throws NumberFormatException on any other
        // text, and a value of 0 makes the progress division below throw ArithmeticException.
        duration = Integer.parseInt(PainEnt02.timePause);

        progressBar = (ProgressBar)root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate so the progress bar runs in reverse

        textView = (TextView)root.findViewById(R.id.timer);

        // initialize TextToSpeech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 30 becomes 30000; the multiplication is done in
        // int and then widened to long.
        long TIMER = duration * 1000;


        // Intent button
        ImageView intent = root.findViewById(R.id.pausa);
        intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop gif animation
                gifImageView.stopAnimation();

                // Only raises the flag; the running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView intent_left = root.findViewById(R.id.left);
        intent_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the running timer stops before the screen is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to the previous exercise, announcing its name first if voice prompts
                // are on.
                loadFragment(new M11());
            }
        });


        ImageView intent_right = root.findViewById(R.id.right);
        intent_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest of the pause and goes straight to the next exercise.
                loadFragment(new M12());
            }
        });


        ImageView intent2 = root.findViewById(R.id.continuar);
        intent2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Play gif animation
                gifImageView.startAnimation();


                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from the saved remaining time rather than resuming the
                // cancelled one; unlike the first timer, its onFinish loads M12 without a whistle
                // or voice prompt.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole pause: with a duration
                            // of 30 and 15000 ms left, 15000 / 300 gives 50, and the value falls
                            // toward 0 as time runs out.
                            int progress = (int) (millisUntilFinished/ (duration*10));
                            progressBar.setProgress((progress));
                            timeRemaining = millisUntilFinished;

                        }else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M12());
                    }

                }.start();
            }
        });




        // Initial countdown over the full pause, started as soon as the view is built, with no
        // button press needed.
        new CountDownTimer(TIMER, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/ (duration*10));
                    progressBar.setProgress((progress));
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Both prompts are on by default when the "pito" and "voz" preferences have never
                // been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    // sound effect
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();


        return root;

    }

    @Override
    public void onStart() {
        // Restarts the animation whenever the fragment becomes visible again, even while the
        // countdown is still paused.
        super.onStart();
        // Play gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop gif animation
        gifImageView.stopAnimation();
        // Because leaving pauses the countdown, returning to this screen does not resume it; the
        // continue button must be pressed.
        isPaused = true;

    }

    // LoadFragment ejercicio
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() returns null otherwise; commit
        // schedules the replacement in the content_main container rather than doing it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
