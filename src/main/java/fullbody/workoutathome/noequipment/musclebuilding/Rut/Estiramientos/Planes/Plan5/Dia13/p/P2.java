/*
 * Shows the rest countdown that comes before the second Dia13 exercise, with that exercise's title
 * and looping animation on screen while a timer counts down Dia13.timePause seconds. onCreateView
 * does all the wiring: it reads the exercise data from static Dia13 fields, starts the countdown
 * at once, and attaches click handlers for info, pause, back, forward and continue. The countdown
 * and the handlers share isPaused, isCanceled and timeRemaining. Any handler that sets a flag
 * makes the running timer cancel itself on its next tick, and continue starts a fresh timer from
 * timeRemaining. Every way out, whether a tap or the timer finishing, goes through loadFragment,
 * which swaps the next screen into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments.TimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M2;

/**
 * A simple {@link Fragment} subclass.
 */
public class P2 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Filled from Dia13 statics in onCreateView. ejercicio0Name is the previous exercise and is
     * spoken when going back; the other four describe the upcoming exercise.
     */
    String ejercicio0Name,
            ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia13.timePause; it also sets the scale for the
     * progress percentage.
     */
    private int duration;
    /**
     * Set by pause, info, back, forward and onPause; each tick of a running timer checks it and
     * cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward, so a timer still alive after navigation stops on its next
     * tick; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; continue uses it as the
     * length of the resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This pause sits between exercise 01 and 02 of Dia13, so back leads to TimerFragment and
        // forward to
        // M2.
        ejercicio0Name = Dia13.ejercicio01;
        ejercicioName = Dia13.ejercicio02;
        ejercicioDesc = Dia13.desc02;
        ejercicioGif = Dia13.gif02;
        ejercicioVideo = Dia13.video02;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads ejercicioGif asynchronously, so the animation may appear after the view has
        // already been returned.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the second icon of the exercise row dark red to mark the current position; the
        // height of 100 is written straight into the existing layout params, in pixels.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous info listener captures the values as they are
        // at creation time.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the animation and flags the pause, so the
                // countdown cancels itself and resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textView3 = view.findViewById(R.id.textPausa);
        textView3.setText(R.string.preparate);

        // The default shared preferences hold the "voz" flag, which gates the TTS prompts, and the
        // "pito" flag, which gates the whistle; both count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer; for example, "30" gives a 30-second pause.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the other side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For example, a 30-second pause gives 30000 ms for the first timer.
        long millisInFuture = duration * 1000;

        ImageView imageView2 = view.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises the flag and leaves the timer object untouched; the timer
                // stops itself on its next tick, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the timer cancels on its next tick instead of firing
                // onFinish after the fragment has been replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // Going back announces the previous exercise before the earlier screen is
                    // loaded.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new TimerFragment());
            }
        });

        ImageView foward = view.findViewById(R.id.right);
        foward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // Announces the same upcoming name that the timer speaks when it runs out,
                    // then leaves at once without waiting for the countdown.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. For example, pausing at 12400 ms restarts a 12400 ms
                // countdown, and because the percentage still uses the full duration of 30 s, the
                // bar continues from 12400 / 300 = 41.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long remaining) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated, so 12400 ms displays as 12.
                            textView.setText(String.valueOf(remaining / 1000));
                            // Same percentage as the first timer: with duration 30 and 15000 ms
                            // left, 15000 / 300 = 50.
                            int mProgress = (int) (remaining / (duration * 10));
                            progressBar.setProgress(mProgress);
                            timeRemaining = remaining;
                        }else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume moves to M2 without the
                        // whistle, the spoken name or a reset of the bar.
                        loadFragment(new M2());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs the whole pause from
        // millisInFuture in 100 ms steps.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long remaining) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(remaining / 1000));
                    // remaining time as a percentage of the whole pause
                    int mProgress = (int) (remaining / (duration * 10));
                    progressBar.setProgress(mProgress);
                    timeRemaining = remaining;
                }else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and then the spoken next-exercise name are each gated by their own
                // preference; the bar is cleared before moving on.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays true after onPause, so the countdown
        // remains stopped until continue is tapped.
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
        // Leaving the foreground, for example when the detail screen opens, flags the pause so the
        // countdown cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity; commit schedules the swap rather
     * than running it at once. The fragment must still be attached, because getActivity() has to
     * return the host.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
