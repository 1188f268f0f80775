/*
 * Runs the timed screen for the fifth exercise of Dia15. It shows the exercise name and its
 * animated GIF, then counts down Dia15.timeSerie seconds on a text view and a reversed progress
 * bar. When the count ends it whistles, announces the next exercise and swaps in a P6 fragment.
 * Each countdown checks the shared isPaused and isCanceled flags on every tick and cancels itself
 * when either is set, so the buttons and onPause stop it only through those flags. Resuming starts
 * a fresh countdown from timeRemaining. Spoken cues are gated by the "voz" preference and the
 * whistle by "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P6;

public class M5 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in whole seconds, parsed from Dia15.timeSerie; it also sets the divisor
     * used for the progress value.
     */
    private int duration;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a running timer that sees it
     * cancels itself at its next tick, about every 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only when leaving by the left or right button; continuar clears
     * both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled, and the start value for
     * continuar. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Exercise data copied from Dia15 in onCreateView; ejercicioNext is only spoken, never
     * displayed.
     */
    String gif, desc, video, ejercicio, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Load a resource layout for the fragment
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // get the data of the exercise
        ejercicio = Dia15.ejercicio05;
        desc = Dia15.desc05;
        gif = Dia15.gif05;
        video = Dia15.video05;
        // The sixth exercise's name is read here so the right button and a finished countdown can
        // announce what comes next.
        ejercicioNext =Dia15.ejercicio06;

        TextView nombreEjercicio = (TextView) v.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);

        // load gif image of exercise
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the info listener capture the values it passes to the detail activity
        // as extras.
        final String titu = ejercicio;
        final String des  = desc;
        final String g    = gif;
        final String v2   = video;

        // set the indicator image for this exercise
        ImageView imageView = (ImageView) v.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is written straight into the layout params, in pixels, before the view is
        // first laid out, so it takes effect without a layout request.
        imageView.getLayoutParams().height = 100;

        // call the activity to show details of the exercise
        LinearLayout botonInfo = (LinearLayout) v.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Stops the countdown while the detail activity is in front; it restarts only when
                // continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        // preferences for voice and whistle settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia15.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort view creation.
        duration = Integer.parseInt(time);

        // initialize the button timer for continuation
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick rather than from duration: paused at 12400
                // ms left, the new timer runs for 12400 ms.
                long timerDuration = timeRemaining;

                new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With no timer reference kept, a stop takes effect only at the next tick,
                        // up to 100 ms later.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the percentage of time left. For duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50; integer
                            // division drops any remainder.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            // Recorded only on live ticks, so a pause keeps the value from the
                            // last displayed tick.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only if no tick cancelled the timer, so a paused or abandoned
                        // screen never advances on its own.
                        onCountdownFinish();
                    }
                }.start();

                // play local audio or sound when returning
                boolean audio = sharedPref.getBoolean("voz", true);
                if(audio) {
                    String audioWeiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but before any click can
                    // arrive, so it is set by the time this runs.
                    ttsManager.initQueue(audioWeiter);
                }
            }
        });

        // initialize the pause button timer
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // play audio or local sound when pausing
                boolean audio = sharedPref.getBoolean("voz", true);
                if(audio) {
                    String audioPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audioPausa);
                }
                isPaused = true;
            }
        });

        // timer button left, to return to exercise
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself instead of finishing
                // later and loading P6 over the new fragment.
                isCanceled = true;

                // play local audio or sound when pausing
                boolean audio = sharedPref.getBoolean("voz", true);
                if(audio) {
                    String audioPausa1 = getResources().getString(R.string.pausa);
                    String audioPausa2 = ejercicio;
                    ttsManager.initQueue(audioPausa1 + audioPausa2);
                }
                // Puts a new P5 into content_main; the cue here names the current exercise, not
                // the next one.
                P5 frg = new P5();
                loadFragment(frg);

            }
        });

        // timer button right to continue to next exercise
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean audio = sharedPref.getBoolean("voz", true);
                if(audio) {
                    String audioPausa1 = getResources().getString(R.string.pausa);
                    String audioPausa2 = ejercicioNext;
                    ttsManager.initQueue(audioPausa1 + audioPausa2);
                }
                // Gives the same result as a finished countdown, except there is no whistle and no
                // progress reset.
                P6 frg = new P6();
                loadFragment(frg);
            }
        });

        // rotated progress bar
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar so the shrinking progress drains toward the opposite
        // end.
        progressBar.setRotation(180);

        // remaining time text
        textView = v.findViewById(R.id.timer);

        // text to local vocalization start
        ttsManager = new TTSManager();
        // Created before the first timer starts; every spoken cue in this fragment queues text on
        // this one instance.
        ttsManager.init(getContext());

        // Multiplied as int and then widened to long; for duration 30 this is 30000 ms.
        long timerDuration = duration * 1000;

        // The first countdown starts as soon as the view is built. progressBar and textView must
        // be assigned before this point because its ticks write to them.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continuar is pressed.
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
        // Leaving the screen pauses the countdown, so coming back from the detail activity or the
        // background shows it frozen at timeRemaining.
        isPaused = true;
    }

    /**
     * Shared end of a countdown: empties the bar, plays the whistle and the voice cue as their
     * preferences allow, then moves on to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Both the "pito" and "voz" preferences count as true when the user has never set them.
        boolean pito = sharedPref.getBoolean("pito", true);
        if(pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean audio = sharedPref.getBoolean("voz", true);
        if(audio) {
            String audioPausa1 = getResources().getString(R.string.pausa);
            String audioPausa2 = ejercicioNext;
            ttsManager.initQueue(audioPausa1 + audioPausa2);
        }
        P6  frg = new P6();
        loadFragment(frg);
    }
    /**
     * Replaces whatever fills content_main in the host activity without adding to the back stack.
     * getActivity() is only non-null while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
