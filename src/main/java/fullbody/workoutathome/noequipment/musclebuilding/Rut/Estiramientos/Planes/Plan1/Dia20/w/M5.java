/*
 * Runs the timed screen for the fifth exercise of Dia20. onCreateView reads the exercise's title,
 * description, gif and video from static fields of Dia20, wires the buttons, and starts a
 * countdown of Dia20.timeSerie seconds. Every timer and listener shares the fields isPaused,
 * isCanceled and timeRemaining: a tick updates the views only while both flags are false, and
 * otherwise cancels its own timer. Pausing leaves timeRemaining at the last ticked value, and
 * continuar starts a fresh timer from that value. When a countdown finishes, or left or right is
 * pressed, the fragment replaces itself in content_main with P5 or P6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P6;

public class M5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per countdown, parsed from Dia20.timeSerie. It is also the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only continuar clears it.
     * While it is true, the next tick of a running timer cancels that timer instead of touching
     * the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 until such a tick runs,
     * and it is the starting point for continuar.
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

        // These are read from static fields of Dia20 each time the view is created. ejercicioNext
        // is used only in speech that names what follows.
        ejercicio = Dia20.ejercicio05;
        desc = Dia20.desc05;
        gif = Dia20.gif05;
        video = Dia20.video05;
        ejercicioNext = Dia20.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These are final copies so the anonymous info listener can capture them. They hold the
        // values just read.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);

        // The height is in pixels. It is set on the existing params object before the view is laid
        // out, so the first layout pass applies it.
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Flagging a pause makes the countdown cancel itself at its next tick while the
                // detail activity is shown. The user then resumes with continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Every spoken prompt is gated by "voz" and the whistle by "pito". Both are read with a
        // default of true, so a missing key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException when Dia20.timeSerie is not a decimal integer, and
        // that fails view creation.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local copy shadows the field, which is why the new timer's tick writes back
                // through M5.this.timeRemaining.
                long timeRemaining = M5.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is duration × 10. With duration 30 it is 300: 30000 ms
                            // left gives 100, 15000 gives 50, and 299 gives 0. duration must be
                            // positive, because 0 makes the divisor zero and the division throws
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M5.this.timeRemaining = millisUntilFinished;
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
                    // ttsManager is assigned later in onCreateView, but clicks arrive only after
                    // the view is returned, so it is set by then.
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
                // Only this flag stops the countdown: the running timer cancels itself on its next
                // tick, and timeRemaining keeps the value from the last completed tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // This flag is set together with isPaused, so the running timer stops at its next
                // tick once this fragment is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String ejr = ejercicio;
                    // The announcement is R.string.pausa followed directly by the current
                    // exercise's name. The screen then goes back to P5.
                    ttsManager.initQueue(speech + ejr);
                }
                loadFragment(new P5());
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
                    // This is the same announcement with the next exercise's name. It moves
                    // forward to P6, the same target as a finished countdown.
                    String ejr = ejercicioNext;
                    ttsManager.initQueue(speech + ejr);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so as progress falls it empties toward the side
        // opposite an unrotated bar.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening to long, so it is exact only up to
        // 2147483 seconds. For example, 30 gives 30000.
        long timeInMilliseconds = duration * 1000;
        // The timer is started last so that textView and progressBar, which onTick writes, are
        // already assigned. 100 is passed as the tick interval in milliseconds.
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
        // The gif animation follows visibility: it starts here and stops in onStop. Neither method
        // touches the countdown.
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
        // Leaving the screen pauses the countdown through the same flag. It resumes only when
        // continuar is pressed.
        isPaused = true;
    }


    /**
     * Both timers' onFinish call this. It clears the bar, plays the whistle and speaks the next
     * exercise's name when their preferences allow, and then always moves on to P6.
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
        Fragment selectedFragment = new P6();
        loadFragment(selectedFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so the fragment has to be attached. The replace is
        // not added to the back stack.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
