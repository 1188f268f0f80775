/*
 * Shows a rest countdown before the exercise held in Dia09's "10" fields, then hands over to that
 * exercise's screen. onCreateView reads the previous and upcoming exercise data from Dia09's
 * static fields, shows the upcoming title and GIF, and starts a countdown of Dia09.timePause
 * seconds that drives the timer text and the progress bar. The buttons and the countdown callbacks
 * share isPaused, isCanceled and timeRemaining: pausing or navigating sets the flags, a running
 * countdown checks them on each tick and cancels itself, and continuing starts a fresh countdown
 * from timeRemaining. Finishing or skipping loads M10 through loadFragment, and going back loads
 * M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when the user goes back; the other
     * four describe the upcoming exercise and are passed to the detail screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private GifImageView gifImageView;

    //Chrono
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds. It sets the countdown's total milliseconds and is also the divisor
     * that scales the remaining milliseconds to a 0–100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Both flags are polled by whichever countdown is running; either one being true makes that
     * countdown cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise name is kept only so the back button can announce it.
        ejercicio0Name = Dia09.ejercicio09;
        ejercicioName = Dia09.ejercicio10;
        ejercicioDesc = Dia09.desc10;
        ejercicioGif = Dia09.gif10;
        ejercicioVideo = Dia09.video10;

        TextView mDescr = (TextView) rootView.findViewById(R.id.titulo);
        mDescr.setText(ejercicioName);

        //GIF
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = (ImageView) rootView.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        // The icon is tinted with the dark red color, and its height is set in pixels, not dp.
        img.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // The listener below is an anonymous class, so it captures these final copies of the
        // fields.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, which stops on its next tick; it does
                // not restart on return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView mPausa = (TextView) rootView.findViewById(R.id.textPausa);
        mPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so it drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        //Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the countdown; for example 30 becomes 30000.
        int final_duration = duration * 1000;

        ImageView start = (ImageView) rootView.findViewById(R.id.pausa);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. The running countdown sees isPaused within
                // about 100 ms and cancels itself, leaving timeRemaining at its last tick value.
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless the user has
                // turned it off.
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView mvUser = (ImageView) rootView.findViewById(R.id.left);
        mvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running countdown, so it cannot reach onFinish and
                // replace the fragment a second time after this navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Going back shows M9 and announces the previous exercise name.
                loadFragment(new M9());
            }
        });

        ImageView bRegistro = (ImageView) rootView.findViewById(R.id.right);
        bRegistro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Skipping loads the same M10 screen the countdown would load on finishing.
                loadFragment(new M10());
            }
        });

        ImageView restart = (ImageView) rootView.findViewById(R.id.continuar);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Clearing both flags lets the new countdown below run; a countdown that has
                // already cancelled itself does not restart.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the timer from the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full pause still left. With
                            // duration 30 and 15000 ms left, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved on every tick, so a later pause resumes with at most about one
                            // 100 ms step lost.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                timer.start();
            }
        });
        //RUN TIMER

        CountDownTimer timer = new CountDownTimer(final_duration, 100) {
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
                // The "pito" preference, default true, controls the whistle at the end of the
                // pause.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    String texto = ejercicioName;
                    // The upcoming exercise's name is announced as its screen is loaded.
                    ttsManager.initQueue(texto);
                }
                // The last tick can leave the bar above zero, so it is cleared before the next
                // screen is loaded.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF, not the countdown; onStop stops the GIF again.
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
        // Leaving the screen pauses the countdown as well, so after coming back the user must
        // press continue to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
