/*
 * Rest countdown between exercise 12 and exercise 13 of Dia09, using the same pause layout and
 * flow as P12. onCreateView reads exercise 13's name, GIF and details from Dia09's static fields,
 * binds the buttons, and starts a countdown of Dia09.timePause seconds that ticks every 100 ms.
 * The timers and buttons coordinate through isPaused, isCanceled and timeRemaining, so a pause
 * stops the ticking and continue resumes from the stored milliseconds. Back leads to
 * ExerciseTimerFragment12, while skip and the end of either countdown lead to M13 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise.ExerciseTimerFragment12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w.M13;

/**
 * Rest screen shown before exercise 13 of Dia09. Left goes back to ExerciseTimerFragment12, right
 * skips to M13, and
 * when the countdown ends it moves on to M13 as well.
 */
public class P13 extends Fragment {

    /**
     * ejercicio0Name is exercise 12, announced on going back. The rest describe exercise 13 and
     * feed the help screen and the title.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds read from Dia09.timePause, used both for the first timer's length and for
     * scaling progress.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * Set only by the back and skip buttons, and cleared by continue, so the timers stop before
     * the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick, so a pause keeps the last value seen, at most about 100 ms
     * stale.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The announcement text for the back button is taken from the previous exercise.
        ejercicio0Name = Dia09.ejercicio12;
        ejercicioName = Dia09.ejercicio13;
        ejercicioDesc = Dia09.desc13;
        ejercicioGif = Dia09.gif13;
        ejercicioVideo = Dia09.video13;


        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF for exercise 13 into the view, and the lifecycle callbacks below
        // start and stop its playback.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imageView = (ImageView) view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the exercise icon with the dark red colour through SRC_IN, so only its shape keeps
        // the tint.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Pixel height applied to this exercise's icon row through its current layout params.
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ayuda = view.findViewById(R.id.info);
        ayuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Help freezes the countdown before launching DetailActCls with the title,
                // description, GIF and video extras.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView nameVar = (TextView) view.findViewById(R.id.textPausa);
        // The pause caption comes from the preparate string resource.
        nameVar.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here, before any timer exists.
        duration = Integer.parseInt(Dia09.timePause); //segundos
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, 20 seconds becomes 20000 ms for the first timer.
        long duration1 = duration * 1000;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the live timer notices it on its next tick and
                // cancels itself, keeping timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String resource = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resource);
                }
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Cancels the ticking first so no pending onFinish also loads M13 after going
                // back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String resource = ejercicio0Name;
                    ttsManager.initQueue(resource);
                }
                // Going back returns to exercise 12's timer and speaks that exercise's name when
                // voice is enabled.
                loadFragment(new ExerciseTimerFragment12());
            }
        });

        ImageView start = (ImageView) view.findViewById(R.id.right);
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String resource = ejercicioName;
                    ttsManager.initQueue(resource);
                }

                // Skip jumps to M13 immediately, without the whistle.
                loadFragment(new M13());
            }
        });

        ImageView continu = (ImageView) view.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String resource = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resource);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Starts a new timer from the saved milliseconds: paused at 8300 ms, it runs 8300
                // ms more before loading M13.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full rest left, for example 8300 / (20 × 10) gives
                            // 41 for a 20-second rest.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M13());

                    }
                }.start();
            }
        });


        // The initial countdown runs once per view creation and begins as soon as the layout is
        // built.
        new CountDownTimer(duration1, 100) {

            public void onTick(long l) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds remaining, truncated, so 19999 ms shows 19.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;

                }

            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // Only this first timer's finish plays the whistle and speaks the next
                    // exercise; the resumed timer skips both.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String resource = ejercicioName;
                    ttsManager.initQueue(resource);
                }

                // Forces the bar empty, since the final tick need not reach zero.
                progressBar.setProgress(0);

                loadFragment(new M13());

            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Playback restarts when the fragment becomes visible, but the countdown stays paused
        // until continue is pressed.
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
        // Marking the timer paused here keeps it from running while the screen is in the
        // background.
        isPaused = true;

    }


    /**
     * Swaps this fragment out for the given one inside R.id.content_main and commits the
     * transaction. It relies on the fragment still being attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
