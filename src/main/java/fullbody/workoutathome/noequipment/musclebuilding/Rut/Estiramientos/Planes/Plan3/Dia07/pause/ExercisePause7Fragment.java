/*
 * Runs the rest countdown before the seventh exercise of the Dia07 plan and then replaces itself
 * with M7, with that exercise's name and GIF on screen. onCreateView reads slot 07 of the static
 * Dia07 fields, wires the buttons and starts a countdown of Dia07.timePause seconds that ticks
 * every 100 ms. Pause, back, skip, info and onPause only set the isPaused or isCanceled flags, and
 * each tick cancels its own timer when one is set. timeRemaining carries the time left from the
 * last live tick to the new timer started by Continue. Speech and whistle are gated by the "voz"
 * and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M7;

/**
 * Rest screen shown before the seventh exercise of this day. It counts down Dia07.timePause
 * seconds and then swaps in M7. The user can pause, resume, jump back to
 * exercise six, or skip ahead.
 */
public class ExercisePause7Fragment extends Fragment {

    /**
     * Name of the sixth exercise, spoken when the user steps back to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Preview of the upcoming exercise. Lifecycle methods and buttons start and stop its
     * animation.
     */
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Read on every tick; when set, that tick cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating to another exercise screen, and cleared again by Continue.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, used for the starting milliseconds and as the progress scale.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Last known milliseconds left. Ticks write it and Continue reads it; it stays 0 until the
     * first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //get data from class Dia07
        ejercicio0Name = Dia07.ejercicio06;
        // Everything shown here is the seventh exercise's data, taken from the 07 fields of Dia07.
        ejercicioName = Dia07.ejercicio07;
        ejercicioDesc = Dia07.desc07;
        ejercicioGif = Dia07.gif07;
        ejercicioVideo = Dia07.video07;

        //show data
        TextView txtEjercicio = view.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the seventh step icon in the progress row red to mark the current position.
        ImageView ejerImage = view.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // The height is in pixels and is written into the view's existing params, so it applies at
        // the next layout pass.
        params.height = 100;

        //DetailActCls
        final String titu = ejercicioName;
        // The info listener needs fixed final copies of these values.
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout btnLLinfo = view.findViewById(R.id.info);
        btnLLinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown, and it does not resume on its own when the
                // user comes back.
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

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia07.timePause);

        //progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the bar, so it empties from the other end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        //exercise voice
        ttsManager = new TTSManager();
        // Sets up text-to-speech so the spoken cues below can be queued.
        ttsManager.init(getContext());


        // 1. pause
        long pause = (duration * 1000);

        ImageView onclickStop = view.findViewById(R.id.pausa);
        onclickStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is only flagged here and stops itself on its next tick.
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
                // Setting both flags keeps the old timer from finishing and loading M7 after this
                // replacement.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to the sixth exercise screen.
                loadFragment(new M6());
            }
        });

        // 3. btn right
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the pause and opens the seventh exercise at once.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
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

                // Restarts the GIF that was stopped by pause or info.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Continues from the saved timeRemaining rather than the full pause length.
                CountDownTimer newCTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and navigation stop this timer the same way as the first one.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same scale as the first timer: for example, 5 s of rest with 2500 ms
                            // left gives 2500 / 50 = 50.
                            int result = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(result);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Goes on to M7 without the whistle, the spoken name or the bar reset done
                        // by the first timer.
                        loadFragment(new M7());
                    }
                };
                newCTimer.start();
            }
        });

        //Actual operation

        //FirstTimer
        CountDownTimer cTimer = new CountDownTimer(pause, 100) {
            // 100 ms ticks give smooth bar movement and make pause take effect quickly.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncated whole seconds; for example 999 ms left shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Because millisUntilFinished never exceeds duration*1000, the result stays
                    // within 0–100.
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
                    // Plays only when the "pito" preference is on, which is the default.
                    SoundPool.playWhistle(getContext());
                }

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Sets the bar to 0 for the last moment, since the last tick can leave it above
                // zero.
                progressBar.setProgress(0);

                //while finish load
                loadFragment(new M7());
            }
        };
        cTimer.start();

        return view;
    }

    //animacion GIF
    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only between onStart and onStop.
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
        // Leaving the foreground pauses the countdown until the user presses Continue.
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
