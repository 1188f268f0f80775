/*
 * Runs one timed exercise screen for this day. onCreateView copies the exercise's title,
 * description, GIF, video and the following exercise's title out of Dia07's static fields, shows
 * them, and starts a countdown of Dia07.timeSerie seconds that updates the timer text and the
 * progress bar on each tick. Pause, info, left, right and onPause only set the isPaused or
 * isCanceled flags, and the running timer checks them on its next tick and cancels itself.
 * Continue starts a new timer from timeRemaining. When a countdown ends or right is pressed, the
 * fragment replaces itself in content_main with P9; left replaces it with P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P9;

public class M8 extends Fragment {
    private GifImageView gifImageView = null;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by info, pause, left, right and onPause, and isCanceled only by left and
     * right; each timer's onTick reads both, and only continue clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise parsed from Dia07.timeSerie; it must be a positive integer string,
     * because parseInt throws on other text and a zero value would make the progress divisor
     * duration * 10 zero.
     */
    private int duration;
    /**
     * Last remaining time written by onTick, which continue restarts from; it stays 0 until the
     * first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read when the view is created, so later changes to these Dia07 fields are not shown
        // until the view is created again.
        ejercicio = Dia07.ejercicio08;
        desc = Dia07.desc08;
        gif = Dia07.gif08;
        video = Dia07.video08;
        ejercicioNext = Dia07.ejercicio09;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals that the info listener captures; they hold the same values read just above.
        String titulot = ejercicio;
        String descT = desc;
        String gift = gif;
        String videoT = video;

        ImageView imageButton = v.findViewById(R.id.ejer8);
        imageButton.setImageResource(R.drawable.ic_tool_8);
        // Sets the ejer8 icon's height to 100 pixels through its layout params before the first
        // layout pass.
        imageButton.getLayoutParams().height = 100;

        LinearLayout intentButton = v.findViewById(R.id.info);
        intentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before opening DetailActCls; on return the timer stays
                // stopped until continue is pressed, because onStart restarts only the GIF.
                isPaused = true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titulot);
                detalle.putExtra("desc", descT);
                detalle.putExtra("gif", gift);
                detalle.putExtra("video", videoT);
                startActivity(detalle);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView buttonSkip = v.findViewById(R.id.continuar);
        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the stored remaining time rather than resuming the
                // cancelled one; its tick and finish logic match the first timer's.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of time left: with duration 30 the divisor is 300, so 30000 ms
                        // left gives 100 and 15000 gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saved on every tick so that a later continue resumes from this point.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // Voice prompts are on unless the voz preference is false; the same check guards
                // every spoken line in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }

        });

        ImageView buttonPause = v.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView buttonLeft = v.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer's next onTick call cancel instead of
                // updating views after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // Speaks the pausa string followed directly by this exercise's own title, with
                    // no separator.
                    ttsManager.initQueue(pText + text);
                }
                loadFragment(new P8());
            }
        });

        ImageView buttonRight = v.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pText = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(pText + text);
                }
                // Moving forward loads P9 and announces the next exercise's title, the same as a
                // finished countdown.
                loadFragment(new P9());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored, so its filled part shrinks toward the
        // opposite end as progress falls from 100 to 0.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        // Created after the listeners that use it; clicks cannot run until onCreateView has
        // returned, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds: 30 seconds gives 30000.
        long timeInMilliseconds = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // textView and progressBar are assigned above, so the first tick finds them.
        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through continue.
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
        // Stops the countdown on its next tick whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish: empties the bar, whistles unless the pito preference is
     * false, announces the next exercise, then moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pText = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(pText + text);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is dereferenced directly.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
