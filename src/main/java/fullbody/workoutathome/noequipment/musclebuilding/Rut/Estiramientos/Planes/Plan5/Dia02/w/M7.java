/*
 * Drives the seventh exercise of this day as a timed step. onCreateView reads its title,
 * description, gif and video, plus the eighth exercise's name, from static fields of Dia02, then
 * counts down Dia02.timeSerie seconds. The countdown and every listener share isPaused, isCanceled
 * and timeRemaining: a flag set anywhere stops the timer on its next tick. Continue builds a new
 * timer from the saved time. Finishing or the right arrow shows P8, and the left arrow shows P7.
 * Spoken cues follow the "voz" preference and the end whistle follows "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P8;

public class M7 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, used only in the cue spoken before P8 is shown.
     */
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Timers read these on every tick. A true value makes that tick call cancel() instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick. Continue uses it as the new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per step. Progress is scaled by duration * 10 so that a full step reads 100.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02.ejercicio07;
        desc = Dia02.desc07;
        gif = Dia02.gif07;
        video = Dia02.video07;
        ejercicioNext = Dia02.ejercicio08;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String descri = desc;
        String rutagif = gif;
        String rutavideo = video;
        // Uses the ejer7 indicator for this step, with the ic_tool_8 drawable and a 100-pixel
        // layout height.
        ImageView imageView0 = view.findViewById(R.id.ejer7);
        imageView0.setImageResource(R.drawable.ic_tool_8);
        imageView0.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing by flag before leaving for the detail screen keeps timeRemaining for the
                // continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", descri);
                intent.putExtra("gif", rutagif);
                intent.putExtra("video", rutavideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Example: "20" gives 20 seconds, so the first timer runs 20000 ms.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView imageViewContinue = view.findViewById(R.id.continuar);
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 20: 5000 ms left gives 5000 / 200 = 25.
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
                }.start();

                // Resume cue. ttsManager is set later in onCreateView, before any tap can reach
                // here.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Only the flag changes here; the running timer stops on its next tick.
                isPaused = true;
            }
        });

        ImageView imageViewIzq = view.findViewById(R.id.left);
        imageViewIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled together with isPaused makes the old timer cancel itself rather than
                // finish and load P8 after P7 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String actualEjercicio = ejercicio;
                    // Speaks the pausa string followed by this exercise's own name.
                    ttsManager.initQueue(sn_pausa + actualEjercicio);
                }
                loadFragment(new P7());
            }
        });
        ImageView imageViewDer = view.findViewById(R.id.right);
        imageViewDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicioNext;
                    ttsManager.initQueue(sn_pausa + nextEjercicio);
                }
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the other end while progress drops toward
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // First timer for the step: duration * 1000 ms with a 100 ms tick.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This timer never restarts once cancelled; continue makes a new one.
                    cancel();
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
        // The countdown stays paused after returning, because onStart restarts only the gif.
        isPaused = true;
    }

    /**
     * Reached when any of this fragment's timers runs out. It sets the bar to 0, whistles and
     * speaks based on the preferences, then shows P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pausa = getResources().getString(R.string.pausa);
            String nextEjercicio = ejercicioNext;
            ttsManager.initQueue(sn_pausa + nextEjercicio);
        }
        loadFragment(new P8());
    }

    /**
     * Replaces the content of R.id.content_main with no back-stack entry. This needs an attached
     * fragment, since getActivity() is null otherwise, and commit() runs the change later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
