/*
 * Shows one timed exercise and moves the routine on when its countdown ends. It reads the entries
 * numbered 13, the name numbered 14 and the series length from static fields of M04Act. It then
 * shows the title and animated gif and starts a countdown that updates a seconds label and a
 * progress bar. The pause, resume, back and forward buttons and the info panel steer that
 * countdown through the shared isPaused and isCanceled flags and timeRemaining, because no
 * reference to a running timer is kept. When the countdown completes, it whistles and speaks if
 * the preferences allow, then swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P14;

public class M13 extends Fragment {

    /**
     * Series length in seconds, parsed from M04Act.timeSerie. It is also the divisor that turns
     * the remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String gif, video, desc, ejercicio, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause. A running timer that sees it on its next tick
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a timer that is still ticking stops before this
     * fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Resume starts a fresh timer from this value,
     * and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M04Act.ejercicio13;
        desc = M04Act.desc13;
        gif = M04Act.gif13;
        video = M04Act.video13;
        // Only used to name the following exercise in the spoken announcement when skipping
        // forward or finishing.
        ejercicioNext = M04Act.ejercicio14;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots captured by the info listener below, so the intent carries the values read
        // when the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details halts the gif and flags the timer to stop. Nothing here
                // resumes it: after returning, onStart restarts only the gif, and the user must
                // press resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. This
        // has to run before the first timer below is built, since that timer reads duration.
        duration = Integer.parseInt(M04Act.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags before the new timer starts is what lets its ticks run. For
                // example, paused with 12 400 ms left, it restarts at 12 400 and the label shows
                // 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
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

                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer notices this flag within about 100 ms, on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current countdown cancels itself instead of reaching
                // onCountdownFinish later. The announcement repeats this exercise's name after the
                // pausa text, then P13 takes this fragment's place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                Fragment newFragment = new P13();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as back, but the announcement names the next exercise and P14 is loaded,
                // matching what a completed countdown does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors the direction in which it fills.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech helper is created before any button can be pressed or any timer can finish,
        // because every listener and onCountdownFinish call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and only then widened to long.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the whole series. With duration 30, 15 000
                    // ms left gives 15 000 / 300 = 50. Integer division truncates, and duration
                    // must be nonzero.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside its own tick is the only way this timer is stopped,
                    // since it is not stored anywhere.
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
        // Restarts only the gif; the countdown is not resumed here.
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
        // Leaving the foreground also pauses the countdown, and it stays paused until resume is
        // pressed.
        isPaused = true;
    }

    /**
     * Reached when a countdown completes without being cancelled. Progress is forced to 0 because
     * the last tick can leave a small nonzero value. "pito" defaults to true, like "voz".
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        Fragment newFragment = new P14();
        loadFragment(newFragment);
    }

    /**
     * Replaces whatever sits in content_main with the given fragment. commit schedules the change
     * rather than applying it at once, and getActivity() requires this fragment to still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
