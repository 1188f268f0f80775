/*
 * Runs the countdown screen shown before the exercise held in Dia19's ejercicio02, desc02, gif02
 * and video02 fields, with the length in seconds read from Dia19.timePause. The timer started in
 * onCreateView refreshes the seconds label and a rotated progress bar every 100 ms and stores the
 * time left in timeRemaining. Pause, info, the skip buttons and onPause stop it by setting
 * isPaused or isCanceled, which the next tick checks before it cancels. Continue starts a new
 * timer from timeRemaining. When a timer finishes, or a skip button is pressed, loadFragment
 * replaces this fragment with M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M2;

public class P2 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Length of the pause in seconds; both the countdown length and the progress scale come from
     * it.
     */
    private int duration;
    /**
     * Read by every timer's onTick: while true, the next tick cancels that timer instead of
     * updating the views. Pause, info, both skip buttons and onPause set it, and only continue
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons, just before they replace the fragment, so no timer keeps
     * ticking on views that are leaving.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, and it
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is read from Dia19.ejercicio01 and announced by the left button; the other
     * four describe the exercise shown here.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio01;
        ejercicioName = Dia19.ejercicio02;
        ejercicioDesc = Dia19.desc02;
        ejercicioGif = Dia19.gif02;
        ejercicioVideo = Dia19.video02;

        TextView exercise = rootView.findViewById(R.id.titulo);
        exercise.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the Dia19.gif02 string; the onStart, onStop and onPause
        // overrides then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer1 = rootView.findViewById(R.id.ejer2);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The GIF and the countdown are paused before DetailActCls opens, so the timer
                // does not run on behind it; the user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                // crear una instancia de la segunda actividad y pasar información con extras
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView preparate = rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a positive whole number: parseInt throws on other text, and a zero
        // would make the progress division in onTick divide by zero.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so it empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds, e.g. a timePause of "30" gives 30000.
        long time = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Each spoken cue depends on the "voz" preference, which is treated as on when it
                // has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels on its next tick instead of
                // updating the views after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                // Clearing both flags lets the new timer's ticks run; any timer that was stopped
                // by a pause has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer counts down from this snapshot and keeps writing timeRemaining, so
                // another pause and continue resumes from where it stopped.
                long timeRemaining_ = timeRemaining;

                CountDownTimer nuevoTimer = new CountDownTimer(timeRemaining_, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full pause: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and
                            // anything under 300 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, makes no
                    // announcement and leaves the bar as it was before it loads M2.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                nuevoTimer.start();
            }
        });

        // Starts as soon as the view is built, ticking every 100 ms over the full pause.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle depends on the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                // Sets the bar to 0 in case the last tick left it above zero.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Runs after onCreateView, so gifImageView is already set; it restarts only the GIF, and a
        // countdown stopped by onPause stays stopped until continue.
        super.onStart();

        // Reanudar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
        // Makes the running countdown cancel on its next tick, which freezes the time left at
        // timeRemaining while the fragment is not in front.
        isPaused = true;

    }

    public void loadFragment(Fragment f) {
        // getActivity() is used directly, so this must only run while the fragment is attached;
        // the swap targets the content_main container, and commit schedules it rather than running
        // it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }
}
