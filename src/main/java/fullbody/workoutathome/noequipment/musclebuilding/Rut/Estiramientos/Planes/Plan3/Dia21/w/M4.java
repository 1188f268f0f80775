/*
 * Drives the timed screen for the fourth Dia21 exercise: it shows its title and GIF and counts the
 * Dia21.timeSerie duration down on a text label and a reversed progress bar. The pause, continue,
 * info, left and right controls act on the running countdown only through the shared isPaused,
 * isCanceled and timeRemaining fields. A raised flag makes the current timer cancel itself on its
 * next tick, and continue starts a new one from the saved remaining time. Finishing or tapping
 * left or right may announce a cue and then swaps in P4 or P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P5;

public class M4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in seconds taken from Dia21.timeSerie. Because it is multiplied into the
     * progress divisor, it has to be nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Raised by every control except continue, and by onPause; a ticking timer reads it and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right so the timer of the outgoing screen cannot reach onCountdownFinish and
     * trigger a second navigation.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the last tick that ran unpaused. Continue resumes from
     * it, and it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    /**
     * Exercise fields read from Dia21 slots; ejercicioNext names the exercise announced on forward
     * moves.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 supplies this screen, and slot 05 the upcoming exercise name.
        ejercicio = Dia21.ejercicio04;
        desc = Dia21.desc04;
        gif = Dia21.gif04;
        video = Dia21.video04;
        ejercicioNext = Dia21.ejercicio05;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info listener to fill the Intent extras.
        String titu = ejercicio;
        String des = desc;
        String gifPath = gif;
        String videoUrl = video;

        // Flags the ejer4 slot with ic_tool_8. The height edit works because the view has not been
        // measured yet.
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // in pixels

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Pauses the GIF and the countdown before opening the detail activity, passing titulo,
        // desc, gif and video.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titu);
                in.putExtra("desc", des);
                in.putExtra("gif", gifPath);
                in.putExtra("video", videoUrl);
                startActivity(in);
            }
        });

        // Preferences decide whether voice ("voz") and whistle ("pito") play, and both default to
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerieString = Dia21.timeSerie;
        // Expects timeSerie to be a decimal integer string; anything else throws
        // NumberFormatException.
        duration = Integer.parseInt(timeSerieString);

        ImageView imv = view.findViewById(R.id.continuar);
        imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the animation before starting the timer
                gifImageView.startAnimation();
                // initialize
                isPaused = false; // Reset pause state
                isCanceled = false; // Reset cancel state

                // Resume the timer with remaining time
                CountDownTimer resumeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percent. With duration 45 the divisor
                            // is 450: 45000 ms maps to 100, 22500 ms to 50, and 22000 ms to 48
                            // after truncation.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            // A paused or exited screen stops its timer here, one tick at most
                            // after the flag is raised.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                // The spoken resume cue follows the timer start when voice is enabled.
                resumeTimer.start();
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound == true) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        // Pause leaves the timer object alone; raising the flag is enough for it to stop on its
        // next tick.
        ImageView pfeil = view.findViewById(R.id.pausa);
        pfeil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the animation
                gifImageView.stopAnimation();
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound == true) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Set paused flag to true
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set paused flag to true
                isCanceled = true; // Set cancel flag to true
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The left announcement uses this exercise's name, then P4 is loaded.
                    String next = pausa + ej;
                    ttsManager.initQueue(next);
                }
                // Both flags are already raised, so the old timer halts once this fragment is
                // replaced.
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set paused flag to true
                isCanceled = true; // Set cancel flag to true
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    String next = pausa + ej;
                    ttsManager.initQueue(next);
                }
                // Same outcome as onCountdownFinish, without the whistle or the bar reset.
                loadFragment(new P5());
            }
        });

        // Views must be bound before countDownTimer.start(), because the tick code writes to them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward the other end as the countdown runs.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial start the countdown timer
        long cinco = duration;
        // Seconds to milliseconds: a timeSerie of 45 gives 45000.
        long BAK = cinco * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(BAK, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel(); // Cancel countdown timer
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown is already running when onCreateView returns.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts; a countdown halted by onPause stays halted until continue
        // is tapped.
        super.onStart();
        // Start the animation when the fragment becomes visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment is no longer visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the view is paused (e.g., app goes to the background)
        gifImageView.stopAnimation();
        // The background pause also stops the countdown, and only the continue button clears the
        // flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar no matter what value the final tick left.
        progressBar.setProgress(0);
        // Play the whistle if enabled
        boolean music = sharedPref.getBoolean("pito", true);
        // The whistle plays first, then the voice cue is queued.
        if (music == true) {
            SoundPool.playWhistle(getContext());
        }

        boolean sound = sharedPref.getBoolean("voz", true);
        if (sound == true) {
            String pausa = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            String next = pausa + ej;
            ttsManager.initQueue(next);
        }
        // Goes on to P5, as the right button does.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Only valid while attached, since getActivity() must be non-null. With no back stack
        // entry, Back skips this screen, and commit is applied asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
