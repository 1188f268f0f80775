/*
 * Runs one timed exercise screen for this day. onCreateView reads the exercise's title,
 * description, GIF, video and the next exercise's title from Dia07's static fields, shows them,
 * and starts a countdown of Dia07.timeSerie seconds that refreshes the timer text and progress bar
 * on each tick. Pause, info, left, right and onPause only raise the isPaused or isCanceled flags,
 * and the live timer cancels itself when its next tick sees them. Continue creates a new timer
 * from timeRemaining. A finished countdown or right replaces the fragment in content_main with
 * P10; left replaces it with P9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P9;

public class M9 extends Fragment  {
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
     * right; every timer's onTick reads both, and only continue resets them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise parsed from Dia07.timeSerie; it must be a positive integer string,
     * since parseInt throws on other text and zero would make the progress divisor duration * 10
     * zero.
     */
    private int duration;
    /**
     * Remaining time last written by onTick and used by continue; it is 0 until the first tick has
     * run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read each time the view is created, so the screen reflects these Dia07 fields as they
        // are at that moment.
        ejercicio = Dia07.ejercicio09;
        desc = Dia07.desc09;
        gif = Dia07.gif09;
        video = Dia07.video09;
        ejercicioNext = Dia07.ejercicio10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info listener; they equal the values read just above.
        String titulot = ejercicio;
        String descT = desc;
        String gift = gif;
        String videoT = video;

        ImageView imageButton = v.findViewById(R.id.ejer9);
        imageButton.setImageResource(R.drawable.ic_tool_8);
        // Sets the ejer9 icon's height to 100 pixels through its layout params before the first
        // layout pass.
        imageButton.getLayoutParams().height = 100;

        LinearLayout intentButton = v.findViewById(R.id.info);
        intentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before DetailActCls opens; after returning, only continue
                // restarts it, because onStart resumes just the GIF.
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

                // A new timer built from the stored remaining time, not a resumed one; its tick
                // and finish logic are the same as the first timer's.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of time left: with duration 20 the divisor is 200, so 20000 ms
                        // left gives 100 and 5000 gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saved each tick so that continue resumes from here.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // Voice prompts are on unless the voz preference is false; every spoken line in
                // this class uses the same check.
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
                // Both flags make the live timer cancel on its next tick rather than touching
                // views after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // Speaks the pausa string followed directly by this exercise's own title.
                    ttsManager.initQueue(pText + text);
                }
                loadFragment(new P9());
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
                // Moving forward loads P10 and announces the next title, matching what a finished
                // countdown does.
                loadFragment(new P10());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so its filled part shrinks toward the opposite
        // end as progress drops from 100 to 0.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        // Created after the listeners that call it; no click can run before onCreateView returns,
        // so it is set in time.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds: 20 seconds gives 20000.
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

        // textView and progressBar were assigned above, so the first tick can use them.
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
        // Stops the countdown on its next tick whenever the fragment goes to the background.
        isPaused = true;
    }

    /**
     * Runs from a timer's onFinish: empties the bar, whistles unless the pito preference is false,
     * announces the next exercise, then loads P10.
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
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is dereferenced directly.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
