/*
 * Drives the rest countdown before the ninth exercise of the M7_1Activity routine, with
 * ejercicio08 as the previous exercise. onCreateView loads the ninth exercise's name, description,
 * gif and video from M7_1Activity statics, shows them, and starts a timer of timePause seconds.
 * All listeners and timers share isPaused, isCanceled and timeRemaining. A timer checks the flags
 * on each tick and cancels itself when one is set, and continue restarts counting from
 * timeRemaining. Timer ends and the right arrow load M9 through loadFragment, while the left arrow
 * loads M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.exercise.M9;

public class P9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds parsed from M7_1Activity.timePause. It scales both the total time and
     * the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager=null;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue. A running timer
     * sees it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which leave this screen, so no timer keeps running after the
     * fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last tick's remaining milliseconds, which continue uses as the new timer's length. It is 0
     * before any tick.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // anterior
    String  ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // anterior
        ejercicio0Name = M7_1Activity.ejercicio08;
        // end anterior
        // info + detalles
        ejercicioName = M7_1Activity.ejercicio09;
        ejercicioDesc = M7_1Activity.desc09;
        ejercicioGif = M7_1Activity.gif09;
        ejercicioVideo = M7_1Activity.video09;

        // ejercicioName
        TextView nombreEjercicio = (TextView) view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        // gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The gif reference from gif09 is loaded by Glide. Playback is toggled separately by
        // onStart, onStop and the listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // foto
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixel height, so the icon looks smaller on denser screens.
        ejer.getLayoutParams().height = 100;
        // end foto

        // ejercicioName, ejercicioDesc
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout mylayout = (LinearLayout) view.findViewById(R.id.info);
        mylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown silently. Coming back does not resume it,
                // so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titulo);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });
        // end info

        // textPausa
        TextView tperao = (TextView) view.findViewById(R.id.textPausa);
        tperao.setText(R.string.preparate);

        // These preferences supply "voz" and "pito", and both are treated as on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeStr = M7_1Activity.timePause;
        // A non-numeric timePause makes parseInt throw NumberFormatException out of onCreateView.
        duration = Integer.parseInt(timeStr);

        // Get a reference to the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the other end as its percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Not declared final but never reassigned, so the continue timer's anonymous class can
        // still capture it.
        int seg = 1000;
        // Int product widened to long: a 45-second rest gives 45000 ms.
        long totalTime = duration * seg;


        // pause
        ImageView pauseBtn = (ImageView)view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String eVoz = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(eVoz);
                }
            }
        });

        // left, right
        ImageView prev = (ImageView)view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags before loadFragment stops the running timer at its next tick.
                // Otherwise its onFinish would also try to load M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String eVoz = ejercicio0Name ;
                    ttsManager.initQueue(eVoz);
                }

                // Announces ejercicio08 and goes back to M8.
                loadFragment(new M8());
            }
        });

        ImageView next = (ImageView)view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String eVoz = ejercicioName ;
                    ttsManager.initQueue(eVoz);
                }

                // Skips the remaining rest, announcing this exercise without the whistle.
                loadFragment(new M9());
            }
        });

        ImageView cont = (ImageView)view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)) {
                    String eVoz = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(eVoz);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared first, or the new timer would cancel itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;

                // Create a new timer to countdown from the saved time remaining
                final long savedTimeRemaining = timeRemaining;
                // A fresh timer is built because the previous one cancelled itself when it saw
                // isPaused.
                CountDownTimer newTimer = new CountDownTimer(savedTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked before updating views, so a stopped countdown keeps its last
                        // displayed values.
                        if (isPaused||isCanceled) {
                            this.cancel();
                            return;
                        }

                        // Update the text view with the remaining time
                        textView.setText(String.valueOf(millisUntilFinished / seg));

                        // Update the progress bar with the remaining time
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Save the remaining time
                        timeRemaining = millisUntilFinished;

                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer moves straight to M9, without the whistle, speech and
                        // bar reset done by the first timer's onFinish.
                        loadFragment(new M9());
                    }
                };
                newTimer.start();
            }
        });

        // Holds the same 1000 as seg and converts ticks into whole seconds for the first timer's
        // display.
        final long bandera = seg;
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused||isCanceled) {
                    this.cancel();
                    return;
                }
                // Update the text view with the remaining time
                textView.setText(String.valueOf((millisUntilFinished / bandera)));

                // Update the progress bar with the remaining time
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Save the remaining time
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Perform any desired actions when the timer finishes

                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz",true)) {
                    String eVoz = ejercicioName ;
                    ttsManager.initQueue(eVoz);
                }

                // Reset the progress bar to 0
                progressBar.setProgress(0);

                // Start the next fragment
                loadFragment(new M9());
            }
        };

        // Start the timer
        timer.start();

        // Return the fragment's view
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. The countdown waits for continue after any pause.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Stopping here sets isPaused, so the timer halts at its next tick with timeRemaining kept
        // for continue.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * getActivity() is used unchecked, so the fragment must be attached. The replace in
     * content_main drops this fragment, which is why callers stop the timers first.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
