/*
 * Runs exercise 11 of the EstMusc02 sequence as a timed screen that shows the title, a gif, the
 * seconds left and a draining progress bar. Setup in onCreateView loads the exercise fields,
 * attaches the button handlers and starts a countdown of timeSerie seconds. The timer callbacks
 * and the handlers share three fields: isPaused, isCanceled and timeRemaining. Setting either flag
 * makes the live timer cancel itself on its next tick, and play then builds a new timer from
 * timeRemaining. A finished countdown calls onCountdownFinish, which cues sound and voice and
 * opens P12; back opens P11 and next opens P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P12;

public class M11 extends Fragment {

    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    /**
     * Assigned only after every listener is registered. The handlers dereference it when they
     * fire, not when they are created.
     */
    private TTSManager ttsManager = null;
    /**
     * True after a pause, an info tap, onPause, back or next. A timer that sees it on a tick calls
     * cancel instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Marks an exit through back or next. Play resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an active tick, in milliseconds. It is 0 before the first
     * tick, and the play handler uses it as the new timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the entries for exercise 11 from EstMusc02, and reads the name of exercise 12 for
        // the announcements that come after this one.
        ejercicio = EstMusc02.ejercicio11;
        desc = EstMusc02.desc11;
        gif = EstMusc02.gif11;
        video = EstMusc02.video11;
        ejercicioNext = EstMusc02.ejercicio12;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals that the info listener captures for its intent extras.
        String titu= ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView toolIconImageView = (ImageView) view.findViewById(R.id.ejer11);
        toolIconImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = toolIconImageView.getLayoutParams();
        // Sets the icon height to 100 pixels on the params it already has; this takes effect at
        // the first layout.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The flag stops the countdown while the detail screen is open. The remaining time
                // stays in timeRemaining until play is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is a count of seconds. It must be numeric for parseInt and non-zero, because
        // the progress calculation divides by duration*10.
        duration = Integer.parseInt(EstMusc02.timeSerie);

        ImageView playButton = (ImageView) view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A cancelled timer is not resumed. A new one counts down from the remaining time
                // recorded by the previous one.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the series still left. With duration 20 the divisor is
                            // 200, so 20000 ms gives 100, 5000 ms gives 25 and 150 ms gives 0.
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
                // An unset "voz" preference counts as true, so the cue is spoken by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not stopped here directly. It cancels on its next tick once it sees
                // isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView backButton = (ImageView) view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags first keeps the old timer from calling onCountdownFinish after
                // the screen has already changed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the pausa text with this exercise's name appended directly, then
                    // opens P11.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P11());
            }
        });

        ImageView nextButton = (ImageView) view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Next and a finished countdown both open P12.
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the falling progress shrink toward the other end of the
        // bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Starts the first countdown of duration seconds as soon as the view is built. The flag
        // check inside each tick handles a pause or an exit.
        new CountDownTimer(duration * 1000, 100) {
            @Override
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
        // Only the animation resumes here. isPaused stays true after onPause, so the countdown
        // waits for the play button.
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
        // Stops the countdown on its next tick whenever the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The final tick shown may be above 0, so the bar is reset when the countdown ends.
        progressBar.setProgress(0);
        // "pito" defaults to true and controls the whistle. Then "voz" controls the announcement
        // of exercise 12, and the screen moves to P12.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached to an activity. It swaps the content_main
        // container for the given fragment and adds no back stack entry.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
