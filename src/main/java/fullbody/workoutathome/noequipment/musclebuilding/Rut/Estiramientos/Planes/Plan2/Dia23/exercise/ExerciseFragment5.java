/*
 * Runs one timed exercise screen of the Dia23 sequence. onCreateView reads the fifth exercise's
 * name, description, GIF and video, plus the shared series length, from static fields of Dia23. It
 * then shows the title and animated GIF and starts a countdown of timeSerie seconds. The countdown
 * and the buttons share the isPaused, isCanceled and timeRemaining fields: pausing or navigating
 * sets the flags so the running timer cancels itself on its next tick, and continuar builds a
 * fresh timer from the saved remainder. When a countdown ends, or right is tapped, the fragment
 * replaces itself with P6 through loadFragment; left loads P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P6;

public class ExerciseFragment5 extends Fragment {

    /**
     * Filled from Dia23 in onCreateView; ejercicioNext is used only as the spoken name after the
     * pausa string.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Series length in whole seconds, parsed from Dia23.timeSerie, which must hold a decimal
     * integer or parseInt throws; both the timer length and the progress divisor come from it.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * No timer is kept in a field, so these flags are the only way to stop one: any tick that sees
     * either flag set calls cancel() on its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; continuar restarts from it, so a pause at
     * 12,300 ms gives a new 12,300 ms timer. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia23.ejercicio05;
        desc = Dia23.desc05;
        gif = Dia23.gif05;
        video = Dia23.video05;
        ejercicioNext = Dia23.ejercicio06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots for the info listener, so the detail screen receives the values read at this
        // point.
        final String ejercicioFinal = ejercicio;
        final String descFinal = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // The same params object is edited in place before the first layout, so the icon is drawn
        // 100 px tall without a further layout request.
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Freezes the countdown while DetailActCls covers this screen; on return the user
                // must tap continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each tap seeds a new timer with the saved remainder rather than resuming the old
                // timer object.
                long timeRemaining2 = timeRemaining;

                CountDownTimer timer = new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, truncated: 9,950 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the series still left
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30, 15,000 ms left gives 15000 / 300 = 50, and 29,999
                            // ms gives 99.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels on the first tick after a pause or navigation, leaving
                            // timeRemaining at the last unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Speech is on by default when the voz preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView suspender = rootView.findViewById(R.id.pausa);
        suspender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Left announces this exercise's name and right announces the next one, each
                    // after the pausa string.
                    String speech = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(speech);
                }
                // The flags set above make this screen's timer, which still ticks after the
                // replace, cancel itself rather than reach onFinish and load P6.
                loadFragment(new P5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P6());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the falling progress drains toward the opposite end from the
        // default.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached; this works because they run only on clicks,
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds times 1000 gives the first timer's length in milliseconds, e.g. 30 becomes
        // 30,000.
        final long duration2 = duration * 1000;

        CountDownTimer timer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percent of the series still left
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
        };

        // The countdown starts as soon as the view is built; the GIF animation itself is started
        // in onStart.
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; an isPaused set by onPause stays true, so the countdown
        // waits for continuar.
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
        // Leaving the screen freezes the countdown on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick may stop before reaching 0, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        // The whistle and the speech each follow their own preference, and both default to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(speech);
        }
        // Moves on automatically to the same P6 target as the right button.
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; commit schedules the swap of whatever fills content_main
        // rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
