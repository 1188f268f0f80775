/*
 * Shows one timed cool-down exercise: it copies the title, description, GIF and video of entry 10
 * (and the title of entry 11) from the static fields of CoolEnt07, plays the GIF and counts down
 * CoolEnt07.timeSerie seconds on a number and a progress bar. The continue, pause, info, left and
 * right buttons all steer the countdown through the shared fields isPaused, isCanceled and
 * timeRemaining, because a running timer is only stopped from inside its own onTick. When the
 * count runs out, or on left or right, the fragment replaces itself in R.id.content_main with P10
 * or P11, optionally speaking a cue through TTSManager and playing a whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P11;

public class M10 extends Fragment {

    /**
     * Filled from CoolEnt07 in onCreateView; ejercicio is spoken on the left button and
     * ejercicioNext on the right button and when the countdown ends.
     */
    String ejercicio;
    String  desc;
    String gif;
    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from CoolEnt07.timeSerie; it sizes the first countdown
     * and scales every progress value.
     */
    private int duration;
    private TextView textView;
    /**
     * Default preferences, read for the "voz" key that gates spoken cues and the "pito" key that
     * gates the whistle, both taken as true when unset.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation, so whatever CoolEnt07 holds at that moment is what this
        // screen shows and passes on.
        ejercicio=CoolEnt07.ejercicio10;
        desc=CoolEnt07.desc10;
        gif=CoolEnt07.gif10;
        video=CoolEnt07.video10;
        ejercicioNext=CoolEnt07.ejercicio11;


        final TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; onStart, onStop, onPause and the buttons then start
        // and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener below can capture them.
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v1 =video;

        final ImageView imageViewEjercicio =  v.findViewById(R.id.ejer10);

            // Marks the layout's ejer10 image with ic_tool_8 and sets its height to 100 pixels.
            imageViewEjercicio.setImageResource( R.drawable.ic_tool_8);
            imageViewEjercicio.getLayoutParams().height=100;

        final LinearLayout ll =v.findViewById(R.id.info);
        ll.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses like the pause button: the flag makes the next
                // tick cancel the timer, and continue later resumes from timeRemaining.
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
        // parseInt throws NumberFormatException if timeSerie is not a whole number; a value of 0
        // makes duration * 10 zero, so any tick would throw ArithmeticException.
        duration = Integer.parseInt(timeSerie);

        final ImageView continuar = (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would see them and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // A new timer continues from the last value saved by the ticks; paused with 12,400
                // ms left, it restarts at 12,400 and shows 12.
                long timeRemaining1 = timeRemaining;
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Pausing never stops a timer directly; the flags are checked here and
                            // the timer cancels itself on its next tick, about 100 ms later at
                            // most.
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of the total: with duration 30, 15,000
                            // ms left gives 15000 / 300 = 50.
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

                // Spoken cue for resuming, only when "voz" is on.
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
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of counting on and reaching onFinish after this fragment is gone.
                isPaused = true;
                isCanceled=true;

                if( sharedPref.getBoolean("voz", true)){
                    String lang_val = getResources().getString(R.string.pausa);
                    String ejer=ejercicio;
                    // Speaks the pausa string followed by this exercise's title, then shows P10.
                    ttsManager.initQueue(lang_val+ejer);
                }

                loadFragment(new P10());
            }
        });

        ImageView right = (ImageView)v.findViewById(R.id.right);
        right.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;

                if( sharedPref.getBoolean("voz", true)){
                    String lang_val = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the next exercise's title, the same cue
                    // onCountdownFinish gives, then shows P11.
                    ttsManager.initQueue(lang_val+ejercicioNext);
                }

                loadFragment(new P11());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its progress falls toward 0.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        // Created before the view is returned, so it exists before any button click or timer
        // callback can reach initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as int before widening to long; 30 seconds gives 30,000 ms.
        long totalTime = duration * 1000;

        // The first countdown starts as soon as the view is built, without any button press.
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
        // Restarts only the GIF; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the screen pauses the countdown so it cannot run out and switch fragments while
        // the screen is not shown.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Reached only when a timer runs down without its flags being set; empties the bar,
        // optionally whistles and announces the next exercise, then moves on to P11.
        progressBar.setProgress(0);

        if( sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if( sharedPref.getBoolean("voz", true)){
            String lang_val = getResources().getString(R.string.pausa);
            String ejer=ejercicioNext;
            ttsManager.initQueue(lang_val+ejer);
        }

        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's support fragment manager, so the fragment must still be
        // attached; getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
