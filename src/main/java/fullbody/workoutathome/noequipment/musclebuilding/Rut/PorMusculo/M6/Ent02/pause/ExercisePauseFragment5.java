/*
 * Counts down the rest period between the routine's entries 04 and 05, using data taken from the
 * static fields of M6_2Activity. onCreateView fills the title and GIF and starts a 100 ms
 * CountDownTimer. The button handlers, onPause and the timers all communicate through the shared
 * fields isPaused, isCanceled and timeRemaining. A tick that sees a flag set cancels its timer and
 * keeps the last remaining milliseconds, and the continue button starts a new timer from there.
 * Navigation to M4 or M5 always goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M5;

/**
 * Rest screen shown before exercise 5 of the M6_2Activity routine. After timePause seconds it
 * moves on to M5; the left arrow goes back to M4.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * ejercicio0Name is the previous entry (ejercicio04), announced by the left arrow; the rest
     * belong to entry 05 and feed the title, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest parsed from timePause. The progress formula divides the remaining
     * milliseconds by ten times this value.
     */
    private int duration;
    /**
     * A set flag is acted on only at the next tick, which calls cancel(). isCanceled is raised by
     * the two arrows and lowered by continue.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds saved by each unpaused tick, used as the length of the timer that
     * continue starts. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    public ExercisePauseFragment5() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These fields are copied once per view creation, so later changes to M6_2Activity are not
        // seen here.
        ejercicio0Name = M6_2Activity.ejercicio04;
        ejercicioName = M6_2Activity.ejercicio05;
        ejercicioDesc = M6_2Activity.desc05;
        ejercicioGif = M6_2Activity.gif05;
        ejercicioVideo = M6_2Activity.video05;

        TextView nombreEjercicio = rootView.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = rootView.findViewById(R.id.ejer5);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is assigned in pixels, because LayoutParams does not convert dp.
        ejercicioImage.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Showing the details stops the GIF and pauses the countdown. On return it stays paused
        // until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for non-numeric text; for example, "45" gives 45 s and a
        // totalTime of 45000 ms.
        duration = Integer.parseInt(M6_2Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain in the mirrored direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long totalTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference decides whether prompts are spoken and defaults to true.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView swIzquierdo = rootView.findViewById(R.id.left);
        swIzquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the live timer cancel at its next tick, so it never
                // reaches onFinish and loads M5 over the fragment chosen here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView swDerecho = rootView.findViewById(R.id.right);
        swDerecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                long duration = timeRemaining;
                // The local duration shadows the field, so the progress line qualifies it as
                // ExercisePauseFragment5.this.duration to divide by seconds rather than
                // milliseconds.
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long milisUntilActivity) {
                        if (!isPaused) {
                            if (!isCanceled) {
                                textView.setText(String.valueOf(milisUntilActivity / 1000));
                                int progreso = (int) (milisUntilActivity / (ExercisePauseFragment5.this.duration * 10));
                                progressBar.setProgress(progreso);
                                timeRemaining = milisUntilActivity;
                            }
                            else {
                                cancel();
                            }
                        }
                        else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching the end of a resumed countdown loads M5 directly, with no
                        // whistle and no announcement.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // This first countdown starts immediately from totalTime.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long milisUntilActivity) {
                if (!isPaused) {
                    if (!isCanceled) {
                        textView.setText(String.valueOf(milisUntilActivity / 1000));
                        // The result is a percentage of time left: with duration 20 and 5000 ms
                        // remaining, 5000/200 = 25, and the timer text reads 5000/1000 = 5.
                        int progreso = (int) (milisUntilActivity / (duration * 10));
                        progressBar.setProgress(progreso);
                        timeRemaining = milisUntilActivity;
                    }
                    else {
                        // Cancelling from within onTick stops any later ticks and skips onFinish,
                        // so a stopped timer never navigates.
                        cancel();
                    }
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // TERMINA DESCANSO ==> VUELVE A EJERCICIO
                if (sharedPref.getBoolean("pito", true)){    SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The final tick may leave a small value on the bar, so it is reset to 0 before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the animation only; the timer remains stopped until continue.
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
        // Pausing the fragment raises isPaused, so the countdown halts on its next tick and is not
        // resumed automatically.
        isPaused = true;
    }

    /**
     * Commits a replace of R.id.content_main in the host activity's support fragment manager. This
     * needs an attached fragment, since getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
