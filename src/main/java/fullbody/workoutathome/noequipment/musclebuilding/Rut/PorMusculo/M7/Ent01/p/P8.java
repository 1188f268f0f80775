/*
 * Runs the rest countdown shown before the eighth exercise of the M7_1Activity routine.
 * onCreateView reads that exercise's name, description, gif and video from static fields of
 * M7_1Activity, fills the layout, and starts a timer lasting timePause seconds. The timers and the
 * button listeners share isPaused, isCanceled and timeRemaining. Pause, info, the arrows and
 * onPause only set flags, and a running timer cancels itself when it sees them on its next tick.
 * Continue builds a fresh timer from timeRemaining. Each timer's end and the right arrow swap in
 * M8 through loadFragment, while the left arrow swaps in M7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.exercise.M8;

public class P8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from M7_1Activity.timePause. It sets the first timer's
     * total and is the base of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager=null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue. Timers read it
     * once per tick, so a pause takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which replace this fragment. It keeps a timer from ticking on
     * once the screen is gone.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer ran, and the starting point for
     * continue. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // anterior
    String  ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // anterior
        ejercicio0Name = M7_1Activity.ejercicio07;
        // end anterior

        // info + detalles
        ejercicioName = M7_1Activity.ejercicio08;
        ejercicioDesc = M7_1Activity.desc08;
        ejercicioGif = M7_1Activity.gif08;
        ejercicioVideo = M7_1Activity.video08;

        // ejercicioName
        TextView nombreEjercicio = (TextView) view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        // gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads whatever gif08 refers to into the GifImageView. Starting and stopping the
        // animation is left to onStart, onStop and the listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // foto
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so the icon's visible size changes with screen
        // density.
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
                // Opening the detail screen pauses the countdown like the pause button, but
                // without the spoken prompt. On return the timer stays stopped until continue is
                // pressed.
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

        // The default preferences hold the "voz" flag for spoken prompts and the "pito" flag for
        // the whistle. Both read as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeStr = M7_1Activity.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer, and
        // that exception leaves onCreateView.
        duration = Integer.parseInt(timeStr);

        // Get a reference to the progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill runs from the opposite end as the percentage falls
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final int seg = 1000;
        // The product is computed in int and then widened, so a 30-second rest gives 30000 ms.
        long totalTime = duration * seg;

        ImageView pauseBtn = (ImageView)view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String eVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(eVoz);
                }
            }
        });

        // left, right
        ImageView prev = (ImageView)view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before loadFragment so the running timer stops at its next
                // tick. Otherwise its onFinish would call loadFragment again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String eVoz = ejercicio0Name ;
                    ttsManager.initQueue(eVoz);
                }

                // The previous name is queued for speech before the screen changes.
                loadFragment(new M7());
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

                // The right arrow skips the rest of the countdown and announces the upcoming
                // exercise, the same as the timer's normal end except for the whistle.
                loadFragment(new M8());
            }
        });

        ImageView cont = (ImageView)view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)) {
                    String eVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(eVoz);
                }

                // Clearing both flags before building the timer matters: a new timer that still
                // saw isPaused would cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new timer to countdown from the saved time remaining
                final long savedTimeRemaining = timeRemaining;
                // A new timer is needed because the earlier one cancelled itself on seeing
                // isPaused.
                CountDownTimer newTimer = new CountDownTimer(savedTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The paused check runs before any view update, so a stopped screen keeps
                        // its last shown second and bar value.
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
                        // A resumed countdown ends by moving to M8 directly, without the whistle,
                        // spoken name or progress reset that the first timer's onFinish performs.
                        loadFragment(new M8());
                    }
                };
                newTimer.start();
            }
        });

        // total time
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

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
                // Perform any desired actions when the timer finishes

                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz",true)) {
                    String eVoz = ejercicioName ;
                    ttsManager.initQueue(eVoz);
                }

                // Reset the progress bar to 0
                progressBar.setProgress(0);

                // Start the next fragment
                loadFragment(new M8());
            }
        };

        // Start the timer
        timer.start();

        // Return the fragment's view
        return view;
    }

    /**
     * Only the gif restarts here. A countdown stopped by onPause stays stopped until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen sets isPaused so the timer halts at its next tick, and timeRemaining
     * keeps the point to resume from.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Requires the fragment to be attached, because getActivity() is dereferenced directly.
     * Replacing content_main removes this fragment, which is why callers flag the timers to stop
     * first.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
