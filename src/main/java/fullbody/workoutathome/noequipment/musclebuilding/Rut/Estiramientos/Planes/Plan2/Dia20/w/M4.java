/*
 * Runs one timed exercise screen of the Dia20 sequence. It shows the fourth exercise's name and
 * GIF, counts down Dia20.timeSerie seconds on a label and a progress bar, then whistles, announces
 * the next exercise and replaces itself with a P5 fragment. Every timer shares the isPaused,
 * isCanceled and timeRemaining fields. Nothing stops a timer from outside: each one checks those
 * flags on every tick and cancels itself. Pausing freezes timeRemaining at the last tick, and the
 * continue button starts a fresh timer from that value, while the arrow buttons stop the timer and
 * jump to P4 or P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of one set in seconds, parsed from Dia20.timeSerie; it is also the divisor base for
     * the progress percentage.
     */
    private int duration;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Polled by every running timer on each tick; once true, that timer cancels itself and
     * timeRemaining keeps its last value.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they replace this fragment, so the running timer stops
     * at its next tick instead of counting on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick, and the starting point for continuar; it stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Picks this screen's data from Dia20's static fields by fixed index: the current exercise
        // is 04 and the one announced as next is 05.
        ejercicio = Dia20.ejercicio04;
        desc = Dia20.desc04;
        gif = Dia20.gif04;
        video = Dia20.video04;
        ejercicioNext = Dia20.ejercicio05;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously and ties the request to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        /* GRAB ACTIVITY TO DETAIL TXT */
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // The height is in pixels; editing the LayoutParams object in place is enough because the
        // freshly inflated view has not been laid out yet.
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening the detail activity pauses the countdown, and onPause will pause it as
                // well once the activity covers this one; only continuar resumes it.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by building a new timer from timeRemaining, because the old one has already
        // cancelled itself.
        continuar.setOnClickListener(v1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Shows whole seconds, truncated: 44999 ms displays 44.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percentage of time left, which requires duration above zero.
                        // With a duration of 45 the divisor is 450, so 9000 ms gives 20 and the
                        // full 45000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saved on every tick, so a pause loses at most one 100 ms interval.
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {
                String w = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(w);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        // Only raises the flag; the timer notices it on its next tick and cancels itself.
        pausa.setOnClickListener(v12 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String w = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(w);
            }
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v14 -> {
            // Stops the timer before navigating, so it cannot reach onFinish and load P5 after
            // this fragment has been replaced.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String w = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(w);
            }
            loadFragment(new P4());
        });

        ImageView right = view.findViewById(R.id.right);
        // Goes to the same P5 that onCountdownFinish loads, but without the whistle or the
        // progress reset.
        right.setOnClickListener(v13 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String w = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(w);
            }
            loadFragment(new P5());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar shrinks toward the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        /* INICIOOOOOOOOOOO DE LA CUENTA ATRAS */
        new CountDownTimer(duration * 1000, 100) {
            // The first countdown starts right away with duration * 1000 ms. It is created last
            // because its ticks use progressBar, textView and timeRemaining, which are set above.
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; onStop is the matching
        // stop.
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
        // Leaving the foreground pauses the countdown, and nothing resumes it automatically; only
        // continuar restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reached from any timer's onFinish; the bar is forced to 0 because the last tick can
        // leave a small nonzero value.
        progressBar.setProgress(0);

        /* SONIDO DE SILBATO */
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" and "voz" preferences both default to true, so the whistle and voice stay
            // on until they are switched off.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String w = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(w);
        }

        // Same destination as the right arrow.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity, so it requires the
        // fragment to be attached; commit() schedules the change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
