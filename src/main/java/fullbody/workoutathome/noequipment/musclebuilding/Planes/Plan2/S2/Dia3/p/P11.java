/*
 * Runs a timed rest screen that shows the upcoming exercise, read from static fields of
 * Dia03ActTime, and counts down the configured pause before replacing itself with M11.
 * onCreateView fills the views, wires the click handlers and starts a countdown. The handlers and
 * timers share isPaused, isCanceled and timeRemaining, so any handler can halt a running timer on
 * its next tick. Continue resumes with a fresh timer from timeRemaining, while left and right jump
 * to M10 or M11. Spoken cues follow the "voz" preference and the final whistle follows "pito",
 * both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P11 extends Fragment {

    /**
     * ejercicio0Name holds exercise 10's name, spoken when the left button goes back; the others
     * describe exercise 11 shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Checked by every tick; while true the ticking timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by left/right navigation, so a timer still ticking after the swap stops itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last update; continue restarts from this value, so it is 0 until a
     * first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03ActTime.ejercicio10;
        ejercicioName = Dia03ActTime.ejercicio11;
        ejercicioDesc = Dia03ActTime.desc11;
        ejercicioGif = Dia03ActTime.gif11;
        ejercicioVideo = Dia03ActTime.video11;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer11 icon red; the height of 100 is in pixels and applies at the next
        // layout.
        ImageView imageView = root.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Local copies the anonymous info listener can capture.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Freezes the countdown before opening the detail screen; it remains frozen after
                // returning until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds, parsed from a string: non-numeric text throws
        // NumberFormatException, and zero would break each tick's division by duration * 10.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, e.g. 45 seconds gives 45000.
        long stop = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only raises the flag; the timer cancels itself on its next tick and
                // timeRemaining keeps the resume point.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageView1 = root.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Stops the current timer before the swap and announces the previous exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        ImageView imageView2 = root.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and speaks the same name the timer would announce at
                // its end.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });

        ImageView imageView3 = root.findViewById(R.id.continuar);
        imageView3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Clears both flags and starts a new timer from timeRemaining; unlike the first
                // timer, its finish loads M11 with no whistle or voice.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long countDownInterval = 100;
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the seconds, so 9990 ms left shows 9.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Scales remaining time to a 0–100 value: with duration 45 the divisor
                            // is 450, so 22500 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        long countDownInterval = 100;
        // First countdown, started as soon as the view is built and ticking every 100 ms.
        new CountDownTimer(stop, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // On completion: optional whistle, the next exercise's name, an empty bar, then
                // M11.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible but leaves isPaused set, so the
        // countdown still waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Leaving the screen or the app freezes the rest period together with the GIF.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity; getActivity() is dereferenced, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
