/*
 * Runs a timed rest countdown before an exercise and moves to the M15 fragment when the time runs
 * out. The exercise's title and animation come from static values held by Time04Act. The view
 * listeners and the countdown callbacks share state through the isPaused, isCanceled and
 * timeRemaining fields: listeners set the flags, and each timer checks them on every tick and
 * cancels itself once either is set. Pausing keeps the last remaining time, and the continue
 * button starts a fresh timer from that value. The arrow buttons cancel the countdown and swap in
 * the M9 or M15 fragment, optionally announcing a name through text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.exercise.M9;

public class P15 extends Fragment {

    /**
     * Created and initialised in onCreateView. Every spoken cue (pause, resume, exercise names)
     * goes through it, but only when the "voz" preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Time04Act.timePause; it sets both the timer length
     * and the scale of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Set by the pause and info buttons, by onPause and by the arrow buttons; a running timer
     * cancels itself on its next tick while this is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; the continue button restarts the countdown from
     * here.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Time04Act.ejercicio09;
        ejercicioName = Time04Act.ejercicio15;
        ejercicioDesc = Time04Act.desc15;
        ejercicioGif = Time04Act.gif15;
        ejercicioVideo = Time04Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconInfo = view.findViewById(R.id.ejer15);
        iconInfo.setImageResource(R.drawable.ic_ejercicios);
        iconInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconInfo.getLayoutParams().height = 100;

        // Locals captured by the info listener when it builds the detail intent.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick so time does not run while the detail
                // screen is open; only the continue button restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView tvp = view.findViewById(R.id.textPausa);
        tvp.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException here.
        duration = Integer.parseInt(Time04Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the bar so it fills and drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. a duration of 30 gives 30000; the product is
        // computed in int before widening to long.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes; timeRemaining keeps the value from the last tick for the
                // continue button to use.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text.toString());
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of also
                // reaching onFinish and replacing the fragment a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the M9 fragment, from the exercise package, after queuing
                // ejercicio0Name.
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text.toString());
                }
                // Clears both flags before the new timer starts, so that its first tick does not
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer runs only for the time left when the old one stopped.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds, so 2950 ms left reads "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the share of the full rest still left: millis /
                            // (duration*10) equals millis*100 / (duration*1000), so with duration
                            // 30 and 15000 ms left it gives 15000 / 300 = 50.
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // no name before moving on.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built. It runs the full rest length with a
        // tick every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" controls the whistle and "voz" the spoken name of the coming exercise;
                // both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation when the fragment becomes visible; a countdown stopped by
        // onPause is not restarted here.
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
        // Leaving the screen raises the flag, so the countdown cancels on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null when the fragment is detached, so this must run while it is
        // attached.
        FragmentTransaction ft = this.getActivity().getSupportFragmentManager()
                .beginTransaction();
        // Replaces whatever sits in content_main with the given fragment, which ends this rest
        // screen.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
