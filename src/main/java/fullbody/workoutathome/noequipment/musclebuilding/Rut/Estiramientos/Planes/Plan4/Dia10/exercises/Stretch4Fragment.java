/*
 * Runs the fourth timed stretch of the Dia10 list. It shows exercise 04's title and animation and
 * counts down Dia10.timeSerie seconds on a text timer and a progress bar. A finished count or the
 * right arrow moves on to a new P5, and the left arrow loads a new P4. All the controls and
 * onPause stop the count indirectly: they set isPaused or isCanceled, and the running timer
 * cancels itself on its next tick. timeRemaining keeps the last ticked time so the continue button
 * can start a new timer from it. Voice cues and the whistle follow the "voz" and "pito"
 * preferences, which are on unless set to false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P5;

public class Stretch4Fragment extends Fragment {

    /**
     * Its animation runs from onStart or on resume and stops in onStop, onPause, on pause and when
     * the info row opens the details.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Any of pause, info, the arrows or onPause raises it; the running timer's next tick notices
     * it and cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows only, so the timer does not keep writing to views after this fragment
     * is replaced. It is reset by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last displayed tick, used as the length of the timer the continue
     * button creates; it starts at 0.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Stretch length in seconds, used for the first timer's length and in the progress divisor
     * duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step reads the 04 fields of Dia10, plus the 05 name for the announcement when
        // advancing.
        ejercicio = Dia10.ejercicio04;
        desc = Dia10.desc04;
        gif = Dia10.gif04;
        video = Dia10.video04;
        ejercicioNext = Dia10.ejercicio05;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif) // Here you can pass either Url, File, Resource id or byte[]
                .into(gifImageView);

        // Captured copies that are sent to DetailActCls as extras.
        final String titulo = ejercicio;
        final String desc01 = desc;
        final String gif01 = gif;
        final String video01 = video;

        // Mark the current exercise in the progress row
        ImageView tool = (ImageView) view.findViewById(R.id.ejer4);
        // Highlights slot ejer4 in the shared row with ic_tool_8 and sets its layout height to 100
        // px.
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams p = tool.getLayoutParams();
        p.height = 100;

        LinearLayout r = (LinearLayout) view.findViewById(R.id.info);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the gif and pauses the count. Back on this screen, onStart
                // restarts the animation but not the count.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Obtained before any click can be handled; every "voz" and "pito" check reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not an integer string makes parseInt throw. A value of "20" yields a
        // 20-second countdown.
        duration = Integer.parseInt(Dia10.timeSerie);

        final ImageView vwWeiter = (ImageView) view.findViewById(R.id.continuar);
        vwWeiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue resets both flags and launches a new timer over timeRemaining, because
                // the earlier timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimerButton = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // With a 20-second stretch the divisor is 200, so 5000 ms left gives
                            // progress 25.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            // A flagged tick changes nothing on screen, so timeRemaining stays
                            // where the pause left it.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed count runs out it finishes the same way as the first
                        // count.
                        onCountdownFinish();
                    }
                };
                countDownTimerButton.start();
                // The resume phrase is sent to the TTS manager unless "voz" is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }
        });

        final ImageView vwPausa = (ImageView) view.findViewById(R.id.pausa);
        vwPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing leaves the timer to stop itself: its next tick reads isPaused and
                // cancels it.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags go up first so the current timer ends on its next tick after the
                // replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Back speaks the R.string.pausa prefix plus this exercise's own name; forward
                    // and finish speak the next one.
                    String str = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(str);
                }
                // Back swaps in a new P4.
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar empties toward its opposite end as the count falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        // Assigned during onCreateView, before any handler or the finish path can use it.
        ttsManager.init(getContext());

        // Instantiating CountDownTimer class
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000,100) {

            // Opening countdown of duration * 1000 ms with a tick interval of 100. It is started
            // only after textView and progressBar are bound, since its ticks update both.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down, so 19800 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percent of time still left: 20000 ms at the start of a
                    // 20-second stretch gives 20000 / 200 = 100, falling to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the CountDownTimer
        countDownTimer.start();

        // Return the View
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts, but a paused count stays paused until continue is tapped.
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
        // When the fragment pauses, the count stops the same way as with the pause button, on the
        // next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar directly rather than leaving the last tick's value.
        progressBar.setProgress(0);

        // The whistle sounds unless "pito" has been set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(str);
        }
        // The finish path moves forward to a new P5, the same target as the right arrow.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // No back-stack entry is recorded, so back will not bring this fragment back.
        fragmentTransaction.commit(); // save the changes
    }
}
