/*
 * Shows the rest countdown that comes before the second exercise of this day. It reads that
 * exercise's name, description, GIF and video from static fields of Dia03ActTime, displays them,
 * and counts down Dia03ActTime.timePause seconds on a text view and a progress bar. The click
 * listeners and the timers share three fields. isPaused and isCanceled make a running timer cancel
 * itself on its next tick, and timeRemaining is updated on each tick so the continue button can
 * start a fresh timer from where the last one stopped. When a countdown ends, or next is pressed,
 * the fragment replaces itself with M2; previous goes to M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Name of the preceding exercise; it is spoken only when the previous button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; both the timer length and the progress scale are derived from
     * it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, which leave this fragment; continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is the length continue gives its new
     * timer; it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 01 is the exercise before this rest, and 02 is the one it leads into.
        ejercicio0Name = Dia03ActTime.ejercicio01;
        ejercicioName = Dia03ActTime.ejercicio02;
        ejercicioDesc = Dia03ActTime.desc02;
        ejercicioGif = Dia03ActTime.gif02;
        ejercicioVideo = Dia03ActTime.video02;
        TextView textViewEjr = (TextView)rootView.findViewById(R.id.titulo);
        textViewEjr.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer2 icon: it gets the exercise drawable, is tinted dark red with SRC_IN
        // so only its shape takes the colour, and is set to 100 pixels high.
        ImageView ejr2 = (ImageView) rootView.findViewById(R.id.ejer2);
        ejr2.setImageResource(R.drawable.ic_ejercicios);
        ejr2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejr2.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info =(LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stays paused after returning from the detail screen; onStart
                // restarts the GIF, but only continue restarts the timer.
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


        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, or parseInt throws NumberFormatException and
        // no view is returned.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        // Initialize progress bar
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn in the direction opposite to its default.
        progressBar.setRotation(180);
        textView = (TextView)rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole rest in milliseconds; for example, 30 seconds gives 30000.
        final long millisInput = duration * 1000;

        ImageView pausa =(ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech stays on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView previous =(ImageView)rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the running timer call cancel() on its next tick instead of
                // updating the views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise before this one as the fragment switches back to M1.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M1());
            }
        });

        ImageView next =(ImageView)rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });



        ImageView continuar =(ImageView)rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new timer is built from timeRemaining, because the earlier one cancelled
                // itself once it saw the pause flag.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining share of the rest as a percentage: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Ending after a resume goes straight to M2, without the whistle or the spoken
                    // name that the first timer's onFinish gives.
                    public void onFinish() {
                        loadFragment(new M2());
                    }

                }.start();
            }
        });

        // Starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(millisInput, 100) {

            public void onTick(long millisUntilFinished) {
                // Checked on every tick, so a pause takes effect within about 100 ms; the text
                // shows whole seconds, truncated, so 2999 ms shows 2.
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before the fragment is swapped out.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }

        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, for example after the detail screen
        // closes; the countdown is not resumed here.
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
        // Leaving the foreground pauses the countdown, and the user must press continue to resume
        // it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container of the host activity; the fragment must be attached,
        // since it uses getActivity(), and commit() schedules the change rather than running it at
        // once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
