/*
 * Runs the rest countdown shown before the routine's fifth exercise, which M2_4Activity's static
 * fields describe through ejercicio04, desc04, gif04 and video04. onCreateView fills the screen,
 * wires the buttons and at once starts a countdown of timePause seconds that updates the timer
 * text, the progress bar and timeRemaining. When it ends, it can blow a whistle and speak the
 * exercise name, then swaps in M4. The pause button, the info panel and onPause stop the countdown
 * through the isPaused flag. The play button starts a new countdown from timeRemaining, and the
 * side buttons cancel it and load M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, taken from M2_4Activity.timePause; both countdowns also divide
     * by it to scale the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The countdown objects are not kept in fields, so these two flags are the only way to stop
     * one: each tick checks them and cancels its own timer if either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds seen by the last active tick, so that play can resume from there. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static fields of M2_4Activity, so they must hold values before this view is
        // created. ejercicio0Name is the preceding exercise's name and is spoken only by the left
        // button.
        ejercicio0Name = M2_4Activity.ejercicio03;
        ejercicioName = M2_4Activity.ejercicio04;
        ejercicioDesc = M2_4Activity.desc04;
        ejercicioGif = M2_4Activity.gif04;
        ejercicioVideo = M2_4Activity.video04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red color; the height is a
        // raw pixel value.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Effectively final copies, so the info listener below can capture them.
        String title1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the details stops the countdown as well as the GIF. isPaused stays true
                // afterwards, so the timer stays stopped until the play button is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and the view then is never built.
        duration = Integer.parseInt(M2_4Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the other side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiply is done in int and then widened; for example, a timePause of "30" gives
        // 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag; the running timer cancels itself at its next tick, and
                // timeRemaining keeps the last value it saw.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String getExercisePause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getExercisePause);
                }
            }
        });

        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well, so the countdown of this screen stops at its next
                // tick and does not keep updating views after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String getExerciseBefore = ejercicio0Name;
                    ttsManager.initQueue(getExerciseBefore);
                }
                loadFragment(new M3());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the name of the exercise this screen introduces, not the one after
                    // it.
                    String getExerciseNext = ejercicioName;
                    ttsManager.initQueue(getExerciseNext);
                }
                loadFragment(new M4());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)) {
                    String getExercisePlay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getExercisePlay);
                }

                // Resuming clears both flags and starts a new countdown from timeRemaining with
                // the same 100 ms step. For example, paused at 12400 ms with duration 30 it shows
                // 12 and progress 41.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            //If the user request to cancel or pause the CountDownTimer
                            // we will cancel the current instance
                            cancel();
                        }
                        else {
                            //We display the current time in the TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //We specify the current progress
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            //We update de time remaining
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first countdown, this resumed one only swaps in M4, with no
                    // whistle and no spoken name.
                    @Override
                    public void onFinish() {
                        //When the task is over we open the next exercise
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, without waiting for any button.
        new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled) {
                    //If the user request to cancel or pause the CountDownTimer
                    // we will cancel the current instance
                    cancel();
                }
                else {
                    //We display the current time in the TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //We specify the current progress
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50
                    // and 0 gives 0. The bar therefore runs from 100 down in percent of the full
                    // rest, while the text shows whole seconds rounded down (29950 ms shows 29).
                    progressBar.setProgress(progress);
                    //We update de time remaining
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                //When the task is over we open the next exercise

                if (sharedPref.getBoolean("pito",true)) {
                    // The whistle is on unless the "pito" preference is false, and speech likewise
                    // depends on "voz".
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String getExerciseStart = ejercicioName;
                    ttsManager.initQueue(getExerciseStart);
                }
                // The last tick can come before zero, so the bar is cleared before the swap.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible again, for instance after
        // returning from the details screen.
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
        // Leaving the foreground also stops the countdown, and only the play button starts it
        // again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() is null once the fragment is detached. The replace removes this fragment
        // from content_main, and commit only schedules the transaction.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
