/*
 * Runs the rest countdown shown before one exercise of a routine. It reads that exercise's name,
 * description, GIF and video from static fields of CoolEnt06, shows the title and the animated
 * GIF, and counts down timePause seconds in 100 ms ticks while updating a seconds label and a
 * rotated progress bar. The timers and the click handlers share the isPaused, isCanceled and
 * timeRemaining fields: a timer cancels itself on its next tick once either flag is set, and the
 * continue button starts a fresh timer from timeRemaining. When the first countdown ends it may
 * play a whistle and speak the exercise name, then replaces itself with M10; the left and right
 * buttons jump to M9 or M10 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.fragments.M9;

public class P10 extends Fragment {

    /**
     * Default shared preferences. "voz" gates spoken prompts and "pito" gates the whistle, and
     * both count as on when the key is missing.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Name of the exercise before this one, spoken when the user goes back with the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in seconds. It also sets the divisor that turns remaining milliseconds into a
     * percentage.
     */
    private int duration;
    /**
     * Checked by every timer tick: while it is true, the running timer cancels itself instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so that a timer left running stops on its next tick
     * while this fragment is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen. The continue button restarts
     * from this value, so it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    public P10() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Captured once when the view is built; the listeners below keep final copies of these
        // strings.
        ejercicio0Name = CoolEnt06.ejercicio09;
        ejercicioName = CoolEnt06.ejercicio10;
        ejercicioDesc = CoolEnt06.desc10;
        ejercicioGif = CoolEnt06.gif10;
        ejercicioVideo = CoolEnt06.video10;
        TextView txejer = v.findViewById(R.id.titulo);
        txejer.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = v.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, so the icon's physical size varies with screen density.
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, which then stays paused
                // after returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView p = v.findViewById(R.id.textPausa);
        p.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and then the view is not created.
        duration = Integer.parseInt(CoolEnt06.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, 30 seconds gives 30000.
        int dur = duration*1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag. The running timer sees it on its next tick, about
                // 100 ms later, and cancels itself, which leaves timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        final String nombre = ejercicio0Name;
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the running timer cancels on its next
                // tick instead of reaching onFinish and loading another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = nombre;
                    ttsManager.initQueue(text);
                }
                // Goes back to M9 with no whistle; the spoken text is the previous exercise's
                // name.
                loadFragment(new M9());
            }
        });
        final String name = ejercicioName;
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = name;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the countdown and moves to M10, announcing the upcoming
                // exercise.
                loadFragment(new M10());
            }
        });
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer update the screen; the old timer already
                // cancelled itself when it saw the pause flag.
                isPaused = false;
                isCanceled = false;

                // Start a new countdown timer with the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            // Stop the countdown timer
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage is taken against the full rest length, not against
                            // timeRemaining, so the bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                timer.start();

            }
        });

        // First countdown, started as soon as the view is created.
        CountDownTimer timer = new CountDownTimer(dur, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    // Stop the countdown timer
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms shows as 2 and the label reads 0
                    // throughout the final second.
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    // Remaining share of the rest as a percentage. With a duration of 20 the
                    // divisor is 200, so 15000 ms left gives 75 and 0 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration*10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = name;
                    ttsManager.initQueue(text);
                }
                // Clears the bar because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while the countdown stays
        // paused.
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
        // Leaving the screen pauses the countdown. Coming back does not resume it; only the
        // continue button does.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
