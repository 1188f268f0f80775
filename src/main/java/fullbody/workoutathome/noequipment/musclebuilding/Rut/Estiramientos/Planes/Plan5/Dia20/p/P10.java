/*
 * Shows the rest countdown before exercise ten of Dia20 and then moves on by itself. It reads that
 * exercise's name, GIF and details from static fields of Dia20, counts down Dia20.timePause
 * seconds on a text view and a reversed progress bar, and then replaces itself in content_main
 * with M10. Every timer and button shares the isPaused and isCanceled flags: a timer whose next
 * tick sees either flag set cancels itself. timeRemaining keeps the last remaining time, so the
 * resume button can start a fresh timer where the stopped one left off. The left and right buttons
 * leave early for M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise.M9;

public class P10 extends Fragment {

    /**
     * Assigned in onCreateView and used by onStart, onStop and onPause, so those callbacks rely on
     * the view having been created first.
     */
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia20.timePause; it is also the divisor base for
     * the progress percentage.
     */
    private int duration;
    /**
     * Last remaining time in milliseconds recorded by a running timer; the resume button starts
     * its new timer from this value.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, skip, next and onPause; any running timer checks it on each tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip and next buttons, so a timer that is still running cancels on its next
     * tick after the fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Name of the exercise before this one (ejercicio09); it is spoken when the left button goes
     * back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise ten's data comes from static fields of Dia20, so those fields must already be
        // filled before this fragment is created.
        ejercicio0Name = Dia20.ejercicio09;
        ejercicioName = Dia20.ejercicio10;
        ejercicioDesc = Dia20.desc10;
        ejercicioGif = Dia20.gif10;
        ejercicioVideo = Dia20.video10;

        TextView videoName = view.findViewById(R.id.titulo);
        videoName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks exercise ten's slot in the layout with a red tinted icon and a 100 pixel height.
        ImageView image = view.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Local copies are taken for the click listener, so the detail screen receives the values
        // as they were when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout clic = view.findViewById(R.id.info);
        // Opening the details pauses the countdown first, so the timer cancels itself while the
        // other screen is shown.
        clic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // load preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // pause duration in seconds
        duration = Integer.parseInt(Dia20.timePause);

        // setup progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it shrink from the other side as the remaining
        // percentage falls.
        progressBar.setRotation(180);

        // setup timer
        textView = (TextView) view.findViewById(R.id.timer);

        //init the TTSManager
        ttsManager = new TTSManager();
        // Setting up speech here lets every button and the finished timer queue spoken text.
        ttsManager.init(getContext());

        // Duration of timer is multiplied by 1000 to convert seconds into milliseconds
        long millisInFuture = duration * 1000;
        // countDownInterval in milliseconds
        long countDownInterval = 100;

        // Pause only sets the flag; the timer stops on its next tick, and timeRemaining holds the
        // value that resume will start from.
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on and are skipped only when the voz preference is
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speechText);
                }
            }
        });

        // Goes back early: both flags are set so the running timer takes its cancel branch before
        // the fragment is swapped for M9.
        ImageView skip = view.findViewById(R.id.left);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speechText = ejercicio0Name;
                    ttsManager.initQueue(speechText);
                }
                loadFragment(new M9());
            }
        });

        // Goes forward early and announces the upcoming exercise's name before swapping to M10.
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speechText = ejercicioName;
                    ttsManager.initQueue(speechText);
                }
                loadFragment(new M10());
            }
        });

        // Clears both flags before starting a new timer from timeRemaining. For example, pausing
        // at 4300 ms left starts a 4300 ms timer that ticks every 100 ms.
        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speechText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration, not the resumed length, so the bar continues
                            // from the same level. For example, with 10 s and 4300 ms left, 4300 /
                            // 100 = 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // When the resumed timer runs out it moves on to M10 without the whistle,
                        // the spoken name or resetting the bar.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built. With a 10 s pause it runs 10000
        // ms with 100 ms ticks.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs only when the full first countdown ends. It plays the whistle and speaks the
            // next name if the pito and voz preferences allow, then moves to M10.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speechText = ejercicioName;
                    ttsManager.initQueue(speechText);
                }
                // Empties the bar explicitly, because the last tick can leave it a little above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays paused until the user presses resume.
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
        // Leaving the foreground pauses the countdown as well as the animation, so the timer
        // cancels on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager.
        // The new fragment takes this one's place in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
