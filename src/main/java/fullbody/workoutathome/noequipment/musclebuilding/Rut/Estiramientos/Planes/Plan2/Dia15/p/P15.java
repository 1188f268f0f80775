/*
 * Shows the rest screen before exercise 15 of this day's plan. It loads that exercise's name,
 * description, GIF and video from Dia15's static fields, counts down Dia15.timePause seconds on a
 * 100 ms tick, and then puts M15 in content_main. Every timer's tick reads the shared isPaused and
 * isCanceled flags and calls cancel() once either is set. timeRemaining saves the last active tick
 * so the continue button can build a new timer from it. The left and right buttons cut the rest
 * short and open M14 or M15, optionally speaking a name first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M15;

public class P15 extends Fragment {
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when stepping back; the rest belong
     * to the upcoming exercise.
     */
    String ejercicioName,ejercicio0Name,ejercicioGif,ejercicioDesc,ejercicioVideo;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; it is still 0 before the first tick, so
     * continuing that early starts a timer of zero length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio14;
        ejercicioName = Dia15.ejercicio15;
        ejercicioDesc = Dia15.desc15;
        ejercicioGif = Dia15.gif15;
        ejercicioVideo = Dia15.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches the GIF named by Dia15.gif15, while starting and stopping the animation
        // goes through GifImageView in the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon outline but fills it with the red color, highlighting this
        // exercise's slot.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the height to 100 pixels directly on the view's current layout params.
        params.height = 100;

        // Locals captured by the info click listener below.
        String title15 = ejercicioName, desc15 = ejercicioDesc, gif15 = ejercicioGif, video15 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the details stops the countdown, which resumes only through continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // PAUSA //
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest time in seconds; parseInt throws NumberFormatException when timePause is not an
        // integer string.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // For example, timePause "45" gives 45000 ms.
        long timerDuration = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless "voz" is saved as false.
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getText);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = ejercicio0Name;
                    ttsManager.initQueue(getText);
                }
                loadFragment(new M14());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes the old timer cancel on its next tick rather
                // than later firing onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = ejercicioName;
                    ttsManager.initQueue(getText);
                }
                loadFragment(new M15());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer has cancelled itself, so a new one starts from the saved
                // timeRemaining, again ticking every 100 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the whole rest left: with 45 s, 9000 ms left gives
                            // 9000 / 450 = 20, so the value runs from 100 down to 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // This finish opens M15 directly, skipping the whistle and spoken name of the
                    // first timer's finish.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                timer.start();
            }
        });

        // The first countdown begins as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // After a pause or cancel, a tick only calls cancel(), leaving timeRemaining at
                // the last active value.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle sounds unless "pito" is saved as false.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = ejercicioName;
                    ttsManager.initQueue(getText);
                }
                // The bar is set to 0 by hand because a tick's progress value is not driven to 0
                // at the finish.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is visible again; isPaused is not reset, so the
        // countdown still waits for continue.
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
        // Going to the background stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of this one; with no back stack entry, Back
     * does not lead back to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
