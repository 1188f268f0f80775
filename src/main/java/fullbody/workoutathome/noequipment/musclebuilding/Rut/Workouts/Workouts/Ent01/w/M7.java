/*
 * Runs one timed exercise screen. It reads the exercise in Ent01Activity's 07 fields and the 08
 * exercise name, shows the title and GIF, and counts down timeSerie seconds while updating a
 * seconds label and a progress bar. Pause, continue, the info panel and onPause work together
 * through isPaused, isCanceled and timeRemaining: a running timer cancels itself on its first tick
 * after either flag is set, and continue starts a fresh timer from the saved remaining time. When
 * a timer finishes, the screen whistles, speaks and swaps in P8. The left and right buttons
 * abandon the countdown and swap in P7 or P8 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P8;

public class M7 extends Fragment {
    /**
     * Exercise data copied from Ent01Activity's static fields when the view is built; the
     * listeners and onCountdownFinish read these fields later.
     */
    String desc;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the pause button, the info panel, onPause and both navigation buttons, and cleared
     * only by continue; while it is true, any running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen. Like isPaused, it makes the
     * running timer cancel itself.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left, written on every active tick; continue restarts from this value, so it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Wires every button and starts the first countdown straight away, so the exercise begins as
     * soon as the view exists rather than in onStart or onResume.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {


        final View fragmentLayout = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=Ent01Activity.ejercicio07;
        desc=Ent01Activity.desc07;
        gif=Ent01Activity.gif07;
        video=Ent01Activity.video07;
        ejercicioNext=Ent01Activity.ejercicio08;



        TextView titulo = fragmentLayout.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

       gifImageView = fragmentLayout.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        String title = ejercicio;
        String desc_detail = desc;
        String gif_detail = gif;
        String video_detail = video;

        ImageView img = fragmentLayout.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are in pixels; the view is not attached yet, so the first layout
        // pass applies this without requestLayout.
        img.getLayoutParams().height = 100;

        LinearLayout info = fragmentLayout.findViewById(R.id.info);
        // Opening the detail screen freezes the GIF and pauses the countdown. On return, onStart
        // restarts the GIF, but the timer stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc_detail);
                intent.putExtra("gif", gif_detail);
                intent.putExtra("video", video_detail);
                startActivity(intent);
            }
        });

        // voz gates every spoken prompt and pito gates the whistle; both are read with a default
        // of true, so an unset key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timeSerie is taken as whole seconds; a non-numeric value makes parseInt throw
        // NumberFormatException here, before any timer is started.
        duration = Integer.parseInt(Ent01Activity.timeSerie);



        ImageView btnContinue = fragmentLayout.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Each press builds a new 100 ms timer from timeRemaining. The paused one has
                // already stopped itself on the tick after the pause.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Remaining time as a share of the full length: with duration 30, at
                            // 12345 ms left the label shows 12 and progress is 12345 / 300 = 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // remember the remaining time so the countdown can resume after a pause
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

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });


        // Pause only freezes the GIF and sets the flag; the timer sees it on its next tick, and
        // timeRemaining keeps the value of the last active tick.
        ImageView btnPause = fragmentLayout.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;
            }
        });


        ImageView btnLeft = fragmentLayout.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the swap so the old timer cancels on its next tick
                // instead of later reaching onCountdownFinish and loading P8 over P7.
                isPaused = true;
               isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicio;
                    // The pausa string is joined straight to the current exercise name with no
                    // separator.
                    String textOk = textToSpeak + textToSpeak2;

                    ttsManager.initQueue(textOk);
                }


                P7 pauseFragment = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P7();
                loadFragment(pauseFragment);
            }
        });

        ImageView btnRight = fragmentLayout.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
               isCanceled = true;
                // Announces the next exercise and opens P8, the same target a finished countdown
                // uses.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicioNext;
                    String textOk = textToSpeak + textToSpeak2;

                    ttsManager.initQueue(textOk);
                }

                P8 pauseFragment = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P8();
                loadFragment(pauseFragment);
            }
        });


        progressBar = fragmentLayout.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar is mirrored, so its filled part shrinks toward the opposite
        // end as progress falls.
        progressBar.setRotation(180);

        textView = fragmentLayout.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int milisegundos = duration * 1000; // Convertir los segundos a milisegundos

        new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // remember the remaining time so the countdown can resume after a pause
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





        return fragmentLayout;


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

    /**
     * Leaving the screen pauses the countdown; nothing here clears isPaused except continue, so
     * the timer does not resume by itself.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;


    }

    /**
     * Reached only from a timer's onFinish. The bar is forced to 0 because the last tick may have
     * left a higher value.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        // Whistle and voice are checked separately, so either one can play alone.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String textToSpeak2 = ejercicioNext;
            String textOk = textToSpeak + textToSpeak2;

            ttsManager.initQueue(textOk);
        }

        // Abrir el fragmento de pausa siguiente
        P8 pauseFragment = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P8();
        loadFragment(pauseFragment);

    }


    /**
     * Replaces whatever is in the host activity's content_main container without a back-stack
     * entry, so back does not return here. commit only schedules the swap, so it happens after the
     * current click or tick handler returns.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment); //content_main es mi contenedor principal para mis fragments
        fragmentTransaction.commit();
    }
}
