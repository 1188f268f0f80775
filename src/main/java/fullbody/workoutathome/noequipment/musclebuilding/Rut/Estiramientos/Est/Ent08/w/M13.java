/*
 * Runs one timed exercise screen. It shows the name, GIF and countdown of the exercise held in the
 * 13 fields of WEnt08, then moves on to P14. onCreateView reads that data, wires the info, play,
 * pause, back and next controls, and starts a countdown of WEnt08.timeSerie seconds. The timers,
 * buttons and lifecycle callbacks share isPaused, isCanceled and timeRemaining: setting a flag
 * makes a running timer cancel itself on its next tick, and play starts a fresh timer from the
 * last remaining time. When a timer finishes, onCountdownFinish can whistle and speak the next
 * exercise name, then swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P14;

public class M13 extends Fragment {

    private TTSManager ttsManager = null;
    String gif, video, ejercicio, desc;

    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, taken from WEnt08.timeSerie. The progress formula always divides
     * by this full length, even in timers that play restarts part way through.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicioNext;
    private boolean isPaused = false;
    /**
     * Set together with isPaused only by back and next, so the countdown left behind by the
     * replaced screen cancels itself. Play clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Last tick value in milliseconds, which play uses as the start of its new timer. It stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from static fields of WEnt08, which must already hold their values
        // when this view is created.
        ejercicio = WEnt08.ejercicio13;
        desc = WEnt08.desc13;
        gif = WEnt08.gif13;
        video = WEnt08.video13;
        ejercicioNext = WEnt08.ejercicio14;


        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titulodetalle = ejercicio;
        final String descdetalle = desc;
        final String gifdetalle = gif;
        final String videodetalle = video;


        ImageView icono = root.findViewById(R.id.ejer13);
        icono.setImageResource(R.drawable.ic_tool_8);
        icono.getLayoutParams().height = 100 ;

        LinearLayout detalles = root.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Opening the details pauses both the animation and the countdown. On return only
                // play restarts the timer, because onStart resumes the GIF alone.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulodetalle);
                intent.putExtra("desc", descdetalle);
                intent.putExtra("gif", gifdetalle);
                intent.putExtra("video", videodetalle);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie = WEnt08.timeSerie;
        // Throws NumberFormatException if timeSerie is not a whole number, so no timer is started.
        int timeSerieInt = Integer.parseInt(timeSerie);
        duration = timeSerieInt;


        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // Both flags are cleared first; otherwise the first tick of the new timer would
                // see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick, not the full length: paused at 12400 ms left, the
                // new timer counts down from 12400.
                long durationInMillis = timeRemaining;

                new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share of the full duration, scaled to 0..100. With duration
                        // 30, 15000 ms gives 15000 / (30 * 10) = 50, and the bar starts at 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res1 = getResources();
                    String text = res1.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res1 = getResources();
                    String text = res1.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pausing only sets the flag, so timeRemaining keeps the last tick's value for
                // play to resume from.
                isPaused = true;
            }
        });

        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so that this screen's countdown cancels
                // itself on its next tick instead of running on after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res1 = getResources();
                    String text = res1.getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(text + ej);
                }

                // Back goes to P13 and announces this exercise. Next and a finished countdown both
                // go to P14 and announce ejercicioNext.
                Fragment nextFragment = new P13();
                loadFragment(nextFragment);
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res1 = getResources();
                    String text = res1.getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(text + ej);
                }

                Fragment nextFragment = new P14();
                loadFragment(nextFragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int durationInSeconds = duration;
        long durationInMillis = durationInSeconds * 1000;

        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF animation; the countdown stays stopped until play is pressed.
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
        // Halts the countdown whenever the fragment leaves the foreground, for example while
        // DetailActCls is shown.
        isPaused = true;
    }

    /**
     * End point shared by the first timer and every timer that play starts. It zeroes the bar,
     * plays the optional cues and advances.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources res1 = getResources();
            String text = res1.getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            // The pausa string is followed directly by the next exercise name; no separator is
            // added here.
            ttsManager.initQueue(text + nextExercise);
        }

        Fragment nextFragment = new P14();
        loadFragment(nextFragment);
    }

    /**
     * Replaces whatever is in R.id.content_main without adding to the back stack. The fragment
     * must be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
