/*
 * Counts down the rest before exercise 15 of this day while showing that exercise's title and
 * animated image. Reaching zero plays a whistle, speaks the exercise name and replaces this screen
 * with M15. Every button talks to the live timer only through the isPaused and isCanceled fields,
 * which it checks on each tick before cancelling itself. The continue button builds a new timer
 * from timeRemaining, the value stored by the last tick that updated the view.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private  TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds. It sets the first timer's length, and times ten it is the divisor
     * for the progress percentage.
     */
    private int duration;
    /**
     * Shared with every timer made here; the first tick that sees either flag set cancels its own
     * timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the view; it is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 14's name, spoken only on the back arrow; the remaining fields describe
        // exercise 15, the one this rest leads into.
        ejercicio0Name = Dia05ActTime.ejercicio14;
        ejercicioName = Dia05ActTime.ejercicio15;
        ejercicioDesc = Dia05ActTime.desc15;
        ejercicioGif = Dia05ActTime.gif15;
        ejercicioVideo = Dia05ActTime.video15;

        TextView nombreEjer = view.findViewById(R.id.titulo);
        nombreEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this position in the exercise strip with a red tint and a layout height of
        // 100 pixels.
        ImageView imageView14 = view.findViewById(R.id.ejer15);
        imageView14.setImageResource(R.drawable.ic_ejercicios);
        imageView14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView14.getLayoutParams();
        params.height = 100;

        // Local copies of the fields that the info listener below can capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The detail screen pauses the countdown, and returning from it leaves the
                // countdown paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailActIntent = new Intent(getContext(), DetailActCls.class);
                detailActIntent.putExtra("titulo", titu);
                detailActIntent.putExtra("desc", des);
                detailActIntent.putExtra("gif", g);
                detailActIntent.putExtra("video", v);
                startActivity(detailActIntent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Expects a positive whole number as text. A non-number makes parseInt throw, and zero
        // would later divide by zero in onTick.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking bar empties from the far side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Multiplied as int before widening to long; for example, 45 seconds gives 45000.
        long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer keeps running until its next tick sees the flag, at most about 100 ms
                // later; timeRemaining then holds the paused position.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String voiceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags cancels the live timer before the swap. This arrow announces
                // exercise 14 and loads M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String voiceText = ejercicio0Name;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M14());
            }
        });

        ImageView righ = view.findViewById(R.id.right);
        righ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early, announces exercise 15 and loads M15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String voiceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceText);
                }
                // Resuming clears both flags and starts a second timer from timeRemaining. Its
                // finish loads M15 without the whistle or spoken name.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the pause still left, out of 100. With
                            // duration 20 and 5000 ms left, the result is 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts immediately and ticks every 100 ms, so the label and bar refresh ten times a
        // second.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {

                // The whistle and voice each play unless their preference has been saved as false.
                if (sharedPref.getBoolean("pito",true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown remains paused from onPause until continue
        // clears the flag.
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
        // The flag makes the running timer cancel on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main. It needs the fragment to be attached so
        // getActivity is not null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
