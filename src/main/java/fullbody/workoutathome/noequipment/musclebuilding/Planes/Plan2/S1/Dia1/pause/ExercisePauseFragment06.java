/*
 * Runs the rest countdown shown between two exercises of a day's routine, then hands over to the
 * next exercise screen. onCreateView reads the coming exercise's name, description, GIF and video,
 * plus the rest length, from static fields of Dia01ActTime. It then wires the buttons and starts a
 * countdown. The flags isPaused and isCanceled are shared by the click handlers, onPause and both
 * timers: a timer cancels itself on the first tick that sees either flag set. timeRemaining keeps
 * the last ticked value so the continue button can start a new timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExercisePauseFragment06 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds; the tick handlers also divide by it to scale the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; it stays 0 until the
     * first such tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise, spoken by the back arrow; the other four
     * describe the coming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio05 is the exercise before this rest and ejercicio06 the one after it, matching
        // the M5 and M6 screens the arrows open.
        ejercicio0Name = fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime.ejercicio05;
        ejercicioName = fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime.ejercicio06;
        ejercicioDesc = Dia01ActTime.desc06;
        ejercicioGif = Dia01ActTime.gif06;
        ejercicioVideo = Dia01ActTime.video06;
        TextView nombre = (TextView) v.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in gif06; onStart and onStop start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // ejercicio
        ImageView ejer7 = (ImageView) v.findViewById(R.id.ejer6);
        // Marks view ejer6 by tinting its icon and setting its height to 100 pixels.
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;
        // Final copies so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the timer cancels on its next tick and stays
        // stopped until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);

            }
        });
        TextView pausa = (TextView) v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips the direction in which its fill shrinks as the
        // value drops.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of "30" gives 30000.
        final long totalDuration = duration * 1000;
        ImageView paus = (ImageView) v.findViewById(R.id.pausa);
        // Pause speaks a prompt when the "voz" preference is on (default true); the running timer
        // notices isPaused and cancels within about one 100 ms tick.
        paus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });
        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Back sets both flags so the countdown stops, announces the previous exercise and swaps
        // in M5.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz1 = ejercicio0Name;
                    ttsManager.initQueue(voz1);
                }
                loadFragment(new M5());
            }
        });
        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Skipping ends the rest early and opens M6, announcing the exercise named in
        // ejercicioName.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz2 = ejercicioName;
                    ttsManager.initQueue(voz2);
                }
                loadFragment(new M6());
            }
        });
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer from timeRemaining, because a cancelled
        // timer is not restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String son = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(son);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a share of the full rest: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this path moves to M6 without whistle or voice.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        // First countdown, started as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 4999 ms left displays as 4.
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
                // "pito" governs the whistle and "voz" the spoken name; both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz2 = ejercicioName;
                    ttsManager.initQueue(voz2);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause resumes only through the continue
        // button.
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
        // Setting isPaused here makes the live timer cancel itself on its next tick rather than
        // keep counting while the fragment is paused.
        isPaused = true;
    }

    /**
     * Swaps the given screen into the host activity's content_main container with a replace
     * transaction and commits it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
