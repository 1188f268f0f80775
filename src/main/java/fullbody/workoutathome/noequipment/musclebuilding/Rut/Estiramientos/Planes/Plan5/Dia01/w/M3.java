/*
 * Drives the countdown for exercise 3, taking its title, description, GIF and video from Dia01's
 * static fields and keeping exercise 4's name for announcements. onCreateView sets up the info,
 * continue, pause, back and forward buttons, then starts a 100 ms-tick timer for the full series.
 * Every timer this screen creates shares isPaused, isCanceled and timeRemaining, so stopping is
 * done by setting a flag that the active timer notices, and resuming starts a new timer from the
 * remainder. Every route away from the screen passes through loadFragment into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.pause.ExercisePause3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.pause.ExercisePause4Fragment;

/**
 * Timed screen for the third exercise of the day. It steps back to ExercisePause3Fragment, and
 * steps forward, or
 * finishes, to ExercisePause4Fragment.
 */
public class M3 extends Fragment {
    /**
     * Length of one series in seconds, from Dia01.timeSerie. It is also the divisor that turns
     * ticks into a percentage, so it has to be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Polled by each running timer on every tick along with isCanceled. While either is true, the
     * timer cancels rather than updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remainder in milliseconds written by an unpaused tick, and the starting point for the
     * continue button.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Exercise 4's name, spoken when this screen hands over forward, manually or at the end of the
     * countdown.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Taken once from Dia01's static fields when the view is built.
        ejercicio = Dia01.ejercicio03;
        desc = Dia01.desc03;
        gif = Dia01.gif03;
        video = Dia01.video03;
        ejercicioNext = Dia01.ejercicio04;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured values that the info listener forwards as extras to the detail screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height is given in pixels and applied before layout, so it needs no requestLayout.
        imageView.getLayoutParams().height = 100;

        LinearLayout information = view.findViewById(R.id.info);
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going to the detail screen pauses the countdown. On return, onStart restarts the
                // animation, but the timer only resumes through continue.
                gifImageView.stopAnimation();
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
        // parseInt fails with NumberFormatException unless timeSerie is decimal integer text.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the last recorded tick. If no tick has run yet, this is
                // 0, and the timer finishes at once, advancing to ExercisePause4Fragment.
                long millis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remainder into 0–100. For duration 20, a tick at 20,000 ms
                            // gives 100, and one at 7,650 ms gives 7650 / 200 = 38, with the label
                            // at 7.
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
                timer.start();

                // Spoken prompts default to on, and only a stored false under "voz" disables this
                // and the other spoken lines.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // The running timer cancels at its next tick, within about 100 ms, and
                // timeRemaining keeps the tick before it for continue.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags go up before the replacement so that the old timer stops itself
                // instead of later calling onCountdownFinish and loading ExercisePause4Fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Joined without a separator, so the string resource must carry any spacing
                    // before the exercise name.
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new ExercisePause3Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised before the switch, so the old timer cancels rather than
                // later reaching onCountdownFinish and loading another ExercisePause4Fragment.
                isPaused = true;
                isCanceled = true;
                // Announces exercise 4 with the same text onCountdownFinish uses.
                if (sharedPref.getBoolean("voz", true)){String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment( new ExercisePause4Fragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as the percentage
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Built after the listeners are attached but before any can fire, since clicks only arrive
        // once the returned view is displayed.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first timer covers the whole series, for example 20 seconds as 20,000 ms.
        long millis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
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
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. The countdown waits for the continue button.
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
        // Raising isPaused here makes the timer cancel on its next tick whenever the fragment goes
        // out of the foreground.
        isPaused = true;
    }

    /**
     * Goes on to ExercisePause4Fragment after the optional whistle and the announcement of the next
     * exercise. The end
     * text is not shown.
     */
    private void onCountdownFinish() {
        // The last tick may come up to 100 ms before the end and leave some progress, so the bar
        // is zeroed here.
        progressBar.setProgress(0);
        // The whistle sounds by default, and only a stored false under "pito" suppresses it.
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)){
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }

        loadFragment( new ExercisePause4Fragment());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() is dereferenced. replace puts the
        // new fragment in content_main without a back stack entry, so Back skips this screen.
        // commit queues the change for later rather than applying it immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
