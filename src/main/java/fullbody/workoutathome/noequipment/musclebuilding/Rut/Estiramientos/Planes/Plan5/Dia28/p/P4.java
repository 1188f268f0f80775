/*
 * Counts down a rest period of Dia28.timePause seconds while showing the name and GIF of exercise
 * 04, then hands control to that exercise's fragment. Three fields are shared between the click
 * handlers and the timers: isPaused, isCanceled and timeRemaining. The handlers only flip the
 * flags, and a running timer checks them on each 100 ms tick and cancels itself. Play builds a
 * fresh timer from the last saved timeRemaining. onCreateView must assign gifImageView before
 * onStart, onStop or onPause touch it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.Dia28ExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.Dia28ExerciseFragment4;

/**
 * Rest screen shown before exercise 04 of Dia28. It counts down the pause, then replaces itself
 * with Dia28ExerciseFragment4. The left and right buttons can leave it early.
 */
public class P4 extends Fragment {

    /**
     * Default shared preferences. Only the "voz" flag (gates every TTS call) and the "pito" flag
     * (gates the whistle) are read, and both count as true when unset.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds. It sets the first timer's length and is also the base of the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause. A timer that sees it true on a tick
     * cancels itself, and only play clears it.
     */
    private boolean isPaused = false;
    private GifImageView gifImageView;
    /**
     * Set only by the left and right buttons just before they replace this fragment, so a timer
     * still running stops instead of navigating again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a ticking timer. Play starts its new timer from this
     * value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicioVideo, ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The "0" name belongs to the previous exercise, 03, and is spoken when the user goes
        // back. The other fields describe exercise 04, which comes next.
        ejercicio0Name = Dia28.ejercicio03;
        ejercicioName = Dia28.ejercicio04;
        ejercicioDesc = Dia28.desc04;
        ejercicioGif = Dia28.gif04;
        ejercicioVideo = Dia28.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // asignar gif
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks step 4 of the progress strip with a red-tinted icon. The height is written into
        // the view's LayoutParams in pixels.
        ImageView item = view.findViewById(R.id.ejer4);
        item.setImageResource(R.drawable.ic_ejercicios);
        item.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = item.getLayoutParams();
        params.height = 100;

        // Locals holding exercise 04's details for the info listener to put in the Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Opening the detail screen freezes the countdown. Returning does not restart it,
            // because onStart never clears isPaused, so the user must tap play.
            public void onClick(View view2) {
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

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite end as progress falls toward
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each instance creates and initialises its own TTS helper. Every initQueue call below
        // relies on this init having run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, for example 30 s gives 30000 ms.
        long milliseconds = duration * 1000;


        ImageView txt2 = view.findViewById(R.id.pausa);
        txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // pausar gif
                isPaused = true;

                // The spoken "pause" message plays only when "voz" is on. The countdown stops on
                // its next tick either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView txt3 = view.findViewById(R.id.left);
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace, so the main timer cancels on its next
                // tick instead of firing its onFinish after the user has left.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to exercise 03, skipping the rest of this pause.
                loadFragment(new Dia28ExerciseFragment3());
            }
        });

        ImageView txt4 = view.findViewById(R.id.right);
        txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and goes straight into exercise 04, without the
                // whistle.
                loadFragment(new Dia28ExerciseFragment4());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the countdown. Any earlier timer has already cancelled itself after
                // seeing isPaused, so this new timer carries the countdown on.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                gifImageView.startAnimation(); // reanudar gif
                isPaused = false;
                isCanceled = false;

                // Create a new CountdownTimer with the remaining time
                CountDownTimer resumedTimer = new CountDownTimer(timeRemaining, 100) {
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
                    // Unlike the first timer, this one goes to Dia28ExerciseFragment4 without the
                    // whistle or spoken
                    // name.
                    public void onFinish() {
                        loadFragment(new Dia28ExerciseFragment4());
                    }
                };
                resumedTimer.start();

            }
        });

        // Main countdown, started as soon as the view is built, ticking every 100 ms for the whole
        // pause.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 29950 ms displays "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress of the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The progress above is millis / (duration * 10), the percentage of the pause
                    // left. With duration 30, that is 30000 / 300 = 100 at the start and 15000 /
                    // 300 = 50 halfway.
                    progressBar.setProgress(progress);
                    // Stored every tick so a later pause and play can pick up from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled timer stops itself here. Resuming always uses a new
                    // timer.
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle and spoken exercise name mark the end of a rest that ran out
                // uninterrupted.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forced to 0 because the last tick may have left a small positive value.
                progressBar.setProgress(0);
                loadFragment(new Dia28ExerciseFragment4());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Safe only because onCreateView has already assigned gifImageView before onStart runs.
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
        // Leaving the screen freezes the countdown as well as the GIF, and it restarts only
        // through play.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main with the given fragment. It needs getActivity()
     * to be non-null, so it works only while this fragment is attached. commit() schedules the
     * swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
