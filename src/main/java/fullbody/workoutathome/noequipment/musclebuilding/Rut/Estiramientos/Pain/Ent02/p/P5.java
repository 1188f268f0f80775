/*
 * Counts down a rest period before the exercise stored in PainEnt02's ejercicio05, desc05, gif05
 * and video05 fields, and shows its name and looping GIF during the wait. A timer ticking every
 * 100 ms updates a seconds label and a progress bar, and stores the milliseconds left in
 * timeRemaining. Pause, info, left, right and onPause raise the isPaused and isCanceled flags,
 * which every timer reads on each tick before it cancels itself. Continue clears both flags and
 * starts a new timer from timeRemaining. When a timer finishes, this screen is replaced through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise.PainStretch5Fragment;

/**
 * Rest/prepare screen shown before the fifth exercise. It counts down PainEnt02.timePause seconds,
 * then replaces itself with PainStretch5Fragment. Left goes back to M4; right skips ahead to PainStretch5Fragment.
 */
public class P5 extends Fragment {
    private TextView textView;
    /**
     * Whole seconds of rest taken from PainEnt02.timePause; it sets both the timer length and the
     * progress scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName;
    /**
     * Set from PainEnt02.ejercicio04 and spoken when the left control moves to M4.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private TTSManager ttsManager = null;
    /**
     * Stop request shared by every timer of this view. Continue is the only place that sets it
     * back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by left and right so the old timer ends before the screen is
     * swapped.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value from an active tick, 0 before any tick; continue uses it as the
     * new timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The data is copied from static state at view creation, so PainEnt02 must already hold
        // these values.
        ejercicio0Name = PainEnt02.ejercicio04;
        ejercicioName = PainEnt02.ejercicio05;
        ejercicioDesc = PainEnt02.desc05;
        ejercicioGif = PainEnt02.gif05;
        ejercicioVideo = PainEnt02.video05;

        final TextView tituloP = view.findViewById(R.id.titulo);
        tituloP.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A raw pixel height on the inflated layout params, so it is not scaled by screen density.
        imageView.getLayoutParams().height = 100;

        // Store the necessary data in separate variables
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout parentLayout = view.findViewById(R.id.info);

        // Pauses the countdown and the GIF before it launches DetailActCls with title,
        // description, GIF and video extras; the count stays frozen on return until continue is
        // tapped.
        parentLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }

        });

        TextView descanso = view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);
        // Each handler reads the voz and pito booleans from here, and a missing key counts as
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String string = PainEnt02.timePause;
        // A non-numeric or null timePause makes parseInt throw, and onCreateView fails with it.
        duration = Integer.parseInt(string);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so its shrinking value empties it from the
        // other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives a 20000 ms countdown.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Freezes the GIF and flags the pause; the timer ends itself on its next tick and
        // timeRemaining keeps the value from the last active tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Flags the timer to stop and speaks ejercicio0Name before it moves to M4.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Set isCanceled to true
                if (sharedPref.getBoolean("voz", true)) {
                    String utId = ejercicio0Name;
                    ttsManager.initQueue(utId);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the countdown and speaks the upcoming name; no whistle is played on
        // this path.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Set isCanceled to true
                if (sharedPref.getBoolean("voz", true)) {
                    String utId = ejercicioName;
                    ttsManager.initQueue(utId);
                }
                Fragment fragment = new PainStretch5Fragment();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Speaks the resume message, restarts the GIF, clears both flags, and then creates a new
        // timer, because the cancelled one is never restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                // Runs for what was left. With 3200 ms saved and a duration of 20, the label shows
                // 3 and the bar starts at 16.
                CountDownTimer continueTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor duration*10 maps the full length to 100, so 3200 ms of a
                            // 20 s pause gives 3200/200 = 16.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new PainStretch5Fragment();
                        loadFragment(fragment);
                    }
                };
                continueTimer.start();
            }
        });

        // The initial countdown starts as soon as the view is built, without waiting for any
        // control.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling inside the tick is how every control stops the count, so a flag
                    // takes effect up to about 100 ms after it is set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle and then speaks the exercise name, as each preference allows,
                // empties the bar, and then swaps in PainStretch5Fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String utId = ejercicioName;
                    ttsManager.initQueue(utId);
                }
                progressBar.setProgress(0);
                Fragment fragment = new PainStretch5Fragment();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes when the fragment becomes visible, but the countdown does not, since
        // isPaused is left unchanged.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment loses focus; only continue starts it again.
        isPaused = true;
    }

    /**
     * Replaces R.id.content_main with the given fragment in a single committed transaction; it
     * needs an attached activity, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the main content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
