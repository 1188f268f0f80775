/*
 * Drives the rest screen that comes before exercise 15, using the same layout and flow as the
 * other rest fragments of this day. The exercise data comes from static fields of Dia02ActTime,
 * and a countdown of timePause seconds starts as soon as the view is built. At zero it can whistle
 * and speak the exercise name, then it replaces itself with M15. The fields isPaused, isCanceled
 * and timeRemaining link the buttons to the timers: pause and onPause stop the countdown on its
 * next tick, continue resumes from the saved time with a new timer, and left or right leave at
 * once for M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {
    /**
     * Read on every tick; when true the timer cancels itself instead of updating the display, so a
     * pause lands within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons so the running countdown ends on its next tick and
     * never reaches its own loadFragment call.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last active tick; the continue button starts its
     * timer from here. Zero before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Seconds of rest from Dia02ActTime.timePause; used both for the timer length and for scaling
     * the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Name of exercise 14, spoken when the left button returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName; 
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02ActTime.ejercicio14;
        ejercicioName = Dia02ActTime.ejercicio15;
        ejercicioDesc = Dia02ActTime.desc15;
        ejercicioGif = Dia02ActTime.gif15;
        ejercicioVideo = Dia02ActTime.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer15);
        icon.setImageResource(R.drawable.ic_ejercicios);

        // Tints the icon dark red over its own shape only (SRC_IN) and fixes its height to 100
        // pixels.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Captured copies of the exercise data, sent to DetailActCls as the extras titulo, desc,
        // gif and video.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stays paused after the detail screen closes; only the continue
                // button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw here, so no view is
        // created.
        this.duration = Integer.parseInt(Dia02ActTime.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotates the progress bar by 180 degrees.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 45 second pause gives 45000 ms.
        long totalDuration = duration * 1000; // converting seconds to milliseconds

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues depend on the "voz" preference, which counts as on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);


        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel on its next tick, so it cannot
                // load M15 after this jump to M14.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String day = ejercicio0Name;
                    ttsManager.initQueue(day);
                }

                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to M15 without waiting for the rest to end, speaking the exercise
                // name when voice is on.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String day = ejercicioName;
                    ttsManager.initQueue(day);
                }

                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Both flags are cleared before the new timer starts; left set, its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from the saved time, e.g. 8300 ms left when paused gives an 8300 ms
                // timer. On finishing it only loads M15, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining time as hundredths of the whole: duration * 10 ms is one
                            // hundredth, so 45 s with 22500 ms left gives 22500 / 450 = 50.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer once paused or cancelled; timeRemaining still holds
                            // the last active tick's value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Load the next fragment
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // Create a new instance of CountDownTimer
        new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {
                // Same tick rule as the resumed timer; this one starts with the view, so the rest
                // runs without any button press.
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Drops from 100 towards 0, e.g. 45 s with 9000 ms left gives 9000 / 450 = 20.
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs only if no tick cancelled this timer, so a pause, a jump or onPause prevents
            // the whistle, the voice and the move to M15.
            public void onFinish() {
                // AUDIO
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle only when the "pito" preference is on, which is the default.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Set the ProgressBar progress to 0 when the timer is finished
                progressBar.setProgress(0);

                // Load the next fragment after the timer is finished
                loadFragment(new M15());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The gif restarts whenever the fragment becomes visible again, but a countdown stopped in
        // onPause stays stopped.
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
        // Uses the same flag as the pause button, so leaving the screen makes the timer cancel
        // itself on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
