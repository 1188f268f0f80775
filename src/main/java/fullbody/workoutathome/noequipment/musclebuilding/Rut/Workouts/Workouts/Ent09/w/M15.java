/*
 * Runs one timed exercise step as a fragment: it takes the fifteenth exercise's name, description,
 * GIF and video from static fields of Ent09Activity, and the series length from
 * Ent09Activity.timeSerie. onCreateView wires the info, continue, pause and left buttons, then
 * starts a countdown whose ticks update the timer text, the progress bar and timeRemaining.
 * Pausing never stops a timer directly: it sets isPaused or isCanceled, and the running timer sees
 * the flag on its next tick and cancels itself. Continue builds a fresh timer from timeRemaining.
 * When a countdown ends, onCountdownFinish whistles and speaks according to preferences, then
 * swaps in MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds. It must not be zero, because every tick divides by duration * 10.
     */
    private int duration;
    /**
     * Checked by every tick of every timer here; setting either one is the only way a countdown is
     * stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It can lag the moment of a pause by up to one
     * 100 ms tick, and continue resumes from this value.
     */
    private long timeRemaining = 0;
    String video, desc, gif, ejercicio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled when the fragment is created, since they are
        // read only once here.
        ejercicio = Ent09Activity.ejercicio15;
        desc = Ent09Activity.desc15;
        gif = Ent09Activity.gif15;
        video = Ent09Activity.video15;

        TextView ejec = view.findViewById(R.id.titulo);
        ejec.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously and ties the request to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;

        String des = desc;

        String g = gif;

        String v = video;

        ImageView imagen = view.findViewById(R.id.ejer15);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the icon is 100 px tall at any screen density.
        imagen.getLayoutParams().height = 100;

        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Setting isPaused makes the countdown cancel itself while the detail screen is
                // shown; the user resumes with continue.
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

        // The voz key gates spoken cues and the pito key gates the whistle; both count as on when
        // never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Ent09Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer exists, so its own first tick does
                // not cancel it.
                isPaused = false;
                isCanceled = false;
                long timeRemain = timeRemaining;
                // The progress still divides by the full duration, so the bar picks up where it
                // stopped rather than refilling.
                CountDownTimer cTimer = new CountDownTimer(timeRemain, 100) {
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

                cTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paus);
                }
                // Only the flag is set; the countdown runs on until its next tick, within 100 ms,
                // and then cancels.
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
                    String pau = getResources().getString(R.string.pausa);
                    String itemNext = ejercicio;
                    // The spoken text is the pausa string directly followed by the current
                    // exercise name.
                    ttsManager.initQueue(pau + itemNext);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // There is no forward arrow here; the only way on is the countdown ending, which leads to
        // MFinal.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar reversed as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // This is created after the listeners are registered, which works because they run only
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duracion = duration * 1000;
        // The timer starts only after progressBar and textView are bound, because onTick writes to
        // both. Example: with duration 30 it runs 30000 ms; a tick at 12500 ms shows 12 and sets
        // progress 12500 / 300 = 41.
        CountDownTimer cTimer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        cTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF. After a return from the detail screen, isPaused is still
        // true, so the countdown waits for continue.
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
        // Leaving the screen stops the countdown at its next tick, and it is not resumed
        // automatically.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared explicitly.
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String times = getResources().getString(R.string.end);
            ttsManager.initQueue(times);
        }

        // Finishing this step moves to MFinal, not to another exercise.
        loadFragment(new MFinal());
    }

    /**
     * This replaces whatever content_main holds. It needs getActivity() to be non-null, and
     * commit() schedules the transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
