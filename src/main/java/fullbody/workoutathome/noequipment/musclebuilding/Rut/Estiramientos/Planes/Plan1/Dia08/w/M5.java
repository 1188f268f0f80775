/*
 * Runs one timed stretch step of a day's routine. It shows the fifth exercise's title and animated
 * image, taken from static fields on Dia08, and counts down Dia08.timeSerie seconds on a text
 * label and a progress bar. When the countdown ends it whistles, speaks the next exercise's name
 * and swaps itself for P6. Pause, continue, info, back and forward all work by changing the shared
 * isPaused and isCanceled flags: each running timer reads them on every tick and cancels itself
 * once either is set, and continue starts a fresh timer from timeRemaining. Speech and the whistle
 * depend on the "voz" and "pito" default preferences, which count as true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.pause.StretchPauseFiveFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P6;

public class M5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds. It also sets the divisor that turns milliseconds left into the
     * progress value on every tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left as of the last tick that ran while unpaused. Continue restarts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Set by pause, info, onPause, back and forward, and cleared only by continue. A timer whose
     * tick sees it set calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, and cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Filled in onCreateView from Dia08. ejercicio is spoken on back, and ejercicioNext is spoken
     * on forward and when the countdown ends.
     */
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 05 is this step and 06 is the exercise announced next.
        ejercicio = Dia08.ejercicio05;
        desc = Dia08.desc05;
        gif = Dia08.gif05;
        video = Dia08.video05;
        ejercicioNext = Dia08.ejercicio06;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        String title = ejercicio;
        String descripcion = desc;
        String url = gif;
        String video1 = video;
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image at the gif URL into the GifImageView. Playing and stopping it is
        // handled separately through startAnimation and stopAnimation.
        Glide.with(this)
                .load(url)
                .into(gifImageView);

        ImageView ejercicio05 = view.findViewById(R.id.ejer5);
        int img = R.drawable.ic_tool_8;
        ejercicio05.setImageResource(img);
        // Changes the marker's layout params object in place to a 100 pixel height before the view
        // is first laid out.
        ViewGroup.LayoutParams params = ejercicio05.getLayoutParams();
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. onStart only restarts the animation,
                // so on return the timer waits for continue.
                isPaused = true;

                // Sends the four values captured in locals above under the keys titulo, desc, gif
                // and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", url);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a decimal integer. duration must be
        // positive: with 0 the progress divisor is 0, and any tick would throw
        // ArithmeticException.
        duration = Integer.parseInt(Dia08.timeSerie); // Duration in seconds

        // Set up the OnClickListener for the "Continuar" ImageView
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Start the CountDownTimer
                isPaused = false;
                isCanceled = false;
                // Resumes from the last unpaused tick. For example, pausing at 12400 ms restarts a
                // 12400 ms timer whose label shows 12.
                long time = timeRemaining;
                // Older timers share the same flags and stop only on a tick that sees one of them
                // set.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 29999 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the full duration still left. With duration 30
                            // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the CountDownTimer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is skipped only if "voz" was explicitly stored as false.
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, but before any click can reach
                    // this line.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Set up the OnClickListener for the "Pausa" ImageView
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Pause the CountDownTimer
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String sig = getResources().getString(R.string.pausa);
                    // The pausa string and the current exercise name are joined with no separator.
                    ttsManager.initQueue(sig + ejercicio);
                }

                // Back from step five leads to StretchPauseFiveFragment. Setting both flags first
                // makes this fragment's timer cancel itself on its next tick.
                loadFragment(new StretchPauseFiveFragment());

            }
        });

        // Adelante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String sig = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sig + ejercicioNext);
                }
                // Does the same as the countdown's end, except that there is no whistle.
                loadFragment(new P6());
            }
        });

        // Initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the bar so that the falling progress value drains from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Start the CountDownTimer
        ttsManager = new TTSManager();
        // Initialised before the first timer starts, because onCountdownFinish may speak through
        // it.
        ttsManager.init(getContext());
        // Computed as an int and widened to long afterwards; 30 seconds gives 30000 ms.
        long time = duration * 1000;

        // The first countdown starts as soon as the view is created, with a 100 ms tick interval.
        // Its onTick matches the one used by continue.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the CountDownTimer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();


        gifImageView.startAnimation(); // Resume animation
    }

    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation(); // Pause animation

    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation(); // Pause animation

        // Stops the countdown on its next tick whenever the fragment leaves the foreground,
        // including when DetailActCls covers it.
        isPaused = true; // Pause CountDownTime

    }


    /**
     * Called only from a timer's onFinish. It does not check the flags, so it relies on paused
     * timers having cancelled themselves first.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String sig = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sig + ejercicioNext);
        }

        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in the host activity's R.id.content_main. getActivity() is null once
     * detached, so this must run while attached, and commit() schedules the change rather than
     * applying it immediately.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }
}
