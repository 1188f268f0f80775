/*
 * Runs the timed rest screen shown before exercise 12 of this day. It counts down from
 * Dia02.timePause seconds and then replaces itself with M12. onCreateView reads the exercise data
 * from static fields of Dia02, wires the buttons and starts the first countdown. Every timer and
 * button shares the isPaused, isCanceled and timeRemaining fields: once either flag is set, a
 * running timer stops itself on its next tick, and timeRemaining keeps the last time left so the
 * continue button can start a fresh timer from there. The left and right buttons jump straight to
 * M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M12;

public class P12 extends Fragment {

    /**
     * Speech helper created and initialised in onCreateView; every spoken cue goes through its
     * initQueue and only plays when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia02.timePause and reused to scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info buttons and by onPause; a timer that sees it true cancels itself,
     * and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through the left or right buttons, so a running timer stops instead of
     * reaching onFinish and loading M12 after the user has already moved on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last handled tick; stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The name of exercise 11 is announced on going back; the exercise 12 fields fill the
        // title, the details screen and the cue spoken when the rest ends.
        ejercicio0Name = Dia02.ejercicio11;
        ejercicioName = Dia02.ejercicio12;
        ejercicioDesc = Dia02.desc12;
        ejercicioGif = Dia02.gif12;
        ejercicioVideo = Dia02.video12;
        ((TextView) rootView.findViewById(R.id.titulo)).setText( ejercicioName );

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Tints the ejer12 indicator red and sets its height to 100; the value goes straight into
        // the layout params, so it is in pixels, not dp.
        ImageView ejer = rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark ), PorterDuff.Mode.SRC_IN);
        int dpx = 100;
        ejer.getLayoutParams().height = dpx;
        // Local copies captured by the info listener, holding the values as they were when the
        // view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the animation and pauses the countdown, so on return
                // the rest only resumes after the continue button is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu );
                intent.putExtra("desc", des );
                intent.putExtra("gif", g );
                intent.putExtra("video", v );
                startActivity(intent);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold a whole number of seconds, as Integer.parseInt throws
        // NumberFormatException otherwise.
        String durationStr =  Dia02.timePause;
        duration = Integer.parseInt(durationStr);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation( 180 );
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed as an int and then widened; for example, 30 seconds gives 30000
        // ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;
        int countDownInterval = 100;

        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer cancels itself on its next tick, and
                // timeRemaining keeps the last value it saved.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textPausa  = getResources().getString( R.string.sn_pause );
                    ttsManager.initQueue( textPausa );
                }

            }
        });
        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself rather than finishing and
                // loading M12 over M11.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue( ejercicio0Name );
                }
                loadFragment(new M11() );
            }
        });
        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest and goes straight to M12, stopping the running timer the same way
                // as the left button.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue( ejercicioName );
                }
                loadFragment(new M12() );
            }
        });
        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String textwt  = getResources().getString( R.string.sn_weiter );
                    ttsManager.initQueue( textwt );
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent left of the full rest: ms / (duration * 10).
                            // With duration 30 and 15000 ms left, that gives 15000 / 300 = 50, so
                            // a resumed timer keeps the scale of the full rest.
                            int progress =(int)(millisUntilFinished/(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M12() );
                    }
                }.start();
            }
        });
        // The first countdown, started as soon as the view is built.
        new CountDownTimer( millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress =(int)(millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every handled tick so the continue button can resume close to where
                    // the pause happened.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // "pito" controls the whistle and "voz" the spoken name; both default to true when
                // the preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle( getContext() );
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(  ejercicioName );
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12() );
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on every start, including after returning from the details
        // screen, while the countdown stays paused.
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
        // Leaving the foreground pauses the countdown the same way as the pause button.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main with the given fragment; getActivity() is
     * dereferenced, so this fragment must still be attached when it is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
