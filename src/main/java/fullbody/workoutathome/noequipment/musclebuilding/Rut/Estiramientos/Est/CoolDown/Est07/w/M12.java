/*
 * Shows one timed cool-down exercise: it copies the title, description, GIF and video of entry 12
 * (and the title of entry 13) from the static fields of CoolEnt07, plays the GIF and counts down
 * CoolEnt07.timeSerie seconds on a number and a progress bar. Continue, pause, info, left and
 * right steer the countdown through the shared fields isPaused, isCanceled and timeRemaining,
 * because a running timer is stopped only from inside its own onTick. When the count runs out, or
 * on left or right, the fragment replaces itself in R.id.content_main with P12 or P13, optionally
 * with a TTSManager cue and a whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P13;

public class M12 extends Fragment {

    /**
     * Filled from CoolEnt07 in onCreateView; ejercicio is spoken on left, ejercicioNext on right
     * and when the countdown ends.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from CoolEnt07.timeSerie; it sizes the first countdown and scales
     * the progress values.
     */
    private int duration;
    private TextView textView;
    /**
     * Default preferences, read for "voz" (spoken cues) and "pito" (whistle), both taken as true
     * when unset.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is created, so later changes to CoolEnt07 do not reach this
        // screen.
        ejercicio=CoolEnt07.ejercicio12;
        desc=CoolEnt07.desc12;
        gif=CoolEnt07.gif12;
        video=CoolEnt07.video12;
        ejercicioNext=CoolEnt07.ejercicio13;


        final TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; the lifecycle methods and buttons then start and stop
        // its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the anonymous info listener to capture.
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v1 =video;

        final ImageView imageViewEjercicio =  v.findViewById(R.id.ejer12);

            // Marks the layout's ejer12 image with ic_tool_8 and sets its height to 100 pixels.
            imageViewEjercicio.setImageResource( R.drawable.ic_tool_8);
            imageViewEjercicio.getLayoutParams().height=100;

        final LinearLayout ll =v.findViewById(R.id.info);
        ll.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses like the pause button; the next tick cancels
                // the timer and continue resumes from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the extras "titulo", "desc", "gif" and
                // "video".
                Intent intent=new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String  timeSerie = CoolEnt07.timeSerie;
        // parseInt throws NumberFormatException on a non-numeric timeSerie; 0 makes duration * 10
        // zero, so any tick would throw ArithmeticException.
        duration = Integer.parseInt(timeSerie);

        final ImageView continuar = (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last value saved by a tick; paused with 21,300 ms left, the new
                // timer starts at 21,300 and shows 21.
                long timeRemaining1 = timeRemaining;
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are only checked here, so a pause takes effect on the next
                        // tick, about 100 ms later at most.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of the total: with duration 40, 10,000
                            // ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken resume cue, only when "voz" is on.
                if( sharedPref.getBoolean("voz", true)){
                    String lang_val = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(lang_val);
                }
            }
        });

        ImageView pausar = (ImageView)v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if( sharedPref.getBoolean("voz", true)){
                    String lang_val = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(lang_val);
                }

                isPaused = true;
            }
        });

        ImageView left = (ImageView)v.findViewById(R.id.left);
        left.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer cancels itself on its next tick instead of
                // finishing after the fragment is replaced.
                isPaused = true;
                isCanceled=true;

                if( sharedPref.getBoolean("voz", true)){
                    String lang_val = getResources().getString(R.string.pausa);
                    // Speaks the pausa string plus this exercise's title, then shows P12.
                    String ejer=ejercicio;
                    ttsManager.initQueue(lang_val+ejer);
                }

                loadFragment(new P12());
            }
        });

        ImageView right = (ImageView)v.findViewById(R.id.right);
        right.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if( sharedPref.getBoolean("voz", true)){
                    // Speaks the pausa string plus the next exercise's title, as onCountdownFinish
                    // does, then shows P13.
                    String lang_val = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(lang_val+ejercicioNext);
                }

                loadFragment(new P13());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its progress falls toward 0.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        // Created before the view is returned, so it exists before any click or timer callback can
        // use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long; 40 seconds gives 40,000 ms.
        long totalTime = duration * 1000;

        // The first countdown starts immediately when the view is built.
        new CountDownTimer(totalTime, 100) {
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
                onCountdownFinish();
            }
        }.start();

        return v;

    }

    // Milliseconds left on the countdown, used to resume after a pause
    private long timeRemaining = 0;

    /**
     * Set by pause, info, left, right and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right; cleared by continue.
     */
    private boolean isCanceled = false;

    private TTSManager ttsManager = null;


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continue.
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
        // Pausing on leave stops the countdown from running out and switching fragments while the
        // screen is not shown.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Runs only when a timer runs down with neither flag set; empties the bar, optionally
        // whistles and names the next exercise, then loads P13.
        progressBar.setProgress(0);

        if( sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if( sharedPref.getBoolean("voz", true)){
            String lang_val = getResources().getString(R.string.pausa);
            String ejer=ejercicioNext;
            ttsManager.initQueue(lang_val+ejer);
        }

       loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached here, since getActivity() returns null after
        // detaching.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
