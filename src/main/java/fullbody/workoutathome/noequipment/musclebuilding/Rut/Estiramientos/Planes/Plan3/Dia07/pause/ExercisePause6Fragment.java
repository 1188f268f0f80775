/*
 * Runs the rest countdown before the sixth exercise of the Dia07 plan and then replaces itself
 * with M6, with that exercise's name and GIF on screen. onCreateView copies the static Dia07
 * fields, wires the buttons and starts a countdown of Dia07.timePause seconds that ticks every 100
 * ms. No outside code stops a running timer. Instead, the buttons and onPause set isPaused or
 * isCanceled, and each tick cancels its own timer when either flag is set. Every live tick saves
 * the time left in timeRemaining, and the Continue button starts a fresh timer from that value.
 * Whistle and speech depend on the "pito" and "voz" preferences, which are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M6;

/**
 * Rest screen shown before the sixth exercise of this day. It counts down Dia07.timePause seconds
 * and then swaps in M6. The user can pause, resume, jump back to exercise
 * five, or skip ahead.
 */
public class ExercisePause6Fragment extends Fragment {

    /**
     * Name of the previous exercise, spoken when the user steps back to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Animated preview of the upcoming exercise, started and stopped from the lifecycle methods
     * and the buttons.
     */
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of every timer; once it is set, the next tick cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another exercise. It also stops the timer, and Continue clears it
     * again.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds. It scales both the starting milliseconds and the progress bar
     * value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last live tick, written by either timer and read by Continue to
     * resume. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //get data from class Dia07
        ejercicio0Name = Dia07.ejercicio05;
        // Texts, GIF and video all come from slot 06 of Dia07, because this pause leads into the
        // sixth exercise.
        ejercicioName = Dia07.ejercicio06;
        ejercicioDesc = Dia07.desc06;
        ejercicioGif = Dia07.gif06;
        ejercicioVideo = Dia07.video06;

        //show data
        TextView txtEjercicio = view.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string held in Dia07.gif06.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the sixth step in the progress row by tinting its icon red.
        ImageView ejerImage = view.findViewById(R.id.ejer6);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // The height is in pixels and is set on the existing params object, so it applies at the
        // next layout pass.
        params.height = 100;

        //DetailActCls
        final String titu = ejercicioName;
        // These final copies give the anonymous listener fixed values for the detail screen.
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout btnLLinfo = view.findViewById(R.id.info);
        btnLLinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so the user must press Continue
                // after coming back.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //different text
        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);


        //Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia07.timePause);

        //progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips its direction, so it shrinks from the opposite side
        // as the value falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        //exercise voice
        ttsManager = new TTSManager();
        // The TTS engine is set up here so it is ready for the spoken cues queued later.
        ttsManager.init(getContext());


        // 1. pause
        long pause = (duration * 1000);

        ImageView onclickStop = view.findViewById(R.id.pausa);
        onclickStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer is not cancelled here; it cancels itself on its next tick,
                // within about 100 ms.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // 2. btn left
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the timer before the fragment is replaced, so it cannot load M6
                // as well.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to the fifth exercise screen.
                loadFragment(new M5());
            }
        });

        // 3. btn right
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the countdown early and goes straight to the sixth exercise.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        // 4. continue: resume the timer from the remaining time
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Restarts the GIF that the pause or info button stopped.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from the last saved time left, not from the full rest.
                CountDownTimer newCTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The same self-cancel check as the first timer, so pause and navigation
                        // also stop this resumed timer.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Uses the same 0–100 scale as the first timer's tick.
                            int result = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(result);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no whistle, speaks nothing and
                        // leaves the bar as it is.
                        loadFragment(new M6());
                    }
                };
                newCTimer.start();
            }
        });

        //Actual operation

        //FirstTimer
        CountDownTimer cTimer = new CountDownTimer(pause, 100) {
            // Runs at most every 100 ms, so the label and bar update ten times per second while
            // running.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated; for example 7300 ms left shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // millisUntilFinished is at most duration*1000, so dividing by duration*10
                    // gives 0–100. For example, a 10 s rest with 7300 ms left gives 7300 / 100 =
                    // 73.
                    int result = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(result);

                    //store time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only if the "pito" preference is on; it is on by default.
                    SoundPool.playWhistle(getContext());
                }

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Sets the bar to 0, because the last tick usually arrives with some time still
                // left.
                progressBar.setProgress(0);

                //while finish load
                loadFragment(new M6());
            }
        };
        cTimer.start();

        return view;
    }

    //animation GIF
    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is started.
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
        // Leaving the foreground also stops the countdown at its next tick, and the user must
        // press Continue to resume.
        isPaused = true;
    }

    //change fragments without fading
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with no transition animation. The commit is applied
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
