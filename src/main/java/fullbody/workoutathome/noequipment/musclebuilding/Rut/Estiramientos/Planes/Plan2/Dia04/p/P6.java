/*
 * Runs the rest countdown shown before exercise 06 of the Dia04 plan. The title, description, GIF
 * and video come from static fields of Dia04. onCreateView wires the buttons and starts a
 * countdown of Dia04.timePause seconds. When that countdown ends, it whistles and speaks as the
 * "pito" and "voz" preferences allow, then swaps in an M6 through loadFragment. Every timer and
 * click handler shares isPaused, isCanceled and timeRemaining: setting a flag makes the running
 * timer cancel itself on its next tick, and continuar starts a fresh timer from the saved
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia04.timePause. It is also the scale of the
     * progress divisor in onTick, so it must not be zero.
     */
    private int duration;
    /**
     * Name of the preceding exercise, spoken when the left button steps back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause. Each timer checks it on every 100
     * ms tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts its timer from this
     * value.
     */
    private long timeRemaining = 0;
    public P6() { }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia04.ejercicio05;
        ejercicioName =  Dia04.ejercicio06;
        ejercicioDesc = Dia04.desc06;
        ejercicioGif = Dia04.gif06;
        ejercicioVideo= Dia04.video06;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        //Gif image
        gifImageView =  view.findViewById(R.id.gifImageView);
        // Glide fills the view from ejercicioGif. Starting and stopping the animation is then left
        // to onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Ejercicios Icon
        ImageView icon = view.findViewById(R.id.ejer6);
        icon.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout height in pixels, set on the params before the view is first laid out.
        icon.getLayoutParams().height = 100;

        // Local copies that the anonymous click listener below captures as effectively final
        // values.
        String title=ejercicioName;
        String desc=ejercicioDesc;
        String gif=ejercicioGif;
        String video=ejercicioVideo;
        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen freezes the GIF and the countdown. Coming back
                // restarts the GIF in onStart, but the countdown stays stopped until continuar is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa =  view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its progress falls toward zero.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown in milliseconds; for example, timePause "20" gives 20000.
        final int durationMillis = this.duration * 1000;

        ImageView info_ejercicio = view.findViewById(R.id.pausa);
        info_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on while the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsName);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced, so the running timer
                // cancels on its next tick instead of reaching its own loadFragment later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsName=ejercicio0Name;
                    ttsManager.initQueue(ttsName);
                }
                loadFragment(new M5());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping the rest stops the timer and moves straight to M6, announcing the
                // upcoming exercise by name.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsName=ejercicioName;
                    ttsManager.initQueue(ttsName);
                }
                loadFragment(new M6());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsName);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the view and timeRemaining
                // again.
                isPaused = false;
                isCanceled = false;
                long t=timeRemaining;
                // Resumes from the saved remaining time. Unlike the first timer, its finish only
                // loads M6, with no whistle or voice prompt.
                new CountDownTimer(t, 100) {
                    public void onTick(long t) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(t/1000));
                            // Progress is the remaining milliseconds divided by duration*10, which
                            // is a percentage of the full pause. With duration 20 and 15000 ms
                            // left, 15000/200 gives 75.
                            int updated = (int) (t / (duration * 10));
                            progressBar.setProgress(updated);
                            timeRemaining = t;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // PAUSE
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated by integer division, so 19999 ms displays as 19.
                    textView.setText(String.valueOf(millisUntilFinished /1000));
                    // Starts at 100 and falls to 0. With duration 30, the first tick near 30000 ms
                    // gives 30000/300 = 100.
                    int updated = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(updated);
                    timeRemaining = millisUntilFinished;
                }
            }

            // The whistle and the spoken exercise name each follow their own preference, and both
            // default to on.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsName=ejercicioName;
                    ttsManager.initQueue(ttsName);
                }
                // Clears the bar, since the last tick can leave a small nonzero value. For
                // example, 150 ms left with duration 1 gives 15.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown is not
        // resumed here.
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
        // Leaving the foreground stops the countdown, which can then resume only through
        // continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with frag. getActivity() is dereferenced, so the
     * fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment frag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frag);
        transaction.commit();
    }


}
