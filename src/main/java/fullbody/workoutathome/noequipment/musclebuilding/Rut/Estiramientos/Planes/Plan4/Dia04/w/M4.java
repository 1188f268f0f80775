/*
 * Runs one timed step of the Dia04 routine for exercise 04. It shows the exercise's title and GIF
 * from Dia04's statics, then counts Dia04.timeSerie seconds down on a text timer and a progress
 * bar. When the count ends it whistles, names exercise 05 and swaps itself for P5. Pause, info and
 * the arrows set flags that every timer reads on each tick, and resume continues from the shared
 * timeRemaining. The left arrow loads P4 and the right arrow loads P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P5;

public class M4 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the latest remaining milliseconds from whichever timer last ticked; resume starts its
     * timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read only here, so the Dia04 statics must already hold values when the view is inflated.
        ejercicio = Dia04.ejercicio04;
        desc = Dia04.desc04;
        gif = Dia04.gif04;
        video = Dia04.video04;
        ejercicioNext = Dia04.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String descr = desc;
        // videoy holds the GIF and gify the video, crossed relative to their names, so each extra
        // key still receives its own value.
        String videoy = gif;
        String gify = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // A pixel height set before attachment, taking effect on the first layout pass.
        ejer4.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The countdown stops at its next tick and does not resume by itself after the
                // detail screen closes.
                isPaused = true;

                // open the exercise details
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", videoy);
                intent.putExtra("video", gify);
                startActivity(intent);
            }
        });

        // Both "voz" and "pito" are treated as enabled when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Needs a positive integer string: parseInt fails on anything else, and zero would zero
        // the divisor used for progress.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume builds a new timer from the saved remaining time instead of repeating the
                // whole duration.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The pause reaches a running timer only here, on that timer's next tick,
                        // so stopping can lag by up to 100 ms.
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, floored: 7,800 ms shows "7".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450: 45,000 ms gives 100, 22,500
                            // gives 50, and 449 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean isToggleOn = sharedPref.getBoolean("voz", true);
                if (isToggleOn) {

                    String tts = getResources().getString(R.string.sn_weiter);
                    // The TTS manager is built after the listeners are registered, but it exists
                    // before any click is delivered.
                    ttsManager.initQueue(tts);

                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean isToggleOn = sharedPref.getBoolean("voz", true);
                if (isToggleOn) {

                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);

                }
                // The animation stops now; the timer stops on its next tick and leaves its
                // remaining time in timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled guarantees the timer stops even if isPaused is cleared by a quick
                // resume.
                isCanceled = true;

                boolean isToggleOn = sharedPref.getBoolean("voz", true);
                if (isToggleOn) {

                    String tts = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // Speaks the pausa text plus the current exercise's name.
                    ttsManager.initQueue(tts + ej);

                }
                // Loads P4.
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean isToggleOn = sharedPref.getBoolean("voz", true);
                if (isToggleOn) {

                    String tts = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(tts + ej);

                }
                loadFragment(new P5());
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // The 180° turn makes the bar empty the other way as its value drops toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Click handlers registered earlier use this manager, and it exists before any click is
        // delivered.
        ttsManager.init(getContext());

        // A 45-second step gives 45,000 ms.
        long dufin = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(dufin, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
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

        // Counting begins as soon as the view is built; later runs come only from the resume
        // button.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on becoming visible; the countdown still waits for resume.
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
        // The countdown pauses in the background, so the step cannot complete and switch screens
        // while hidden.
        isPaused = true;
    }

    /**
     * Called only when a timer reaches zero with no pause or cancel. It zeroes the bar, whistles
     * if "pito" is on, speaks the next exercise's name if "voz" is on, and opens P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean isToggleOn = sharedPref.getBoolean("pito", true);
        if (isToggleOn) {
            SoundPool.playWhistle(getContext());

        }

        boolean isToggleOn2 = sharedPref.getBoolean("voz", true);
        if (isToggleOn2) {
            String tts = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(tts + ej);

        }

        // Finishing ends on P5, the same fragment the right arrow opens.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached so getActivity() can supply the manager.
        // content_main then receives the new fragment in place of the current one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
