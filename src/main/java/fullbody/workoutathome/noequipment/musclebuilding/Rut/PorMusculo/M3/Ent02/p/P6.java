/*
 * Runs the rest countdown shown before an exercise whose title, description, GIF and video come
 * from the 06 static fields of M3_2Activity, with the rest length in seconds parsed from its
 * timePause string. onCreateView builds the screen and starts a CountDownTimer that ticks every
 * 100 ms, updating the label, the progress bar and timeRemaining. Every handler stops the
 * countdown only by setting the shared isPaused or isCanceled flags, which the next tick checks
 * before cancelling itself. Play starts a fresh timer from timeRemaining, the arrow buttons swap
 * in M5 or M6, and a finished countdown swaps in M6 through loadFragment. Speech and the whistle
 * depend on the voz and pito preferences, both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M6;

public class P6 extends Fragment {

    /**
     * Shows whole seconds left as remaining milliseconds divided by 1000, truncated, so 4999 ms
     * reads 4.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; sets both the starting milliseconds and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by the timer callbacks and the buttons: a tick that sees either flag set cancels its
     * timer. isCanceled is set only by the arrow buttons, and only play clears both.
     */
    private boolean isPaused = false;private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which is where play resumes; it stays
     * 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is read from the 05 field and is spoken only by the left button; the others
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M3_2Activity.ejercicio05;
        ejercicioName = M3_2Activity.ejercicio06;
        ejercicioDesc = M3_2Activity.desc06;
        ejercicioGif = M3_2Activity.gif06;
        ejercicioVideo = M3_2Activity.video06;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the ejercicioGif source into the GIF view; the lifecycle methods and buttons
        // start and stop its animation separately.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView ejercicioIcon = rootView.findViewById(R.id.ejer6);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, not dp, before the first layout pass.
        ejercicioIcon.getLayoutParams().height = 100;

        LinearLayout info= (LinearLayout)rootView.findViewById(R.id.info);
        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also sets isPaused, so the countdown cancels on its
                // next tick and only play resumes it from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(M3_2Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as its progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 30 gives 30000 ms for the first timer.
        long milliseconds = duration * 1000;

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the timer cancels itself at its next tick, at most
                // about 100 ms later.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String defaultText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(defaultText);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick instead of
                // reaching its onFinish and loading M6 as well.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name read from the 05 field, then replaces this screen with a new
                    // M5.
                    String left = ejercicio0Name;
                    ttsManager.initQueue(left);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise name and moves to M6 without waiting for the
                    // countdown.
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }

                loadFragment(new M6());
            }
        });

        ImageView play = (ImageView) rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reinicia el temporizador automáticamente
                if (sharedPref.getBoolean("voz", true)) {
                    String defaultText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(defaultText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, not the full duration: paused at 12400 ms, the new
                // timer counts down from 12400. Its onFinish goes straight to M6, without the
                // whistle or the spoken name that the first timer's onFinish plays.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Not seconds but duration times 10, the divisor that maps remaining
                            // ms onto 0 to 100: with duration 30 it is 300, so 30000 ms gives 100,
                            // 15000 gives 50 and 0 gives 0.
                            int totalSeconds = duration * 10;
                            int progress = (int) (millisUntilFinished / totalSeconds);
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Inicializa el temporizador
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                // Checked first on each tick, since this cancel() call is the only place a timer
                // is stopped early.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int totalSeconds = duration * 10;
                    int progress = (int) (millisUntilFinished / totalSeconds);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if no flag was set before the countdown ran out: whistle if pito is on,
            // speak the exercise name if voz is on, then empty the bar and move on to M6.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused set in onPause stays true, so the countdown stays
        // stopped until play is pressed.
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
        // With isPaused set, the timer cancels on its next tick, and timeRemaining keeps the time
        // left for play to resume from.
        gifImageView.stopAnimation();
        isPaused = true;

    }

    /**
     * Replaces whatever fills the activity's content_main container with the given fragment;
     * getActivity() must be non-null, so it only works while this fragment is attached, and commit
     * schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
