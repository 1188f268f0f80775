/*
 * Runs a countdown of Hiit02Act.timePause seconds ahead of the exercise in Hiit02Act's 06 fields,
 * showing its name and GIF, and then moves on to M6. onCreateView starts a timer that ticks every
 * 100 ms, putting whole seconds in the label, a scaled value in the progress bar and the
 * milliseconds left in timeRemaining. Pause, info, the arrows and onPause only set isPaused or
 * isCanceled; the running timer sees this at its next tick and cancels itself. Continue launches a
 * new timer from timeRemaining. Voice prompts and the whistle obey the "voz" and "pito"
 * preferences, both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, read once from timePause and reused as the divisor base for the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both timers test these flags on every tick and cancel when either is true; continue resets
     * both before it starts a timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent tick; continue counts down from here, and it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Announced when going back to M5; it is the 05 entry, whereas the four fields below take the
     * 06 entries.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Hiit02Act.ejercicio05;

        ejercicioName = Hiit02Act.ejercicio06;
        ejercicioDesc = Hiit02Act.desc06;
        ejercicioGif = Hiit02Act.gif06;
        ejercicioVideo = Hiit02Act.video06;

        TextView nameTextView = v.findViewById(R.id.titulo);
        nameTextView.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks the ejer6 icon as current: exercise drawable, red tint applied with SRC_IN so only
        // the shape is coloured, height fixed at 100 pixels.
        final ImageView ejer6 = v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;


        // Final copies captured by the listener; they reach the detail activity as the extras
        // titulo, desc, gif and video.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the detail screen stops the GIF and the countdown, which resumes only
                // through continue.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(Hiit02Act.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar runs from the opposite end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. 20 s becomes 20000.
        int timeMilli = duration*1000;


        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Just the flag: the timer notices at its next tick and cancels, with
                // timeRemaining holding the last stored remainder.
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before replacing the screen makes the running timer cancel
                // itself at its next tick rather than reach its onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment;
                // Back returns to M5 and speaks the 05 exercise name.
                fragment = new M5();
                loadFragment(fragment);

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip loads M6 straight away with no whistle, speaking the coming exercise's
                // name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment;
                fragment = new M6();
                loadFragment(fragment);

            }
        });

        ImageView weiter = v.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags must be cleared before the timer starts, or its first tick would find
                // isPaused set and cancel immediately.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // Continues from the saved remainder: with 8300 ms stored, the new timer runs 8300
                // ms and the label first reads 8.
                new CountDownTimer(timeRemaining, 100){

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled){
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Maps the remainder onto the whole rest: 20 s gives divisor 200, so
                            // 20000 ms left is 100 and 5000 ms is 25.
                            int progress = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }

                    }

                    // This finish, unlike the first timer's, loads M6 without the whistle or a
                    // spoken name.
                    public void onFinish() {

                        Fragment fragment;
                        fragment = new M6();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        // First countdown, started immediately for the full timeMilli when the view is created.
        new CountDownTimer(timeMilli, 100){

            public void onTick(long millisUntilFinished) {

                // Tested on each tick, so pausing or cancelling is honoured at the next 100 ms
                // tick, not at the moment of the click.
                if (isPaused || isCanceled){
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // Whistle and announcement are governed separately by "pito" and "voz", each true
                // when unset.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forced to 0 because the last tick may leave a small remaining value on the bar.
                progressBar.setProgress(0);

                Fragment fragment;
                fragment = new M6();
                loadFragment(fragment);

            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown remains stopped until continue.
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
        // Raising isPaused cancels the countdown at its next tick, so leaving the screen halts the
        // timer too, not just the GIF.
        isPaused=true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity, for back, skip and both
     * timer finishes; the transaction is not put on the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
