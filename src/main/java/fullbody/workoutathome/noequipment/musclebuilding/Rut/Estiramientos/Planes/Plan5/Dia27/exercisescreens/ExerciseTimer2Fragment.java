/*
 * Runs one timed stretch from the Dia27 tables. It reads the second exercise's name, text, GIF and
 * video from static fields of Dia27, shows the GIF with Glide, and counts down
 * Integer.parseInt(Dia27.timeSerie) seconds on a number and a progress bar. Pause, the info panel
 * and leaving the screen all act through two shared flags, isPaused and isCanceled, which each
 * tick of a running timer checks; once either is set, that timer cancels itself. The continue
 * arrow builds a fresh timer from timeRemaining. Each exit, by arrow or at zero, swaps this
 * fragment out through loadFragment, optionally with speech and, at zero, a whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P3;

/**
 * Timer screen for the second exercise of Dia27. It counts down Dia27.timeSerie seconds, then
 * moves to P3. The left and right arrows jump to the previous or next
 * pause screen.
 */
public class ExerciseTimer2Fragment extends Fragment {


    /**
     * Its animation is started by onStart and the continue arrow, and stopped by pause, info,
     * onPause and onStop.
     */
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Created near the end of onCreateView, after the listeners are wired. The listeners use it
     * only on a click, which comes after onCreateView returns, so it is set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; only the continue arrow clears it. A running
     * timer sees it at its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, which also replace this fragment; cleared by the
     * continue arrow.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen by a running tick; the continue arrow restarts from here,
     * so a pause loses at most the time since that tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * The countdown length in seconds; it also sets the divisor for the progress value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every exercise timer uses this layout; the lines below choose which exercise it shows.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The Dia27 static fields are read each time the view is built, so their values at that
        // moment are the ones shown.
        ejercicio= Dia27.ejercicio02;
        desc= Dia27.desc02;
        gif= Dia27.gif02;
        video = Dia27.video02;
        ejercicioNext = Dia27.ejercicio03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals the info listener captures; they keep the values read above.
        final String titulo2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Changes the icon in the second slot of the layout's exercise row to mark the current
        // exercise; the height is in pixels and takes effect at the next layout pass.
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses before DetailActCls opens so the countdown cannot run out while the
                // detail screen is showing.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, and the view is then not created.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView arrow = view.findViewById(R.id.continuar);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();


                // resume the timer from the remaining time
                isPaused = false;
                isCanceled = false;
                // Starts from the value saved by the last running tick, not from duration, so a
                // timer paused at 12,400 ms resumes at 12,400 ms.
                long startTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(startTime, 100) { // ticks every 100 milliseconds
                    public void onTick(long millisUntilFinished) {
                        // While running, the number shows whole seconds cut down (2,900 ms shows
                        // 2). Once either flag is set, the tick cancels this timer instead, and
                        // that is how pause and the arrows stop it.
                        if (!isPaused && !isCanceled) {
                            // Update the TextView to show the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the ProgressBar to reflect the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value above is a percentage by integer division: with timeSerie
                            // "30" the divisor is 300, so 30,000 ms gives 100, 15,000 ms gives 50
                            // and 299 ms gives 0.
                            progressBar.setProgress(progress);

                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Reaching zero leads to the same screen as the right arrow, plus the
                        // whistle.
                        onCountdownFinish();
                    }
                };
                timer.start();


                // "voz" defaults to true, so speech is on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    // voice
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // voice
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops at its next tick and no longer
                // updates the views of a fragment that has been replaced.
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // voice
                    String texto = getResources().getString(R.string.pausa);
                    // The left arrow speaks this exercise's name after the pausa string; the right
                    // arrow and the finish speak the next exercise's name.
                    texto = texto + ejercicio;
                    ttsManager.initQueue(texto);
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
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // voice
                    String texto = getResources().getString(R.string.pausa);
                    texto = texto + ejercicioNext;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains from the other side as progress
        // falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // An int product, so "30" gives 30,000 ms. This first timer starts as soon as the view is
        // built, before onStart.
        long startTime = duration * 1000; // milliseconds
        CountDownTimer timer = new CountDownTimer(startTime, 100) { // ticks every 100 milliseconds
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView to show the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the ProgressBar to reflect the remaining time
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Update the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The timer is not kept in a field; the only way to stop it is through the two flags.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This starts the animation even when the countdown is paused, for example on returning
        // from DetailActCls.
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
        // Leaving or covering the screen, DetailActCls included, pauses the countdown; only the
        // continue arrow resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Set to 0 directly, because the last tick can leave a small value such as 1.
        progressBar.setProgress(0);

        // whistle
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" defaults to true, like "voz".
            SoundPool.playWhistle(getContext());
        }

        // voz
        if (sharedPref.getBoolean("voz", true)) {
            // voice
            String texto = getResources().getString(R.string.pausa);
            texto = texto + ejercicioNext;
            ttsManager.initQueue(texto);
        }

        // The same destination as the right arrow.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment must still be attached. The content of
        // R.id.content_main is replaced with no addToBackStack, so Back does not return to this
        // timer.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
