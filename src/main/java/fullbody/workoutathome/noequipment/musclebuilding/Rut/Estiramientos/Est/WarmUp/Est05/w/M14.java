/*
 * Shows the fourteenth exercise of the WaEnt05 warm-up set with a countdown of WaEnt05.timeSerie
 * seconds, driving a GIF, a seconds label and a progress bar. A chain of countdown timers shares
 * three fields: isPaused and isCanceled stop whichever timer is running, and timeRemaining carries
 * the position from one timer to the next. The pause, info and navigation controls only set those
 * flags; continuar builds a new timer from timeRemaining. Finishing, or tapping right, announces
 * the next exercise and replaces the screen with a P15, while left replaces it with a P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P15;

public class M14 extends Fragment {

    /**
     * Kept as a field so onStart, onStop, onPause and the click handlers can toggle its animation.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Seconds per exercise from WaEnt05.timeSerie; also used in onTick to turn remaining
     * milliseconds into a percentage.
     */
    private int duration;
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    /**
     * Assigned after the listeners are attached but before any of them can fire, since clicks and
     * timer callbacks only arrive after onCreateView returns.
     */
    private TTSManager ttsManager = null;

    /**
     * Checked on each tick by whichever timer is running; true makes that timer cancel itself on
     * its next tick.
     */
    private boolean isPaused = false;
    /**
     * The navigation buttons set it along with isPaused; continuar resets both so a resumed timer
     * is not cancelled on its first tick.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and used as the starting point of the next timer; it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio,container, false);
        
        ejercicio = WaEnt05.ejercicio14;
        desc      = WaEnt05.desc14;
        gif       = WaEnt05.gif14;
        video     = WaEnt05.video14;

        // Used for the announcement when moving forward, whether by the right button or by the
        // timer finishing.
        ejercicioNext = WaEnt05.ejercicio15;

        TextView textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        this.gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF is fetched and decoded by Glide in the background, then shown in gifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies the anonymous info listener captures.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejercicio14 = rootView.findViewById(R.id.ejer14);
        ejercicio14.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels; setting it on the layout params before the first layout pass is
        // enough without requestLayout.
        ejercicio14.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the progressBar and timer
                gifImageView.stopAnimation();
                // Pausing here keeps the exercise from ending while the user reads the details;
                // returning does not resume it automatically.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Keys DetailActCls reads; the values come from the WaEnt05 fields for exercise
                // 14.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // start new activity
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException and the view is never
        // created.
        duration = Integer.parseInt(WaEnt05.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags must be false before the new timer starts, or its first onTick would
                // cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start progressBar and timer
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                // Continues from the stored position; with 8,000 ms saved, the label restarts at 8
                // and the bar at 8000/(duration*10).
                new CountDownTimer(millisInFuture, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Handle pause state of the countdown timer
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // display the remaining seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate progress for progress bar
                            int total = duration *10;
                            // Percentage remaining: for duration 20, total is 200, so 20,000 ms
                            // gives 100, 10,000 gives 50 and 150 gives 0.
                            int progress = (int) (millisUntilFinished / total);
                            // Update progress bar
                            progressBar.setProgress(progress);
                            // The value continuar will resume from if the user pauses after this
                            // tick.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference controls all spoken prompts and is treated as on when
                // missing.
                if (sharedPref.getBoolean("voz", true)) {
                    //Ausgabe der Ankündigung per Sprachausgabe
                    String announcement = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(announcement);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause the progressBar and the timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    //Ausgabe der Ankündigung per Sprachausgabe
                    String announcement = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announcement);
                }
                // The timer keeps its schedule until its next tick, at most 100 ms later, when it
                // sees this flag and cancels.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels instead of firing onFinish,
                // which would load P15 on top of this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Ausgabe der Ankündigung per Sprachausgabe
                    String announcement = getResources().getString(R.string.pausa);
                    String announcement2 = ejercicio;
                    // Announces this exercise's own name after the pausa string, joined without a
                    // space.
                    ttsManager.initQueue(announcement + announcement2);
                }

                // Going back shows a P14, the same class this screen's left button in the sequence
                // uses for exercise 14.
                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Stops the running timer before leaving so it cannot reach onCountdownFinish
                // later.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Ausgabe der Ankündigung per Sprachausgabe
                    String announcement = getResources().getString(R.string.pausa);
                    String announcement2 = ejercicioNext;
                    ttsManager.initQueue(announcement + announcement2);
                }

                // Load the next exercise pause fragment
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part shrinks from the opposite side as the percentage
        // drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTSManager needs a Context and is set up once per view creation.
        ttsManager.init(getContext());

        // Start progressBar and timer
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // First countdown for this exercise; for duration 20 it runs 20,000 ms in 100 ms ticks,
        // and it must start after progressBar and textView are assigned because onTick uses both.
        new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Handle pause state of the countdown timer
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // display the remaining seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate progress for progress bar
                    int total = duration * 10;
                    int progress = (int) (millisUntilFinished / total);
                    // Update progress bar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation when the fragment becomes visible; the countdown stays
        // stopped until continuar is tapped.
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
        // Stops the countdown when the fragment leaves the foreground, so the screen cannot
        // advance while hidden.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Resets the bar; the last tick can leave it above zero.
        progressBar.setProgress(0);

        // The whistle plays when the "pito" preference is on or missing.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            //Ausgabe der Ankündigung per Sprachausgabe
            String announcement = getResources().getString(R.string.pausa);
            String announcement2 = ejercicioNext;
            // Spoken before the fragment swap so it names the exercise that follows.
            ttsManager.initQueue(announcement + announcement2);
        }

        // Load the next exercise pause fragment
        Fragment newFragment = new P15();
        loadFragment(newFragment);
    }

    /**
     * Public helper that swaps the given fragment into R.id.content_main through the host
     * activity's support FragmentManager; it calls getActivity(), so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment
        );
        // The replacement is queued and runs after the current callback returns.
        fragmentTransaction.commit();
    }
}
