/*
 * Runs one timed exercise step of a routine. It reads the eighth exercise's name, text, GIF and
 * video from static fields of M04Act, shows the name and the looping GIF, and counts down
 * M04Act.timeSerie seconds on a text field and a progress bar. A countdown with 100 ms ticks
 * starts while the view is built. The buttons never stop that timer themselves: they set isPaused
 * or isCanceled, the next tick sees the flag and cancels its own timer, and Continue starts a new
 * timer from the saved timeRemaining. When time runs out, or Right is tapped, P9 replaces this
 * fragment; Left goes to P8. Spoken cues through TTSManager play only while the "voz" preference
 * is true or unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P9;

public class M8 extends Fragment {

    /**
     * Values for the eighth exercise, copied from M04Act in onCreateView; ejercicioNext is used
     * only to announce the exercise that follows.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Length of the exercise in seconds, parsed from M04Act.timeSerie; Integer.parseInt throws if
     * that text is not a whole number.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;


    private TTSManager ttsManager = null;
    /**
     * Shared by the buttons, the lifecycle callbacks and every timer this fragment starts:
     * isPaused stops ticking for a pause, isCanceled stops it when leaving the screen, and
     * timeRemaining holds the milliseconds left at the last live tick so Continue can resume from
     * there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M04Act.ejercicio08;
        desc = M04Act.desc08;
        gif = M04Act.gif08;
        video = M04Act.video08;

        ejercicioNext = M04Act.ejercicio09;


        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, so the detail screen receives the values as
        // they were when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioIcon = view.findViewById(R.id.ejer8);
        ejercicioIcon.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp.
        ejercicioIcon.getLayoutParams().height = 100;

        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown the same way the pause button does, so
        // the user has to tap Continue on return.
        layout.setOnClickListener(new View.OnClickListener() {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(M04Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts; if they were still set, its
                // first tick would cancel it. The timer it starts is separate from any earlier
                // one.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //Countdown is implemented by a countdowntimer
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping happens here, on the first tick after a flag is set, not in
                            // the button handlers.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is spoken only when "voz" is true; a missing key counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String chain = getResources().getString(R.string.sn_weiter  );

                    ttsManager.initQueue(chain);
                }

            }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause keeps the running timer object; its next tick sees isPaused and cancels
                // it, and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String chain = getResources().getString(R.string.sn_pause  );

                    ttsManager.initQueue(chain);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isCanceled as well as isPaused makes this fragment's timer stop updating
                // the view once the fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed by this exercise's own name, then shows
                    // P8.
                    String chain = getResources().getString(R.string.pausa  );
                    String chainEx = ejercicio;

                    ttsManager.initQueue(chain + chainEx);
                }
                loadFragment( new P8());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Right announces the next exercise's name and shows P9, as the end of the
                    // countdown does, but without the whistle.
                    String chain = getResources().getString(R.string.pausa  );
                    String chainEx = ejercicioNext;

                    ttsManager.initQueue(chain + chainEx);
                }
                loadFragment( new P9());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set but before any of them can run, because clicks only
        // arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timeSerie "30" gives 30000 ms.
        long totalTimeMillis = duration * 1000;

        new CountDownTimer(totalTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    //Countdown is implemented by a countdowntimer
                    textView.setText("" + millisUntilFinished / 1000);
                    // Example: with duration 30 the divisor is 300, so 30000 ms left gives 100,
                    // and 12345 ms gives 41 while the text shows 12. The value falls from 100
                    // toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown stays paused until Continue is tapped.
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


        // Leaving the foreground pauses the countdown, and nothing here resumes it; the user must
        // press Continue.
        isPaused = true;
    }


    /**
     * Runs when a countdown reaches its end. It empties the bar, plays the whistle if "pito" is
     * true or unset, announces the next exercise if "voz" allows, and moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String chain = getResources().getString(R.string.pausa  );
            String chainEx = ejercicioNext;

            ttsManager.initQueue(chain + chainEx);
        }
        loadFragment( new P9());
    }



    /**
     * Replaces whatever fragment is in content_main without adding to the back stack, so Back does
     * not return to this exercise; commit() schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
