/*
 * Runs the rest countdown shown before exercise 12 of this day's stretching routine, reading the
 * upcoming exercise's name, description, GIF and video from static fields on Dia17. onCreateView
 * wires the screen and starts a countdown of Dia17.timePause seconds that ticks every 100 ms,
 * redrawing the seconds label and progress bar and saving the remainder in timeRemaining. The
 * pause, info, previous and next controls and onPause only raise the isPaused or isCanceled flags,
 * and a running timer cancels itself on its next tick when it sees them. Continue starts a fresh
 * timer from timeRemaining, and every path that finishes or skips ends in loadFragment with M11 or
 * M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M12;

public class PausePageFragment12 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; each live timer checks it on every tick and
     * cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, which also leave the screen; continue clears it
     * along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the user steps back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc, ejercicioVideo, ejercicioGif;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, and
     * it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The screen previews the next exercise, so every displayed value comes from the index-12
        // fields, while the name for the back button comes from index 11.
        ejercicio0Name = Dia17.ejercicio11;
        ejercicioName = Dia17.ejercicio12;
        ejercicioDesc = Dia17.desc12;
        ejercicioGif = Dia17.gif12;
        ejercicioVideo = Dia17.video12;


        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer12 marker dark red and fixes its height at 100 pixels, the unit layout
        // params use.
        ImageView imageView = (ImageView) root.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown; the countdown
                // is not resumed on return, only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia17.timePause is a seconds count stored as text; Integer.parseInt throws
        // NumberFormatException if it is not a plain integer.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite end from its default
        // direction as the remaining share falls.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countdownInterval = 100;
        // Total rest length in milliseconds; a timePause of 30 gives 30000.
        final long milliseconds = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true, so spoken cues stay on unless the user
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before leaving so the running timer cancels on its next tick
                // instead of updating or navigating from a replaced screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                // Steps back to the exercise before this rest, announcing its name first.
                loadFragment(new M11());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // Skips the remaining rest and goes straight to exercise 12.
                loadFragment(new M12());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }

                // Clears both flags before creating the timer so its first tick does not cancel it
                // at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder rather than the full duration; pausing at 12400
                // ms left restarts a 12400 ms countdown, still drawn against the full duration.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the whole rest: with duration 30,
                            // 12400 / 300 gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // no name before moving on.
                        loadFragment(new M12());

                    }

                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built, so the rest begins without
        // any tap.
        new CountDownTimer(milliseconds, countdownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name each play only when their preference, pito or
                // voz, is on; both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Zeroes the bar explicitly, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as after returning
        // from the detail screen; the countdown stays paused.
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
        // Stops the countdown when the fragment leaves the foreground; it resumes only through the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces this fragment in the content_main container without adding a back-stack entry;
     * getActivity() must return the hosting activity when it is called.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the Fragment in the content_main container
        fragmentTransaction.replace(R.id.content_main, fragment);

        // save the changes
        fragmentTransaction.commit();
    }

}
