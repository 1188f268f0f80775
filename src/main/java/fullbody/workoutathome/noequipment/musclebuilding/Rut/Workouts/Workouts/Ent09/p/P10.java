/*
 * Runs the get-ready countdown before Ent09's tenth exercise. It reads the names, description, gif
 * and video from static Ent09Activity fields, plays the gif, and counts down
 * Ent09Activity.timePause seconds on a text view and a rotated progress bar. The first timer and
 * any timer started by the continue button share timeRemaining, isPaused and isCanceled: a tick
 * updates the display only while both flags are false, and otherwise cancels its own timer. Pause,
 * info and onPause set isPaused. The left and right arrows set both flags and swap in M9 or M10,
 * and a finished timer also swaps in M10. Voice prompts depend on the "voz" preference and the
 * whistle on "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M9;

public class P10 extends Fragment  {
    /**
     * Set only by active ticks and reused as the start length when continue builds a new timer. It
     * stays 0 if continue is pressed before the first tick.
     */
    private long timeRemaining = 0; // variable to store the remaining time in the timer
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the ninth exercise's name and is only spoken when the left arrow
        // goes back.
        ejercicio0Name = Ent09Activity.ejercicio09;
        ejercicioName = Ent09Activity.ejercicio10;
        ejercicioDesc = Ent09Activity.desc10;
        ejercicioGif = Ent09Activity.gif10;
        ejercicioVideo = Ent09Activity.video10;
        TextView tvEjer = view.findViewById(R.id.titulo);
        String ejer = ejercicioName;
        tvEjer.setText(ejer);
        gifImageView = view.findViewById(R.id.gifImageView);
        String gif = ejercicioGif;
        Glide
                .with( this )
                .load( gif )
                .into( gifImageView );
        // Tints the ejer10 icon red and sets its layout height to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
        layoutParams1.height = 100;
        // Copied into locals so the info click listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                 // Stopping the gif and setting isPaused halts the countdown while the detail
                 // screen is open; only the continue button restarts it.
                 gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v); // Add the video to the intent extras
                startActivity(intent);
            }
        });
        TextView tvPausa = view.findViewById(R.id.textPausa);
        String pau = getResources().getString(R.string.preparate);
        tvPausa.setText(pau);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds; Integer.parseInt throws on anything else.
        duration = Integer.parseInt(Ent09Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds in int arithmetic, for example 10 s gives 10000 ms.
        long timerMillis = duration * 1000;

// Find the ImageView for the pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing only sets the flag; the running timer sees it on its next tick and
                // cancels itself.
                if (sharedPref.getBoolean("voz", true)){
                    String nom = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nom);
                }
            }
        });

// Find the ImageView for the left button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String nom = ejercicio0Name;
                    ttsManager.initQueue(nom);
                }
                // Both flags are set first so the running timer cancels on its next tick instead
                // of later loading M10 over M9.
                loadFragment(new M9());
            }
        });

// Find the ImageView for the right button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String nom = ejercicioName;
                    ttsManager.initQueue(nom);
                }
                // Speaks the upcoming exercise's name and skips the rest of the countdown.
                loadFragment(new M10());
            }
        });

// Find the ImageView for the continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String nom = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nom);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last stored remaining time rather than the full duration,
                // because the cancelled timer cannot be restarted.
                long timerMillis = timeRemaining;
                new CountDownTimer(timerMillis,100) {
                    @Override
                    public void onTick(long milisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            // continue with the timer
                            textView.setText(String.valueOf(milisUntilFinished / 1000));
                            // Turns remaining milliseconds into a percentage of the full pause:
                            // with duration 10 and 7500 ms left, 7500 / (10 * 10) = 75.
                            int progreso = (int) (milisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = milisUntilFinished; // store the remaining time
                        } else {
                            cancel(); // stop the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no whistle or voice before
                        // moving to M10.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });





        // Ticks every 100 ms, so the text and bar refresh ten times a second. The shown seconds
        // are truncated, so 9950 ms displays as 9.
        new CountDownTimer(timerMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    // continue with the timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished; // store the remaining time
                } else {
                    // The timer stops itself here because pause, navigation and onPause only
                    // change flags and never hold a reference to it.
                    cancel(); // stop the timer
                }
            }



            @Override
            public void onFinish() {
                // The whistle and the spoken name of the next exercise come before the progress
                // reset and the move to M10.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String nom = ejercicioName;
                    ttsManager.initQueue(nom);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
         // Restarts only the gif; isPaused is left unchanged, so a countdown paused by onPause
         // stays stopped until continue is pressed.
         gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
         gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        // Setting isPaused makes leaving the screen stop the countdown on its next tick.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Uses replace with no addToBackStack, so back does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
