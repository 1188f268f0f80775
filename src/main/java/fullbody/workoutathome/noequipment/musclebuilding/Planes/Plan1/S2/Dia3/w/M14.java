/*
 * Runs the timed screen for exercise slot 14 of Dia03ActTime. Its name, description, GIF and video
 * come from static fields, and a countdown of timeSerie seconds starts as soon as the view exists.
 * The timers, the pause, back and next buttons and onPause coordinate only through isPaused,
 * isCanceled and timeRemaining. A set flag makes the current timer cancel itself on its next tick,
 * and continuar builds a fresh timer from the stored remainder. Finishing or pressing next
 * replaces the container with P15, and back replaces it with P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration; // Duration of the countdown in seconds
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Flag to track if app is paused
    private boolean isCanceled = false; // Flag to track if countdown is canceled
    /**
     * Holds the last unpaused tick's value and starts at 0. It is the length given to the timer
     * that continuar creates.
     */
    private long timeRemaining = 0; // Time remaining for countdown when paused/canceled
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ///GIF
        ejercicio = Dia03ActTime.ejercicio14;
        desc = Dia03ActTime.desc14;
        gif = Dia03ActTime.gif14;
        video = Dia03ActTime.video14;
        ejercicioNext = Dia03ActTime.ejercicio15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF. Its animation is started and stopped separately through
        // startAnimation and stopAnimation in the listeners and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        ///INFO GIF
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ///IMAGE Equipment
        ImageView imageViewToChange = view.findViewById(R.id.ejer14);
        imageViewToChange.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewToChange.getLayoutParams();
        // LayoutParams.height is in pixels. The existing params object is changed in place.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation(); // Stop the GIF animation
                // isPaused makes the countdown cancel on its next tick while the detail screen is
                // shown. Only continuar clears it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Accessing shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Countdown duration in seconds
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The flags are cleared before starting, or the new timer would cancel on its
                // first tick. If the last tick left 8700 ms, the new timer is 8700 ms long.
                long delay = timeRemaining;
                new CountDownTimer(delay, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms left gives 100 and
                            // 9000 ms left gives 20.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished; // Store remaining time
                        } else {
                            // Pause, back, next and onPause only set flags. This call is where the
                            // timer actually stops.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // getBoolean returns true when "voz" has never been stored, so speech is on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String orden = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(orden);
                }
            }
        });

        // Pausing exercise/countdown
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pause the GIF animation
                if (sharedPref.getBoolean("voz", true)) {
                    String orden = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(orden);
                }
                isPaused = true;
            }
        });

        // Moving back to the pause page of this exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before leaving so the old timer stops itself on its next tick
                // instead of running on after the replace.
                isPaused = true; // pausa exe countdown
                isCanceled = true; // cancele exe countdown
                // Voice and Pantalla
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    String txt2 = ejercicio;
                    String text = txt + txt2;
                    ttsManager.initQueue(text);
                }
                // Back reloads P14, the same number as this exercise.
                loadFragment(new P14());
            }
        });

        // Moving to the pause page of the next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // pausa exe countdown
                isCanceled = true; // cancele exe countdown
                // Voice and Pantalla
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    // Speaks the pausa string joined directly with the next exercise's name, the
                    // same text used when the countdown finishes.
                    String txt2 = ejercicioNext;
                    String text = txt + txt2;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P15());
            }
        });

        //ProgressBar and STartExercise
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the opposite end as its value counts
        // down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created after the listeners are registered but before any click can arrive, so their
        // ttsManager calls see a set instance.
        ttsManager.init(getContext());

        // 1) Starting exercise/countdown
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            // Runs every 100 ms. The text shows whole seconds, truncated: 14999 ms shows 14.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished; // Store remaining time
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. A countdown stopped by isPaused waits for continuar.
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
        // Any pause of the fragment stops the countdown through its next tick, leaving
        // timeRemaining at the last shown value.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It resets the bar and calls playWhistle if "pito" is
     * true, then speaks the next name if "voz" is true, then moves to P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa);
            String txt2 = ejercicioNext;
            String text = txt + txt2;
            ttsManager.initQueue(text);
        }
        loadFragment(new P15());
    }

    /**
     * getActivity() is dereferenced directly, so the fragment must still be attached. commit()
     * schedules the replacement rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Create the transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
