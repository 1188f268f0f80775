/*
 * Runs the countdown for one timed exercise of a workout day. It reads the exercise's title,
 * description, gif and video from static fields of Dia03ActTime, plays the gif, and counts down
 * Dia03ActTime.timeSerie seconds while updating a number and a progress bar on each tick. The
 * shared flags isPaused and isCanceled are the only way a countdown stops: each tick checks them
 * and cancels its own timer when either is set. timeRemaining keeps the last value so the continue
 * button can start a new timer from there. At the end of the count, or on the right button, the
 * fragment may whistle and speak, then swaps in P14; the left button swaps in P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    /**
     * Copied from Dia03ActTime in onCreateView and handed unchanged to DetailActCls as intent
     * extras.
     */
    String ejercicio, desc, gif, video;
    /**
     * Name of the following exercise, used only in the announcements for the right button and for
     * the end of the countdown.
     */
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds; it must be above zero, because every tick divides by duration *
     * 10.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, just before this fragment is replaced.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until such a tick records a
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03ActTime.ejercicio13;
        desc = Dia03ActTime.desc13;
        gif = Dia03ActTime.gif13;
        video = Dia03ActTime.video13;

        ejercicioNext = Dia03ActTime.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide.with(this) ties the gif load to this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView imagen13 = view.findViewById(R.id.ejer13);
        imagen13.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        imagen13.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String act = ejercicio;
                String des = desc;
                String git = gif;
                String vid = video;

                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick. On return from the details
                // screen, onStart restarts only the gif, so the count stays paused until continue
                // is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", act);
                intent.putExtra("desc", des);
                intent.putExtra("gif", git);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" keys read from here default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie is a plain whole number.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        View btn = view.findViewById(R.id.continuar);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from the saved time, because the earlier one cancelled
                // itself when it saw the pause; for example, paused at 12400 ms, it resumes from
                // 12400 ms.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the seconds, so 12400 ms shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only on unpaused ticks, so a resume starts from the last time
                            // actually shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer is anonymous with no outside handle, so cancelling from
                            // inside its own tick is how it stops.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        btn = view.findViewById(R.id.pausa);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The countdown stops at its next tick rather than at once.
                isPaused = true;
            }
        });
        btn = view.findViewById(R.id.left);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of counting on after the replacement.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String act = ejercicio;
                    // The pausa string is followed directly by the exercise name, with no
                    // separator added.
                    String cat = text+act;
                    ttsManager.initQueue(cat);
                }

                // Uses the current exercise's number, while the right button and the end of the
                // countdown use the next one.
                P13 step = new P13();
                loadFragment(step);
            }
        });
        btn = view.findViewById(R.id.right);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String act = ejercicioNext;
                    String cat = text+act;
                    ttsManager.initQueue(cat);
                }

                P14 step = new P14();
                loadFragment(step);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill from the opposite end, and it empties as the
        // remaining time falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started only after progressBar, textView and ttsManager are set, because its ticks and
        // onCountdownFinish use them. Example with timeSerie "30": it counts from 30000 ms, where
        // progress is 30000 / 300 = 100; at 7500 ms it shows 7 and progress is 25.
        new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the countdown flags are left as they are.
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


        // Stops the countdown whenever the fragment leaves the foreground, for instance when
        // DetailActCls opens.
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches its end. It empties the bar, whistles if "pito" is on,
     * speaks the pausa string plus the next exercise's name if "voz" is on, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String act = ejercicioNext;
            String cat = text+act;
            ttsManager.initQueue(cat);
        }

        P14 step = new P14();
        loadFragment(step);
    }

    /**
     * Replaces whatever is in the host activity's content_main. getActivity() is used directly, so
     * the fragment must still be attached. With no addToBackStack, Back does not return to this
     * fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
