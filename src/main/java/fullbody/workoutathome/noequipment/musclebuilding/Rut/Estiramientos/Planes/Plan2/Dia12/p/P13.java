/*
 * Shows the rest screen that comes before exercise 13 of the day. It takes the exercise's name,
 * description, gif and video from Dia12's static fields, counts down Dia12.timePause seconds, and
 * then swaps itself for the M13 exercise screen. A 100 ms countdown writes the seconds label, the
 * progress bar and timeRemaining. Button clicks raise isPaused and isCanceled, which make the next
 * tick cancel its timer. Continue starts a new countdown from timeRemaining, the previous button
 * opens M12 and the next button opens M13. Speech and the whistle follow the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M13;

/**
 * A simple {@link Fragment} subclass.
 */
public class P13 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia12.timePause. It also serves as the progress divisor on each
     * tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by the pause, info and navigation buttons and by onPause. Each running countdown
     * reads it every tick and cancels itself when it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of the most recent countdown. Continue restarts from it,
     * and it is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the earlier exercise's name, which the previous button speaks. The rest
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        /** Inflate the layout for this fragment */
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 12 is the exercise before this rest and index 13 the one after it, matching the
        // M12 and M13 fragments used for navigation.
        ejercicio0Name = Dia12.ejercicio12;
        ejercicioName = Dia12.ejercicio13;
        ejercicioDesc = Dia12.desc13;
        ejercicioGif = Dia12.gif13;
        ejercicioVideo = Dia12.video13;

        /** Updating the layout of the fragment */
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        /** Initializing the gifImageView */
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        /** Highlighting the icon of the current exercise */
        ImageView image = view.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, so the icon is drawn 100 px tall on any screen density.
        image.getLayoutParams().height = 100;

        // Final copies that the click listener can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing the details pauses the rest: the countdown cancels at its next tick
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView titulopausa = view.findViewById(R.id.textPausa);
        titulopausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause value that is not a plain integer makes parseInt throw NumberFormatException
        // during view creation.
        duration = Integer.parseInt(Dia12.timePause);

        /** Initializing the progressbar and the textview to display the counter */
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips its direction, so it empties from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        /** Initialize the text-to-speech manager */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; 45 s becomes 45000.
        final long duraHastaOn = duration*1000;

        /** Initialize the pauseButton and if it clicked, the gif animation will stop its
         *  animation and the timer will also stop. */
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not stopped directly. Its next tick sees isPaused and cancels,
                // leaving timeRemaining at the last ticked value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoSoundPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoSoundPause);
                }
            }
        });

        /** Initialize the previous button and if it clicked, the timer will be cancelled and the
         *  previous exercise is loaded */
        ImageView anteriorButton = view.findViewById(R.id.left);
        anteriorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first, so the countdown cancels instead of reaching onFinish
                // and loading M13 as well.
                isPaused = true;
                isCanceled = true; //boolean to prevent creating another fragment after timer finishes

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise that this button returns to.
                    String textoSpeciaExercicio = ejercicio0Name;
                    ttsManager.initQueue(textoSpeciaExercicio);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        /** Initialize the skip button and if it clicked, the timer will be cancelled and the
         *  next exercise is loaded */
        ImageView skipButton = view.findViewById(R.id.right);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; //boolean to prevent creating another fragment after timer finishes

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise being skipped to.
                    String textoSpeciaExercicio = ejercicioName;
                    ttsManager.initQueue(textoSpeciaExercicio);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        /** Initialize the continueButton and if it clicked, the gif animation will continue its
         *  animation and the timer will also continue. */
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flags are cleared before the new timer starts; otherwise its first tick would
                // see isPaused and cancel straight away.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSoundPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoSoundPause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Make sure isCanceled is set to false when the timer is resumed

                // Resume from the remaining time stored by the last tick
                long timeRemaining = P13.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer if isPaused or isCanceled is true
                        } else {

                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Gives a 0–100 value. With duration 20 the divisor is 200, so 20000
                            // ms left shows 100 and 5000 ms left shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            P13.this.timeRemaining = millisUntilFinished;

                        }
                    }

                    // A resumed countdown that reaches zero opens M13 directly, with no whistle or
                    // spoken name.
                    public void onFinish() {
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // This initial countdown starts during view creation and counts down from duraHastaOn in
        // 100 ms steps.
        new CountDownTimer(duraHastaOn, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel(); // Stop the timer if isPaused or isCanceled is true
                } else {

                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Recorded on every tick as the resume point for continue.
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                // Both cues stay enabled when their preference has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoSoundExercicio = ejercicioName;
                    ttsManager.initQueue(textoSoundExercicio);
                }

                // Sets the bar to zero, because the final tick may have left it with a small
                // positive value.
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
        // Restarts only the gif animation; a countdown halted by onPause resumes only through
        // continue.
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
        // Stops the countdown at its next tick when the screen is left, and no lifecycle callback
        // here restarts it.
        isPaused = true;
    }

    /** Replaces the main content with the given fragment */
    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in R.id.content_main through the activity's support fragment
        // manager; commit queues the change rather than applying it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
