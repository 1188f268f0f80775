/*
 * Shows the fifth exercise of Dia10's static data as a GIF with a seconds readout and a progress
 * bar, and moves on by swapping the fragment in R.id.content_main for P5 or P6. onCreateView reads
 * the exercise fields, wires the buttons and starts a countdown of Dia10.timeSerie seconds that
 * ticks every 100 ms. The flags isPaused and isCanceled are shared by the button listeners,
 * onPause and every timer: setting either makes a running timer cancel itself on its next tick.
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer from
 * there, and a finished countdown goes through onCountdownFinish to P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in whole seconds, parsed from Dia10.timeSerie; also the base of the divisor
     * that turns remaining milliseconds into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Polled by each timer tick instead of keeping a timer reference; when true the timer cancels
     * itself, so a pause takes hold within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrows, so a timer still running stops at its next tick
     * instead of reaching onCountdownFinish after this screen has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its new timer
     * from this value. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, video, gif;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);// Inflate the layout for this fragment

        // Title, description, GIF and video come from Dia10's 05 fields; ejercicioNext holds the
        // 06 name, which the forward arrow and onCountdownFinish announce.
        ejercicio = Dia10.ejercicio05;
        desc = Dia10.desc05;
        gif = Dia10.gif05;
        video = Dia10.video05;

        ejercicioNext = Dia10.ejercicio06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);





        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final local copies that the anonymous info listener captures, holding the values read
        // above.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        // Gives the ejer5 view the ic_tool_8 icon and a layout height of 100 pixels.
        ImageView cancel = (ImageView) view.findViewById(R.id.ejer5);
        cancel.setImageResource(R.drawable.ic_tool_8);
        cancel.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before DetailActCls opens; coming back does not resume
                // it, because only the continue button clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives its data under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a decimal integer,
        // and the screen then fails to build.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                                         // Resumes after a pause by clearing both flags and
                                         // starting a new timer for timeRemaining ms, rather than
                                         // reusing the earlier timer, which cancelled itself.
                                         public void onClick(View v) {
                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;

                                             // Start countdown timer
                                             long timerDuration = timeRemaining;
                                             // Create a new timer that ticks every 100 ms
                                             final CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
                                                 @Override
                                                 public void onTick(long millisUntilFinished) {
                                                     if (isPaused || isCanceled) {
                                                         cancel();
                                                     } else {
                                                         textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                         // Percentage of the full duration still left: with
                                                         // duration 30 the divisor is 300, so 15000 ms left
                                                         // gives 50 and 29950 ms gives 99.
                                                         int progress = (int) (millisUntilFinished / (duration * 10));
                                                         progressBar.setProgress(progress);
                                                         timeRemaining = millisUntilFinished;
                                                     }
                                                 }

                                                 @Override
                                                 public void onFinish() {
                                                     onCountdownFinish();
                                                 }
                                             };

                                             // Start the timer
                                             timer.start();

                                             // The "voz" preference defaults to true, so the
                                             // spoken cue plays unless the user has turned it off.
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 String string = getResources().getString(R.string.sn_weiter);
                                                 ttsManager.initQueue(string);
                                             }
                                         }
                                     }
        );

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

                isPaused = true;

            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so this screen's timer stops
                // at its next tick and cannot navigate a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String playExercise = ejercicio;

                    // The back arrow announces the pausa text followed by this exercise's own
                    // name, then loads P5.
                    ttsManager.initQueue(string + playExercise);
                }

                Fragment fragment = new P5();
                loadFragment(fragment);

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String playExercise = ejercicioNext;

                    // The forward arrow does what onCountdownFinish does, but without the whistle:
                    // it announces the next exercise and loads P6.
                    ttsManager.initQueue(string + playExercise);
                }

                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        // progressBar and textView must be found before timer.start below, because every tick
        // writes to them. The listeners above only read them when clicked, so finding them after
        // the listeners are set is fine.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned by 180 degrees so the bar shrinks toward the opposite end as the percentage falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the listeners are registered, which only use it on a click after
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        long timerDuration = duration * 1000;
        // Create a new timer that ticks every 100 ms
        final CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are truncated, so 2900 ms left shows 2.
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
        };

        // Start the timer
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // The timer cancels itself on its next tick, so time does not run while the fragment is
        // out of the foreground.
        isPaused = true; // Pause the timer

    }

    private void onCountdownFinish() {
        // Clears the bar, which the last tick may have left above zero.
        progressBar.setProgress(0);

        // The "pito" preference also defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String playExercise = ejercicioNext;

            ttsManager.initQueue(string + playExercise);
        }

        Fragment fragment = new P6();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because it calls getActivity(). The transaction
        // replaces whatever fragment sits in R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
