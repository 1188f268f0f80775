/*
 * Runs one timed exercise screen. It shows the title and GIF read from static fields of Dia04,
 * counts down Dia04.timeSerie seconds on a text readout and a circular progress bar, and then
 * swaps in the next screen. The timers and click handlers share isPaused and isCanceled: setting
 * either makes the running CountDownTimer cancel itself on its next 100 ms tick, and timeRemaining
 * keeps the last tick so the continue button can start a fresh timer from there. Voice cues and
 * the whistle depend on the "voz" and "pito" preferences, which both default to true. Every screen
 * change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P11;

/**
 * Every field is filled in onCreateView. The lifecycle callbacks and onCountdownFinish use
 * gifImageView, progressBar and sharedPref directly, so they rely on onCreateView having run
 * first.
 */
public class M10 extends Fragment {
    /**
     * Name of the exercise on this screen; the left button speaks it.
     */
    String ejercicio;
    /**
     * Name of the following exercise, spoken by the right button and when the countdown ends.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a running timer checks it on
     * every tick and cancels itself while it is set. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; the continue button clears
     * it again.
     */
    private boolean isCanceled = false;
    /**
     * Countdown length in seconds; it also scales the progress value, which is milliseconds left
     * divided by duration*10.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; the continue button
     * restarts from this value, and it stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 10's texts and media, plus the next exercise's name, are copied from Dia04
        // static fields each time the view is created.
        ejercicio = Dia04.ejercicio10;
        desc = Dia04.desc10;
        gif = Dia04.gif10;
        video = Dia04.video10;
        ejercicioNext = Dia04.ejercicio11;

        TextView tituloTextView = view.findViewById(R.id.titulo);

        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image named by gif into gifImageView asynchronously; the animation is
        // then started and stopped through GifImageView by the lifecycle callbacks and buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info click handler and sent to DetailActCls as extras.
        String view_tituloTextView1 = ejercicio;
        String view_desctTextView1 = desc;
        String view_gif1 =  gif;
        String view_video1 = video;

        // Marks ejer10, this screen's indicator in the shared layout, with the ic_tool_8 drawable;
        // M11 and M12 mark ejer11 and ejer12 the same way.
        ImageView tubLayout1 = view.findViewById(R.id.ejer10);
        tubLayout1.setImageResource(R.drawable.ic_tool_8);

        // Fixed height for the current exercise's indicator
        ViewGroup.LayoutParams params = tubLayout1.getLayoutParams();
        // LayoutParams heights are in pixels, so 100 is not scaled for screen density.
        params.height = (100);

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown: the running timer sees
                // isPaused on its next tick and cancels itself, and only the continue button
                // starts it again.
                gifImageView.stopAnimation();

                // Set the flag to stop any running timers
                isPaused = true;
                Intent startIntent = new Intent(getContext(), DetailActCls.class);


                startIntent.putExtra("titulo", view_tituloTextView1);

                startIntent.putExtra("desc", view_desctTextView1);
                startIntent.putExtra("gif", view_gif1);
                startIntent.putExtra("video", view_video1);

                startActivity(startIntent);


            }
        });

        /* ///////////////////////////////////////////////////
        ********    Starts non Gui initialisations    ******
        /////////////////////////////////////////////////// */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String durati1 = Dia04.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a plain
        // decimal integer, and then the view is not created; "30" gives duration 30.
        duration = Integer.parseInt(durati1);

        /* ///////////////////////////////////////////////////
         ********   ImageView Starts methods        ******
         /////////////////////////////////////////////////// */
        // code for continuar button

        ImageView continuar = view.findViewById(R.id.continuar);

        // Set a click listener on the continuar button
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume the animation

                gifImageView.startAnimation();
                // Reset the paused flag
                isPaused = false;
                // Both flags must be false, or the new timer cancels itself on its first tick.
                isCanceled = false;

                // Create a new countdown timer with the remaining time
                long timeLeft = timeRemaining;
                // A new timer is needed because the old one cancelled itself. Paused at 12345 ms
                // with duration 30, it runs the last 12.3 s, and the bar resumes at 12345 / 300 =
                // 41.
                CountDownTimer cd = new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Dividing by duration*10 equals l*100/(duration*1000), so progress is
                            // the percentage of the full time still left.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // Update the remaining time
                        } else {
                            // The timer is only a local, so the handlers cannot cancel it; it
                            // stops itself here within about 100 ms of a flag being set.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero after a resume advances the same way as the first timer
                        // does.
                        onCountdownFinish();
                    }
                };
                cd.start();

                // Announce that the exercise continues
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when "voz" is on, which it is by default when the preference was
                    // never set.
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

// Set a click listener on the pausa button
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the animation
                gifImageView.stopAnimation();

                // Announce the pause
                if (sharedPref.getBoolean("voz", true)) {
                    // The pause button sets only isPaused and not isCanceled, so continue can
                    // resume from timeRemaining.
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // Set the paused flag
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);

        // Set a click listener on the left button
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the flag to stop any running timers
                isPaused = true;
                // Setting both flags makes the running timer cancel itself at its next tick, so it
                // stops rather than running on after this screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;
                    // The pausa string and the exercise name are joined with no separator added
                    // here.
                    String speakText = pausa + ejercicioText;
                    ttsManager.initQueue(speakText);
                }

                // Goes back to P10, which pairs with this exercise. Each M screen's left button
                // loads the P screen of its own number, while its right button and countdown end
                // load the next number.
                Fragment newFragment = new P10();
                loadFragment(newFragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);

        // Set a click listener on the right button
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicioNext;
                    String speakText = pausa + ejercicioText;
                    // Right speaks the same cue as onCountdownFinish, so skipping and finishing
                    // lead to P11 the same way.
                    ttsManager.initQueue(speakText);
                }

                Fragment newFragment = new P11();
                loadFragment(newFragment);
            }
        });

        /* ///////////////////////////////////////////////////
        ********  Circular progress bar Starts methods *******
        /////////////////////////////////////////////////// */
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar's arc starts from the opposite point of the circle.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        /* ///////////////////////////////////////////////////
         ********  Starts count down timer method      *******
         /////////////////////////////////////////////////// */
        ttsManager = new TTSManager();
        // TTSManager is created only here, after the listeners above that use it are registered.
        // This works because no click can be handled before onCreateView returns.
        ttsManager.init(getContext());
        // Seconds to milliseconds; duration 30 gives 30000.
        int timeServe = duration * 1000 ;

        // Ticks every 100 ms. The first countdown starts as soon as the view is built, before
        // onStart runs.
        CountDownTimer cd = new CountDownTimer( timeServe, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms left shows 29. With duration 30,
                    // 15000 ms left shows 15 and sets progress to 15000 / 300 = 50.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    // Cancelling here is the only way the handlers stop this timer, since they
                    // cannot reach the local directly.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Moves on to P11 through onCountdownFinish.
                onCountdownFinish();
            }
        };
        cd.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only restarts the GIF; after onPause, the countdown stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Stop the GIF and pause the timer when the fragment is paused
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave it above zero; 350 ms left with duration
        // 30 shows 1.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless "pito" was set to false.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioText = ejercicioNext;
            String speakText = pausa + ejercicioText;
            // Announces the next exercise before the screen changes.
            ttsManager.initQueue(speakText);
        }

        // Hands control to P11 through the same path as the right button.
        Fragment newFragment = new P11();
        loadFragment(newFragment);
    }
    /**
     * Replaces whatever fills content_main in the host activity. The commit runs asynchronously
     * and is not added to the back stack, so Back does not return here. It needs the fragment to
     * be attached, because it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }
}
