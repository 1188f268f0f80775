/*
 * Runs the timed screen for the fifteenth exercise, the last of this set. It reads its title,
 * description, GIF and video from Dia19 and counts down Dia19.timeSerie seconds with a text
 * readout and a reversed progress bar. The timers, the continue and pause buttons and onPause
 * coordinate through the isPaused, isCanceled and timeRemaining fields. A running timer cancels
 * itself on the first tick after a flag is raised, and continue builds a new one from the saved
 * time. There is no next exercise, so the forward arrow is hidden and a finished countdown shows
 * and speaks the end text before loading MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P15;

public class M15 extends Fragment {

    /**
     * Exercise length in seconds from Dia19.timeSerie. It sizes the first timer and scales every
     * progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set after the listeners are attached. The listeners and onCountdownFinish only read it
     * later.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    /**
     * Raised by the info, pause and left arrow buttons and by onPause. Each tick of a running
     * timer checks it and cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // tracks if the timer is canceled
    private long timeRemaining = 0; // stores the time remaining
    /**
     * No next-exercise title is kept here, since this screen ends the set.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 15 of Dia19's static fields is this screen's exercise.
        ejercicio = Dia19.ejercicio15;
        desc = Dia19.desc15;
        gif = Dia19.gif15;
        video = Dia19.video15;

        TextView play = rootView.findViewById(R.id.titulo);
        play.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif string into the GifImageView. Playback is then toggled by
        // startAnimation and stopAnimation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the anonymous info listener for the Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Sets ic_tool_8 on the ejer15 image. The height of 100 is in pixels.
        ImageView image = rootView.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Going to the detail screen pauses the countdown, and it resumes only through
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);

                startActivity(i);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for a non-numeric timeSerie. It must be parsed before the
        // first timer is built.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared first, or the new timer would cancel on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start a new countdown timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Worked example: with duration 20, a tick at 20000 ms gives 20000 /
                            // 200 = 100, and one at 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Voice prompts follow the voz preference, which defaults to true.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF, may speak the pause prompt and raises isPaused. The timer then
                // cancels on its next tick.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        // Find the ImageView
        ImageView imageView = (ImageView) rootView.findViewById(R.id.left);

        // Set the click listener
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags stop any running timer on its next tick, so onCountdownFinish does
                // not run after the switch to P15.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    String text = pausa+titulo;
                    ttsManager.initQueue(text);
                }
                // The left arrow loads P15, which matches this exercise's index. Going forward
                // only happens through the end of the countdown.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Find the ImageView
        ImageView imageViewNext = (ImageView) rootView.findViewById(R.id.right);

        // Last exercise: there is no next one
        imageViewNext.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotation makes a falling progress value shrink the bar from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The first timer length is duration * 1000. For example, 20 gives 20000, shown as whole
        // seconds.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Runs immediately on view creation.
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF. A countdown stopped by onPause waits for continue.
        super.onStart();
        // Start the Gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the Gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the Gif animation
        gifImageView.stopAnimation();
        // Pauses the countdown through the shared flag when the screen leaves the foreground.
        isPaused = true;
    }

    /**
     * Ends the set. It zeroes the bar, puts the end string in the timer text, stops the GIF,
     * whistles if pito allows, speaks the end string if voz allows and then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        boolean bell = sharedPref.getBoolean("pito", true);
        if (bell) SoundPool.playWhistle(getContext());

        boolean voice = sharedPref.getBoolean("voz", true);
        if (voice) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Needs this fragment attached, since it goes through the host activity's support fragment
     * manager. The commit is scheduled, not run at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
