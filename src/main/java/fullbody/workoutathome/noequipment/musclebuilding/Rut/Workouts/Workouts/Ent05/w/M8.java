package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.pause.PausedExerciseFragment;

/**
 * One exercise screen of the Ent05 routine. It shows the eighth entry of Ent05Activity, counts it
 * down, then moves on to the PausedExerciseFragment screen. P8 sits on the way back.
 */
public class M8 extends Fragment {

    String ejercicio,desc,gif,video,ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private boolean isPaused = false;
    private boolean isCanceled = false;

    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from Ent05Activity's static fields each time the view is
        // built. The values are not stored as fragment arguments.
        ejercicio = Ent05Activity.ejercicio08;
        desc = Ent05Activity.desc08;
        gif = Ent05Activity.gif08;
        video = Ent05Activity.video08;


        // This is the name of the following entry. It is spoken before PausedExerciseFragment is shown, both by the
        // next button and when the timer runs out.
        ejercicioNext = Ent05Activity.ejercicio09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // The field is set here because onStart, onStop and onPause call it later.
        gifImageView = view.findViewById(R.id.gifImageView);
        // Load the GIF into the imageView using Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These are local copies that the info click listener captures. The listener keeps the
        // values read when this view was created.
        String title = ejercicio;
        String description = desc;
        String image = gif;
        String video2 = video;

        /*tools implementations*/
        ImageView toolImage = view.findViewById(R.id.ejer8);

        toolImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = toolImage.getLayoutParams();
        // This sets the tool icon's height to 100 raw pixels, not dp, so its physical size changes
        // with screen density.
        layoutParams.height = 100; // Altura deseada en píxeles
        /*end tools implementation*/

        LinearLayout imageView = view.findViewById(R.id.info);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // This pauses the countdown before the detail activity covers this screen. The
                // running timer cancels itself on its next tick.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", image);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds. Otherwise parseInt throws. A value of 0
        // makes the progress formula divide by zero.
        duration = Integer.parseInt(Ent05Activity.timeSerie);

        ImageView resume = (ImageView) view.findViewById(R.id.continuar);
        // Resuming starts a new timer from timeRemaining, the last value recorded before the old
        // timer cancelled itself. Both flags are cleared so its ticks are not ignored.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing works by cancelling on the next tick, which is at most about 100
                        // ms late. A flagged tick stops the timer instead of drawing.
                        if (!isPaused && !isCanceled) {
                            // Update the countdown display
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress of the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // For example, with duration 45 and 9000 ms left, 9000 / 450 = 20. The
                            // value falls from 100 to 0.
                            progressBar.setProgress(progress);

                            // This is the only place a resume point is saved, and it is the last
                            // tick that was drawn.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause the countdown timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Load the next fragment when the countdown finishes
                        onCountdownFinish();
                    }
                }.start();
                // Voice prompts are on unless the "voz" preference is set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String resumed = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumed);

                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String paused = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paused);

                }
                isPaused = true;
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled makes sure the timer stops even though this fragment is about to be
                // replaced. Otherwise onFinish could still replace the next screen.
                isPaused = true;
                isCanceled = true;

                if  (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    // Going back announces this screen's own exercise.
                    String r = ejercicio;
                    String tts = p + r;
                    ttsManager.initQueue(tts);
                }

                loadFragment(new P8());


            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if  (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    String r = ejercicioNext;
                    String tts = p + r;
                    ttsManager.initQueue(tts);
                }

                // Skipping goes to the same PausedExerciseFragment screen that is loaded when the countdown ends
                // normally.
                loadFragment(new PausedExerciseFragment());

            }
        });

        // Initialize the progress bar and text views
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so the filled part shrinks from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize the TTSManager
        ttsManager = new TTSManager();
        // The TTS manager is created before any click can reach the listeners above, so they never
        // see null.
        ttsManager.init(getContext());

        // Initialize the countdown timer
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer follows the same pause and cancel rules as the timers created by
                // resume.
                if (!isPaused && !isCanceled) {
                    // Update the countdown display
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress of the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause the countdown timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Load the next fragment when the countdown finishes
                onCountdownFinish();
            }
        };

        // Start the countdown timer
        timer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows the fragment lifecycle. It starts when the fragment is visible
        // and stops in onPause and onStop.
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
        // When the host is paused, the countdown is paused too. It only continues through the
        // resume button.
        isPaused = true;

    }

    /**
     * Called by whichever timer reaches zero. It plays the whistle unless "pito" is false, speaks
     * the next exercise if voice is on, and then opens PausedExerciseFragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if( sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (  sharedPref.getBoolean("voz", true)) {
            String p = getResources().getString(R.string.pausa);
            String r = ejercicioNext;

            String tts = p + r;

            ttsManager.initQueue(tts);
        }
        // Load the fragment here
        loadFragment(new PausedExerciseFragment());
    }

    /**
     * This replaces the content of R.id.content_main. It needs an attached fragment, because
     * getActivity() is called directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
