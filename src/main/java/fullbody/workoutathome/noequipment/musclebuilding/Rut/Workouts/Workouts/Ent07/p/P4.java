/*
 * Runs the get-ready countdown before exercise 04 of the Ent07 routine, reading that exercise's
 * name, description, gif and video from Ent07Activity statics and the countdown length in seconds
 * from Ent07Activity.timePause. The view setup wires info, pause, back, forward and continue
 * controls, then starts the first timer. The listeners and timers coordinate through isPaused,
 * isCanceled and timeRemaining: a raised flag makes the active timer cancel on its next tick, and
 * continuing builds a new timer from the stored remainder. Reaching zero or skipping forward loads
 * M4, while going back loads M3; speech and whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M4;

public class P4 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Length in seconds of this countdown, also used as the divisor base when scaling progress.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Shared stop signals. Pause, info, back, forward and onPause raise them, Continue clears
     * them, and every tick reads them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded at the last live tick. It is 0 before any tick and serves as
     * the length of the resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name stores exercise 03's name, which is announced when navigating back.
     */
    String ejercicio0Name, ejercicioGif, ejercicioDesc, ejercicioName;
    String ejercicioVideo;
    private GifImageView gifImageView;

    public P4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Entries 03 describe the previous exercise and entries 04 describe the exercise that
        // follows this pause.
        ejercicio0Name=Ent07Activity.ejercicio03;
        ejercicioName=Ent07Activity.ejercicio04;
        ejercicioDesc=Ent07Activity.desc04;
        ejercicioGif=Ent07Activity.gif04;
        ejercicioVideo=Ent07Activity.video04;

        TextView nombreEj = view.findViewById(R.id.titulo);
        nombreEj.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif is only loaded here; onStart starts its animation and onStop and onPause halt
        // it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicio04=view.findViewById(R.id.ejer4);
        ejercicio04.setImageResource(R.drawable.ic_ejercicios);
        ejercicio04.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Gives the highlighted ejer4 indicator a fixed height of 100 pixels.
        ejercicio04.getLayoutParams().height = 100;

        // Final copies of the exercise data, passed as extras to DetailActCls.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown; it does not resume by itself when the
                // user returns.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = Ent07Activity.timePause;
        // A non-numeric timePause throws NumberFormatException, and zero would break the progress
        // division in onTick.
        duration = Integer.parseInt(time);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar so the remaining time shrinks toward the other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds using int arithmetic; for example, 45 gives 45000.
        long timerDuration = (duration * 1000);
        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the gif and flags the pause. The timer notices the flag on its next tick,
                // leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stopping = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stopping);
                }

            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the timer to stop, speaks exercise 03's name and returns to M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicio0Name;
                    ttsManager.initQueue(exercise);
                }
                M3 timer = new M3();
                loadFragment(timer);

            }
        });

        ImageView forw = view.findViewById(R.id.right);
        forw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer and speaks exercise 04's name before moving to M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }
                M4 timer = new M4();
                loadFragment(timer);

            }
        });

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                // Restarts the gif and clears both flags before a new timer covers the stored
                // remainder.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long fut = 100;
                long resumeDuration = timeRemaining;

                CountDownTimer resumeTimer = new CountDownTimer(resumeDuration, fut) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Maps the remaining time onto 0–100. With duration 45 and 9000 ms
                            // left, 9000 / 450 gives 20.
                            int fraction = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(fraction);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown goes straight to M4, with no whistle or spoken
                        // name.
                        M4 timer = new M4();
                        loadFragment(timer);

                    }
                };
                resumeTimer.start();
            }
        });

        long future = 100;

        // The initial countdown, created with the 100 ms interval and started right away.
        CountDownTimer timer = new CountDownTimer(timerDuration, future) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated; for example, 44999 ms shows as 44.
                    textView.setText("" + millisUntilFinished / 1000);
                    // At the start, 45000 / 450 gives 100, falling toward 0 as time runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
                    String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }
                // Clears the bar before handing over to M4.
                progressBar.setProgress(0);
                M4 timer = new M4();
                loadFragment(timer);
            }
        };
        timer.start();

        return view;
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
        // Flags a pause when the fragment leaves the foreground, so the countdown halts until
        // Continue is pressed.
        isPaused = true;
    }



    /**
     * Puts the given fragment into content_main through the host activity's support fragment
     * manager; the commit is scheduled rather than executed immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
