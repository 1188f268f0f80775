/*
 * Runs the rest countdown before exercise 02 of this set, showing that exercise's name, GIF and
 * info link. A 100 ms timer writes the remaining seconds, a reversed progress bar and
 * timeRemaining on every tick, until isPaused or isCanceled makes a tick cancel it. Those flags
 * are raised by the pause, info and arrow buttons and by onPause. Continuar restarts from
 * timeRemaining with a new timer. When the countdown ends, or the right arrow is tapped, M2
 * replaces this fragment in R.id.content_main; the left arrow goes back to M1 and speaks the name
 * of exercise 01.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M2;

public class P2 extends Fragment {

    /**
     * Set up in onCreateView, and every voice prompt is queued through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Whole seconds from Hiit10Act.timePause; ticks divide by duration * 10 to get a progress
     * value from 100 down to 0.
     */
    private int duration;
    private android.content.SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Any tick that reads true here cancels its own timer and leaves the display as it was.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right arrows together with isPaused, just before this fragment is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by accepted ticks; Continuar uses it as the new timer's length, and it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the earlier exercise, announced by the left arrow, while the other
     * names point at exercise 02.
     */
    String ejercicioName, ejercicioGif, ejercicio0Name, ejercicioDesc, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // These are read from Hiit10Act's static fields, which must be filled in before this view
        // is inflated.
        ejercicio0Name = Hiit10Act.ejercicio01;
        ejercicioName = Hiit10Act.ejercicio02;
        ejercicioDesc = Hiit10Act.desc02;
        ejercicioGif = Hiit10Act.gif02;
        ejercicioVideo = Hiit10Act.video02;

        TextView titulo = rootview.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootview.findViewById(R.id.gifImageView);

        // The GIF source is whatever ejercicioGif contains; onStart starts the animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = rootview.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer2 indicator in dark red with a height of 100 pixels.
        ejerImage.getLayoutParams().height = 100;

        // Final locals let the click listener below use these values.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout expand = rootview.findViewById(R.id.info);

        expand.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Viewing the exercise details stops both the GIF and the countdown until
                        // Continuar is pressed.
                        gifImageView.stopAnimation();
                        isPaused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titulo2);
                        intent.putExtra("desc", desc);
                        intent.putExtra("gif", gif);
                        intent.putExtra("video", video);
                        startActivity(intent);
                    }
                });

        TextView pausaText = rootview.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes this throw NumberFormatException.
        duration = Integer.parseInt(Hiit10Act.timePause);

        progressBar = rootview.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the direction in which the bar empties.
        progressBar.setRotation(180);
        this.textView = rootview.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "30", this gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootview.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        gifImageView.stopAnimation();
                        // The countdown stops at the next tick, within 100 ms, and the seconds on
                        // screen stay as they were.
                        isPaused = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(text);
                        }
                    }
                });


        ImageView left = rootview.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stops the countdown before M1 takes this fragment's place.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String text0 = ejercicio0Name;
                            ttsManager.initQueue(text0);
                        }
                        loadFragment(new M1());
                    }
                });

        ImageView right = rootview.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            // Announces exercise 02 as the rest is skipped.
                            String text1 = ejercicioName;
                            ttsManager.initQueue(text1);
                        }
                        loadFragment(new M2());
                    }
                });

        ImageView continuar = rootview.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(text);
                        }

                        // The old timer has cancelled itself, so a new one continues from the
                        // saved remainder.
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        long millisInFuture = timeRemaining;
                        // 100 ms update
                        new CountDownTimer(millisInFuture, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // For example, with duration 30, 15000 ms left gives 15000 /
                                    // 300 = 50, so the bar is half full.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // A resumed countdown ends by loading M2 without the whistle or
                                // the spoken name.
                                loadFragment(new M2());
                            }
                        }.start();
                    }
                });

        // 100 ms update
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Both divisions truncate, so 7999 ms left with duration 10 shows "7" and
                    // progress 79.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Calling cancel() here is the only way the pause and skip flags halt this
                    // timer.
                    cancel();
                }
            }

            public void onFinish() {

                // Whistle and voice both default to on when their keys are absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar to empty, since the last tick ran while some time was still left.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown still needs Continuar.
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
        // Pausing the fragment also freezes the countdown at timeRemaining.
        isPaused = true;
    }

    public void loadFragment(final Fragment fragment) {
        // Needs an attached activity, because getActivity() is null after the fragment is
        // detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
