/*
 * Counts down the rest before the thirteenth exercise. The next exercise's name, description,
 * animation and video come from static fields on Time01Act, and the rest length comes from
 * Time01Act.timePause. Each 100 ms tick writes the whole seconds left and a percentage to the bar
 * while the shared flags isPaused and isCanceled are clear, and it records the time in
 * timeRemaining. Pause freezes the countdown, continue starts a fresh timer from timeRemaining,
 * and previous and next cancel it and load M12 or M13. When the countdown runs out, the screen
 * whistles, speaks the name and loads M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest. It scales the countdown length and the progress divisor.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * Holds the name of exercise 12, the one the back button returns to.
     */
    String ejercicio0Name; // Declare as instance variable
    String ejercicioName; // Declare as instance variable
    String ejercicioDesc; // Declare as instance variable
    String ejercicioGif; // Declare as instance variable
    String ejercicioVideo; // Declare as instance variable

    /**
     * TTSManager is created and initialised in onCreateView before any button can queue speech.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is updated only by ticks that run while neither flag is set.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only this field reads slot 12. The rest read slot 13, the exercise shown on this screen.
        ejercicio0Name = Time01Act.ejercicio12;
        ejercicioName = Time01Act.ejercicio13;
        ejercicioDesc = Time01Act.desc13;
        ejercicioGif = Time01Act.gif13;
        ejercicioVideo = Time01Act.video13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        String url = ejercicioGif;
        // Loads the animation URL into the GifImageView through Glide.
        Glide.with(this).load(url).into(gifImageView);

        ImageView img = (ImageView) view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Sets the marker icon's height to 100 pixels.
        layoutParams.height = 100;


        // Captured copies give the details screen the values from the time the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(view1 -> {
            // Tapping info also pauses the countdown, and it stays paused until continue is
            // tapped.
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not numeric text.
        duration = Integer.parseInt(Time01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the direction in which the bar drains.
        progressBar.setRotation(180); // Rotate 180 degrees
        textView = view.findViewById(R.id.timer);

        // Inicialize el controlador TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 second rest gives 20000 ms.
        int durationInMilliseconds = duration * 1000;



        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            // Speech defaults to on when "voz" is missing from the preferences.
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(view1 -> {
            isPaused = true;
            // The running timer sees this flag on its next tick and cancels itself, so its finish
            // step cannot replace M12 with M13.
            isCanceled = true; // indicate that the timer should be canceled
            if (sharedPref.getBoolean("voz", true)) {
                String text = ejercicio0Name;
                ttsManager.initQueue(text);
            }
            Fragment fragment = new M12();
            loadFragment(fragment);
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(view1 -> {
            // The next button loads M13 at once and speaks its name without the whistle.
            isPaused = true;
            isCanceled = true; // indicate that the timer should be canceled
            if (sharedPref.getBoolean("voz", true)) {
                String text = ejercicioName;
                ttsManager.initQueue(text);
            }
            Fragment fragment = new M13();
            loadFragment(fragment);
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(view1 -> {
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false; // indicate that the timer should not be canceled
            // If nothing has ticked yet, this is still 0.
            long remainingTime = timeRemaining;
            new CountDownTimer(remainingTime, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) { // check for cancellation
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // For example, with duration 20 and 5000 ms left, 5000 / 200 gives 25, a
                        // quarter of the rest remaining.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // When a flag is set, the tick stops the timer and leaves timeRemaining
                        // unchanged.
                        this.cancel();
                    }
                }

                // The resumed timer goes to M13 when it ends but plays no whistle and no voice.
                public void onFinish() {
                    Fragment fragment = new M13();
                    loadFragment(fragment);
                }
            }.start();
        });

        // Countdown of the pause before the next exercise
        new CountDownTimer(durationInMilliseconds, 100) {
            // The initial timer, started as the view is built, ticks every 100 ms with the same
            // flag checks.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // check for cancellation
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle is on by default when "pito" is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears any small value left on the bar by the last tick.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        }.start();

        return view;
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
     * Moving to the background freezes the countdown until the user taps continue. onStart only
     * resumes the animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces this fragment inside content_main. Without a back stack entry, pressing Back does
     * not come back to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
