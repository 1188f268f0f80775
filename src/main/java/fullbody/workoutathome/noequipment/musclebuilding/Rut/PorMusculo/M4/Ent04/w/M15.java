/*
 * Runs the timed screen for exercise 15, the last one in this sequence: it shows exercise 15's
 * title and gif from M4_4Activity's static fields and counts down timeSerie seconds. Timers and
 * buttons coordinate through isPaused, isCanceled and timeRemaining, so pausing cancels the timer
 * at its next tick and continue starts a new one from the time left. The right arrow is hidden, so
 * the screen moves forward only when the countdown ends, which shows an end message and replaces
 * the screen with MFinal; the left arrow goes to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P15;

public class M15 extends Fragment {

    /**
     * Created near the end of onCreateView; only handlers and onCountdownFinish use it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set length in seconds, used both for the first timer and for scaling progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Read by every active timer on each tick; true makes it cancel.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow, since the right arrow is hidden on this screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, 0 before any tick; continue resumes from it.
     */
    private long timeRemaining = 0;
    /**
     * No next-exercise name is kept, since nothing follows in this sequence.
     */
    String ejercicio;
    String desc,gif,video;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M4_4Activity.ejercicio15;
        desc = M4_4Activity.desc15;
        gif = M4_4Activity.gif15;
        video = M4_4Activity.video15;


        TextView  titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Obtén una referencia al GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Effectively final copies captured by the info-card listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Icon height in raw pixels.
        params.height = 100;

        LinearLayout cardInfo = view.findViewById(R.id.info);

        cardInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The detail screen opens with the countdown paused and the gif stopped; continue
                // resumes both.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                startActivity(intent);

            }
        });


        // Series duration in seconds comes from the activity
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = M4_4Activity.timeSerie;
        // NumberFormatException if timeSerie holds anything but an integer; "20" gives 20 seconds.
        duration = Integer.parseInt(timeSerie);

        ImageView buttonContinue = view.findViewById(R.id.continuar);

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or it would cancel on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                // Picks up from timeRemaining in 100 ms ticks; completion leads to the same end
                // routine as the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 8000 ms left shows progress
                            // 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Continue cue, spoken when "voz" is true or missing.
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.sn_weiter);
                    String texto = vozPausa;
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.sn_pause);
                    String texto = vozPausa;
                    ttsManager.initQueue(texto);
                }
                // Timer stops within one tick; timeRemaining keeps the value continue will use.
                isPaused = true;
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer before the screen is swapped for P15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.pausa);
                    // Announces the current exercise's name after the pause text.
                    String texto = vozPausa+ejercicio;
                    ttsManager.initQueue(texto);
                }
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });



        // Find your ImageView
        ImageView buttonRight = view.findViewById(R.id.right);

        // Hide the ImageView
        buttonRight.setVisibility(View.GONE);

        // With the right arrow hidden above, the countdown end is the only way forward to MFinal.
        progressBar = view.findViewById(R.id.progressBar);

        // Rotate the ProgressBar 180 degrees to reverse the progress direction
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before the timer starts so later handlers can speak.
        ttsManager.init(getContext());
        // Start the countdown
        new CountDownTimer(duration * 1000, 100) {
            // First timer: duration * 1000 ms, e.g. 20000 for a 20-second set, checked every 100
            // ms.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el valor de timeRemaining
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
        // Restarts only the gif; the countdown still needs continue after a pause.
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
        // Stops the countdown whenever the fragment is paused.
        isPaused = true;
    }

    /**
     * Ends the session: it empties the bar, sets the timer text to the end string, stops the gif,
     * whistles if "pito" allows, speaks the end string if "voz" allows, then shows MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String vozPausa = getResources().getString(R.string.end);
            String texto = vozPausa;
            ttsManager.initQueue(texto);
        }

        Fragment newFragment = new MFinal();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() is dereferenced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // MFinal replaces this screen in content_main once the asynchronous commit runs.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
