/*
 * Shows a rest countdown before the seventh exercise of Dia20, with that exercise's title and
 * looping GIF. A timer ticking every 100 ms writes the seconds left and a progress value and
 * stores the remaining milliseconds. The pause, info and arrow controls and onPause only raise
 * shared flags, and the running timer cancels itself when its next tick finds them raised.
 * Continue builds a new timer from the stored time. A finished timer or the forward arrow loads
 * StretchTimerFragment7, the back arrow loads StretchTimerFragment6, and a whistle and speech
 * follow the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.StretchTimerFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.StretchTimerFragment7;

/**
 * Rest screen shown before exercise seven of Dia20; it counts down Dia20.timePause seconds, then
 * replaces itself with StretchTimerFragment7.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Set from the static Dia20 fields for exercises six and seven in onCreateView.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Checked by each timer's onTick; when true the timer calls cancel on its next tick, so every
     * control stops the countdown by setting it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons alongside isPaused, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Whole seconds of rest parsed from Dia20.timePause; it must be above zero, since onTick
     * divides by duration * 10.
     */
    private int duration;
    /**
     * Milliseconds remaining at the most recent unpaused tick, used as the length of the timer
     * continue starts.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is spoken when the back arrow returns to
        // StretchTimerFragment6.
        ejercicio0Name = Dia20.ejercicio06;
        ejercicioName = Dia20.ejercicio07;
        ejercicioDesc = Dia20.desc07;
        ejercicioGif = Dia20.gif07;
        ejercicioVideo = Dia20.video07;
        TextView titleView = v.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the seventh exercise icon: exercise drawable, dark red tint, and a layout
        // height of 100 pixels.
        ImageView disabledIcon = v.findViewById(R.id.ejer7);
        disabledIcon.setImageResource(R.drawable.ic_ejercicios);
        disabledIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = disabledIcon.getLayoutParams();
        params.height = 100;

        // Copies of the values set above, captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout goDetail = v.findViewById(R.id.info);
        goDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before opening the detail screen keeps the rest from expiring behind it;
                // continue resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent DetailIntent = new Intent(getContext(), DetailActCls.class);
                DetailIntent.putExtra("titulo", titu);
                DetailIntent.putExtra("desc", des);
                DetailIntent.putExtra("gif", g);
                DetailIntent.putExtra("video", v1);
                startActivity(DetailIntent);
            }
        });

        TextView pauseText = v.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia20.timePause;
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(time);
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech engine is set up before any listener or timer can queue text.
        ttsManager.init(getContext());
        // Computed in int and widened to long, e.g. 20 seconds becomes 20000 ms.
        long millisInFuture = duration * 1000;
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken feedback is on by default and off only if "voz" is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the current timer stop at its next tick rather than
                // keep counting after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new StretchTimerFragment6());
            }
        });
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward arrow: ends the rest early and opens exercise seven, stopping the
                // countdown like the back arrow.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new StretchTimerFragment7());
            }
        });
        ImageView b = v.findViewById(R.id.continuar);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down what was left, e.g. a pause at 8700 ms resumes with an 8700 ms timer
                // using the same tick logic.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows truncated seconds, so 8700 ms reads 8.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time scaled to 0 to 100: with duration 20 the divisor is
                            // 200, so 8700 ms gives 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // On resume, finishing moves on to StretchTimerFragment7 without the
                        // whistle or spoken name
                        // the first timer gives.
                        loadFragment(new StretchTimerFragment7());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view exists.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle sounds unless "pito" has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new StretchTimerFragment7());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation comes back here; isPaused stays set from onPause, so the countdown
        // waits for continue.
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
        // Stops the countdown through the shared flag whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; it needs an attached
     * fragment, because getActivity provides the fragment manager.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
