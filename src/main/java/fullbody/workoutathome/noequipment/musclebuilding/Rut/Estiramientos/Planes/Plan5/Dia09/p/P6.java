/*
 * Runs a timed rest screen before the exercise stored in Dia09's ejercicio06, desc06, gif06 and
 * video06 fields, then hands off to that exercise's M6 screen. onCreateView fills the view from
 * Dia09's static fields, wires the pause, continue, previous, next and info controls, and starts a
 * countdown of Dia09.timePause seconds that ticks every 100 ms. The timers and the controls share
 * three fields: isPaused, isCanceled and timeRemaining. Raising either flag makes a running timer
 * cancel itself on its next tick, and continue starts a new timer from the last saved time. Every
 * exit goes through loadFragment, back to M5 or forward to M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M6;

public class P6 extends Fragment {
    //TTS
    private TTSManager ttsManager = null;

    /**
     * Holds the settings read below: "voz" gates every spoken cue and "pito" gates the whistle,
     * and both default to true when unset.
     */
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia09.timePause. It also sets the divisor used to
     * turn the time left into a progress value.
     */
    private int duration;

    // Ejercicios
    String ejercicio0Name;
    /**
     * The exercise that follows this rest: its name is the title and the spoken cue, and all four
     * strings go to the info screen. ejercicio0Name above is the exercise before the rest, spoken
     * only when the user steps back.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Both flags are read only inside the timers' onTick. Once either is true, the running timer
     * cancels itself at its next tick, so a flag never stops a timer between ticks.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; continue restarts from
     * here. It stays 0 until one such tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio05;
        ejercicioName = Dia09.ejercicio06;
        ejercicioDesc = Dia09.desc06;
        ejercicioGif = Dia09.gif06;
        ejercicioVideo = Dia09.video06;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this step in the row of exercise icons: ejer6 gets the exercise icon tinted dark
        // red and a height of 100 pixels.
        ImageView ejercicioCount = (ImageView) view.findViewById(R.id.ejer6);
        ejercicioCount.setImageResource(R.drawable.ic_ejercicios);
        ejercicioCount.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioCount.getLayoutParams();
        layoutParams.height = 100;

        // Detalles del ejercicio
        final String titu = ejercicioName;
        // Final copies of the fields, so the anonymous info listener can capture them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Opening the details stops the gif and raises isPaused, so the countdown cancels itself.
        // Nothing resumes the countdown when the user returns; they have to press continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v_info) {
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


        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // SHARED PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIME FOR PAUSE
        final String timePause = Dia09.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(timePause);

        // PROGRESSBAR
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long timerDuration = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        // Pause stops the gif, raises isPaused and speaks the sn_pause string when voice is on.
        // The timer stops at its next tick, leaving timeRemaining at the last value it recorded.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        // Previous: raises both flags so the timer cancels itself, speaks the previous exercise's
        // name, and replaces this screen with M5.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);

                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        // Skip ahead: ends the rest at once and opens M6, speaking the exercise name as onFinish
        // does but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        // Resume: speaks sn_weiter, restarts the gif, clears both flags and starts a new timer for
        // timeRemaining milliseconds.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start);
                }

                // GIF start animation
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                final long timeLeft = timeRemaining;

                new CountDownTimer(timeLeft, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full rest still left, scaled to 100.
                            // With duration 20 the divisor is 200, so 10000 ms left gives 50 and
                            // 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else {
                            this.cancel();
                        }

                    }

                    // A resumed countdown that reaches its end goes straight to M6, with no
                    // whistle or spoken name, unlike the first timer's onFinish.
                    public void onFinish() {

                        Fragment fragment = new M6();
                        loadFragment(fragment);

                    }

                }.start();


            }
        });

        // The first countdown starts as soon as the view is built and covers the full rest.
        new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown with the remainder dropped, so 19999 ms left
                    // displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else {
                    this.cancel();
                }

            }

            // End of the rest: the whistle and spoken name play if enabled, the bar is emptied,
            // and then M6 takes over.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M6();
                loadFragment(fragment);

            }

        }.start();


        return view;
    }

    //GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment starts again, for example after the info screen
        // closes. The countdown is not resumed here.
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
        // Raising isPaused here means that leaving the screen, whether to the info screen or to
        // the background, makes the running timer cancel itself at its next tick.
        isPaused = true;
    }

    /**
     * There is no addToBackStack call, so this rest screen is dropped once it is replaced, and the
     * back button does not return to it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // siguiente fragment no tendrá flecha atras
        fragmentTransaction.commit();

    }
}
