/*
 * Runs one timed exercise: it takes the second exercise's name, description, animation and video
 * from Dia27's static fields, shows the title and demo, and counts down Dia27.timeSerie seconds on
 * a label and a progress bar. All countdowns share isPaused, isCanceled and timeRemaining. Pausing
 * only raises a flag that the running timer sees on its next tick, and continuing starts a fresh
 * timer from the saved remainder. At zero it may whistle and speak, then puts P3 into
 * content_main; the left and right buttons go straight to P2 or P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P3;

public class M2 extends Fragment {

    /**
     * Copied from Dia27 in onCreateView; ejercicioNext is only used in spoken announcements.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    private GifImageView gifImageView;

    private TextView textView;

    private ProgressBar progressBar;

    /**
     * Exercise length in seconds; Integer.parseInt throws on a non-numeric Dia27.timeSerie, and a
     * zero makes the progress division by duration * 10 throw.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, skip and onPause; a running timer cancels itself on its next tick
     * while this or isCanceled is true.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, kept so continue can resume from there; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia27.ejercicio02;
        desc = Dia27.desc02;
        gif = Dia27.gif02;
        video = Dia27.video02;
        ejercicioNext = Dia27.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous listener can hand them to the detail screen.
        final String x = ejercicio;
        final String y = desc;
        final String z = gif;
        final String w = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);

        // The height is changed on the params object before the first layout pass, so it applies
        // without calling setLayoutParams.
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown, and it is not resumed on return;
                // the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);

                detail.putExtra("titulo", x);
                detail.putExtra("desc", y);
                detail.putExtra("gif", z);
                detail.putExtra("video", w);
                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears both flags and starts a new timer for the saved remainder: paused at
                // 12400 ms, it restarts a 12400 ms countdown.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long timerRemaining = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timerRemaining, 100) {

                    @Override
                    public void onTick(long l) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            long millisUntilFinished = l / 1000;
                            textView.setText(String.valueOf(millisUntilFinished));

                            long progress = l / (duration * 10);
                            progressBar.setProgress((int) progress);

                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The "voz" preference, on by default, gates every spoken cue.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String welcome = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(welcome);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String welcome = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(welcome);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels on its next tick instead of
                // reaching onCountdownFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String welcome = res.getString(R.string.pausa);
                    // Going back announces this exercise, appended straight after the pausa text.
                    ttsManager.initQueue(welcome + ejercicio);
                }

                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String welcome = res.getString(R.string.pausa);
                    ttsManager.initQueue(welcome + ejercicioNext);
                }

                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication before widening: 30 s gives 30000 ms.
        long timerTotal = duration * 1000;
        CountDownTimer timer = new CountDownTimer(timerTotal, 100) {

            @Override
            public void onTick(long l) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    // Whole seconds, truncated: 15999 ms shows 15.
                    long millisUntilFinished = l / 1000;
                    textView.setText(String.valueOf(millisUntilFinished));

                    // Remaining share on a 0 to 100 scale: with duration 30, l = 15000 gives 15000
                    // / 300 = 50.
                    long progress = l / (duration * 10);
                    progressBar.setProgress((int) progress);

                    timeRemaining = l;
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
        // Only the animation restarts here; the countdown stays paused until continue.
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
        // Leaving the foreground pauses the countdown so it cannot finish and navigate while
        // hidden.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared here.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources res = getResources();
            String welcome = res.getString(R.string.pausa);
            ttsManager.initQueue(welcome + ejercicioNext);
        }

        loadFragment(new P3());
    }

    public void loadFragment(final Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is dereferenced; the
        // replacement is not added to the back stack.
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
