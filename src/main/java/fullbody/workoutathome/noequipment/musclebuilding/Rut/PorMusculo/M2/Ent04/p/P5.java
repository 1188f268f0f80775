/*
 * Runs the rest countdown shown before the routine's sixth exercise, which M2_4Activity's static
 * fields describe through ejercicio05, desc05, gif05 and video05. onCreateView sets up the title,
 * GIF and buttons, then starts a countdown of timePause seconds that writes the timer text, the
 * progress bar and timeRemaining on each tick. On finishing it can whistle and speak the exercise
 * name, then replaces itself with M5. Pausing works only through the isPaused and isCanceled flags
 * checked by each tick. Play builds a new countdown from timeRemaining, while the left and right
 * buttons cancel it and load M4 or M5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds from M2_4Activity.timePause, also used as the scale for the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Neither countdown is stored, so setting either flag is how a running timer is stopped: it
     * cancels itself at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; play restarts from this value, which is 0 before
     * any tick.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of M2_4Activity must be set before this view is built.
        // ejercicio0Name is the preceding exercise's name, used only by the left button.
        ejercicio0Name = M2_4Activity.ejercicio04;
        ejercicioName = M2_4Activity.ejercicio05;
        ejercicioDesc = M2_4Activity.desc05;
        ejercicioGif = M2_4Activity.gif05;
        ejercicioVideo = M2_4Activity.video05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque shape in the dark red color, and the height is set in
        // raw pixels.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Effectively final locals, so the info click listener can capture them.
        String title1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The details screen also halts the countdown, and isPaused stays true on return,
                // so only play restarts it.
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

        // parseInt throws NumberFormatException on a value that is not a plain integer, which
        // aborts building the view.
        duration = Integer.parseInt(M2_4Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the opposite side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened to long; "45" gives 45000 ms.
        long durationInMillis = duration * 1000;

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not stopped here directly; it notices the flag at its next tick and
                // cancels, leaving timeRemaining at its last value.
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
                // Both flags are set so the current countdown dies at its next tick instead of
                // running on after M4 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String getExerciseBefore = ejercicio0Name;
                    ttsManager.initQueue(getExerciseBefore);
                }
                loadFragment(new M4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces the exercise this screen leads into, the same name as the title.
                    String getExerciseNext = ejercicioName;
                    ttsManager.initQueue(getExerciseNext);
                }
                loadFragment(new M5());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)) {
                    String getExercisePlay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getExercisePlay);
                }

                // Clears both flags and starts a fresh countdown from timeRemaining at 100 ms
                // steps. For example, paused at 8700 ms with duration 45 it shows 8 and progress
                // 19.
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

                    // This resumed countdown only swaps in M5, with no whistle or speech, unlike
                    // the first one.
                    @Override
                    public void onFinish() {
                        //When the task is over we open the next exercise
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Started immediately when the view is created, so the rest begins counting without any
        // user action.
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
                    // With duration 45 the divisor is 450: 45000 ms gives 100, 22500 gives 50, and
                    // near the end it reaches 0. The text shows whole seconds rounded down, so
                    // 44950 ms shows 44.
                    progressBar.setProgress(progress);
                    //We update de time remaining
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false, and the spoken name is
                // gated by "voz".
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String getExerciseStart = ejercicioName;
                    ttsManager.initQueue(getExerciseStart);
                }
                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF each time the fragment becomes visible, such as when the details screen
        // closes.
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
        // Going to the background stops the countdown, which then resumes only through the play
        // button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Needs an attached activity, since getActivity() is null after detach. The replace takes
        // this fragment out of content_main, and commit runs the transaction later.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
