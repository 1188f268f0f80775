/*
 * Shows the rest countdown before the next exercise in the same warm-up sequence, with data read
 * from the WaEnt06 fields numbered 13. One CountDownTimer with 100 ms ticks redraws the seconds
 * label and the progress bar and stores the time left in timeRemaining. User actions and onPause
 * stop it only by setting isPaused or isCanceled, which the timer checks on every tick before it
 * cancels itself. The continue button builds a new timer from timeRemaining. A finished timer or
 * the next arrow loads M13, and the back arrow loads M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Read on every tick of whichever timer is running; either flag being true makes that timer
     * cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left as of the last unpaused tick, used as the starting length when the countdown is
     * resumed; 0 until a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise, spoken when going back to M12.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Exercise Before

        ejercicio0Name = WaEnt06.ejercicio12;


        //Data

        ejercicioName =WaEnt06.ejercicio13;
        ejercicioDesc =WaEnt06.desc13;
        ejercicioGif =WaEnt06.gif13;
        ejercicioVideo =WaEnt06.video13;

        TextView titulo =  v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights this exercise's ejer13 image in color_rojo_dark and sets its height to 100
        // pixels through its layout params.
        ImageView ejerc = v.findViewById(R.id.ejer13);

        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerc.getLayoutParams().height = 100;

        //Detail
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v2=ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pause gif
                gifImageView.stopAnimation();
                // Halts the countdown on its next tick while the detail screen is open; resuming
                // needs the continue button.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v2);

                startActivity(i);
            }
        });


        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; a non-numeric timePause makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(WaEnt06.timePause);


        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "15" gives 15000 ms.
        long totalTimeMillis = duration * 1000;



        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag only takes effect at the timer's next tick, which then cancels it and
                // leaves timeRemaining at the previous tick's value.
                isPaused = true;

                // play sound
                if (sharedPref.getBoolean("voz", true)) {

                    String sn= getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sn);

                }

            }
        });
        ImageView prev = v.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick rather
                // than carrying on after the replacement.
                isCanceled = true;

                // play sound
                if (sharedPref.getBoolean("voz", true)) {
                    String sn=ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M12());

            }
        });
        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // play sound
                if (sharedPref.getBoolean("voz", true)) {
                    // Forward speaks this fragment's exercise name, then loads M13.
                    String sn=ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M13());

            }
        });
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {

                    String sn= getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn);

                }
                // Resume gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue timer
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same 0 to 100 scaling as in the first timer.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M13());

                    }
                }.start();
            }
        });


        // Countdown that starts immediately when the view is created.
        new CountDownTimer(totalTimeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 turns milliseconds into a share of 100: with
                    // duration 15, 7500 ms left gives 7500 / 150 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // play sound
                if (sharedPref.getBoolean("pito", true)) {

                    //play sound
                    SoundPool.playWhistle(getContext());
                }

                // play sound
                if (sharedPref.getBoolean("voz", true)) {
                    String sn=ejercicioName;
                    ttsManager.initQueue(sn);
                }


                // Resets the bar before the switch, since the last tick may leave a value above 0.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();



        return  v

                ;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; isPaused from onPause is still true, so the timer waits for the
        // continue button.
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
        // Any loss of foreground, such as opening DetailActCls, stops the countdown through this
        // flag.
        isPaused = true;

    }

    /**
     * Replaces content_main with the given fragment; it calls getActivity(), so it must only run
     * while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }

}
