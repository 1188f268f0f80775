/*
 * Runs a timed rest screen before a cool-down exercise. onCreateView reads the exercise's name,
 * description, GIF and the pause length from static fields of CoolEnt05 and shows them. It then
 * starts a countdown that updates a seconds label and a progress bar every 100 ms. The timers and
 * buttons share isPaused, isCanceled and timeRemaining: the pause, info and arrow buttons and
 * onPause set the flags, the next tick cancels the running timer, and continuar builds a new timer
 * from the last remaining time. When a countdown ends or an arrow is pressed, loadFragment puts M1
 * or M2 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Both flags are read only by the timers' onTick, so setting either one stops the running
     * countdown at its next tick, within about 100 ms. Only continuar clears them again.
     */
    private boolean isPaused = false,  isCanceled = false;
    /**
     * Holds the milliseconds left as of the last tick that was not cancelled. It starts at 0 and
     * is the start value of the timer that continuar builds.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name takes the 01 entry of CoolEnt05 and is spoken by the left button. The other
     * four take the 02 entries that this screen shows and passes on.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt05.ejercicio01;
        ejercicioName = CoolEnt05.ejercicio02;
        ejercicioDesc = CoolEnt05.desc02;
        ejercicioGif = CoolEnt05.gif02;
        ejercicioVideo = CoolEnt05.video02;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        // Initialize the GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = view.findViewById(R.id.ejer2);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A LayoutParams height is in raw pixels, not dp.
        ejercicioImageView.getLayoutParams().height = 100;

        // These locals are captured by the info listener, which passes them to DetailActCls as
        // extras under the keys titulo, desc, gif and video.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen flags a pause, so the countdown cancels on its next
                // tick. It does not resume on return; the user has to press continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textTempo = view.findViewById(R.id.textPausa);
        textTempo.setText(R.string.preparate);

        // Get a reference to the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String minStrng = CoolEnt05.timePause;
        // timePause must be a whole number of seconds as text, or parseInt throws
        // NumberFormatException. For example, "30" gives a duration of 30.
        duration = Integer.parseInt(minStrng);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it shrinks toward the opposite side as the
        // progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed as an int and then widened to long, so 30 seconds gives 30000
        // ms.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSound);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so a live countdown cancels
                // at its next tick instead of reaching onFinish and loading a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow speaks the 01 exercise name and loads M1. The right arrow
                    // speaks the title shown here and loads M2.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView go = view.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSound);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer resumes from timeRemaining, not the full duration; if continuar is
                // pressed before any tick, that value is still 0. Each press builds another timer.
                // This timer's onFinish only loads M2, without the whistle or the spoken name of
                // the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 29950 ms shows as "29".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full pause still left. With a duration
                            // of 30 and 15000 ms remaining, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // out of 100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                timer.start();
            }
        });

        // This timer starts as soon as the view is created and runs the full pause with 100 ms
        // ticks.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // out of 100
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears whatever value the last tick left on the bar before the screen is
                // replaced.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer.start();

        return view;
    }

    // Start the GIF animation when the fragment is active
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Stop the GIF animation when the fragment is inactive
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Stop the GIF animation and pause the timer when the fragment is paused
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // This stops only the countdown. onStart later restarts the GIF but not the timer, so the
        // countdown stays stopped until continuar is pressed.
        isPaused = true;
    }

    // load New Fragment
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // loadFragment goes through getActivity(), so it needs the fragment to be attached.
        // commit() schedules the replacement rather than running it at once, and it throws
        // IllegalStateException if the activity's state has already been saved.
        fragmentTransaction.commit(); // save the changes
    }

}
