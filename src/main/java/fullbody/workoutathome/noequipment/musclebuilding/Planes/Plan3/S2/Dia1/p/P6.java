/*
 * Shows a rest countdown before the seventh exercise of this day's routine, with that exercise's
 * name, GIF and a progress bar, then swaps itself out of the host activity's content_main
 * container. onCreateView reads the exercise data and rest length from static fields of
 * Dia01ActTime, wires the buttons and starts a timer ticking every 100 ms. The click handlers and
 * the timers share isPaused, isCanceled and timeRemaining: a handler sets a flag, the running
 * timer sees it on its next tick and cancels itself, and continuar starts a new timer from the
 * stored time. Spoken cues go through TTSManager while the "voz" preference is on, which it is by
 * default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps.ExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps.ExerciseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest countdown shown before the sixth exercise; when it ends, or on right, it moves on to ExerciseFragment6,
 * and on left it goes back to ExerciseFragment5.
 */
public class P6 extends Fragment {

    /**
     * Bar whose progress is the percentage of rest time still left, refreshed on each unpaused
     * tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia01ActTime.timePause; both timers divide by it to
     * scale the bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; any running timer cancels itself on its next
     * tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    /**
     * Name of the previous exercise, spoken when left goes back to it.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 05 is the exercise before this rest and 06 the one after it, matching the
        // fragments that left and right load.
        ejercicio0Name = Dia01ActTime.ejercicio05;
        ejercicioName = Dia01ActTime.ejercicio06;
        ejercicioDesc = Dia01ActTime.desc06;
        ejercicioGif = Dia01ActTime.gif06;
        ejercicioVideo = Dia01ActTime.video06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the sixth step with the tinted exercise icon; the height goes into the view's own
        // LayoutParams before it is laid out, so its first layout uses 100 pixels.
        ImageView ejerIcon = (ImageView)  view.findViewById(R.id.ejer6);
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams ejericonParams = ejerIcon.getLayoutParams();
        ejericonParams.height = 100;

        // Snapshots of the fields for the info handler, so the extras it sends hold the values
        // read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infobutton = (LinearLayout) view.findViewById(R.id.info);
        infobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GifImageView from animating
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail screen is open; it resumes
                // only when continuar is pressed.
                P6.this.isPaused = true;

                // DetailActCls receives the exercise under the extras keys titulo, desc, gif and
                // video.
                Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer, so
        // it must hold whole seconds, such as "30".
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar half a turn draws it mirrored, so as progress falls it empties from the
        // other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a duration of 30 gives 30000 for the first timer.
        final long pause = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GifImageView from animating
                gifImageView.stopAnimation();
                P6.this.isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String textPause = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(textPause);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick, so it cannot
                // reach onFinish and load another fragment after this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){

                    String textLeft = ejercicio0Name;
                    ttsManager.initQueue(textLeft);

                }
                loadFragment(new ExerciseFragment5());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){

                    String textLeft = ejercicioName;
                    ttsManager.initQueue(textLeft);

                }
                loadFragment(new ExerciseFragment6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String textPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPause);
                }

                // Resume the GifImageView animation
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would see
                // them and cancel it at once.
                isPaused = false;
                isCanceled = false;


                long remaining = timeRemaining;

                // Unlike the first timer, this one's onFinish loads ExerciseFragment6 with no
                // whistle and no spoken name.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps time left onto 0 to 100: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50, a half-full bar; integer division drops the
                            // fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // This branch does not write timeRemaining, so after a pause it keeps
                            // the last unpaused value for continuar.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment6());
                    }
                }.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(pause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // update the remaining time
                } else {
                    cancel();
                }
            }


            // Runs only if the timer was never cancelled, so pausing or navigating stops the
            // whistle and the switch to ExerciseFragment6.
            @Override
            public void onFinish() {
                // The whistle plays while the "pito" preference is on, which it is by default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){

                    String textEx = ejercicioName;
                    ttsManager.initQueue(textEx);

                }

                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment6());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible; the countdown stays stopped, since
        // onStart leaves isPaused as it was.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GifImageView from animating
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GifImageView from animating
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so the timer cancels itself on its next tick
        // instead of running on in the background.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the host activity's content_main container; getActivity is
     * used, so this fragment must still be attached, and commit schedules the swap rather than
     * doing it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
