/*
 * Runs the timed screen for the third exercise of Dia11, using Dia11's ejercicio03, desc03, gif03
 * and video03 and a length of Dia11.timeSerie seconds. A CountDownTimer refreshes the seconds
 * label, the progress bar and timeRemaining on each tick while isPaused and isCanceled are both
 * clear. A tick that finds either flag set cancels its own timer. Continue clears the flags and
 * starts a new timer from timeRemaining. Finishing or skipping replaces the screen with P4 and
 * back with P3, each with optional speech; finishing can also play a whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;

    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    /**
     * Whole seconds per run. It is used both for the first timer's length and as the progress
     * divisor, so zero cannot work.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * The single switch the timer ticks check. Info, pause, back, skip and onPause turn it on, and
     * only continue turns it off.
     */
    private boolean isPaused = false;

    /**
     * Turned on only when leaving through back or skip, so the old timer stops on its next tick.
     */
    private boolean isCanceled = false;

    /**
     * Updated only by unpaused ticks. After a pause it holds the last shown value, which continue
     * passes as the new timer's length.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext holds the fourth exercise's name, spoken when this screen hands over to
        // P4.
        ejercicio = Dia11.ejercicio03;
        desc = Dia11.desc03;
        gif = Dia11.gif03;
        video = Dia11.video03;
        ejercicioNext = Dia11.ejercicio04;

        TextView textView1 = root.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Loads the gif reference through Glide; playback is then toggled by the lifecycle methods
        // and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots for the info listener's intent extras; they keep the values read at view
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = root.findViewById(R.id.ejer3);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // Sets the ejer3 slot to ic_tool_8 with a 100 px height, as M2 and M4 do for their own
        // slots.
        layoutParams.height = 100; // Set the desired height in pixels

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details freezes both animation and count, and nothing resumes them
                // automatically on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent activity2Intent = new Intent(getContext(), DetailActCls.class);
                activity2Intent.putExtra("titulo",  titu);
                activity2Intent.putExtra("desc",  des);
                activity2Intent.putExtra("gif",  g);
                activity2Intent.putExtra("video",  v);
                startActivity(activity2Intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The next line parses this string; a value such as "45" gives 45 seconds, and anything
        // that is not an integer throws NumberFormatException.
        String timeLaunch = Dia11.timeSerie;
        // duration in seconds
        duration = Integer.parseInt(timeLaunch);

        ImageView btnContinuar = root.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flags are reset before the timer starts so that its first tick does not
                // cancel it.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // resume the countdown
                long timeLeftInMillis = timeRemaining;
                // Resumes from the stored remainder: with 8 300 ms saved, the new timer runs 8.3
                // s. The paused timer has stopped itself on its first tick after a flag was set.
                new CountDownTimer(timeLeftInMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45, 27 000 ms left gives 27 000 / 450 = 60, the
                            // percentage still to go.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                // getBoolean returns true when "voz" was never saved, so the spoken cue plays by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }

        });


        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // Setting the flag is enough; the next tick cancels the timer and leaves
                // timeRemaining at the last shown value.
                isPaused = true;
            }
        });


        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Going back announces this exercise again, because P3 leads into it.
                    String msg2 = ejercicio;
                    ttsManager.initQueue(msg + msg2);
                }


                Fragment fragment = new P3();
                loadFragment(fragment);
            }

        });

        ImageView skip = root.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String msg2 = ejercicioNext;
                    ttsManager.initQueue(msg + msg2);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }

        });

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar fill from its other end as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // The listeners above reference ttsManager but only read it on click, which happens after
        // this assignment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full first run: duration 45 becomes 45 000 ms.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 44 700 ms shows as 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a count paused by onPause waits for continue.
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
        isPaused = true;
    }

    /**
     * Runs when the count reaches zero. It clears the bar, plays the whistle unless "pito" is
     * false, speaks the next name unless "voz" is false, and shows P4 just as skip does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String msg2 = ejercicioNext;
            ttsManager.initQueue(msg + msg2);
        }

        Fragment fragment = new P4();
        loadFragment(fragment);
    }



    /**
     * Replaces the content of content_main with the given fragment. It needs a non-null
     * getActivity(), and commit() throws IllegalStateException if called after the activity's
     * state is saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
