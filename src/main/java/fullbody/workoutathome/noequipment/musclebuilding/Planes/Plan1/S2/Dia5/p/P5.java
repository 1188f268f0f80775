/*
 * Runs the same rest countdown for the "05" exercise entry, driven by flags the buttons set and
 * the timers read. onCreateView loads the entry, wires the buttons and starts a timer of
 * Dia05ActTime.timePause seconds that updates a text, a progress bar and timeRemaining on each
 * tick. Pause, info, left, right and onPause set isPaused (left and right also set isCanceled),
 * and the running timer cancels itself on its next tick. Continue clears both flags and starts a
 * new timer from timeRemaining. Speech is gated by the "voz" preference and the whistle by "pito";
 * both count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.exercise.Exercise5TimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Countdown screen shown before exercise 5 of this day. When it ends, or on "right", it moves on
 * to Exercise5TimerFragment; "left" goes back to M4. Exercise data is read from static fields of Dia05ActTime.
 */
public class P5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds from Dia05ActTime.timePause; it is both the first timer's length and
     * the divisor base for progress.
     */
    private int duration;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name from the "04" entry; spoken only when left is pressed.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;

    /**
     * Set by pause, info, left, right and onPause; every tick of either timer tests it and cancels
     * the timer when true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, alongside isPaused; cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick; continue resumes from here, and it is 0 before
     * any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the spoken left-button name comes from the 04 entry; everything shown belongs to
        // the 05 entry.
        ejercicio0Name = Dia05ActTime.ejercicio04;
        ejercicioName = Dia05ActTime.ejercicio05;
        ejercicioDesc = Dia05ActTime.desc05;
        ejercicioGif = Dia05ActTime.gif05;
        ejercicioVideo = Dia05ActTime.video05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks ejer5 with the tinted exercise icon; layout params height is in pixels, so this is
        // 100 px.
        ejer5.getLayoutParams().height = 100;

        // Effectively final copies captured by the anonymous info listener.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isPaused before starting DetailActCls, so the countdown stops at its next
                // tick instead of advancing while the detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-numeric timePause, failing view
        // creation.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);;
        // Rotating by 180 degrees makes the bar shrink from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as int and widened to long; 45 s gives 45000 ms.
        long durationComplete = (duration * 1000);

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stops the gif and sets the flag; timeRemaining keeps the last tick's value
                // for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String pausaTrainieren = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaTrainieren);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of continuing after M4 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio9 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio9);
                }
                loadFragment(new M4());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces this screen's exercise name, as the first timer's onFinish does,
                    // before loading Exercise5TimerFragment.
                    String ejercicio10 = ejercicioName;
                    ttsManager.initQueue(ejercicio10);
                }
                loadFragment(new Exercise5TimerFragment());
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, not durationComplete, so the countdown text and bar
                // continue from the paused point.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the rest still left: duration 10 gives a divisor of 100,
                        // so 7500 ms left yields 75.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Unlike the first timer's onFinish, no whistle or speech; it only loads
                        // Exercise5TimerFragment.
                        loadFragment(new Exercise5TimerFragment());
                    }
                }.start();
            }
        });

        // Starts right away for the whole rest, without waiting for any button.
        new CountDownTimer(durationComplete, 100) {
            public void onTick(long millisUntilFinished) {
                // The only place the pause and cancel flags take effect on this countdown.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String descanso = ejercicioName;
                    ttsManager.initQueue(descanso);
                }
                // Sets the bar to zero, because the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new Exercise5TimerFragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown stopped by onPause resumes only through continue.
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
        // Makes the countdown stop at its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity; getActivity() is dereferenced, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
