/*
 * Runs the last timed exercise screen of the day. It reads the fifteenth exercise's fields from
 * Dia06ActTime, shows them, hides the forward arrow, and counts down Dia06ActTime.timeSerie
 * seconds from view creation. Pause, details and onPause set flags that each timer checks on its
 * next tick before cancelling itself, and continuar resumes from the milliseconds kept in
 * timeRemaining. At zero the screen shows and optionally speaks the end text, then hands over to
 * MFinal; the left arrow returns to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Taken from Dia06ActTime when the view is built. There is no next-exercise title, since this
     * screen has no following exercise.
     */
    String desc, ejercicio, gif, video;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are checked inside every timer's onTick. The timer cancels itself as soon as
     * either is found true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick. continuar uses it as the length of the
     * timer it starts, and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Length of the exercise in seconds, also used as the base of the progress percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia06ActTime must already hold these static values when this view is created, since they
        // are read only here.
        ejercicio = Dia06ActTime.ejercicio15;
        desc = Dia06ActTime.desc15;
        gif = Dia06ActTime.gif15;
        video = Dia06ActTime.video15;

        // Snapshot copies used by the info click handler for the DetailActCls extras.
        String titu, des, gi, vi;
        titu = ejercicio;
        des = desc;
        gi = gif;
        vi = video;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The gif comes through Glide. Playback is started and stopped by the controls and
        // lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The value is in pixels, so the displayed size changes with screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details stops the animation now and the timer on its next tick.
                // continuar resumes both.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);

            }
        });

        // "voz" switches spoken cues and "pito" switches the whistle, and both count as enabled
        // when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be an integer string or parseInt throws NumberFormatException. It must
        // also be non-zero, because progress divides by duration * 10.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Resetting the flags lets the new timer run. It continues from timeRemaining
                // instead of restarting at the full length.
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage. With duration 20 the divisor is 200,
                            // so 20000 ms shows 100 and 5000 ms shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The flag alone stops counting. The timer sees it on its next tick, cancels, and
                // timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener el temporizador
                isPaused = true;
                // With both flags raised, this screen's timer cancels on its next tick instead of
                // reaching onCountdownFinish after the swap.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(text + ejer);
                }
                // The back arrow reloads P15, the rest screen before this exercise, into
                // content_main.
                loadFragment(new P15());
            }
        });
        // Ocultar el botón right
        ImageView right = view.findViewById(R.id.right);
        // GONE removes the arrow from the layout entirely. The only ways forward are the
        // countdown's natural end or the back arrow.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward its opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before the first timer starts, so every spoken cue, including the one at the
        // end, finds it set.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds with an int product; for example, 20 becomes 20000.
        long durationInMillis = duration * 1000;

        // Starts immediately at the full duration. Any later timer is started only by continuar.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    // Métodos de ciclo de vida para controlar la animación
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on return. The timer waits for continuar.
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
        // The raised flag makes the running timer cancel on its next tick while the fragment is
        // paused.
        isPaused = true;
    }

    /**
     * Ends the workout from the timer's onFinish. It shows the end text in the timer label, stops
     * the animation, optionally whistles and speaks, then shows MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks only the end string, since no next exercise title exists here.
            String text = getResources().getString(R.string.end);

            ttsManager.initQueue(text);
        }
        loadFragment(new MFinal());
    }


    /**
     * Puts the given fragment into content_main through the activity's support manager. The
     * fragment must be attached, and commit() schedules the change rather than applying it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
