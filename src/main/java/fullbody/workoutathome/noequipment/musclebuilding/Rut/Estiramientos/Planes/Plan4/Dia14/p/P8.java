/*
 * Runs the rest countdown shown before the next exercise. It reads the name, description, GIF and
 * video from static fields of Dia14, shows them, and starts a timer of Dia14.timePause seconds
 * that updates a seconds counter and a progress bar every 100 ms. The flags isPaused and
 * isCanceled are shared by every click handler, onPause and both timers; each tick checks them and
 * cancels its own timer when either is set, while timeRemaining keeps the last running value so
 * the continue button can start a fresh timer from it. A finished timer or an arrow press replaces
 * this fragment with M7 or M8. Spoken cues depend on the "voz" preference and the whistle on
 * "pito".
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise.M8;

public class P8 extends Fragment {
    /**
     * Filled from Dia14 in onCreateView; ejercicio0Name holds Dia14.ejercicio07 and is spoken only
     * when the back arrow is pressed.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicio0Name;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds; it also divides the remaining milliseconds to turn them into a
     * percentage for the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause and info buttons, the arrows and onPause; a running timer reads it on each
     * tick and cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers, which leave the fragment right after; the continue button
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until the first such tick
     * and is the starting point for the continue button's timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia14.ejercicio07;
        ejercicioName = Dia14.ejercicio08;
        ejercicioDesc = Dia14.desc08;
        ejercicioGif = Dia14.gif08;
        ejercicioVideo = Dia14.video08;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view; playback is then driven by
        // start/stopAnimation in the lifecycle callbacks and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //IMG
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this is a fixed 100 px regardless of screen
        // density.
        imageView.getLayoutParams().height = 100;

        // Final local copies let the anonymous listener capture the values as they stand when the
        // view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Opening the detail screen pauses the countdown like the pause button; on return
                // it stays paused until continue is pressed.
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
        // Rotated half a turn so the bar appears to drain toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives the first timer 20000 ms.
        long millisInFuture = duration * 1000;

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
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
                // Setting both flags makes the running timer skip further view updates and cancel
                // itself on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The back arrow announces Dia14.ejercicio07 rather than this fragment's
                    // exercise before loading M7.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The forward arrow announces the same name the finished countdown would
                    // speak.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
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
                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last unpaused tick, e.g. paused at 12400 ms the new timer
                // counts down from 12400.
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
                        // This finish goes straight to M8 without the whistle or the spoken name
                        // that the first timer's finish gives.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and runs over the full pause
        // length.
        new CountDownTimer(millisInFuture, 100)
        {

            public void onTick(long millisUntilFinished)
            {
                if(!isPaused && !isCanceled)
                {
                    // Whole seconds are shown by truncation, so 19950 ms displays as 19.
                    textView.setText(""+millisUntilFinished/1000);
                    // progress as percent of the pause duration
                    int seconds = (int) (millisUntilFinished / (10*  duration));
                    progressBar.setProgress(seconds);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            public void onFinish()
            {
                // Whistle and spoken name each follow their own preference, and both count as on
                // when the preference was never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may leave the bar above zero, so it is cleared before the fragment
                // is replaced.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation restarts whenever the fragment becomes visible, even if the countdown is still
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
        // Leaving the foreground pauses the countdown; it does not resume by itself and needs the
        // continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement on the fragment manager rather than performing it
        // immediately.
        transaction.commit();
    }
}
