/*
 * Shows the rest screen that comes before an exercise in a day's routine. It reads that exercise's
 * name, description, gif and video from static fields of Dia12, counts down Dia12.timePause
 * seconds, and then replaces itself with the M12 exercise screen. The countdown ticks every 100 ms
 * and updates the seconds label, the progress bar and timeRemaining. Clicks set isPaused and
 * isCanceled, and the next tick reads those flags to stop its timer. Continue starts a fresh
 * countdown from timeRemaining, while the previous and next buttons load M11 or M12 directly.
 * Spoken cues and a whistle play only when the "voz" and "pito" preferences allow them.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M12;

/**
 * A simple {@link Fragment} subclass.
 */
public class P12 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia12.timePause. It is also the divisor that scales the
     * progress value on each tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info and navigation buttons and by onPause. Any running countdown checks
     * it on every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick of the countdown that ran most recently. Continue
     * resumes from this value, and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name, which the previous button speaks. The
     * other fields describe the exercise this screen leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        /** Inflate the layout for this fragment */
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 11 is the exercise before this rest and index 12 the one after it, matching the
        // M11 and M12 fragments used for navigation below.
        ejercicio0Name = Dia12.ejercicio11;
        ejercicioName = Dia12.ejercicio12;
        ejercicioDesc = Dia12.desc12;
        ejercicioGif = Dia12.gif12;
        ejercicioVideo = Dia12.video12;

        /** Updating the layout of the fragment */
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        /** Initializing the gifImageView */
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        /** Highlighting the icon of the current exercise */
        ImageView image = view.findViewById(R.id.ejer12);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, so the highlighted icon becomes 100 px tall whatever the screen
        // density.
        image.getLayoutParams().height = 100;

        // Final copies that the anonymous click listener below can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the rest. The countdown cancels at its
                // next tick, and the user must press continue to resume it.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer, which would abort view creation.
        duration = Integer.parseInt(Dia12.timePause);

        /** Initializing the progressbar and the textview to display the counter */
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        /** Initialize the text-to-speech manager */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, a 30 s pause gives 30000.
        final long duraHastaOn = duration*1000;

        /** Initialize the pauseButton and if it clicked, the gif animation will stop its
         *  animation and the timer will also stop. */
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag stops the timer: the running countdown sees isPaused on its next
                // tick and cancels, and timeRemaining keeps the value from its last completed
                // tick.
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
                // Both flags are set before the fragment is replaced, so the running countdown
                // cancels instead of reaching its onFinish.
                isPaused = true;
                isCanceled = true; //boolean to prevent creating another fragment after timer finishes

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise by name, since that is where this button
                    // goes.
                    String textoSpeciaExercicio = ejercicio0Name;
                    ttsManager.initQueue(textoSpeciaExercicio);
                }

                Fragment fragment = new M11();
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
                    // Skipping announces the upcoming exercise, which is the one this rest screen
                    // comes before.
                    String textoSpeciaExercicio = ejercicioName;
                    ttsManager.initQueue(textoSpeciaExercicio);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        /** Initialize the continueButton and if it clicked, the gif animation will continue its
         *  animation and the timer will also continue. */
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resumes after a pause. Both flags are cleared before the new timer starts,
                // because otherwise its first tick would cancel it at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSoundPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoSoundPause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Make sure isCanceled is set to false when the timer is resumed

                // Resume from the remaining time stored by the last tick
                long timeRemaining = P12.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer if isPaused or isCanceled is true
                        } else {

                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Progress runs on a 0–100 scale. With duration 30 the divisor is 300,
                            // so 30000 ms left shows 100 and 15000 ms left shows 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            P12.this.timeRemaining = millisUntilFinished;

                        }
                    }

                    // A resumed countdown that runs out loads M12 directly; the whistle and the
                    // spoken name belong only to the first countdown's onFinish.
                    public void onFinish() {
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


            // This first countdown starts as soon as the view is built and steps down from
            // duraHastaOn every 100 ms.
            new CountDownTimer(duraHastaOn, 100) {
                public void onTick(long millisUntilFinished) {
                    if(isPaused || isCanceled) {
                        cancel(); // Stop the timer if isPaused or isCanceled is true
                    } else {

                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Saved on every tick so that continue can resume near the point where a
                        // pause stopped the countdown.
                        timeRemaining = millisUntilFinished;

                    }
                }

                public void onFinish() {
                    // Both cues default to on when the preference has never been set.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }

                    if (sharedPref.getBoolean("voz", true)) {
                        String textoSoundExercicio = ejercicioName;
                        ttsManager.initQueue(textoSoundExercicio);
                    }

                    // Clears the bar, because the last tick may have left it above zero.
                    progressBar.setProgress(0);

                    Fragment fragment = new M12();
                    loadFragment(fragment);
                }
            }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A countdown stopped by onPause stays stopped until continue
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
        // Leaving the screen stops the countdown at its next tick, and nothing in this lifecycle
        // restarts it.
        isPaused = true;
    }

    /** Replaces the main content with the given fragment */
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment held in the activity's R.id.content_main container; commit schedules
        // the transaction rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
