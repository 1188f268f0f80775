/*
 * Runs one timed exercise screen. It loads the exercise in Ent01Activity's 09 fields and the 10
 * exercise name, shows the title and GIF, and counts down timeSerie seconds on a label and a
 * progress bar. Control passes through isPaused, isCanceled and timeRemaining: pause, info,
 * onPause and navigation set the flags, the running timer cancels itself on its next tick when it
 * sees them, and continue starts a new timer from the last saved remaining time. When a timer
 * ends, the screen plays the whistle and voice and replaces itself with P10; left and right
 * replace it with P9 or P10 at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P9;

public class M9 extends Fragment {
    /**
     * Values copied once per view creation from Ent01Activity; later changes there are not seen
     * until the view is rebuilt.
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
     * While true, every running timer cancels itself on its next tick. It is cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    /**
     * Set by the two navigation buttons as the screen is left; it cancels the timer just as
     * isPaused does.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Remaining milliseconds from the last active tick; continue uses this as the new timer's
     * length, so it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {


        final View fragmentLayout = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=Ent01Activity.ejercicio09;
        desc=Ent01Activity.desc09;
        gif=Ent01Activity.gif09;
        video=Ent01Activity.video09;
        ejercicioNext=Ent01Activity.ejercicio10;



        TextView titulo = fragmentLayout.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

       gifImageView = fragmentLayout.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        String title = ejercicio;
        String desc_detail = desc;
        String gif_detail = gif;
        String video_detail = video;

        ImageView img = fragmentLayout.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before attachment so the first layout pass uses it.
        img.getLayoutParams().height = 100;
        LinearLayout info = fragmentLayout.findViewById(R.id.info);
        // Pauses the GIF and countdown before the detail screen opens. On return, onStart restarts
        // the GIF, but the timer waits for continue.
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


        // voz controls spoken prompts and pito the whistle, each counted as on when the key has
        // never been written.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds per exercise; a non-numeric timeSerie throws NumberFormatException before
        // any timer starts.
        duration = Integer.parseInt(Ent01Activity.timeSerie);



        ImageView btnContinue = fragmentLayout.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Each press creates a new 100 ms timer starting from timeRemaining; the previous
                // timer stopped itself on the tick after the pause.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // With duration 20 and 7500 ms left, the label shows 7 and progress is
                            // 7500 / 200 = 37.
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


        // Sets only the pause flag; the timer stops on its next tick, leaving timeRemaining at the
        // last active value.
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

                // Both flags are raised before the swap so the old timer cancels instead of
                // finishing and loading P10 over P9.
                isPaused = true;
               isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicio;
                    // The current exercise name is appended straight after the pausa string.
                    String textOk = textToSpeak + textToSpeak2;

                    ttsManager.initQueue(textOk);
                }


                P9 pauseFragment = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P9();
                loadFragment(pauseFragment);
            }
        });

        ImageView btnRight = fragmentLayout.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Like the left button, but it names the next exercise and loads P10, the same
                // fragment a finished countdown opens.
                isPaused = true;
               isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicioNext;
                    String textOk = textToSpeak + textToSpeak2;

                    ttsManager.initQueue(textOk);
                }

                P10 pauseFragment = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P10();
                loadFragment(pauseFragment);
            }
        });


        progressBar = fragmentLayout.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties toward the opposite end.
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
     * Leaving the screen pauses timing; only continue clears the flag, so the countdown does not
     * restart by itself.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;


    }

    /**
     * Called only from a timer's onFinish; the bar is zeroed because the final tick may have left
     * it above 0.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        // Whistle and voice are independent checks, so either can sound without the other.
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
        P10 pauseFragment = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P10();
        // A finished countdown always advances to P10.
        loadFragment(pauseFragment);

    }


    /**
     * Puts the fragment into the host's content_main container without a back-stack entry. commit
     * is asynchronous, so the swap happens after the current handler returns.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment); //content_main es mi contenedor principal para mis fragments
        fragmentTransaction.commit();
    }
}
