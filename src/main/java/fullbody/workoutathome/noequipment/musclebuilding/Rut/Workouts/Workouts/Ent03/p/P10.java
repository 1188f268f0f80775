/*
 * Counts down the rest before exercise 10 and then replaces itself with M10, showing that
 * exercise's name, gif and info link. A CountDownTimer started in onCreateView ticks every 100 ms
 * and updates the seconds text, the progress bar and timeRemaining. Setting isPaused or isCanceled
 * makes the next tick cancel the timer. The pause button and onPause set isPaused. The arrow
 * buttons set both flags before loading M9 or M10, so the old timer cannot later fire its own
 * switch to M10. The continue button starts a new timer from timeRemaining. Spoken cues play only
 * while the "voz" preference is true, and the whistle only while "pito" is true; both default to
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M9;

/**
 * Rest screen shown before exercise 10. It counts down the pause, then replaces itself with M10.
 * The arrows jump to M9 or M10, and the pause and continue buttons stop and resume the countdown.
 */
public class P10 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the last uncancelled tick. The continue button
     * restarts the countdown from this value.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * ejercicio0Name is the name of exercise 9, announced when going back; the other fields
     * describe exercise 10.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are copied from Ent03Activity's static fields once, when the view is created.
        ejercicio0Name=Ent03Activity.ejercicio09;
        ejercicioName=Ent03Activity.ejercicio10;
        ejercicioDesc=Ent03Activity.desc10;
        ejercicioGif=Ent03Activity.gif10;
        ejercicioVideo=Ent03Activity.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer11 = view.findViewById(R.id.ejer10);

        ejer11.setImageResource(R.drawable.ic_ejercicios);

        // The ejer10 indicator image is drawn with the exercise icon tinted color_rojo_dark and
        // given a height of 100 pixels.
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams ejer2LayoutParams = ejer11.getLayoutParams();
        ejer2LayoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            // The listener copies the strings when it is created, so it keeps the values read at
            // that moment.
            final String title = ejercicioName;
            final String desc = ejercicioDesc;
            final String gif = ejercicioGif;
            final String video = ejercicioVideo;
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick while the details screen
                // is open; only the continue button restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default shared preferences hold the "voz" and "pito" switches read by the listeners and
        // the timers below.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String durationStr = Ent03Activity.timePause;
        // timePause must hold a plain integer number of seconds; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(durationStr);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 ms for the first timer.
        long durationMillis = duration * 1000;

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer cancels itself on its next tick,
                // and timeRemaining keeps the last value shown.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled as well as isPaused makes sure the old timer cancels instead of
                // reaching onFinish and loading M10 after M9.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }

                loadFragment(new M9());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }

                loadFragment(new M10());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                long millsUntilFinished = timeRemaining;

                // Resumes from the last tick, e.g. 12400 ms left at pause gives a 12400 ms timer.
                // Its onFinish loads M10 without the whistle or voice cue that the first timer
                // plays.
                CountDownTimer countDownTimer = new CountDownTimer(millsUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            String strDouble = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(strDouble);

                            // remaining time as a percentage of the pause duration
                            float progress = millisUntilFinished / (duration * 10);
                            // Example: duration 30 gives a divisor of 300, and 12400 ms left gives
                            // 41 by long integer division, so the bar shows 41.
                            progressBar.setProgress((int) progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M10());

                    }
                };
                countDownTimer.start();

            }
        });

        // Starts as soon as the view is created and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    String strDouble = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(strDouble);

                    // remaining time as a percentage of the pause duration
                    float progress = millisUntilFinished / (duration * 10);
                    // Same arithmetic as the resumed timer: with duration 30, 30000 ms left gives
                    // 100 and 150 ms left gives 0.
                    progressBar.setProgress((int) progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle and the exercise name are announced only from this first timer's
                // finish, not from a resumed one.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }

                // The bar is cleared before the swap because the last tick can leave it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        };
        countDownTimer.start();

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the same content_main container as the other screens, so each navigation replaces
        // this pause screen entirely.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animates only while the fragment is started; onStop halts it again.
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
        // Leaving the foreground sets isPaused, so the countdown cancels on its next tick. It
        // stays stopped after returning until the continue button starts a new timer.
        isPaused = true;

    }

}
