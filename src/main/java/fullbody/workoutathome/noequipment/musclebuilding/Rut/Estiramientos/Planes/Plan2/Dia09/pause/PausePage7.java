/*
 * Runs the rest countdown before the seventh exercise of this day's plan, showing that exercise's
 * name and GIF and offering its details, all read from static fields of Dia09. A CountDownTimer
 * started in onCreateView updates the seconds text, the progress bar and timeRemaining. When it
 * runs out it may whistle and speak the exercise name before swapping in M7. The listeners and
 * onPause stop the countdown only through the isPaused and isCanceled flags, which the timer
 * checks on each tick. Continue starts a fresh timer from timeRemaining, while back and next leave
 * at once for M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w.M7;

public class PausePage7 extends Fragment {
    private TTSManager ttsManager=null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    /**
     * Set by the info link, pause, back, next and onPause, and cleared only by continue; the
     * running timer is never cancelled directly, it reads this flag on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting point for continue, so time
     * spent paused is not counted. Stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when back goes to M6; the other four
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia09's static fields must be filled before this fragment is created; suffix 06 is the
        // previous exercise and 07 the upcoming one.
        ejercicio0Name = Dia09.ejercicio06;
        ejercicioName = Dia09.ejercicio07;
        ejercicioDesc = Dia09.desc07;
        ejercicioGif = Dia09.gif07;
        ejercicioVideo = Dia09.video07;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);


       // Glide loads ejercicioGif into the view asynchronously; starting and stopping the
       // animation is left to the lifecycle callbacks and listeners.
       gifImageView = view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // change the height programmatically
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // LayoutParams height is in raw pixels rather than dp, so the tinted icon's size depends
        // on screen density.
        params.height =100;

        // Final copies captured by the listener, so the detail screen receives the values read
        // when this view was created.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);


        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Viewing the details pauses the countdown; it stays stopped after returning until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        //pause

        TextView textPrepare = (TextView) view.findViewById(R.id.textPausa);
        textPrepare.setText(R.string.preparate);

        // progress
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold whole seconds as text; a non-numeric value makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as the value drops.
        progressBar.setRotation(180);  // change its direction/sense

        textView = (TextView) view.findViewById(R.id.timer);

        // Tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {

                // Pausing or leaving only sets flags, so the timer cancels itself on the first
                // tick after they change.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales time left to 0–100 of the whole pause: with timePause "20", 5,000 ms
                    // left gives 5000 / 200 = 25. The seconds text is truncated, so 4,900 ms shows
                    // 4.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" whistle and "voz" speech settings both count as on when never stored.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String mainText = ejercicioName;
                    ttsManager.initQueue(mainText);
                }

                progressBar.setProgress(0);

                // Puts a new M7 into the activity's content_main container once the rest is over.
                loadFragment(new M7());

            }
        }.start();

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Stops the GIF and flags a pause so the countdown cancels; timeRemaining keeps the last
        // tick's value for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String mainText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mainText);
                }
            }
        });

        // anterior
        ImageView imageViewBack = (ImageView) view.findViewById(R.id.left);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled makes the countdown cancel on its next tick instead of later
                // loading M7 from onFinish; the previous exercise's name is spoken.
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)) {
                    String mainText = ejercicio0Name;
                    ttsManager.initQueue(mainText);
                }

                loadFragment(new M6());
            }
        });

        // siguiente
        ImageView imageViewNext = (ImageView) view.findViewById(R.id.right);
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping stops the countdown the same way and goes straight to M7, speaking the
                // next name as onFinish would, but with no whistle.
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)) {
                    String mainText = ejercicioName;
                    ttsManager.initQueue(mainText);
                }

                loadFragment(new M7());
            }
        });

        // continueTTS
        ImageView imageViewContinue = (ImageView) view.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a new timer from timeRemaining, since the first
        // timer cancelled itself and cannot resume.
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz",true)) {
                    String mainText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mainText);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;

                long timeRemaining1 = timeRemaining;
                // Progress still divides by the original duration, so the bar continues from where
                // it stopped instead of refilling.
                new CountDownTimer(timeRemaining1, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The resumed countdown ends by going straight to M7, without the whistle,
                    // spoken name or progress reset of the first timer.
                    public void onFinish() {


                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        return view;
    }
    /**
     * Only the GIF restarts here; the countdown remains stopped after returning to the foreground
     * until continue is pressed.
     */
    @Override
    public void onStart() {

        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Flagging a pause here stops the countdown once the screen leaves the foreground, so its
     * onFinish cannot fire in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * The fragment must be attached, as getActivity() returns null otherwise; commit schedules the
     * replacement rather than running it at once.
     */
    public void loadFragment(Fragment fragm) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragm);
        ft.commit();
    }

}
