/*
 * Runs the rest countdown shown before a workout step. It reads that step's name, description, GIF
 * and video from Ent13Activity's "03" static fields, and the rest length in seconds from its
 * timePause string. onCreateView starts a countdown whose ticks update the seconds label and the
 * progress bar and store timeRemaining; when it finishes, the fragment is replaced with a new M3.
 * The click handlers, onPause and the timer callbacks share the isPaused and isCanceled flags, and
 * setting either one makes a running timer cancel itself on its next tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M3;

public class P3 extends Fragment{

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName;
    /**
     * Name of the previous step (Ent13Activity's "02" field), spoken when the left button goes
     * back.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, navigation and onPause, and read in every onTick,
     * so a running timer stops at its next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, always together with isPaused; continuar clears
     * both.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a tick that was not cancelled. continuar restarts from
     * this value, so it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ent13Activity's static fields must already hold this workout's data when the view is
        // created.
        ejercicio0Name = Ent13Activity.ejercicio02;
        ejercicioName = Ent13Activity.ejercicio03;
        ejercicioDesc = Ent13Activity.desc03;
        ejercicioGif = Ent13Activity.gif03;
        ejercicioVideo = Ent13Activity.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Only the ejer3 indicator is tinted and resized, which marks this step in the shared
        // layout; the height of 100 is in raw pixels, as layout params take pixels.
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Abrir ejercicio
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // The listener sends the local copies above as extras under "titulo", "desc", "gif" and
        // "video". It also stops the GIF and sets isPaused, so the rest timer halts while the
        // detail screen is open and only restarts through continuar.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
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

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer number of seconds, or Integer.parseInt throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(Ent13Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it empties in the opposite visual direction as
        // its progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic before widening: a duration of 30
        // gives 30000.
        long timerDuration = duration * 1000;

        // No reference to this timer is kept, so checking the flags in onTick is the only way that
        // pausing or navigating stops it. The helper is given a 100 ms interval.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated: 29950 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full rest: with a duration of 30,
                    // 15000 ms left gives 15000 / 300 = 50, and the start gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken next-exercise name each depend on a preference that
                // counts as true when it is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag and keeps timeRemaining as the last value for
                // continuar to resume from.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stopTime = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stopTime);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels on its next tick instead of
                // reaching onFinish and loading another fragment after this navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest by speaking this step's name and going straight to M3, the same
                // target the countdown's finish uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, so its ticks are not
                // cancelled. This resumed timer's finish only swaps to M3, without the whistle or
                // spoken name of the first timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String stopTime = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stopTime);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so the bar resumes at the level
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The animation restarts on every start, including the return from the detail screen, but
        // the countdown does not; that needs continuar.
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
        // Leaving the foreground pauses the countdown as well as the GIF, and onStart later
        // restarts only the animation.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the contents of the host activity's content_main with the given fragment.
     * getActivity() must be non-null, so the fragment has to be still attached when a timer
     * finishes.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
