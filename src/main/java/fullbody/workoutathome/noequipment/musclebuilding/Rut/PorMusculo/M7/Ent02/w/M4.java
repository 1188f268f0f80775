/*
 * Runs one timed exercise screen for the 04 entries of M7_2Activity. It reads that exercise's
 * name, description, GIF and video, plus the next exercise's name, from static fields and shows
 * them. It then counts down timeSerie seconds in 100 ms ticks. The tick callbacks, the pause,
 * continue and skip buttons, and the lifecycle methods coordinate through isPaused, isCanceled and
 * timeRemaining. A set flag makes the live timer cancel on its next tick, and continue starts a
 * fresh timer from the saved time. On finish or skip, optional whistle and spoken cues play and
 * content_main is replaced with P5 going forward or P4 going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P5;

public class M4 extends Fragment {
    /**
     * Read from the 04 and 05 static fields whenever the view is created; ejercicioNext is spoken
     * only on forward moves.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * The live timer checks these on each tick and cancels when either is set; continue clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Holds the latest tick's remaining milliseconds for continue to resume from; stays 0 until a
     * tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M7_2Activity.ejercicio04;
        desc= M7_2Activity.desc04;
        gif= M7_2Activity.gif04;
        video= M7_2Activity.video04;
        ejercicioNext= M7_2Activity.ejercicio05;

        TextView tituloTextView = v.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured at view creation and passed as extras to the detail screen.
        String titu = ejercicio, des = desc, g = gif, v2 = video;
        ImageView iconImageView = v.findViewById(R.id.ejer4);

        iconImageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, applied through the params object the view already owns, before its first
        // layout.
        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        // Opening details pauses the countdown through the flag; continue resumes it later.
        info.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v2);
            startActivity(intent);
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds per series; parseInt throws NumberFormatException for a non-integer
        // timeSerie.
        duration = Integer.parseInt(M7_2Activity.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        // Creates a new timer from the saved timeRemaining after clearing both flags, so the first
        // tick does not cancel it.
        continuar.setOnClickListener(view -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Shadowing local, hence the tick writes through M4.this to keep the field current.
            long timeRemaining = this.timeRemaining;

            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Whole seconds, truncated: 5999 ms shows 5.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives 100 down to 0: duration 45 gives divisor 450, so 9000 ms left
                        // gives 20.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        M4.this.timeRemaining = millisUntilFinished;
                    }
                }
                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };
            countDownTimer.start();

            // voz is taken as true when never saved.
            if (sharedPref.getBoolean("voz", true)) {
                String rta = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(rta);
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        // Stops the GIF, speaks and sets isPaused; the timer cancels itself on its next tick, and
        // timeRemaining keeps that tick's value.
        pausa.setOnClickListener(view -> {
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        String rta = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(rta);
                    }
                    isPaused = true;

                }
        );

        ImageView left = v.findViewById(R.id.left);
        // Sets both flags so the live timer cancels itself, speaks the current exercise name and
        // shows P4.
        left.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String rta = getResources().getString(R.string.pausa);
                String ent=ejercicio;
                ttsManager.initQueue(rta+ent);
            }
            loadFragment(new P4());
        });

        ImageView right = v.findViewById(R.id.right);
        // Like going back, but speaks ejercicioNext and shows P5, the same target as a finished
        // countdown.
        right.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String rta = getResources().getString(R.string.pausa);
                String ent=ejercicioNext;
                ttsManager.initQueue(rta+ent);
            }
            loadFragment( new P5());
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotation makes the falling value empty the bar from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Handlers read ttsManager only when tapped, so creating it after attaching them is
        // enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts from the full length, for example 45 seconds gives 45000 ms.
        long timeInMilliseconds = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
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
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown paused in onPause needs continue.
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
        // Same flag as the pause button, so the live timer stops on its next tick.
        isPaused = true;
    }

    /**
     * Empties the bar, whistles unless pito is false (default true), speaks the next name if voz
     * allows, and shows P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String rta = getResources().getString(R.string.pausa);
            String ent=ejercicioNext;
            ttsManager.initQueue(rta+ent);
        }
        loadFragment( new P5());
    }

    /**
     * Swaps in the given fragment in content_main; getActivity() must be non-null, so this needs
     * the fragment attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
