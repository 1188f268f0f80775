/*
 * Runs the rest countdown shown before the next exercise, reading its name, description, GIF and
 * video from Dia14's ninth entries and the pause length from Dia14.timePause. A timer ticking
 * every 100 ms writes whole seconds to a text view and a percentage to a progress bar, and cancels
 * itself once isPaused or isCanceled is set by a button or onPause. The continue button clears
 * both flags and starts a new timer from timeRemaining, the value saved at the last unpaused tick.
 * Finishing either timer, or pressing the forward arrow, replaces the fragment with M9; the back
 * arrow loads M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise.M9;

public class P9 extends Fragment {
    /**
     * Assigned in onCreateView from Dia14; ejercicio0Name holds Dia14.ejercicio08 and is only used
     * for the back arrow's announcement.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicio0Name;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds; it sets the first timer's length and is the divisor for the
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick of whichever timer is running; once true, that tick cancels the timer
     * instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it, just before they replace the fragment; the continue button
     * resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and read by the continue button; it is 0 until the first tick
     * has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia14.ejercicio08;
        ejercicioName = Dia14.ejercicio09;
        ejercicioDesc = Dia14.desc09;
        ejercicioGif = Dia14.gif09;
        ejercicioVideo = Dia14.video09;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view; start/stopAnimation calls elsewhere
        // control playback.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //IMG
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout heights are pixel values, so this image is a fixed 100 px tall on every screen.
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values fixed at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Viewing the details pauses the countdown the same way the pause button does;
                // continue must be pressed after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent nextPage = new Intent(getContext(), DetailActCls.class);
                nextPage.putExtra("titulo", titu);
                nextPage.putExtra("desc", des);
                nextPage.putExtra("gif", g);
                nextPage.putExtra("video", v);
                startActivity(nextPage);
            }
        });

        TextView txtPausa = (TextView) view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if Dia14.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar appear to drain toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives the first timer 30000 ms.
        long millisInFuture = duration * 1000;

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not stopped here; it reads this flag on its next tick and cancels
                // itself, keeping timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String actionText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(actionText);
                }
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the current timer stop updating views and cancel on its next
                // tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks Dia14.ejercicio08, not this fragment's exercise, before
                    // loading M8.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Moving forward speaks this fragment's exercise name, as the finished
                    // countdown would.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        //middle
        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String actionText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(actionText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Flags are cleared before the new timer starts so that its first tick does not
                // cancel it at once.
                isCanceled = false;
                // Picks up where the pause left off, e.g. paused with 9000 ms left, the new timer
                // runs from 9000.
                long millisInFuture = timeRemaining;
                long countDownInterval2 = 100;
                new CountDownTimer(millisInFuture, countDownInterval2) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // progress as percent of the pause duration
                            int seconds = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(seconds);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This timer moves to M9 without the whistle or spoken name that the first
                        // timer's finish gives.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first countdown begins right after the view is built and covers the full pause
        // length.
        new CountDownTimer(millisInFuture, 100)
        {

            public void onTick(long millisUntilFinished)
            {
                if(!isPaused && !isCanceled)
                {
                    // Seconds are truncated, so 29950 ms shows as 29.
                    textView.setText(""+millisUntilFinished/1000);
                    // progress as percent of the pause duration
                    int seconds = (int) (millisUntilFinished / (10*  duration));
                    progressBar.setProgress(seconds);

                    // Saved only while running, so after a pause it holds the value the continue
                    // button resumes from.
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            public void onFinish()
            {
                // Whistle and announcement each follow their own preference, and both default to
                // on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared explicitly since the last tick may leave the bar slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation resumes whenever the fragment becomes visible, even if the countdown is
        // paused.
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
        // Going to the background pauses the countdown; only the continue button restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement on the fragment manager instead of running it
        // immediately.
        transaction.commit();
    }
}
