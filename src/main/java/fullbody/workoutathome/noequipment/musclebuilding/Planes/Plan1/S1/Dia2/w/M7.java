/*
 * Runs the timed screen for the seventh exercise of the day-two routine. onCreateView takes that
 * exercise's name, description, GIF and video, plus the eighth exercise's name, from Dia02ActTime
 * statics, shows them, and starts a countdown of timeSerie seconds. State is shared through
 * isPaused, isCanceled and timeRemaining: a running timer cancels itself at the first tick that
 * sees a flag, and continuar starts a new one from the saved time. Finishing the countdown or
 * pressing the right arrow leads to P8, the left arrow leads to P7, and each move can come with a
 * whistle or voice cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M7 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Set in onCreateView from Dia02ActTime; ejercicioNext is used only for the spoken
     * announcement.
     */
    String ejercicio, gif, desc, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set. Timers use it multiplied by 1000, and progress divides by it multiplied by
     * 10, so it has to be non-zero for ticks to compute.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused is raised by pause, the info panel, the arrows and onPause; isCanceled is raised
     * only by the arrows. continuar lowers both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds from the last processed tick, used as the starting length of the
     * timer that continuar creates.
     */
    private long timeRemaining = 0;

    public M7() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Taken from static fields, so their content depends on Dia02ActTime at view creation.
        ejercicio = Dia02ActTime.ejercicio07;
        desc = Dia02ActTime.desc07;
        gif = Dia02ActTime.gif07;
        video = Dia02ActTime.video07;
        ejercicioNext = Dia02ActTime.ejercicio08;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF is loaded by Glide asynchronously.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener below.
        final String titu = ejercicio, des = desc, g = gif, v = video;

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets a height in pixels on the layout params before attachment, so the first layout uses
        // it.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // While the detail screen is shown, the GIF is frozen and the countdown cancels at
                // its next tick. Only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException on a non-integer string. For example, "20"
        // gives a duration of 20 and a 20,000 ms first timer.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining. The flags are cleared before start, or this timer
                // would cancel at its first tick.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are only examined here, so pausing stops the countdown one
                        // tick after the click.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are shown truncated, so 19,800 ms displays "19". With a
                            // duration of 20 the divisor is 200, so 10,000 ms gives progress 50
                            // and 5,000 ms gives 25.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The cue plays unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops this instance's timer at its next tick, so it does not count on behind the
                // new screen.
                isPaused = true;
                isCanceled = true; // Cancel countdown
                // The pausa string plus this exercise's name is spoken, then P7 is loaded.
                if(sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }

                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancel countdown
                // The same cue and target as the finish path: pausa plus the eighth exercise's
                // name, then P8.
                if(sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink from the opposite side as progress goes from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Has to exist before the first timer can finish, since onCountdownFinish speaks through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started after progressBar, textView and ttsManager are assigned, since its tick and
        // finish callbacks use them.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(duration * 1000, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown stays where isPaused stopped it until
        // continuar.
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
        // Sets the shared flag, so the countdown stops when the fragment is no longer in the
        // foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroed directly because the last tick may leave a small value. For example, 250 ms with
        // a duration of 20 gives 1.
        progressBar.setProgress(0);
        // The whistle plays when "pito" is unset or true, then the next-exercise cue plays, then
        // the fragment moves to P8.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            final String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P8());
    }

    /**
     * Replaces content_main's contents with a new fragment instance; getActivity() has to be
     * non-null. No back-stack entry is added, so back does not come back to this screen.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // begin a FragmentTransaction to replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the container's content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
