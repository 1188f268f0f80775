/*
 * Runs the rest countdown shown before the exercise stored in Ent18Activity's 05 fields, and then
 * moves on to fragment M5. onCreateView reads the exercise's name, description, GIF and video from
 * static fields of Ent18Activity and starts a countdown that ticks every 100 ms, updating a
 * seconds label and a progress bar. When that countdown ends it can whistle and speak the exercise
 * name before loading M5. The pause, info, left and right buttons and onPause stop the countdown
 * by setting isPaused or isCanceled, which the next tick checks before calling cancel().
 * timeRemaining keeps the last value so the continue button can start a new countdown from that
 * point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed with Integer.parseInt from Ent18Activity.timePause,
     * which must hold a plain decimal integer or the parse throws. It also gives the divisor that
     * turns remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    /**
     * Name from Ent18Activity.ejercicio04; it is spoken only when the left button goes back to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause. Any running countdown checks
     * it on each tick and cancels itself, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button, so that a countdown still ticking
     * stops; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It starts at 0 and is the start value
     * of the countdown created by the continue button.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent18Activity.ejercicio04;

        ejercicioName = Ent18Activity.ejercicio05;

        ejercicioDesc = Ent18Activity.desc05;

        ejercicioGif = Ent18Activity.gif05;

        ejercicioVideo = Ent18Activity.video05;


        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide loads gif05 into the view, while the animation is started and stopped separately
        // through gifImageView in the lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // change color of the ejercicio icon
        ImageView ejercicio = root.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the non-transparent pixels of the ejer5 marker, so the icon shape
        // stays and takes the red colour.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params =  ejercicio.getLayoutParams();
        // The LayoutParams object is changed in place before the view is attached, so the
        // 100-pixel height applies at the first layout without calling setLayoutParams.
        params.height = 100;

        //go to the detail of the exercise
        String titu = ejercicioName;
        // Copied into locals so the listener sends the values read at creation as the titulo,
        // desc, gif and video extras.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown before the detail screen opens. After returning, onStart
                // restarts only the GIF, and the user must press continue to start counting again.
                isPaused = true;

                // go to the detail activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        //set the pause text
        TextView descripcion = root.findViewById(R.id.textPausa);
        descripcion.setText(R.string.preparate);

        //set preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //get pause duration
        duration = Integer.parseInt(Ent18Activity.timePause);

        //set progress bar
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees reverses the direction the bar fills as progress drops from 100 to
        // 0.
        progressBar.setRotation(180);

        //set text time
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTS engine is set up once here, and every announcement below is queued on it through
        // initQueue.
        ttsManager.init(getContext());

        // Whole seconds to milliseconds, e.g. a timePause of 30 gives 30000.
        long milidur = duration * 1000;

        final ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The active countdown sees it on its next 100 ms tick
                // and cancels, so timeRemaining keeps the value from the tick before.
                isPaused = true;

                // The "voz" preference defaults to true, so announcements play unless false was
                // stored for it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running countdown cancel itself rather than keep
                // updating views while the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // go back to the previous exercise
                loadFragment(new M4());
            }
        });

        final ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // skip the pause and go to the next exercise
                loadFragment(new M5());
            }
        });

        final ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                //start the timer
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved value: paused with 12400 ms left, this timer counts down
                // from 12400 and first shows 12.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the initial countdown, so either timer keeps
                        // textView, progressBar and timeRemaining in step.
                        if (!isPaused && !isCanceled) {
                            // calc the remaining time seconds
                            textView.setText("" + millisUntilFinished / 1000);
                            // calc the remaining time progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // save the remaining time
                            timeRemaining = millisUntilFinished;
                        }else{
                            // cancel the timer
                            cancel();
                        }
                    }

                    // Unlike the initial countdown, finishing here goes to M5 with no whistle and
                    // no announcement.
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // Initial countdown, started as soon as the view is built, ticking every 100 ms from the
        // full rest length.
        new CountDownTimer(milidur, 100) {
            public void onTick(long millisUntilFinished) {
                // A tick after a pause or navigation calls cancel() instead of updating, so the
                // shown values and timeRemaining stay as they were.
                if (!isPaused && !isCanceled) {
                    // calc the remaining time seconds
                    textView.setText("" + millisUntilFinished / 1000);
                    // calc the remaining time progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // duration*10 is one percent of the rest in milliseconds. With duration 30,
                    // 30000 ms gives 100, 15000 gives 50 and 299 gives 0. The label uses integer
                    // division, so 4999 ms shows 4.
                    progressBar.setProgress(progress);
                    // save the remaining time
                    timeRemaining = millisUntilFinished;
                }else{
                    // cancel the timer
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference defaults to true and gates the end-of-rest whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar explicitly instead of relying on whatever the last tick set.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until the continue
        // button starts a new one.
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
        // Leaving the screen, including opening DetailActCls, stops the countdown through the same
        // flag the pause button uses.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main without adding to the back stack. getActivity() must be
     * non-null, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
