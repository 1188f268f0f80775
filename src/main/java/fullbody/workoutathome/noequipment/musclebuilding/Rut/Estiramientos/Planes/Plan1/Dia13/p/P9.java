/*
 * Runs the rest countdown before the ninth exercise of the day, using Dia13's static fields for
 * the exercise details and Dia13.timePause for the pause length in seconds. A CountDownTimer
 * started in onCreateView ticks every 100 ms. Each tick refreshes the seconds label and a
 * percentage progress bar and saves the milliseconds left in timeRemaining. When it ends, it can
 * whistle and speak the exercise name, then replaces the screen with M9. Pause, info and onPause
 * set isPaused so the next tick cancels the timer, and continue resumes from timeRemaining. Left
 * and right set both flags and jump to M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.timer.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.timer.M9;

public class P9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks these flags. Setting either one makes the running timer cancel itself at
     * its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick. The continue button builds its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds, taken from Dia13.timePause.
     */
    private int duration;
    private GifImageView gifImageView ;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise's name for the left button. The other fields
        // describe the exercise after this rest.
        ejercicio0Name= Dia13.ejercicio08;
        ejercicioName= Dia13.ejercicio09;
        ejercicioDesc= Dia13.desc09;
        ejercicioGif= Dia13.gif09;
        ejercicioVideo= Dia13.video09;

        final TextView textOneButton = rootView.findViewById(R.id.titulo);
        textOneButton.setText(ejercicioName);

        // Highlights this exercise's step marker with a red-tinted icon at a height of 100 pixels.
        ImageView buttonImageViews = rootView.findViewById(R.id.ejer9);
        buttonImageViews.setImageResource(R.drawable.ic_ejercicios);
        buttonImageViews.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        buttonImageViews.getLayoutParams().height=100;

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif named by ejercicioGif. The lifecycle methods and buttons later start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Local copies let the click listener below capture the details.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout buttonOne = rootView.findViewById(R.id.info);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the exercise details
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown, which stays stopped until continue is
                // pressed.
                isPaused = true;
                Intent nuevoform = new Intent(getContext(), DetailActCls.class);
                nuevoform.putExtra("titulo", title);
                nuevoform.putExtra("desc", desc);
                nuevoform.putExtra("gif", gif);
                nuevoform.putExtra("video", video);
                startActivity(nuevoform);
            }
        });
        TextView countdownTimer = (TextView) rootView.findViewById(R.id.textPausa);
        countdownTimer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timer = (Dia13.timePause);
        // A timePause that is not a plain integer string makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(timer);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, a duration of 45 gives 45000.
        long millisInput = duration * 1000;

        ImageView b0 = rootView.findViewById(R.id.pausa);
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here. The timer stops at its next tick, and timeRemaining
                // keeps the last running value.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz= sharedPref.getBoolean("voz", true);
                if(voz){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView b1 = rootView.findViewById(R.id.left);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the pending timer cancel itself on its next tick.
                isPaused = true;
                isCanceled = true;
                boolean voz= sharedPref.getBoolean("voz", true);
                if(voz){
                    // Going back announces the previous exercise, then replaces the screen with
                    // M8.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView b2 = rootView.findViewById(R.id.right);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz= sharedPref.getBoolean("voz", true);
                if(voz){
                    // Skipping ahead announces this exercise and replaces the screen with M9 at
                    // once.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView b3 = rootView.findViewById(R.id.continuar);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and starts a fresh timer from timeRemaining.
                boolean voz= sharedPref.getBoolean("voz", true);
                if(voz){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause left. With duration 45 and 9000 ms
                            // left, 9000 / 450 gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Finishing after a resume only replaces the screen with M9, without the
                    // whistle or spoken name of the first timer.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The countdown begins as soon as the view is built, with ticks every 100 ms.
        new CountDownTimer(millisInput, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The first tick gives about 45000 / 450 = 100 for a duration of 45, and the
                    // value drops toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name each depend on a preference that is on by
                // default.
                boolean timer = sharedPref.getBoolean("pito", true);
                if (timer) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, even while the countdown is
        // paused.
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
        // Leaving the screen pauses the countdown, and only the continue button clears isPaused
        // again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into content_main. It needs getActivity() to be non-null, that
        // is, the fragment must be attached, and commit takes effect asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
