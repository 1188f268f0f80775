/*
 * Runs the timed screen for the fourth exercise of this day. onCreateView reads the exercise's
 * name, description, gif and video, plus the shared series length, from static fields of
 * Dia06ActTime, fills the shared exercise layout and starts a countdown at once. Each unpaused
 * tick stores the milliseconds left in timeRemaining and updates the label and progress bar.
 * Pause, info, the arrows and onPause only set the isPaused/isCanceled flags, and the running
 * timer cancels itself on its next tick; continue starts a new timer from timeRemaining. The end
 * of the countdown or the right arrow opens P5, and the left arrow opens P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds, parsed from Dia06ActTime.timeSerie. It sets the starting time and
     * is also the divisor for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause. A running timer checks it on every tick and
     * cancels itself, so setting it is how this class stops a countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment. The continue handler clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which continue uses to resume. It stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get the exercise details from the Dia06ActTime class
        ejercicio = Dia06ActTime.ejercicio04;
        desc = Dia06ActTime.desc04;
        gif = Dia06ActTime.gif04;
        video = Dia06ActTime.video04;
        // Name spoken when moving on, because the right arrow and the finished countdown both lead
        // to P5.
        ejercicioNext = Dia06ActTime.ejercicio05;
        // Set the exercise name
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Set the exercise gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these copies, so the detail screen gets the values as they
        // were when the view was built.
        final String titulo4 = ejercicio;
        final String desc4 = desc;
        final String gif4 = gif;
        final String video4 = video;

        // Mark the current exercise's indicator
        ImageView mImageView4 = (ImageView) view.findViewById(R.id.ejer4);
        // Marks this exercise's indicator, ejer4, with a different icon. The height of 100 is in
        // pixels and is written into the existing params before the first layout pass.
        mImageView4.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params4 = mImageView4.getLayoutParams();
        params4.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the gif and setting isPaused before launching DetailActCls halts the
                // countdown while the detail screen is open. The user resumes it with continue
                // afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });

        // Set up SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration from the Dia06ActTime class
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        // Resume the countdown timer from the remaining time
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel at once.
                isPaused = false;
                isCanceled = false; // set this flag to false
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // check both flags
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressValue = (int) (millisUntilFinished / (duration * 10)); // progressValue calculation
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                //check preferences if guide is on
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // Speaks R.string.sn_weiter only when the "voz" preference is on, which
                    // defaults to true if it was never saved.
                    ttsManager.initQueue(text);
                }
            }
                });

        // Handle pause button click
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                //check preferences if guide is on
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here; it stops itself on its next tick once it sees
                // isPaused.
                isPaused = true;
            }
        });

        // Handle left button click
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled before replacing the fragment makes the running timer cancel
                // on its next tick, so it cannot reach onFinish and navigate again from a screen
                // that has been replaced.
                isCanceled = true;
                //check preferences if guide is on
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nombre = ejercicio;
                    // Speaks R.string.pausa followed by the current exercise's own name, because
                    // left goes to P4 rather than forward.
                    ttsManager.initQueue(text + nombre);
                }
                // Create the fragment to replace current one
                Fragment fragment = new P4();
                loadFragment(fragment);
            }

        });

        // Handle right button click
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //check preferences if guide is on
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nombre = ejercicioNext;
                    // Uses ejercicioNext here because right moves on to P5.
                    ttsManager.initQueue(text + nombre);
                }
                // Create the fragment to replace current one
                Fragment fragment = new P5();
                loadFragment(fragment);
            }

        });

        // Set up the progress bar and the TextView to display remaining time
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as its value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up TTS
        ttsManager = new TTSManager();
        // Creating the TTS manager after the listeners are registered works because the listeners
        // read the ttsManager field only when clicked, after this method has returned.
        ttsManager.init(getContext());

        // Start the countdown timer
        long timeInMillis = duration * 1000; // calculate time in milliseconds

        // The first countdown starts as soon as the view is built, with 100 as the interval
        // argument. The continue handler repeats the same tick logic.
        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // check both flags
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives a percentage of the series. With a duration of 20: 20000 / 200 = 100
                    // at the start, 10000 / 200 = 50 halfway, falling to 0 at the end.
                    int progressValue = (int) (millisUntilFinished / (duration * 10)); // progressValue calculation
                    progressBar.setProgress(progressValue);
                    // Saved on every unpaused tick so that continue can resume from this point
                    // after a pause.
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
        // Restarts only the gif. The countdown stays stopped, because onPause set isPaused, until
        // continue is pressed.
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
        // Leaving the screen, including opening DetailActCls, therefore halts the countdown on its
        // next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0 explicitly, because the last tick can leave a small positive value.
        progressBar.setProgress(0);
        // play whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays only when the "pito" preference is on, which defaults to true.
            SoundPool.playWhistle(getContext());
        }
        //check preferences if guide is on
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String nombre = ejercicioNext;
            // Announces R.string.pausa and the next exercise's name before opening P5, the same
            // target as the right arrow.
            ttsManager.initQueue(text + nombre);
        }

        // Create the fragment to replace current one
        Fragment fragment = new P5();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached so that getActivity() returns the host whose
        // R.id.content_main container holds this screen. The transaction replaces this fragment,
        // and no back-stack entry is added here.
        FragmentTransaction mfragment = getActivity().getSupportFragmentManager().beginTransaction();
        mfragment.replace(R.id.content_main, fragment);
        mfragment.commit();
    }
}
