/*
 * Counts down the rest before the eleventh exercise of the Dia16 routine and shows its title and
 * gif, both taken from Dia16's static fields. Inside onCreateView, the layout is filled, the click
 * handlers are attached and a countdown of Dia16.timePause seconds begins. When it finishes it can
 * play a whistle and speak the exercise name, then hands the screen to M11. Because no timer is
 * stored, every stop goes through the isPaused and isCanceled flags, which each tick checks before
 * cancelling itself. Continuar resets both flags and starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M11;

/**
 * State below is read and written by both timers, every click handler and onPause.
 */
public class P11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; the tick code divides by duration * 10 to get a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any of pause, info, back, forward or onPause sets this, and the next tick of a live timer
     * then cancels it.
     */
    private boolean isPaused = false;
    /**
     * Only back and forward set this; Continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recent millisUntilFinished. It is still 0 if Continuar is pressed before the
     * first tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P11() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise, spoken when going back; the remaining fields belong to the
        // exercise about to start.
        ejercicio0Name = Dia16.ejercicio10;
        ejercicioName = Dia16.ejercicio11;
        ejercicioDesc = Dia16.desc11;
        ejercicioGif  = Dia16.gif11;
        ejercicioVideo  = Dia16.video11;

        TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide supplies the frames, but start and stop of the animation are handled by this
        // fragment.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Agrega icon
        ImageView tick = view.findViewById(R.id.ejer11);
        // Marks the eleventh slot in the icon row, tinted dark red with SRC_IN.
        tick.setImageResource(R.drawable.ic_ejercicios);
        tick.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        // 100 raw pixels, written into the params before the first layout pass.
        tick.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Pone onClick para ir a leer descripcion de ejercicio
        LinearLayout layoutDesc = view.findViewById(R.id.info);

        layoutDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses both the gif and the countdown, so the user comes
                // back to a paused screen.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Poner texto Preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia16.timePause);

        //set custom progress bar to show the remaining time
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a duration of 20 gives 20000 ms.
        long millisInFuture = (duration) * 1000;

        //Button Pause
        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // timeRemaining is left as it was, so Continuar picks up where the countdown
                // stopped.
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" defaults to true, so speech plays unless it has been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String haceloContinuo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(haceloContinuo);
                }
            }});

        //Button Back
        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                // With both flags set, the live timer cancels itself rather than reaching onFinish
                // after the switch.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the preceding exercise name, then M10 replaces this fragment.
                    String next_exercise = ejercicio0Name;
                    ttsManager.initQueue(next_exercise);
                }

                loadFragment(new M10());
            }});

        //Button Forward
        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the exercise that M11 will show.
                    String next_exercise = ejercicioName;
                    ttsManager.initQueue(next_exercise);
                }
                loadFragment(new M11());
            }});

        //Button Continuar
        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String haceloContinuo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(haceloContinuo);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A fresh timer is started because the old one cancelled itself when it saw the
                // pause flag.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Moves on to M11 silently; only the first timer whistles and speaks.
                        loadFragment(new M11());
                    }
                }.start();
            }});

        //Tiempo del CounDownTimer
        new CountDownTimer(millisInFuture, 100) {
            // Runs from view creation, ticking every 100 ms.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The value begins at 100 (20000 / 200) and falls toward 0.
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it has been disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String next_exercise = ejercicioName;
                    ttsManager.initQueue(next_exercise);
                }

                // The last tick may leave some progress showing, so the bar is zeroed here.
                progressBar.setProgress(0);

                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif only; the countdown does not restart by itself.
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
        // Going to the background stops the countdown through isPaused.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. This needs the fragment to still be attached so that
     * getActivity() is non-null, and the commit takes effect asynchronously.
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
