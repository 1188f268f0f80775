/*
 * Runs the timed screen for the fourth exercise of this day. It reads the title, description,
 * animation and video for that exercise from static fields of Dia26, then counts down
 * Dia26.timeSerie seconds and refreshes the timer text and progress bar every 100 ms. Every timer
 * it starts shares the isPaused and isCanceled flags and the timeRemaining field. Pausing only
 * raises a flag, and the timer cancels itself on its next tick; continuing starts a fresh timer
 * from the last recorded remainder. When the count reaches zero or right is tapped, it may whistle
 * and speak the next exercise, then replaces content_main with P5; left replaces it with P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P5;

public class M4 extends Fragment {
    /**
     * Created and initialised near the end of onCreateView; click handlers read this field when
     * clicked, so they use that instance.
     */
    private TTSManager ttsManager = null;

    /**
     * Read by every timer this fragment starts: a tick that sees this flag or isCanceled set
     * cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from here, and
     * the value stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Length of one exercise in seconds, parsed from Dia26.timeSerie and reused to scale the
     * progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Entries 04 describe this screen; ejercicioNext takes entry 05 so the spoken announcement
        // names the following exercise.
        ejercicio = Dia26.ejercicio04;
        desc=Dia26.desc04;
        gif = Dia26.gif04;
        video = Dia26.video04;
        ejercicioNext = Dia26.ejercicio05;
        TextView cameraTextView = (TextView) view.findViewById(R.id.titulo);
        cameraTextView.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies let the anonymous info listener capture these values as they were when the
        // view was built.
        final String finalTitle = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
        // Marks this exercise's slot in the ejer row with ic_tool_8; the height of 100 is in
        // pixels.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ejer4.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and raises isPaused so the countdown halts while the detail
                // screen is open; the extras titulo, desc, gif and video carry this exercise to
                // DetailActCls.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia26.timeSerie must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia26.timeSerie); // set duration in seconds

        ImageView testImageView = (ImageView) view.findViewById(R.id.continuar);
        testImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared first, otherwise the new timer's first tick would cancel
                // it at once. It starts from timeRemaining: paused at 21300 ms, it runs 21.3 s
                // more and the text resumes at 21.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining2 = timeRemaining;

                // restart countdown with remaining time

                new CountDownTimer(timeRemaining2, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused|| isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remainder to a share of the full length: with duration
                            // 40, 10000 ms left gives 10000 / 400 = 25, and a fresh timer starts
                            // near 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises isPaused; the timer runs on until its next tick, up to 100
                // ms later, then cancels itself, and timeRemaining keeps the last unpaused value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before navigating so the old timer cancels itself on its
                // next tick instead of counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    String ejercicioback = ejercicio;
                    // Announces R.string.pausa followed by this same exercise's name, then shows
                    // P4.
                    ttsManager.initQueue(sonido + ejercicioback);
                }
                loadFragment(new P4());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sonido + ejercicioNext);
                }
                loadFragment(new P5());

            }
        });
        // Rotating by 180 degrees mirrors the bar, so it fills from the opposite end.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        // Set up before the first timer starts, so speech is ready for the end of the countdown
        // and for any handler that speaks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a duration of 40 gives a 40000 ms countdown ticking every 100
        // ms, with the same tick logic as the resume timer.
        int duration2 = duration * 1000;
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused|| isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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
        // The animation restarts whenever the fragment becomes visible, but the countdown does
        // not; after onPause the user must tap continuar.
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
        // Leaving the screen, for example for DetailActCls, raises isPaused, so the timer cancels
        // itself on its next tick.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish. It clears the bar and whistles if pito is on (default true).
     * If voz is on, it speaks R.string.pausa plus the next exercise. Then it replaces this
     * fragment with P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sonido = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sonido + ejercicioNext);
        }
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() supplies the FragmentManager;
        // replace removes whatever occupies content_main, this fragment included.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
}
