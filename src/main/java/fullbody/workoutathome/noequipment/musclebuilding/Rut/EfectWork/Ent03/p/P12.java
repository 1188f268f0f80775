/*
 * Builds the view once in onCreateView, reading the exercise data from Ent03Act's ejercicio12,
 * desc12, gif12 and video12 fields and the name announced on going back from ejercicio11, then
 * starts a CountDownTimer that ticks every 100 ms. The click handlers never touch the timer. They
 * set isPaused or isCanceled, and the timer cancels itself when its next tick sees either flag.
 * The remaining time from the last tick is kept in timeRemaining so the continue button can start
 * a replacement timer from there. onPause also sets isPaused, so any trip away from the screen
 * leaves the countdown stopped until continue is pressed.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.finish.ExerciseStep12Fragment;

/**
 * Countdown screen shown before exercise 12 of the Ent03 routine. It counts down
 * Ent03Act.timePause seconds, then replaces itself with ExerciseStep12Fragment. Left goes back to M11 and right skips
 * straight to ExerciseStep12Fragment.
 */
public class P12 extends Fragment {

    /**
     * Seconds to count down; parseInt fails with NumberFormatException on a non-numeric timePause.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * These shared flags are the only link between the handlers and whichever timer is running;
     * any non-cancelled timer checks them on every tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the most recent tick; 0 before the first tick, which would
     * give a resumed timer no time at all.
     */
    private long timeRemaining = 0;

    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicioName;
    String ejercicio0Name;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied once from Ent03Act statics; ejercicio0Name is only spoken by the left button.
        ejercicio0Name = Ent03Act.ejercicio11;
        ejercicioName = Ent03Act.ejercicio12;
        ejercicioDesc = Ent03Act.desc12;
        ejercicioGif = Ent03Act.gif12;
        ejercicioVideo = Ent03Act.video12;

        TextView itemTitle = v.findViewById(R.id.titulo);
        itemTitle.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        String gif = ejercicioGif;
        // Glide loads the GIF into the view asynchronously; onStart and onStop drive the view's
        // animation.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView icon = v.findViewById(R.id.ejer12);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // Editing the LayoutParams object directly works because layout has not happened yet; the
        // height is 100 pixels.
        params.height = 100;

        // Captured copies for the info listener, fixed at view creation.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif0 = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Going to the detail activity halts the countdown, and it stays halted on return
                // because nothing clears the flag except continue.
                isPaused = true;

                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", titulo);
                intent1.putExtra("desc", desc);
                intent1.putExtra("gif", gif0);
                intent1.putExtra("video", video);
                startActivity(intent1);
            }
        });

        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Configura las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Ent03Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 10 gives 10000 ms.
        long millisInFuture = duration * 1000;

        // pause button
        ImageView stop = v.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The pause button only sets the flag; the timer actually stops on its next tick.
                isPaused = true;

                boolean vozActivated = sharedPref.getBoolean("voz", true);
                if (vozActivated) {
                    String siguiente = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(siguiente);
                }
            }
        });

        // onClick left
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are raised so the running timer cancels before its onFinish could
                // load ExerciseStep12Fragment on top of M11.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicio0Name;
                    ttsManager.initQueue(siguiente);
                }

                Fragment fragmentAnterior = new M11();
                loadFragment(fragmentAnterior);
            }
        });

        // onClick right
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio12's name before skipping ahead.
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }

                Fragment fragmentSiguiente = new ExerciseStep12Fragment();
                loadFragment(fragmentSiguiente);
            }
        });

        // resume the countdown from the remaining time
        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }

                gifImageView.startAnimation();

                // Clearing the flags first lets the replacement timer's ticks proceed; the paused
                // timer has already cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer from the last remembered remaining time. This
                // timer's onFinish moves to ExerciseStep12Fragment without the whistle or voice cue.
                CountDownTimer countDownTimerR = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Shows the percent of time left: with a duration of 10 the divisor is
                            // 100, so 5000 ms gives 50 and 10000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept current so that a later continue starts from the latest point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        Fragment fragmentSiguiente = new ExerciseStep12Fragment();
                        loadFragment(fragmentSiguiente);

                    }
                };
                countDownTimerR.start();
            }
        });

        // pausa clase ejercicio
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Self-cancellation is used because this timer is a local variable that no
                    // handler can reach.
                    this.cancel();
                } else {
                    // Whole seconds, floored; for example, 2300 ms shows as 2.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the voice cue each play unless their preference is explicitly
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }

                // Clears the bar before the fragment is swapped out.
                progressBar.setProgress(0);

                Fragment fragmentSiguiente = new ExerciseStep12Fragment();
                loadFragment(fragmentSiguiente);

            }
        };
        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF on each return to the screen, though the countdown itself stays paused.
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
        // Setting isPaused stops the countdown whenever the fragment loses the foreground.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the hosting activity's support fragment
     * manager, so it needs the fragment attached.
     */
    public void loadFragment(Fragment fragment) {

        // begin a fragment transaction
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // replace fragment
        ft.replace(R.id.content_main, fragment);
        // The transaction is queued by commit() and applied later, not at once.
        ft.commit();
    }
}
