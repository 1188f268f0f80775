/*
 * Runs one timed exercise screen for the ejercicio14 entry of Dia01ActTime. It counts down
 * timeSerie seconds on a timer that ticks every 100 ms, updating the seconds text and a progress
 * bar, and then loads fragment P15. Pause, info, onPause and the navigation buttons set isPaused
 * or isCanceled, and the running timer cancels itself when it sees either flag. Continue builds a
 * new timer from timeRemaining. The "voz" and "pito" preferences, both on when unset, control the
 * spoken prompts and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    /**
     * Read from Dia01ActTime at view creation; ejercicioNext only feeds the announcement of the
     * next exercise.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * The timer checks these on every tick. Pause, info and onPause set only isPaused, back and
     * forward set both, and continue resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by every unpaused tick, so it holds the remainder at the moment the timer stopped.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per exercise, shared by the start time and the progress calculation.
     */
    private int duration;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio14;
        desc = Dia01ActTime.desc14;
        gif = Dia01ActTime.gif14;
        video = Dia01ActTime.video14;
        ejercicioNext = Dia01ActTime.ejercicio15;

        final TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info listener can capture the current values.
        final String titulo = ejercicio;
        final String desctxt = desc;
        final String giftxt = gif;
        final String videotxt = video;

        ImageView img = view.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Changes the height of the existing params object to 100 pixels; it takes effect at the
        // next layout.
        params.height = 100;

        final LinearLayout limg = view.findViewById(R.id.info);
        limg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stopping the animation and pausing before the detail activity opens means no
                // time passes while the description is read; resuming needs the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infor = new Intent(getContext(), DetailActCls.class);
                infor.putExtra("titulo" ,titulo);
                infor.putExtra("desc",desctxt);
                infor.putExtra("gif",giftxt);
                infor.putExtra("video",videotxt);
                startActivity(infor);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Requires an integer string, or parseInt throws; a zero value would make the tick's
        // divisor zero.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long timeToContinue = timeRemaining;
                // Resumes from the stored remainder: 8,450 ms left gives a new 8,450 ms timer
                // whose first display is "8".
                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent remaining: with duration 45 the divisor is 450, so
                            // 45,000 ms maps to 100 and 9,000 ms to 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Whenever either flag is set, this timer is cancelled, and a later
                            // continue starts a separate timer.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    // Safe ordering: the click can only fire after onCreateView has created
                    // ttsManager below.
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                // Takes effect on the running timer's next tick, at most 100 ms later.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Cancels the running timer on its next tick so it does not keep counting after
                // the replacement fragment is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtpause = getResources().getString(R.string.pausa);
                    String txtejer = ejercicio;
                    ttsManager.initQueue(txtpause + txtejer);
                }
                // Back goes to P14, speaking the pausa string followed directly by this exercise's
                // name.
                loadFragment(new P14());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtpause = getResources().getString(R.string.pausa);
                    String txtejer = ejercicioNext;
                    ttsManager.initQueue(txtpause + txtejer);
                }
                // Forward ends the exercise early and goes to P15, the same target that
                // onCountdownFinish uses.
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // With the rotation, the bar shrinks from the opposite side as the remaining percent
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is computed first, then widened to long; 45 seconds gives 45,000 ms.
        long timeInMilliseconds = duration * 1000;
        // The first countdown starts as soon as the view is built.
        new CountDownTimer(timeInMilliseconds, 100) {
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
        // Restarts only the animation; a countdown paused by onPause stays paused until continue
        // is pressed.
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
        // Flags the timer to stop at its next tick while the fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * Invoked by the timer that reaches zero: it clears the bar, plays the whistle and prompt if
     * enabled, then replaces this screen with P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txtpause = getResources().getString(R.string.pausa);
            String txtejer = ejercicioNext;
            ttsManager.initQueue(txtpause + txtejer);
        }
        loadFragment(new P15());
    }

    /**
     * Replaces the content_main container's fragment through the host activity's manager, so it
     * needs an attached fragment; the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
