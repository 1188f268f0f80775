/*
 * Runs the timed screen for the fifteenth exercise, which has no next exercise: onCreateView reads
 * its name, description, GIF and video from Time02Act, hides the right arrow, and starts a
 * countdown of Time02Act.timeSerie seconds. The timers share the isPaused and isCanceled flags and
 * read them each 100 ms. Pause, info and onPause set isPaused, the left arrow sets both before
 * loading P15, and play clears both and restarts from timeRemaining. When the countdown runs out,
 * onCountdownFinish shows and optionally speaks the end text, whistles if "pito" allows, and
 * loadFragment shows MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.exercise.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Created after the listeners are registered, which is early enough because none of them can
     * run before onCreateView returns.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds; it must be positive, because each tick divides by duration * 10.
     */
    private int duration;
    //timer
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Holds the remaining milliseconds from the last unpaused tick so play can resume from them;
     * it is 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    //ejercicio
    String ejercicio, desc, gif, video;

    /**
     * Every timer reads this on each tick and calls cancel() instead of updating once it is set.
     */
    private boolean isPaused = false;
    /**
     * Only the left arrow sets this, and play clears it.
     */
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Time02Act.ejercicio15;
        desc = Time02Act.desc15;
        gif = Time02Act.gif15;
        video = Time02Act.video15;
        //set title
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // The info listener captures these locals, holding the values read when the view was
        // created.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView exer = (ImageView) view.findViewById(R.id.ejer15);
        exer.setImageResource(R.drawable.ic_tool_8); // Set the tool icon
        ViewGroup.LayoutParams params = exer.getLayoutParams();
        // The height is in pixels, so the icon's physical size varies with screen density.
        params.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; the user resumes it with play.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on a non-integer timeSerie, which stops the view
        // from being created.
        duration = Integer.parseInt(Time02Act.timeSerie);

        // Play button
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //restart timer
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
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

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The resume cue plays only when the "voz" preference is on, which is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakStop = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakStop);
                }
            }
        });

        // Pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speakStop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakStop);
                }
                // The running timer stops updating on its next tick, so timeRemaining keeps its
                // last unpaused value.
                isPaused = true;
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before P15 replaces this screen, so the running timer stops
                // updating.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string directly followed by the current
                    // exercise's name.
                    String ejercicioText = ejercicio;
                    String message = pausaText + ejercicioText;
                    ttsManager.initQueue(message);
                }
                Fragment selectedFragment = new P15();
                loadFragment(selectedFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // GONE hides the arrow and gives up its layout space; no listener is set, so the only way
        // forward is finishing the countdown.
        right.setVisibility(View.GONE);

        //timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn so that it empties in the opposite screen direction.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long; 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The display shows seconds rounded down: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30, 30000 ms maps to 100 and 3000 ms to 3000 / 300 = 10.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Reached only by the countdown running out, since the right arrow is hidden and
                // the left arrow loads P15 directly.
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown stays paused after onPause until play is
        // pressed.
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
        // The countdown is paused whenever the fragment pauses, and it stays paused until play is
        // pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // This finish path also writes the end text to the timer label and stops the GIF before
        // leaving.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // The voice cue is R.string.end alone, because there is no next exercise to name.
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.end);
            ttsManager.initQueue(message);
        }
        //goto MFinal
        Fragment selectedFragment = new MFinal();
        // MFinal replaces this screen in R.id.content_main through loadFragment.
        loadFragment(selectedFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Create a new transaction to
        // modify the fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The fragment must still be attached, because getActivity() is dereferenced; replace
        // swaps out the fragment in R.id.content_main.
        transaction.replace(R.id.content_main, fragment);
        // Finally commit your transaction
        transaction.commit();
    }
}
