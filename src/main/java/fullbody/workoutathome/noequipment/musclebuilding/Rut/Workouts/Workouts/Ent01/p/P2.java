/*
 * Shows a rest countdown before the exercise described by Ent01Activity's ejercicio02, desc02,
 * gif02 and video02 fields. It counts down Ent01Activity.timePause seconds in a label and a
 * progress bar, then optionally whistles and speaks the exercise name and replaces itself with M2.
 * A tap on pause or info, or onPause, sets isPaused, and each running timer checks that flag on
 * every tick and cancels itself. Continue clears the flags and starts a new timer from
 * timeRemaining, the value stored by the last active tick. The arrows drop the countdown and load
 * M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in whole seconds, also used to scale the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick by any running timer, and a true value in either flag makes it cancel;
     * only the continue handler resets them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * ejercicio0Name is used only as the speech when the left arrow returns to M1; the remaining
     * fields describe the exercise on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Milliseconds left at the last active tick, 0 until the first tick runs; continue resumes
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Values are copied from the static fields once per view creation.
        ejercicio0Name = Ent01Activity.ejercicio01;
        ejercicioName = Ent01Activity.ejercicio02;
        ejercicioDesc = Ent01Activity.desc02;
        ejercicioGif = Ent01Activity.gif02;
        ejercicioVideo = Ent01Activity.video02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif; its animation is toggled separately through GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not density-independent units.
        ejerImage.getLayoutParams().height = 100;

        // Final locals so the info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag stays set after returning from the details screen, so the count waits
                // for continue even though onStart restarts the gif.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause makes parseInt throw NumberFormatException during view creation.
        duration = Integer.parseInt(Ent01Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" seconds becomes 45000 ms.
        final int duracionMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Any running timer cancels on its next tick, within about 100 ms, leaving
                // timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEx = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nameEx);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop any running timer before M1 replaces this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String comenText = ejercicio0Name;
                    ttsManager.initQueue(comenText);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String comenText = ejercicioName;
                    ttsManager.initQueue(comenText);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String comenText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comenText);
                }

                gifImageView.startAnimation();
                // Cleared before starting the timer, otherwise its first tick would cancel it
                // immediately.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                long remainingTime = timeRemaining;

                // With 9000 ms left and a 45 s duration, the first tick shows "9" and progress
                // 9000 / 450 = 20.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by truncation, so 999 ms shows "0".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled so the full length gives 100: duration 45 yields 45000 / 450
                            // = 100 at the start and 22500 / 450 = 50 midway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish moves to M2 without the whistle, speech or bar reset done by
                        // the first timer.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });




        // Begins as soon as the view is built, with a 100 ms tick.
        new CountDownTimer(duracionMillis, 100) {
            @Override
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

            @Override
            public void onFinish() {

                // Both cues are on by default when the "pito" and "voz" preferences are absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String comenText = ejercicioName;
                    ttsManager.initQueue(comenText);
                }

                // Zeroes the bar, since the final tick can leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }


    /**
     * Set in onCreateView, which runs before onStart, onStop and onPause use it.
     */
    private GifImageView gifImageView;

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
        // Backgrounding the screen stops the count; coming back does not resume it until continue
        // is tapped.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main; it needs an attached fragment because
     * getActivity() is dereferenced, and commit() queues the transaction instead of executing it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
