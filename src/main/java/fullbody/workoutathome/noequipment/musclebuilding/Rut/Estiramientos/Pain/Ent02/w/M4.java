/*
 * Presents the timed screen for the fourth exercise of the PainEnt02 set. It takes that exercise's
 * name, description, GIF and video from static fields of PainEnt02, shows the title and GIF, and
 * counts down timeSerie seconds. The timers and button handlers share isPaused, isCanceled and
 * timeRemaining: pause, info, navigation and onPause raise flags, a running timer cancels itself
 * on its next tick, and continue creates a new timer from the saved time. A finished countdown or
 * the right button opens P5, the left button P4, each after an optional spoken prompt.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P5;

public class M4 extends Fragment {

    /**
     * Read from PainEnt02 in onCreateView; ejercicioNext is the fifth exercise's name and is only
     * spoken.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Series length in seconds, shared by the first timer's length and the progress divisor.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause, cleared only by continue; a running timer
     * cancels itself on its next tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only on navigation; continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved at each updating tick, the starting point for continue; 0 until
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // PainEnt02's static fields must hold data before this fragment is created.
        ejercicio = PainEnt02.ejercicio04;
        desc = PainEnt02.desc04;
        gif = PainEnt02.gif04;
        video = PainEnt02.video04;
        ejercicioNext = PainEnt02.ejercicio05;

        // Values the info listener captures and sends as the extras titulo, desc, gif and video.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

    // Shows the ic_tool_8 icon in the ejer4 view and sets its height to 100 pixels on its existing
    // layout parameters.
    ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

    LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            // The detail screen stops the GIF and pauses the countdown; continue resumes it.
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

        // voz gates spoken prompts and pito the finish whistle; both are true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not a whole number.
        duration = Integer.parseInt(PainEnt02.timeSerie);

    ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flags are cleared before the timer is built so its first tick is not cancelled.
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Resumes from the saved time, e.g. 5300 ms left when paused gives a new 5300 ms
            // countdown.
            CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Converts remaining time to 0 to 100: with duration 40 the divisor is
                        // 400, so 40000 ms gives 100, 20000 ms gives 50 and 399 ms gives 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // A raised flag ends this timer, leaving timeRemaining at the last value
                        // shown.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };

            timer.start();

            if (sharedPref.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sn_weiter);
            }
        }
    });

    ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the GIF stops and isPaused is raised; the next tick cancels the timer.
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_pause);
            }
            isPaused = true;
        }
    });

    ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both flags make the running timer cancel on its next tick once this fragment is
            // replaced.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                // Left announces the current exercise, while right and finish announce
                // ejercicioNext.
                String nextejercicio = ejercicio;
                ttsManager.initQueue(pausa + nextejercicio);
            }
            // Left goes to P4, one step before the P5 that right and a finished countdown open.
            P4 pauseDurationFragment = new P4();
            loadFragment(pauseDurationFragment);
        }
    });

    ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                String nextejercicio = ejercicioNext;
                ttsManager.initQueue(pausa + nextejercicio);
            }
            P5 nextPauseFragment = new P5();
            loadFragment(nextPauseFragment);
        }
    });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Exists before onCreateView returns, so click handlers and ticks find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

    // The first countdown runs duration times 1000 ms, e.g. 40 seconds gives 40000 ms, and starts
    // once the view is built.
    CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            onCountdownFinish();
        }
    };

        timer.start();

        return view;
}

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused is left as is, so after onPause the countdown
        // resumes only through continue.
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
        // Going to the background pauses the countdown so it cancels on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, which the last tick may have left above zero.
        progressBar.setProgress(0);
        // Whistle, then the spoken next-exercise name, each only if its preference allows.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String nextejercicio = ejercicioNext;
            ttsManager.initQueue(pausa + nextejercicio);
        }
        // A finished series opens P5, like the right button.
        P5 exercise2 = new P5();
        loadFragment(exercise2);
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content of content_main, removing this fragment; it needs getActivity to be
        // non-null, so the fragment must be attached. Nothing is added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
