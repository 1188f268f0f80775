/*
 * Runs one timed exercise screen built from Dia01's ejercicio15, desc15, gif15 and video15 fields:
 * onCreateView fills the title and animation, wires the info, continue, pause and back buttons,
 * and starts a countdown of Dia01.timeSerie seconds. Every countdown shares isPaused, isCanceled
 * and timeRemaining, so pausing only raises a flag and the running timer cancels itself on its
 * next tick, while continue starts a fresh timer from timeRemaining. When the countdown finishes,
 * onCountdownFinish gives the whistle and speech the preferences allow and hands over to MFinal
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.exercise.MFinal;

/**
 * Offers no forward step: the right arrow is hidden, and the countdown's end leads to MFinal
 * rather than to another exercise.
 */
public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Created and initialised in onCreateView before the first countdown starts, because
     * onCountdownFinish and the button handlers queue speech on it.
     */
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, back and onPause; each tick checks it and cancels its own timer when
     * it is true, so timeRemaining keeps the last unpaused tick's value.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the back button; like isPaused it makes the next tick
     * cancel its timer, and continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; every timer writes it, and continue reads it as
     * the start of the next timer.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The name, description, image source and video are read from static fields of Dia01, so
        // those must be set before this fragment is created.
        ejercicio = Dia01.ejercicio15;
        desc = Dia01.desc15;
        gif = Dia01.gif15;
        video = Dia01.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image source into the GifImageView; playback is then started and stopped
        // through the view in the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener sends these local copies, taken as they are when the view is created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imgEjer = view.findViewById(R.id.ejer15);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        // Layout parameters take pixels, so this marker icon is 100 pixels high whatever the
        // screen density.
        imgEjer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown by flag only, so after returning the
        // user resumes with the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Series length in seconds; Integer.parseInt throws NumberFormatException if
        // Dia01.timeSerie is not a whole number.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView stop = view.findViewById(R.id.continuar);
        // Clears both flags before building a new timer from timeRemaining with 100 ms ticks, so
        // the new timer's first tick does not cancel it.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share in hundredths: with duration 30, 30000 ms gives
                            // 30000 / 300 = 100, and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer while paused or leaving; continue builds a new one
                            // instead of restarting this instance.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech stays on unless the voz preference is set to false, and every prompt in
                // this class uses the same default.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pause code
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
                // Only the flag is set here; the current timer stops itself at its next tick, up
                // to 100 ms later.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the fragment is replaced, so the timer running here
                // cancels at its next tick instead of going on to onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicio;
                    // Speaks the pausa text joined to this exercise's own name before P15 replaces
                    // this screen.
                    ttsManager.initQueue(tts + nextEjercicio);
                }
                Fragment nextFragment = new P15();
                loadFragment(nextFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden, so the only way forward from here is the end of the countdown.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // progressBar, textView and ttsManager are all assigned before the timer below starts,
        // because its ticks and its finish use them.
        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Start time in milliseconds, so 30 seconds gives 30000; the label shows whole seconds by
        // integer division, so 29950 ms shows 29.
        long startTime = duration * 1000;
        long interval = 100;

        new CountDownTimer(startTime, interval) {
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
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground pauses the countdown through the flag; onStart restarts only the
     * animation, so the timer stays stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Resets the bar, shows the end text and stops the animation, then whistles unless pito is
     * false and speaks the end text unless voz is false, before MFinal takes over.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String tts = getResources().getString(R.string.end);
            ttsManager.initQueue(tts);
        }
        Fragment nextFragment = new MFinal();
        loadFragment(nextFragment);
    }

    /**
     * Replaces whatever fills content_main in the host activity with setFrag; no back stack entry
     * is added here.
     */
    public void loadFragment(Fragment setFrag) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, setFrag);
        fragmentTransaction.commit();
    }
}
