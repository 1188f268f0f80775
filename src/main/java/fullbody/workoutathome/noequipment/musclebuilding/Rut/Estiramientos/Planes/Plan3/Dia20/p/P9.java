/*
 * Runs a timed rest screen before the exercise in Dia20's ejercicio09, desc09, gif09 and video09
 * fields, keeping ejercicio08 as the previous exercise's name, and leads to the M9 fragment. The
 * countdown started in onCreateView lasts Dia20.timePause seconds and shows whole seconds and a
 * progress bar. When it ends, it plays the whistle and speaks the exercise name if the "pito" and
 * "voz" preferences allow. Listeners and timers coordinate only through isPaused, isCanceled and
 * timeRemaining. A timer that sees either flag set cancels itself, and continue builds a new timer
 * from the last recorded remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.M9;

public class P9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Previous exercise's name, spoken by the back button before it returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Read by every timer on each tick; the listeners and onPause set these flags instead of
     * holding a reference to the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        ejercicio0Name = Dia20.ejercicio08;
        ejercicioName = Dia20.ejercicio09;
        ejercicioDesc = Dia20.desc09;
        ejercicioGif = Dia20.gif09;
        ejercicioVideo = Dia20.video09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer9 marker with the exercise icon, a dark red SRC_IN tint and a
        // 100-pixel layout height, applied before the first layout pass.
        ImageView i = (ImageView) view.findViewById(R.id.ejer9);
        i.setImageResource(R.drawable.ic_ejercicios);
        i.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        i.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Pausing before DetailActCls starts keeps the rest from running out while the
                // details are open; nothing but continue resumes it on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Retrieve preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a positive integer string: a non-number makes parseInt throw, and zero
        // would make the progress divisor zero.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int, then widened; a timePause of "20" gives 20000 ms.
        long timeInMilliseconds = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // getBoolean with a default of true means the pause prompt is spoken unless false
                // has been stored under "voz".
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Back leaves for M8, the previous exercise's screen, after speaking
                // ejercicio0Name, which holds Dia20.ejercicio08.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M8());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Skipping speaks this exercise's name and goes straight to M9; the flags make the
                // still-running timer cancel itself.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M9());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                // Both flags are cleared before the new timer starts, or its first tick would see
                // them and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the rest left, by integer division: duration 20 gives a
                            // divisor of 200, so 10000 ms yields 50 and 19950 ms yields 99.
                            int percentageDone = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentageDone);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown ends by going to M9 directly, with no whistle or voice,
                    // unlike the first timer's onFinish.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();

            }
        });

        // First countdown, started as soon as the view is built, running duration seconds with 100
        // passed as the tick interval.
        new CountDownTimer(timeInMilliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int percentageDone = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentageDone);
                    // Stored only on ticks that run while neither flag is set, so it is the point
                    // continue resumes from.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Clears the bar before the switch, since the final tick can leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is shown again; the countdown stays stopped
        // until continue.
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
        // The flag stops the countdown on its next tick while the fragment is out of the
        // foreground.
        isPaused = true;
    }

    /**
     * Swaps content_main to the given fragment without adding to the back stack; getActivity()
     * must be non-null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction tranction=getActivity().getSupportFragmentManager().beginTransaction();
        tranction.replace(R.id.content_main,fragment);
        tranction.commit();
    }

}
