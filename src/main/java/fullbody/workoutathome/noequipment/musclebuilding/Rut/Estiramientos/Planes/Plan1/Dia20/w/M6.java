/*
 * Shows the sixth exercise of Dia20 as a timed screen. At view creation the title, description,
 * gif and video come from Dia20's static fields, the buttons are wired, and a countdown of
 * Dia20.timeSerie seconds begins. A tick touches the views only while isPaused and isCanceled are
 * both false; otherwise it cancels its own timer and leaves timeRemaining at its last value.
 * continuar clears both flags and starts a new timer from timeRemaining. A finished countdown or
 * the right button loads P7; the left button loads P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P7;

public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per countdown, from Dia20.timeSerie. Ticks also use it to scale the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continuar. When a tick
     * sees it raised, that tick cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, just before navigation, and lowered by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick. It is 0 before any such tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String desc;
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static values of Dia20 read on every view creation. ejercicioNext only feeds
        // the spoken prompts about the next screen.
        ejercicio = Dia20.ejercicio06;
        desc = Dia20.desc06;
        gif = Dia20.gif06;
        video = Dia20.video06;
        ejercicioNext = Dia20.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous click listener capture the values read above.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer6.getLayoutParams();
        // The height is in pixels. It is changed in place before the first layout, so it takes
        // effect without calling setLayoutParams.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail activity raises isPaused, so the countdown stops at its next
                // tick. continuar restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Each prompt checks "voz", and the whistle checks "pito". Both default to true when the
        // key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric Dia20.timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The local name hides the field, so the timer below saves progress through
                // M6.this.timeRemaining.
                long timeRemaining = M6.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200: 20000 ms gives 100, 10000 gives
                            // 50, and 150 gives 0. A duration of 0 would divide by zero and throw
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M6.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned further down in onCreateView. It is set before
                    // any click can reach this listener, because clicks come after the view is
                    // returned.
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                // No timer is cancelled directly; the running one cancels itself at its next tick.
                // timeRemaining keeps the last saved value for continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the running timer stops at its next tick while P6
                // replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String ejr = ejercicio;
                    // R.string.pausa is joined directly to the current exercise name.
                    ttsManager.initQueue(speech + ejr);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    // The next exercise's name is spoken before loading P7, the same screen a
                    // finished countdown loads.
                    String ejr = ejercicioNext;
                    ttsManager.initQueue(speech + ejr);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so falling progress empties it from the opposite
        // side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int, then widened to long, and stays exact up to 2147483
        // seconds. For example, 45 becomes 45000.
        long timeInMilliseconds = duration * 1000;
        // The timer starts only after textView and progressBar are assigned, because onTick writes
        // both. 100 is the tick interval argument in milliseconds.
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
        // Only the gif reacts to visibility here. The countdown state is left alone.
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
        // Going to the background raises the same pause flag, so only continuar restarts the
        // countdown.
        isPaused = true;
    }


    /**
     * Called from the onFinish of both timers. It zeroes the bar, plays the whistle and speaks
     * ejercicioNext if their preferences are on, and then always loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            ttsManager.initQueue(speech + ejercicioNext);
        }
        Fragment selectedFragment = new P7();
        loadFragment(selectedFragment);
    }

    public void loadFragment(Fragment fragment) {
        // This requires an attached fragment so that getActivity() is non-null. The replace is not
        // on the back stack, so Back does not bring this screen back.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
