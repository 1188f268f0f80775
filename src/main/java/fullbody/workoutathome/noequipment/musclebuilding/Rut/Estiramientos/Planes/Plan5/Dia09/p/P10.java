/*
 * Runs the rest countdown that comes before the eleventh exercise of this day's plan (the one
 * Dia09 stores at index 10). It shows the exercise title, an animated preview and a timer that
 * drains from Dia09.timePause seconds to zero, then replaces itself with M10. onCreateView reads
 * the exercise data from Dia09's static fields, wires the buttons and starts the first
 * CountDownTimer; the continue button starts a fresh timer from the saved remaining time. Timers
 * and click handlers share isPaused, isCanceled and timeRemaining: setting either flag makes the
 * running timer cancel itself on its next tick, and timeRemaining lets a later resume continue
 * from the last tick. Spoken cues go through TTSManager and play only while the "voz" preference
 * is true, which is the default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.exercise.M9;

public class P10 extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the user steps back; the
     * others describe the upcoming exercise and are passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView mGifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are polled by every timer tick; either one being true stops the active timer, and
     * only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it starts at 0 and is where a resumed
     * countdown begins.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio09;
        ejercicioName = Dia09.ejercicio10;
        ejercicioDesc = Dia09.desc10;
        ejercicioGif = Dia09.gif10;
        ejercicioVideo = Dia09.video10;

        TextView textTitulo = root.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        mGifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(mGifImageView);

        // Highlight the marker of the current exercise
        ImageView img = root.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Sets the marker height to 100 pixels; no relayout call is needed because the inflated
        // view has not been laid out yet.
        img.getLayoutParams().height = 100;

        // Final copies captured by the info click handler; they keep the values read at creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest timer, so on return the user must
                // press continue to resume it.
                mGifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; a non-numeric Dia09.timePause makes parseInt throw and
        // view creation fail.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total countdown in milliseconds, e.g. a duration of 30 gives 30000.
        long millisInFuture = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGifImageView.stopAnimation();
                // Pause only sets the flag; the timer stops itself at its next 100 ms tick, and
                // timeRemaining keeps its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick rather
                // than keep counting after navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                // Steps back to M9, announcing the previous exercise's name.
                loadFragment(new M9());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Skips the rest of the pause and goes straight to M10.
                loadFragment(new M10());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                mGifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved value; e.g. pausing at 12400 ms restarts a 12400 ms
                // countdown.
                long millisInFuture = timeRemaining;

                // A new timer is required because the old one cancelled itself; its onFinish loads
                // M10 without the whistle or voice cue that the first timer gives.
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 15999 ms displays 15.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto a 0 to 100 scale of the full rest: with
                            // duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is the only way a pause or
                            // navigation stops this timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                timer.start();
            }
        });


        // Starts the rest countdown as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle when "pito" is true (the default), then announces the exercise
                // about to start.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Clears the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the preview when the fragment is visible again; isPaused stays set, so the
        // countdown still waits for continue.
        mGifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mGifImageView.stopAnimation();
        // Marks the screen paused so the countdown cancels itself while the fragment is in the
        // background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is dereferenced,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
