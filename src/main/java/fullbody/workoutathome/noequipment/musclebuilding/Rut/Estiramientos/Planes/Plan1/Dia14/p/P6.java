/*
 * Runs the countdown shown before the exercise held in Dia14's 06 fields, using the pause length
 * shared by the whole day from Dia14.timePause. onCreateView sets up the buttons and starts a
 * timer whose ticks update the timer text and the progress bar, and store the milliseconds still
 * left in timeRemaining. Pausing, opening the detail screen or navigating away only set isPaused
 * or isCanceled, and whichever timer is running cancels itself on its next tick. The continue
 * button starts a fresh timer from timeRemaining. When a countdown ends, or the user skips,
 * loadFragment swaps in M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Created and initialised in onCreateView; every spoken cue in this fragment is queued through
     * this instance.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; also the base of the divisor that turns remaining
     * milliseconds into a progress value.
     */
    private int duration;
    /**
     * Read by every timer callback: once true, the running countdown cancels on its next tick
     * instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so the timer stops ticking once this fragment has
     * been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last live tick; the continue button restarts from this, and
     * it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, the 05 entry, which is spoken when the back button returns
        // to M5.
        ejercicio0Name = Dia14.ejercicio05;
        ejercicioName = Dia14.ejercicio06;
        ejercicioDesc = Dia14.desc06;
        ejercicioGif = Dia14.gif06;
        ejercicioVideo = Dia14.video06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView); // Get the GifImageView object
        // Glide fills the view from ejercicioGif; onStart, onStop, onPause and the buttons then
        // start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer6);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // The height is in pixels and is changed on the view's existing params object.
        params.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown before leaving; on return the user must
                // press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String ejerciciosStr = Dia14.timePause;
        // parseInt throws NumberFormatException if timePause is not an integer string, and the
        // value must be non-zero because every tick divides by duration * 10.
        duration =Integer.parseInt(ejerciciosStr);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager(); ttsManager.init(getContext());

        long timeInMilliseconds = duration * 1000;

        ImageView playBtn = view.findViewById(R.id.pausa); //pause
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last ticked value.
                gifImageView.stopAnimation();
                isPaused = true; // set isPaused to true
                // The voz preference defaults to true, so spoken cues play unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left1Btn = view.findViewById(R.id.left); //previous
        left1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer stops
                // instead of ticking against a view that is gone.
                isPaused = true; // set isPaused to true
                isCanceled = true; // set isCanceled to true
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                M5 fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right); //forward
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // set isPaused to true
                isCanceled = true; // set isCanceled to true
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forward skips the rest of the pause and goes to M6, speaking this exercise's
                // name.
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the screen.
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remaining time, not the full duration, so the bar and
                // text continue where the paused timer stopped.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this path plays no whistle and speaks no
                    // name before loading M6.
                    public void onFinish() {
                        M6 fragment = new M6();
                        loadFragment(fragment); // load the next fragment
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, runs for the full duration and
        // asks for a tick every 100 ms.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused|| isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30, the divisor is 300, so 30000 ms left gives 100, 15000
                    // gives 50 and 299 gives 0, because integer division drops the fraction.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The pito preference, which defaults to true, controls the whistle at the end of
                // the pause.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to 0 explicitly, because the last tick can leave a small positive
                // value.
                progressBar.setProgress(0);
                M6 fragment = new M6();
                loadFragment(fragment); // load the next fragment
            }
        }.start();
        return view;
    }

    /**
     * The animation restarts whenever the fragment becomes visible, but the countdown does not
     * resume on its own.
     */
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown, so it waits for the continue button.
        isPaused = true; // set isPaused to true
    }

    /**
     * Replaces whatever occupies content_main without adding to the back stack; the fragment must
     * still be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
