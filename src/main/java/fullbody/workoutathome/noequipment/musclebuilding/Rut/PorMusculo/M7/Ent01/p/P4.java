/*
 * Runs a timed rest between two exercises. onCreateView reads the exercise data and the pause
 * length from static fields of M7_1Activity, wires the buttons and starts a countdown that ends by
 * loading M4 into the host's content_main container. Every timer and button shares the isPaused
 * and isCanceled flags and the timeRemaining field. Pausing only sets a flag: the running timer
 * notices it on its next tick and cancels itself, and the continue button starts a fresh timer
 * from the last remaining time. Spoken prompts and the whistle are each gated by a preference that
 * defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M4;

/**
 * Rest screen shown before the exercise in M7_1Activity's fourth slot; it counts down the pause and
 * then loads M4.
 */
public class P4 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from M7_1Activity.timePause. It sets the timer length
     * and is the divisor in the progress formula, so it must be a nonzero integer string.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause. Both timers check it on each
     * tick and cancel themselves while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, alongside isPaused, and cleared again by the
     * continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button restarts the
     * countdown from this value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio03 is the exercise before this pause and is spoken when going back. The other
        // four fields describe ejercicio04, which follows.
        ejercicio0Name = M7_1Activity.ejercicio03;
        ejercicioName = M7_1Activity.ejercicio04;
        ejercicioDesc = M7_1Activity.desc04;
        ejercicioGif = M7_1Activity.gif04;
        ejercicioVideo = M7_1Activity.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView siguiente = (ImageView) view.findViewById(R.id.ejer4);
        siguiente.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's opaque shape red. The height of 100 is in pixels, because
        // layout params take pixels.
        siguiente.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        siguiente.getLayoutParams().height = 100;

        // Final copies let the info click handler pass the values read when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown on its next tick, and it stays
                // halted on return until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(M7_1Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end as progress falls.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        // The handlers above read ttsManager only when clicked, which can only happen after
        // onCreateView returns, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long; a 30 second pause gives
        // 30000 ms.
        long progressDuration = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer's next tick cancels it. The previous
                // exercise's name is spoken before M3 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M3());
            }
        });

        ImageView siguie = (ImageView) view.findViewById(R.id.right);
        siguie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the flags stop the timer, the coming exercise is
                // announced, and M4 loads at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                // Resuming clears both flags and starts a new timer from timeRemaining, since the
                // old timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same divisor as the first timer, so the bar continues from
                            // the percentage where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's end, this path plays no whistle and speaks no
                        // name before loading M4.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Main countdown, started as soon as the view is built, with ticks requested every 100 ms.
        // The text shows whole seconds left, truncated, so 5999 ms shows 5.
        new CountDownTimer(progressDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the percent of the pause left: with a 30 s pause, 15000 ms left
                    // gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On a natural end, the whistle plays if "pito" is on and the next exercise name
                // is spoken if "voz" is on. Then the bar is zeroed and M4 replaces this screen.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is visible again; the countdown stays halted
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
        // Setting isPaused halts the countdown on its next tick whenever the fragment leaves the
        // foreground, including when DetailActCls opens.
        isPaused = true;
    }


    /**
     * Swaps the fragment in the host activity's content_main container. getActivity() must be
     * non-null, so this fragment must still be attached when a timer or button calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
