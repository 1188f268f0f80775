/*
 * Runs one timed step of an exercise sequence, the second slot, whose name, description, GIF and
 * video come from static fields of M07Act read when the view is built. onCreateView fills the
 * shared layout, wires the info, resume, pause, previous and next buttons, then starts a countdown
 * whose ticks update a seconds label and a progress bar. The buttons and lifecycle callbacks steer
 * that countdown only through the isPaused, isCanceled and timeRemaining fields: a tick that sees
 * either flag set cancels its own timer, and resume starts a fresh timer from timeRemaining. When
 * a timer runs out, onCountdownFinish plays the whistle and voice cues the preferences allow, then
 * replaces this fragment with P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P3;

public class M2 extends Fragment {

    /**
     * Exercise data copied from M07Act in onCreateView; ejercicioNext is used only in the spoken
     * announcement before moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, info, the navigation buttons and onPause, and read by every tick of the
     * running timer, which cancels itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, which leave this step; resume clears it again
     * along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting point of the timer that
     * resume creates: a countdown paused at 12400 ms resumes with 12400 ms. It stays 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already hold this step's data when the view is created; they
        // are read once here, so later changes in M07Act do not reach this fragment.
        ejercicio = M07Act.ejercicio02;
        desc = M07Act.desc02;
        gif = M07Act.gif02;
        video = M07Act.video02;
        ejercicioNext = M07Act.ejercicio03;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Only the loading is done here; starting and stopping the animation is left to onStart,
        // onStop, pause and resume.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies of the fields, taken at view creation, which the info listener puts into
        // the Intent.
        final String titu2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params2 = ejer2.getLayoutParams();
        // Sets the height in pixels on the existing params object; the view has not been laid out
        // yet, so the new height applies at its first layout pass.
        params2.height = 100;

        LinearLayout tool2 = view.findViewById(R.id.info);
        tool2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown at its next tick; it continues
                // only when the user presses resume.
                isPaused = true;
                // The detail activity receives the exercise under the keys titulo, desc, gif and
                // video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
        }});



        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get duration from the activity's series time
        duration = Integer.parseInt(M07Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resume path: clearing both flags lets the new timer's ticks run; the old timer
                // has already cancelled itself on the tick that saw isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from timeRemaining instead of the full duration, with the same tick
                // logic as the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the original duration, so the bar keeps its scale after a
                            // pause: with duration 30 and 12400 ms left, 12400 / 300 gives 41.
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



                // Voice cues play unless the preference "voz" is saved as false; the default true
                // applies when it was never saved.
                if (sharedPref.getBoolean("voz",true)){
                    String sn2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn2);

                }

            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String sn2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn2);

                }
                // The countdown stops only at its next tick; timeRemaining keeps the value written
                // by the last tick before that.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before leaving so the running timer's next tick cancels it.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){

                    String weiterText = getResources().getString(R.string.pausa);

                    String firstName = ejercicio;
                    String secondName = firstName;

                    // The spoken text is the R.string.pausa text followed directly by the current
                    // exercise name, with no separator added here.
                    String joinedName = weiterText + secondName;
                    ttsManager.initQueue(joinedName);

                }
                // The previous button replaces this fragment with P2.
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){

                    String weiterText = getResources().getString(R.string.pausa);

                    String firstName = ejercicioNext;
                    String secondName = firstName;

                    String joinedName = weiterText + secondName;
                    ttsManager.initQueue(joinedName);

                }
                // The next button loads P3, the same target as the end of the countdown, but plays
                // no whistle.
                loadFragment(new P3());
            }
        });


        // Initialize progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS manager
        ttsManager = new TTSManager();
        // Created after the listeners are wired but before any timer starts; the listeners read
        // ttsManager only when clicked, so they use this instance.
        ttsManager.init(getContext());

        // Convert duration to milliseconds
        long durationInMillis = duration * 1000;

        // Start countdown timer
        new CountDownTimer(durationInMillis, 100) {
            // The first countdown runs for duration * 1000 ms, so a timeSerie of 30 gives 30000
            // ms, with a tick asked for every 100 ms; the label shows whole seconds, truncated, so
            // 2999 ms shows 2.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the duration still left: millis / (duration * 10) equals millis *
                    // 100 / (duration * 1000), so 15000 ms of 30 s gives 50. timeSerie must parse
                    // to a positive whole number for this division.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each unpaused tick so that resume can restart from this point.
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
        // onStart runs after onCreateView, so gifImageView is set; the GIF animates again whenever
        // the fragment becomes visible, even if the countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it does not restart by itself, only through
        // the resume button.
        isPaused = true;
    }



    /**
     * Called from onFinish of whichever timer is running; the bar is forced to 0 because the last
     * tick may have left it above zero.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle plays unless the preference "pito" is saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String weiterText = getResources().getString(R.string.pausa);
            String firstName = ejercicioNext;
            String secondName = firstName;
            String joinedName = weiterText + secondName;
            ttsManager.initQueue(joinedName);
        }
        // Loads P3, the same target as the next button.
        loadFragment(new P3());
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main of the host activity; getActivity()
     * must be non-null, so this works only while the fragment is attached, and commit schedules
     * the change instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
