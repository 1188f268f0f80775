/*
 * Runs one timed exercise, the second set read from Dia03ActTime. It shows that exercise's title
 * and GIF, then counts down timeSerie seconds with a seconds readout and a progress bar. At zero
 * it whistles, announces the next exercise and swaps in ExerciseThreePauseFragment. The buttons
 * and lifecycle callbacks control the countdown only through the shared isPaused and isCanceled
 * flags, which each timer checks on every tick before cancelling itself. timeRemaining, saved on
 * each tick, is what the resume button restarts from.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.pause.ExerciseTwoPauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.pause.ExerciseThreePauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds, taken from Dia03ActTime.timeSerie; it must be positive,
     * because onTick divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * A running timer only sees this flag on its next tick, so a pause takes hold up to one tick
     * late rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick; continuar starts a fresh timer from it, and
     * it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03ActTime.ejercicio02;
        desc = Dia03ActTime.desc02;
        gif = Dia03ActTime.gif02;
        video = Dia03ActTime.video02;
        ejercicioNext = Dia03ActTime.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejeherr = view.findViewById(R.id.ejer2);
        ejeherr.setImageResource(R.drawable.ic_tool_8);
        // The params object is changed in place; the view has not been laid out yet, so the new
        // height applies at its first layout pass without a setLayoutParams call.
        ViewGroup.LayoutParams params = ejeherr.getLayoutParams();
        params.height = 100; // Asignar el nuevo alto en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick; when DetailActCls returns,
                // onStart restarts only the GIF, so the countdown stays stopped until continuar is
                // pressed.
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
        // parseInt throws NumberFormatException if timeSerie is null or not a plain integer, which
        // aborts the view creation.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming builds a new timer from timeRemaining instead of reusing the old one;
                // both flags must be cleared before start, or the new timer would cancel itself on
                // its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms left shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left: with duration 30 the divisor is 300,
                            // so 15000 ms left yields 50 and the full 30000 ms yields 100.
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
                    String sn = getResources().getString(R.string.sn_weiter);
                    // Speech is skipped only when "voz" is stored as false; an unset key counts as
                    // true.
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    String ejercicE = ejercicio;
                    // The pausa string and the exercise name are joined with no separator; left
                    // names this exercise, while right and the natural end name the next one.
                    ttsManager.initQueue(sn + ejercicE);
                }
                loadFragment(new ExerciseTwoPauseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    String ejercicE = ejercicioNext;
                    ttsManager.initQueue(sn + ejercicE);
                }
                loadFragment(new ExerciseThreePauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so its filled part shrinks from the
        // opposite side as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before the first timer starts, because onCountdownFinish and the button
        // listeners all call initQueue on it.
        ttsManager.init(getContext());

        final CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and onStart brings back only the GIF animation.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty, since the last accepted tick may have left it above 0.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            String ejercicE = ejercicioNext;
            ttsManager.initQueue(sn + ejercicE);
        }

        // Right leads to the same fragment but without the whistle.
        loadFragment(new ExerciseThreePauseFragment());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached; commit schedules the replacement of content_main rather than performing it at
        // once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
