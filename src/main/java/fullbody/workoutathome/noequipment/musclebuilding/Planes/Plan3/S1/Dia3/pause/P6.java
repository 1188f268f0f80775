/*
 * Shows a timed rest screen before the exercise held in Dia03ActTime's 06 fields, with its title,
 * GIF and a link to its details, and counts down the seconds in Dia03ActTime.timePause.
 * onCreateView builds the view, wires the buttons and starts a countdown. Each tick updates a text
 * timer and a progress bar and stores the remaining milliseconds. The buttons and onPause share
 * the isPaused and isCanceled flags, which make a running timer cancel itself on its next tick.
 * The continue button clears the flags and starts a fresh timer from the stored remainder, and
 * leaving goes through loadFragment to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; it sets the first timer's length and scales the progress value on
     * every tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; each timer checks it on every tick and cancels
     * itself when it is true, so only continuar restarts the counting.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by left and right; cleared only by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick; continuar restarts from it, so it is still 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    /**
     * Name of the preceding exercise, spoken when the user goes back with left.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields each time the view is created, so the screen shows whatever
        // Dia03ActTime holds at that moment.
        ejercicio0Name = Dia03ActTime.ejercicio05;
        ejercicioName = Dia03ActTime.ejercicio06;
        ejercicioDesc = Dia03ActTime.desc06;
        ejercicioGif = Dia03ActTime.gif06;
        ejercicioVideo = Dia03ActTime.video06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer6);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but fills it with the red color, marking the ejer6
        // indicator.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int newHeight = 100;
        // Layout params height is in pixels, so this is 100 px on every screen density.
        ejerImage.getLayoutParams().height = newHeight;

        // Final locals fix the values as of this point for the info listener's Intent.
        final String titulo_copy = ejercicioName;
        final String desc_copy = ejercicioDesc;
        final String gif_copy = ejercicioGif;
        final String video_copy = ejercicioVideo;

        LinearLayout textInforme = (LinearLayout) view.findViewById(R.id.info);
        textInforme.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stop animation
                gifImageView.stopAnimation();
                // The flag stops the countdown on its next tick while the detail screen is open;
                // counting resumes only through continuar.
                isPaused = true;

                // Open detailed activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise data under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", titulo_copy);
                intent.putExtra("desc", desc_copy);
                intent.putExtra("gif", gif_copy);
                intent.putExtra("video", video_copy);
                startActivity(intent);

            }

        });

        TextView prepareRoundTextView = (TextView)view.findViewById(R.id.textPausa);
        prepareRoundTextView.setText( R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, which aborts
        // view creation.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // TTS is set up here, before any listener or timer queues speech.
        ttsManager.init(getContext());


        // Total pause time in milliseconds
        long totalTime = duration * 1000;

        /*********************************** Fragment Listeners and Actions *****************************************/

        // Set onClickListener on 'pausa' Button
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Halts the countdown through the flag; speech is queued only when the "voz"
                // preference is true or unset.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        // Set onClickListener on 'left' Button
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of counting on after the switch.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to M5, matching the previous exercise name spoken just above.
                loadFragment(new M5());
            }
        });

        // Set onClickListener on 'right' Button
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and loads M6, the same fragment the countdown loads
                // when it ends.
                loadFragment(new M6());

            }});

        // Set onClickListener on 'continuar' Button
        ImageView reanudar = (ImageView) view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Start animation
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the view again.
                isPaused = false;
                isCanceled = false;


                // Resume the countdown from the remaining time
                long restartTime = timeRemaining;
                // Each press starts a new timer from timeRemaining; e.g. paused with 12400 ms left
                // in a 20 s pause, the text resumes at 12 and the bar at 12400 / 200 = 62.
                CountDownTimer restartTimer = new CountDownTimer(restartTime, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled ) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Same scaling as the first timer, so the bar continues from where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Update view
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one loads M6 without a whistle
                        // or speech.
                        loadFragment(new M6());
                    }
                };restartTimer.start();


            }
        });


        // Runs from totalTime, e.g. 20 s gives 20000 ms, with a 100 ms tick interval; ticks stop
        // updating once either flag is set.
        new CountDownTimer(totalTime, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled ) {
                    cancel();
                } else {
                    // Integer division shows whole seconds rounded down, e.g. 15999 ms shows 15.
                    textView.setText("" + millisUntilFinished / 1000);
                    // duration * 10 is a hundredth of totalTime, so progress falls from 100 to 0;
                    // e.g. a 20 s pause with 15000 ms left gives 15000 / 200 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Update view
                    progressBar.setProgress(progress);
                    // Saved so continuar can resume from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays when the "pito" preference is true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the coming exercise just before M6 is shown.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Reset progress
                progressBar.setProgress(0);

                loadFragment(new M6());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown stays stopped until continuar is pressed.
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
        // Stop animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag, so on return it shows as
        // stopped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity, so the fragment has to be attached;
        // whatever sits in content_main is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
