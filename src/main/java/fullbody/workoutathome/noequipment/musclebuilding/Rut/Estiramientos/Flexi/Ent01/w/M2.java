/*
 * Runs the timed screen for exercise 02, with taps to pause, resume, open the details screen or
 * step to a neighbouring pause screen. A CountDownTimer ticking every 100 ms updates the seconds
 * label, the progress bar and timeRemaining while neither isPaused nor isCanceled is set, and it
 * cancels itself on the first tick where one of them is. Continue starts a new timer from
 * timeRemaining. Every other tap, and onPause too, acts on the countdown only by setting those
 * flags. Spoken prompts go through TTSManager when the "voz" preference is on, and the finish
 * whistle plays when "pito" is on. The left arrow returns to P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.pause.ExercisePauseThreeFragment;

/**
 * Timed screen for exercise 02 of this routine. When the series ends, or when the right arrow is
 * tapped, it moves to ExercisePauseThreeFragment, the pause screen before exercise 03.
 */
public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, read from FlexEnt01.timeSerie. It is used both to size the timer
     * and to scale the progress value.
     */
    private int duration;
    /**
     * Each running timer checks these flags on every tick, and setting either one is how the taps
     * stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last live tick, and the starting point for continue. It is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * The name of exercise 03. It is spoken after the pausa string both when the right arrow skips
     * ahead and when the countdown finishes.
     */
    String ejercicioNext;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Set text for the exercise name
        ejercicio = FlexEnt01.ejercicio02;
        desc = FlexEnt01.desc02;
        gif = FlexEnt01.gif02;
        video = FlexEnt01.video02;
        ejercicioNext = FlexEnt01.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Initialize and load GIF using GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image asynchronously, so it may appear a moment after the view is
        // returned.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Ejercitador icono
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercitadorIcon = view.findViewById(R.id.ejer2);
        ejercitadorIcon.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercitadorIcon.getLayoutParams();
        // This height is in raw pixels, so the icon's physical size varies with screen density.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen pauses the countdown. On return only the GIF restarts, in
                // onStart, and the user must tap continue to resume the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Retrieve preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a positive int. Non-numeric text makes parseInt throw
        // NumberFormatException, and 0 would leave duration*10 a zero divisor in onTick.
        duration = Integer.parseInt(FlexEnt01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"ClickableViewAccessibility", "StaticFieldLeak"})
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming from the last tick's value means each pause drops at most one tick
                // interval of about 100 ms.
                long rema = timeRemaining;

                new CountDownTimer(rema, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 20: at 8000 ms left the label shows 8 and
                            // progress is 8000 / 200 = 40, which is the percent of the series
                            // remaining.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are read on every tick, so a flagged timer stops within
                            // one interval of the tap.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume prompt is spoken only when "voz" is on, and that preference defaults
                // to true.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String weiter = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        //Pausas y flechas
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {
                // The countdown does not stop at once. It cancels on the next tick after isPaused
                // is set, leaving timeRemaining at its last value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String weiter = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }
                isPaused = true;
            }
        });

        ImageView arrowLeft = view.findViewById(R.id.left);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // finishing. Finishing would also load ExercisePauseThreeFragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String pausa = resources.getString(R.string.pausa);
                    String instruc = ejercicio;
                    // Plain concatenation: the prompt is the pausa text followed immediately by
                    // the exercise name.
                    String instrucciones = pausa + instruc;
                    ttsManager.initQueue(instrucciones);
                }

                // Back to the pause screen of this exercise
                loadFragment(new P2());
            }
        });

        ImageView arrowRight = view.findViewById(R.id.right);

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {
                // Skipping ahead stops the timer in the same way, so onCountdownFinish does not
                // load ExercisePauseThreeFragment a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String pausa = resources.getString(R.string.pausa);
                    // The prompt names the next exercise, not this one, because that is the screen
                    // being opened.
                    String instruc = ejercicioNext;
                    String instrucciones = pausa + instruc;
                    ttsManager.initQueue(instrucciones);
                }

                // On to the pause screen of the next exercise
                loadFragment(new ExercisePauseThreeFragment());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // A 180 degree turn makes the bar run from the opposite end to its default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The TTS manager and both views are set before the timer below starts, because its ticks
        // and onCountdownFinish use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long afterwards. For example, 20 s gives 20000 ms, ticked
        // every 100 ms.
        long timerite = duration * 1000;
        new CountDownTimer(timerite, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts each time the screen becomes visible, but the timer stays paused until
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
        // Any exit from the screen sets isPaused, including the replace done by loadFragment, so a
        // live timer ends on its next tick.
        isPaused = true;
    }


    /**
     * Zeroes the bar, plays the whistle if "pito" is on, speaks the pausa text followed by
     * ejercicioNext if "voz" is on, then loads ExercisePauseThreeFragment. Unlike M15 it leaves
     * the label and GIF as they are, and onPause stops the GIF once the replace takes effect.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String pausa = resources.getString(R.string.pausa);
            String instruc = ejercicioNext;
            String instrucciones = pausa + instruc;
            ttsManager.initQueue(instrucciones);
        }

        loadFragment(new ExercisePauseThreeFragment());
    }

    /**
     * Replaces the fragment in R.id.content_main without adding the transaction to the back stack,
     * so Back does not lead back here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
