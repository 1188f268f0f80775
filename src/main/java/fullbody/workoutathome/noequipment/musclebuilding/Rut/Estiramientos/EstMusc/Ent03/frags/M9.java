/*
 * Runs one timed exercise step for the exercise held in EstMusc03's 09 fields. It counts down
 * EstMusc03.timeSerie seconds on a label and a progress bar, then replaces itself with a new P10.
 * The left button goes back to a new P9 instead. Every CountDownTimer it starts reads the shared
 * isPaused and isCanceled flags on each 100 ms tick and cancels itself once either is true. The
 * last remaining time it saw is stored in timeRemaining, which the continue button resumes from.
 * Voice cues depend on the "voz" preference, which defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.frags;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P9;

public class M9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Copied from EstMusc03's static fields in onCreateView; the exercise name and the next one
     * are also spoken when navigating away.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    private SharedPreferences sharedPref;

    /**
     * Whole seconds per countdown; dividing the remaining milliseconds by duration * 10 gives a
     * 0–100 value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Any tick that finds this true cancels its timer, so setting it is how pause, info,
     * navigation and onPause stop the countdown.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the left or right button; the continue button resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each tick that shows a value; it is 0 before the first such tick, so continuing
     * before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    public M9() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc03.ejercicio09;
        desc = EstMusc03.desc09;
        gif = EstMusc03.gif09;
        video = EstMusc03.video09;

        //next
        ejercicioNext = EstMusc03.ejercicio10;

        TextView textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        final LinearLayout btnSearch = rootView.findViewById(R.id.info);
        btnSearch.setOnClickListener(new View.OnClickListener()
        {public void onClick(View v)
        {
            gifImageView.stopAnimation();
            // The countdown stops on its next tick while the detail activity is shown, and stays
            // stopped until continue is pressed.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        }});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-integer timeSerie, which aborts
        // view creation.
        duration = Integer.parseInt(EstMusc03.timeSerie);

        final ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener()
            {public void onClick(View v)
            {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first is required, since the new timer cancels itself on any
                // tick that sees either of them set.
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 45 and 9000 ms left, 9000 / 450 gives 20,
                            // meaning a fifth of the time remains.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This instance is finished for good; a resume creates a new timer
                            // rather than reusing it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = M9.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener()
        {public void onClick(View v)
        {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = M9.this.getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;
        }});

        final ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener()
        {public void onClick(View v)
        {
            isPaused = true;
            // Setting both flags keeps the old timer from reaching onCountdownFinish and loading
            // P10 after this fragment has been replaced.
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = M9.this.getResources().getString(R.string.pausa);
                String ejercicio = M9.this.ejercicio;
                // Speaks the pausa string with the current exercise name appended directly after
                // it.
                ttsManager.initQueue(text + ejercicio);
            }
            Fragment fragment = new P9();
            loadFragment(fragment);
        }});

        final ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener()
        {public void onClick(View v)
        {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = M9.this.getResources().getString(R.string.pausa);
                String ejercicioNext = M9.this.ejercicioNext;
                // Announces the next exercise name, the same text onCountdownFinish uses.
                ttsManager.initQueue(text + ejercicioNext);
            }
            Fragment fragment = new P10();
            loadFragment(fragment);
        }});

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar drains toward the other side as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds for the timer; for example, 20 becomes 20000, ticking every 100
        // ms.
        long timeInMillis = duration * 1000;
        new CountDownTimer(timeInMillis, 100) {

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
            public void onFinish() { onCountdownFinish(); }
        }.start();
        return rootView;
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
        // The countdown halts when the screen is left; onStart does not restart it, only the
        // continue button does.
        isPaused = true;
    }

    /**
     * Called only from a timer's onFinish. It resets the bar, plays the whistle when "pito" is on,
     * speaks the next exercise when "voz" is on, and moves on to a new P10, as the right button
     * does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = this.getResources().getString(R.string.pausa);
            String texto = text+ejercicioNext;
            ttsManager.initQueue(texto);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {

        // This needs an attached fragment, because getActivity() is null once the fragment is
        // detached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
