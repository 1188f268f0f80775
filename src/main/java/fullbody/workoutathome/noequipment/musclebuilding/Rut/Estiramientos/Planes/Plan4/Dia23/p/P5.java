/*
 * Runs the rest countdown before Dia23's fifth exercise, with the same flow as the fourth slot's
 * rest screen but leading on to M5. onCreateView fills the view from Dia23's fifth-slot fields,
 * starts a timer and wires pause, resume, details and both arrows. The timers and buttons share
 * isPaused, isCanceled and timeRemaining. Any timer cancels itself on the first tick where a flag
 * is set, and the resume button builds a new timer from the stored remainder. Moves to
 * Exercise4Fragment or M5 happen through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise.Exercise4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w.M5;

/**
 * Rest screen shown before the exercise in Dia23's fifth slot. It counts down Dia23.timePause
 * seconds, then replaces itself with M5. Exercise4Fragment is the previous exercise, M5 the next.
 */
public class P5 extends Fragment {
    /**
     * Animation of the exercise about to start. onStart, onStop, onPause and the buttons start and
     * stop it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicio0Name;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest taken from Dia23.timePause. The progress bar value is scaled by it.
     */
    private int duration;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Becomes true on pause, info, either arrow or onPause, and false again only when resume is
     * pressed. Ticks that see this or isCanceled set cancel their timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick, so it always holds the last remaining time before a stop. It is
     * still 0 if no tick has run, and a resumed timer then starts from 0.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is spoken when going back to Exercise4Fragment. ejercicioName is shown as
        // the title and
        // spoken when moving on to M5.
        ejercicio0Name =  Dia23.ejercicio04;
        ejercicioName =  Dia23.ejercicio05;
        ejercicioDesc =  Dia23.desc05;
        ejercicioGif =  Dia23.gif05;
        ejercicioVideo =  Dia23.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView =(GifImageView) view. findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejer5 =(ImageView) view. findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, independent of screen density.
        ejer5.getLayoutParams().height = 100;
        // Local copies let the anonymous listener capture the current values.
        String detTitle = ejercicioName;
        String detDesc = ejercicioDesc;
        String detGif = ejercicioGif;
        String detVideo = ejercicioVideo;
        LinearLayout info = view. findViewById(R.id.info);
        // Tapping info stops the countdown as well as the animation. It only resumes when resume
        // is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detImg = new Intent(getContext(), DetailActCls.class);
                detImg.putExtra("titulo", detTitle);
                detImg.putExtra("desc", detDesc);
                detImg.putExtra("gif", detGif);
                detImg.putExtra("video", detVideo);
                startActivity(detImg);
            }
        });
        TextView veci = view.findViewById(R.id.textPausa);
        veci. setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless Dia23.timePause is a whole number of seconds as
        // text.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view. findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // Seconds to milliseconds for the first timer, e.g. "15" gives 15000.
        int timeMs = duration * 1000;
        ImageView pausa = view. findViewById(R.id.pausa);
        // Pausing just sets the flag. The timer cancels on its next tick, and timeRemaining keeps
        // the value resume will use.
        pausa.setOnClickListener(new View.OnClickListener() {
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
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so this fragment's timer cancels and cannot later replace the
                // screen a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ez = ejercicio0Name;
                    ttsManager.initQueue(ez);
                }
                Fragment anteriorFragment = new Exercise4Fragment();
                loadFragment(anteriorFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the countdown. The old timer is cancelled through the flags
                // before M5 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ez = ejercicioName;
                    ttsManager.initQueue(ez);
                }
                Fragment nextFragment = new M5();
                loadFragment(nextFragment);
            }
        });
        ImageView continuar =(ImageView) view. findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer from timeRemaining instead of reusing
        // the cancelled one.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeStart = timeRemaining;
                // On finishing, this timer only loads M5, with no whistle, no spoken name and no
                // reset of the progress bar.
                new CountDownTimer(timeStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the rest out of 100. With duration 15,
                            // 6000 ms left gives 6000 / 150 = 40.
                            int progressValue = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        Fragment nextFragment = new M5();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });
        // Starts right away and ticks every 100 ms until finished or cancelled by the flags.
        new CountDownTimer(timeMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 1500 ms shows as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless pito was stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ez = ejercicioName;
                    ttsManager.initQueue(ez);
                }
                // Empties the bar, since the last tick before finishing can leave it slightly
                // above 0.
                progressBar.setProgress(0);
                Fragment nextFragment = new M5();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isPaused is not cleared here, so after returning to the screen the countdown stays
        // stopped until resume is pressed.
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
        // Marks the countdown paused whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Uses getActivity(), so it only works while the fragment is attached. The new fragment
     * replaces whatever is in R.id.content_main without a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
