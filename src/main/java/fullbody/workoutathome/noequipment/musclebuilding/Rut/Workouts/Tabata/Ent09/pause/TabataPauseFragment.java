/*
 * Runs the rest countdown before exercise 07 of this routine. It shows that exercise's name and
 * GIF, counts down Tabata09Act.timePause seconds on a text view and a progress bar, then whistles,
 * announces the name and swaps in M7. Every timer callback reads the two shared flags isPaused and
 * isCanceled, and either one makes a running CountDownTimer stop on its next tick, so no timer
 * reference is kept. timeRemaining records the last value reached, so the continue button can
 * start a new timer from there. The arrow buttons jump to M6 or M7, and speech and whistle follow
 * the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.M7;

public class TabataPauseFragment extends Fragment {

    private ProgressBar progressBar;

    /**
     * ejercicio0Name holds the name of exercise 06, announced when jumping back to M6; the other
     * four describe exercise 07.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Pause length in whole seconds, parsed from Tabata09Act.timePause; it also serves as the
     * divisor for the progress value.
     */
    private int duration;

    /**
     * Checked on each tick: true makes the running timer cancel itself. The pause, info and arrow
     * buttons and onPause set it; only the continue button clears it.
     */
    private boolean isPaused = false;

    /**
     * Set together with isPaused when an arrow leaves this fragment, so the running timer stops on
     * its next tick.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; zero until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View cv = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        ejercicio0Name = Tabata09Act.ejercicio06;
        ejercicioName = Tabata09Act.ejercicio07;
        ejercicioDesc = Tabata09Act.desc07;
        ejercicioGif = Tabata09Act.gif07;
        ejercicioVideo = Tabata09Act.video07;

        TextView ejercicioTextView = cv.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = cv.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejercicioImageView1 = (cv.findViewById(R.id.ejer7));
        ejercicioImageView1.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, so it stays 100 whatever the screen density.
        ejercicioImageView1.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout ejercicioButton8 = cv.findViewById(R.id.info);
        ejercicioButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stops the countdown while the detail screen is open; the user must tap continue
                // to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        TextView textViewPausa = (cv.findViewById(R.id.textPausa));
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Tabata09Act.timePause);

        progressBar = cv.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the other side as progress falls.
        progressBar.setRotation(180);

        textView = cv.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, 20 gives 20000.
        long timerDuration = duration * 1000;

        ImageView imageViewPausar = (cv.findViewById(R.id.pausa));
        imageViewPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Speaks only when "voz" is on; a missing key counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsMessage);
                }

            }
        });

        ImageView imageViewLeft = (cv.findViewById(R.id.left));
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the swap, so the timer cancels on its next tick
                // instead of counting on behind the new fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsMessage = ejercicio0Name;
                    ttsManager.initQueue(ttsMessage);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);

            }
        });

        ImageView imageViewRight = (cv.findViewById(R.id.right));
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsMessage = ejercicioName;
                    ttsManager.initQueue(ttsMessage);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);

            }
        });


        ImageView imageViewContinue = (cv.findViewById(R.id.continuar));
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsMessage);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            // Integer division truncates, so 4999 ms shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the percentage of the full pause still left: with duration 20,
                            // 15000 ms remaining gives 15000 / 200 = 75.
                            final int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);

                            timeRemaining = millisUntilFinished;

                        } else {

                            cancel();

                        }

                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's finish, this one plays no whistle or speech
                        // before swapping to M7.
                        Fragment fragment = new M7();
                        loadFragment(fragment);

                    }

                }.start();

            }
        });

        // The first run starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    final int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;

                } else {

                    cancel();

                }

            }

            @Override
            public void onFinish() {

                // Whistles unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsMessage = ejercicioName;
                    ttsManager.initQueue(ttsMessage);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M7();
                loadFragment(fragment);

            }

        }.start();

        return cv;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; the countdown stays stopped while isPaused is set, until continue
        // is tapped.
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
        // Leaving the screen pauses the countdown through the shared flag; resuming needs the
        // continue button.
        isPaused = true;
    }

    /**
     * Uses the host activity's fragment manager and the same content_main container that the
     * activity's own loadFragment uses.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
