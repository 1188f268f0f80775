/*
 * Shows the eighth exercise of Dia01 in the shared exercise layout and counts it down from
 * Dia01.timeSerie seconds. When the count ends it plays a whistle, speaks a cue naming the ninth
 * exercise and opens P9. The first timer starts in onCreateView, and each continue press builds
 * another from timeRemaining, which running ticks update. Pause, info, onPause and the arrows
 * write isPaused and isCanceled, and each timer's onTick cancels itself when it sees either one
 * set. The left arrow opens ExercisePauseFragment8 and the right arrow opens P9, the same target
 * as a finished countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P9;

public class M8 extends Fragment {

    // Data
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Read for the "voz" and "pito" switches, both treated as true when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Set up in onCreateView before the first timer starts, because onCountdownFinish speaks
     * through it.
     */
    private TTSManager ttsManager = null;

    // Timing
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from Dia01.timeSerie. It sets the first timer's length and the scale of the
     * progress value.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * Cleared only by continue. Any tick that sees it true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer left running after navigation stops instead of calling
     * onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and read by continue. It is 0 before the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        // Reads the eighth exercise's data and the ninth exercise's name from Dia01's statics.
        ejercicio = Dia01.ejercicio08;
        desc = Dia01.desc08;
        gif = Dia01.gif08;
        video = Dia01.video08;
        ejercicioNext = Dia01.ejercicio09;

        TextView tv = v.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        // Gif
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Iniciar actividad detail
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;
        ImageView im = (ImageView) v.findViewById(R.id.ejer8);
        im.setImageResource(R.drawable.ic_tool_8);
        // Sets the ejer8 view's icon and a height of 100 pixels.
        im.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening DetailActCls with the title,
        // description, GIF and video captured in the final locals above.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia01.timeSerie);


        // Clears both flags, then starts a fresh 100 ms timer from timeRemaining and queues the
        // resume cue if "voz" is on.
        ImageView c = (ImageView) v.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer _cdt = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 8999 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 and 9000 ms left, 9000 / 450 gives 20, the
                            // percentage of time remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                _cdt.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start);
                }
            }
        });


        ImageView p = (ImageView) v.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(start);
                }
                // The flag is set after the cue is queued; the timer stops on its next tick.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags before loadFragment stops the old timer from also finishing
                // and loading P9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // Going back announces this exercise's own name, then opens
                    // ExercisePauseFragment8.
                    ttsManager.initQueue(start + name);
                }
                loadFragment(new ExercisePauseFragment8());
            }
        });


        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The right arrow skips the rest of the countdown and takes the same path as
                // onCountdownFinish, but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(start + name);
                }
                loadFragment(new P9());
            }
        }); //closing the setOnClickListener method


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other end.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts duration seconds to milliseconds with a tick every 100 ms. The progress bar and
        // timer text are found before this timer starts.
        CountDownTimer cdt = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Stop them from moving on while paused or during a move transition

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins as soon as the view is created.
        cdt.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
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
        // Pauses on leaving the screen. onStart restarts only the animation, not the timer.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle depends on "pito"; the spoken next-exercise cue depends on "voz". Both
        // default to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(start + name);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main. It requires the fragment to be attached so that
        // getActivity() is non-null.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
