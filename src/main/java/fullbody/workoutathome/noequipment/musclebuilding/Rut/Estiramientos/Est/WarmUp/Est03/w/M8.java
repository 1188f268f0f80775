package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P9;

/**
 * Exercise screen for the eighth entry of the WaEnt03 list. It moves to P8 on left and to P9 on
 * right or when the countdown ends.
 */
public class M8 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from static fields of WaEnt03 each time the view is created, so
        // this screen always shows entry 07.
        ejercicio = WaEnt03.ejercicio08;
        desc = WaEnt03.desc08;
        gif = WaEnt03.gif08;
        video = WaEnt03.video08;

        ejercicioNext = WaEnt03.ejercicio09;

        // Get a reference to the TextView in the layout
        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The next tick cancels the timer,
                // and Play resumes it from timeRemaining.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                M8.this.startActivity(myIntent);
            }
        });

        // Preferencia audio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration of the exercise in seconds
        duration = Integer.parseInt(WaEnt03.timeSerie);

        // Play
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a fresh timer from the last ticked remainder.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The running timer stops itself on its next tick, at most 100 ms later,
                        // when either flag is set.
                        if (!isPaused && !isCanceled) {
                            // Update the timer TextView and ProgressBar here
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a 0 to 100 progress value. For example, with duration 40,
                            // 10000 / 400 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String snTitulo = getResources().getString(R.string.sn_weiter);
                    String textoAVoz = snTitulo;
                    ttsManager.initQueue(textoAVoz);
                }
            }
        });

        // Pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String snTitulo = getResources().getString(R.string.sn_pause);
                    String textoAVoz = snTitulo;
                    ttsManager.initQueue(textoAVoz);
                }
                isPaused = true;
            }
        });

        // Left
        ImageView exLeft = view.findViewById(R.id.left);
        exLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops this screen's timer, so its onFinish cannot also trigger a
                // second fragment load.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String exName = ejercicio;
                    String textoAVoz = string + exName;
                    ttsManager.initQueue(textoAVoz);
                }
                loadFragment(new P8());
            }
        });

        // Right
        ImageView exRight = view.findViewById(R.id.right);
        exRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String exName = ejercicioNext;
                    String textoAVoz = string + exName;
                    ttsManager.initQueue(textoAVoz);
                }
                loadFragment(new P9());
            }
        });

        // Initialize the ProgressBar and TextView here
        progressBar = view.findViewById(R.id.progressBar);
        float angle = 180;
        // Rotating the bar by 180 degrees makes it drain from the opposite side.
        progressBar.setRotation(angle);

        textView = view.findViewById(R.id.timer);

        // Start text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The duration in seconds is turned into milliseconds. WaEnt03.timeSerie must parse as an
        // integer.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer TextView and ProgressBar here
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is created, without waiting for Play.
        countDownTimer.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown until Play is pressed.
        isPaused = true;
    }

    /**
     * Runs at zero when the timer was not stopped. It plays the whistle and announces the next
     * exercise if the preferences allow, then shows P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String exName = ejercicioNext;
            String textoAVoz = string + exName;
            ttsManager.initQueue(textoAVoz);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
