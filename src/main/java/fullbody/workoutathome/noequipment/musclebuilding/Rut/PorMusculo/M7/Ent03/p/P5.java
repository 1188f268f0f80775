/*
 * Runs the rest countdown shown before the fifth exercise of this routine. The exercise data is
 * read from M7_3Activity's static fields, and the rest length in seconds is parsed from its
 * timePause string. The timer built in onCreateView shows whole seconds and a progress bar,
 * storing the time left in timeRemaining while isPaused and isCanceled stay false. Pause, opening
 * details, or onPause set isPaused so the next tick cancels the timer, and continue resumes from
 * timeRemaining with a new timer. Finishing or the right arrow loads M5, and the left arrow loads
 * M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name is the fourth exercise's name, announced when going back; the rest describe
     * the fifth exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Both flags are shared with the tick callbacks, and either one being true makes the next tick
     * call cancel() instead of drawing.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Holds the milliseconds left at the last drawn tick; continue starts its timer with this
     * length, which is 0 if no tick has happened.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // M7_3Activity has to set these static fields before this fragment inflates.
        ejercicio0Name = M7_3Activity.ejercicio04;
        ejercicioName = M7_3Activity.ejercicio05;
        ejercicioDesc = M7_3Activity.desc05;
        ejercicioGif = M7_3Activity.gif05;
        ejercicioVideo = M7_3Activity.video05;

        TextView Tejercicio = view.findViewById(R.id.titulo);
        Tejercicio.setText(ejercicioName);
        gifImageView= view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // The icon for this exercise, ejer5, is tinted solid dark red by SRC_IN.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels.
        ejercicio.getLayoutParams().height = 100;

        // Final locals captured by the details click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout Tinfo = view.findViewById(R.id.info);
        // Pauses before opening the details screen, so the countdown stops on its next tick and
        // waits for continue afterwards.
        Tinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is null or not a whole
        // number.
        duration = Integer.parseInt(M7_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "45" gives 45000 ms.
        final long timerMillis = duration * 1000;

        ImageView skip = view.findViewById(R.id.pausa);
        // Only pauses: the running timer cancels on its next tick, and the last saved
        // timeRemaining is what continue will use.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts default to on when "voz" is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz5);
                }



            }
        });

        ImageView prevEjercicio = view.findViewById(R.id.left);
        prevEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags raised, the running timer cancels on its next tick after the
                // swap to M4.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = ejercicio0Name;
                    ttsManager.initQueue(voz5);
                }

                // Returns to M4, saying the fourth exercise's name.
                loadFragment(new M4());
            }
        });

        ImageView skipEjercicio = view.findViewById(R.id.right);
        skipEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = ejercicioName;
                    ttsManager.initQueue(voz5);
                }

                // Skips the rest and goes straight to M5, saying the exercise that starts.
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz5);
                }

                gifImageView.startAnimation();

                isPaused = false;
                // Cleared before starting, otherwise the new timer's first tick would cancel it.
                isCanceled = false;

                // For example, a pause with 8300 ms left resumes as an 8300 ms countdown that
                // first shows 8.
                long millisInFuture = timeRemaining;

                // When it finishes, this resumed timer just loads M5, with no whistle or spoken
                // name.
                new CountDownTimer( millisInFuture, 100) { // adjust the milli seconds here (Coundown)

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 8300 ms displays 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Percent of the full rest remaining: with duration 45 the divisor is
                            // 450, so 22500 ms gives 50.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            // The check above is how pause and arrow clicks stop this timer,
                            // within one 100 ms tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();

            }

        });

        // Started immediately with the full rest length and a 100 ms tick.
        new CountDownTimer(timerMillis, 100) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For example, 9000 ms left of a 45-second rest gives 20.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // After this cancel, only continue creates a timer again.
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle sounds unless "pito" is false, and only at the natural end of this
                // first timer.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = ejercicioName;
                    ttsManager.initQueue(voz5);
                }

                // Update progress
                progressBar.setProgress(0);
                // The rest is over, so the exercise fragment M5 takes its place.
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown needs continue after onPause.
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
        // Leaving the foreground stops the countdown on its next tick, while timeRemaining keeps
        // the time left.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; it needs getActivity() to be
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
