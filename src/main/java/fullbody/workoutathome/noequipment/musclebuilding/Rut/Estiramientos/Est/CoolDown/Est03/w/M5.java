/*
 * Runs one timed step of a cool-down sequence, using the fifth entry's title, description, GIF and
 * video from CoolEnt03's static fields, and counts down the series length parsed from
 * CoolEnt03.timeSerie. The running timer's tick callback shares isPaused, isCanceled and
 * timeRemaining with the button listeners. Setting either flag makes the timer cancel itself on
 * its next tick, and the continue button starts a new timer from the last recorded timeRemaining.
 * When time runs out, or the right arrow is tapped, it can whistle and speak the next exercise
 * name, then swaps itself for a new P6. The left arrow swaps it for a P5 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P6;

public class M5 extends Fragment {

    String ejercicio, ejercicioNext;
    String desc, video, gif;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, parsed from CoolEnt03.timeSerie; it also scales remaining
     * milliseconds into progress-bar units.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; every tick checks
     * it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a running timer; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 05 supplies this step and slot 06 the name announced as next, so CoolEnt03 must
        // hold these values before the view is created.
        ejercicio = CoolEnt03.ejercicio05;
        desc = CoolEnt03.desc05;
        gif = CoolEnt03.gif05;
        video = CoolEnt03.video05;
        ejercicioNext = CoolEnt03.ejercicio06;


        //Nombre Ejercicio
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Gif ejercicio
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif value asynchronously, so the animation may appear
        // after the view is returned.
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies give the info listener the exercise data as it stood when this view
        // was built.
        final String titulo_ej = ejercicio;
        final String desc_ej = desc;
        final String gif_ej = gif;
        final String video_ej = video;

        //Imagen Ejercicio 5
        ImageView ej1 = (ImageView) v.findViewById(R.id.ejer5);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // changes the height to the specified *pixels*
        ej1.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused makes the timer cancel on its next tick;
                // coming back from the detail screen does not restart it, only continue does.
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_ej);
                intent.putExtra("desc", desc_ej);
                intent.putExtra("gif", gif_ej);
                intent.putExtra("video", video_ej);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so a
        // bad value stops view creation here.
        duration = Integer.parseInt(CoolEnt03.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a duration of 30 the divisor is 300, so 30000 ms left gives 100
                            // and 15000 ms gives 50; the bar drops toward 0 as time runs out.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Speech is on unless the preference "voz" is saved as false; every announcement
                // in this class checks the same key.
                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tex);
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tex);
                }

                // This only sets the flag; the timer stops itself on its next tick.
                isPaused = true;

            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before leaving so the timer's next tick cancels it rather
                // than updating views of a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.pausa);
                    // Speaks the pausa text followed by the current exercise name while moving
                    // back to P5.
                    tex = tex + ejercicio;
                    ttsManager.initQueue(tex);
                }
                loadFragment(new P5());
            }
        });


        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.pausa);
                    // Uses the same announcement and target as onCountdownFinish, so skipping
                    // ahead matches a completed countdown.
                    tex = tex + ejercicioNext;
                    ttsManager.initQueue(tex);
                }
                loadFragment(new P6());
            }
        });


        // Get reference to the progress bar and text view, and rotate the progress bar
        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the fill shrinks from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Creating ttsManager after the listeners works because they use it only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown stays paused.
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
        // Leaving the screen sets isPaused, so the timer stops on its next tick and the user must
        // press continue after returning.
        isPaused = true;
    }

    // Method called when the countdown timer finishes
    private void onCountdownFinish() {

        // The last tick can leave the bar above zero: at duration 30 with 300 ms left it shows 1.
        // This forces it to 0.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is saved as false.
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String tex = getResources().getString(R.string.pausa);
            tex = tex + ejercicioNext;
            ttsManager.initQueue(tex);
        }


        // Load the next pause fragment
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in content_main with the given fragment without adding to the back
     * stack, so Back does not return to this step. The fragment must still be attached, because
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
