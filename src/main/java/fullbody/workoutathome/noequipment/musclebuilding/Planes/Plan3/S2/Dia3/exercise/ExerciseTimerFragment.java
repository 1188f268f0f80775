/*
 * Runs the timed set for the session's first exercise: it shows ejercicio01 with its GIF, counts
 * down timeSerie seconds in 100 ms ticks, and updates a seconds label and a progress bar as it
 * goes. The timers, the button handlers and the lifecycle callbacks share isPaused, isCanceled and
 * timeRemaining: stopping only sets flags, each tick cancels its own timer when a flag is set, and
 * continue starts a new timer from the last remaining time. When the countdown ends or the user
 * skips ahead, it may whistle and announce the next exercise, then replaces itself in content_main
 * with a new P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExerciseTimerFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds, parsed from Dia03ActTime.timeSerie; the timer length and the progress
     * value both scale by it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    // TextToSpeech
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the next tick cancel the running timer; continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not stopped, so resuming can replay up to one
     * 100 ms tick.
     */
    private long timeRemaining = 0;
    // GIF
    private GifImageView gifImageView;
    // Clases
    String ejercicio, ejercicioNext, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Menú de la clase
        ejercicio = Dia03ActTime.ejercicio01;
        // Always the first exercise; ejercicioNext holds the second only so its name can be
        // announced at the end.
        desc = Dia03ActTime.desc01;
        gif = Dia03ActTime.gif01;
        video = Dia03ActTime.video01;
        ejercicioNext = Dia03ActTime.ejercicio02;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        // GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener below as copies of the field values at this point.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        // Next Ejer
        ImageView iconEj = view.findViewById(R.id.ejer1);
        iconEj.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconEj.getLayoutParams();
        // Height is in raw pixels, not dp, and is set before the first layout pass, so it takes
        // effect without a separate relayout.
        params.height = 100;

        LinearLayout LlInfo = view.findViewById(R.id.info);

        LlInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the detail screen pauses the set: the flag cancels the timer at
                        // its next tick, and the user resumes with continue on return.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent cls = new Intent(getContext(), DetailActCls.class);
                        cls.putExtra("titulo", finalEjercicio);
                        cls.putExtra("desc", finalDesc);
                        cls.putExtra("gif", finalGif);
                        cls.putExtra("video", finalVideo);
                        startActivity(cls);
                    }
                });

        // Holds the "voz" and "pito" switches, both read as true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtenemos el tiempo establecido para la clase
        String tiempoSerie = Dia03ActTime.timeSerie;
        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException and
        // no view is created; it must also be nonzero, because the progress formula divides by
        // duration * 10.
        duration = Integer.parseInt(tiempoSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.startAnimation();
                        isPaused = false; // Shows that timer has continued
                        isCanceled = false; // Shows that timer has continued

                        // If the old timer stopped with 12400 ms recorded, the new one counts down
                        // from 12400.
                        long timeRemain = timeRemaining;

                        new CountDownTimer(timeRemain, 100) {

                            public void onTick(long millisUntilFinished) {

                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    // Whole seconds, truncated, so 12999 ms shows "12". The
                                    // progress value is remaining ms divided by duration * 10 in
                                    // integer division: with duration 30 the divisor is 300, 30000
                                    // ms gives 100 and 15000 ms gives 50.
                                    textView.setText("" + millisUntilFinished / 1000);

                                    // Progress bar Timer:
                                    int i = Math.round(millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(i);

                                    // Timer actualizado cada 100 milliseg
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            @Override
                            public void onFinish() {
                                onCountdownFinish();
                            }
                        }.start();

                        // ttsManager is already set by then, because it is created further down in
                        // onCreateView, before any click can arrive.
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_weiter = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(sn_weiter);
                        }
                    }
                });


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_pause = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(sn_pause);
                        }
                        isPaused = true; // Shows that timer is no longer running
                    }
                });
        
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left arrow behaves exactly like pause; it does not move to an
                        // earlier exercise.
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_pause = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(sn_pause);
                        }
                        isPaused = true; // Shows that timer is no longer running
                    }
                });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags are set so the running timer cancels itself at its next tick;
                        // skipping then announces and loads P2 like the end path, but without the
                        // whistle or the progress reset.
                        isPaused = true; // Shows that timer is no longer running
                        isCanceled = true; // Shows that timer is cancelled

                        if (sharedPref.getBoolean("voz", true)) {
                            String pausa = getResources().getString(R.string.pausa);
                            String ejercicioNex = ejercicioNext;
                            ttsManager.initQueue(pausa + ejercicioNex);
                        }

                        loadFragment(new P2());
                    }
                });
        
        progressBar = view.findViewById(R.id.progressBar);
        // Rotación para sprite hacia abajo
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the handlers are wired but before any of them can run; all timers and
        // handlers share this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeMax = duration * 1000;
        // The first countdown starts as soon as the view is built, without waiting for a tap; its
        // tick logic matches the continue timer's.
        new CountDownTimer(timeMax, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);

                    // Progress bar Timer:
                    int i = Math.round(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);

                    // Timer actualizado cada 100 milliseg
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

    // Inicializamos los gifs
    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows the fragment's visibility, starting here and stopping in
        // onStop.
        gifImageView.startAnimation();
    }

    // Paramos los gifs
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the set through the same flag; nothing restarts it on
        // resume, so the user taps continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar because the last tick may leave a positive value. The whistle and the
        // announcement are gated by their switches, and the announcement joins the pause phrase
        // and the next exercise name with no separator.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNex = ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioNex);
        }

        loadFragment(new P2());

    }

    public void loadFragment(Fragment fragment) {
        // Uses the activity's fragment manager and the container this fragment itself sits in, so
        // the replace swaps this fragment out; getActivity() is null once the fragment is
        // detached, so this must run while it is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
