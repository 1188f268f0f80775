package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P9;

/**
 * Timer screen for the ninth exercise of Dia26. It counts down Dia26.timeSerie seconds, then moves
 * on to P10. The left and right buttons leave early to P9 or P10.
 */
public class M9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from Dia26's static fields every time the view is created, so
        // it always reflects their current values.
        ejercicio = Dia26.ejercicio09;
        desc = Dia26.desc09;
        gif = Dia26.gif09;
        video = Dia26.video09;
        ejercicioNext = Dia26.ejercicio10;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are captured by the info click listener, so it sends the values that were
        // current when the view was built.
        String ejercicioName = ejercicio;
        String descName = desc;
        String gifName = gif;
        String videoName = video;

        ImageView ejerciciosImage = view.findViewById(R.id.ejer9);
        ejerciciosImage.setImageResource(R.drawable.ic_tool_8);
        ejerciciosImage.getLayoutParams().height = 100;


        LinearLayout llImagen = view.findViewById(R.id.info);
        llImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick, so the
                // countdown stops while the detail screen is open.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicioName);
                i.putExtra("desc", descName);
                i.putExtra("gif", gifName);
                i.putExtra("video", videoName);

                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // This throws NumberFormatException if timeSerie is not a plain integer. The value is in
        // seconds and is used as both the start time and the progress scale.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Resuming starts a new timer from the last remaining time a tick stored. The old timer
        // has already cancelled itself after seeing isPaused.
        btnContinuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long newDuration = timeRemaining;
            CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This maps the remaining time onto 0–100. For example, with duration 20
                        // the divisor is 200, so 5000 ms left gives progress 25.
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
                String sentence = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sentence);
            }
        });

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sentence);
                }
                // Pausing only sets the flag. The timer stops on its next tick, up to 100 ms
                // later.
                isPaused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the transaction, so this screen's timer stops updating
                // its views after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nextEjer = ejercicio;
                    // The spoken prompt is the "pausa" string followed directly by the exercise
                    // name.
                    ttsManager.initQueue(pause + nextEjer);
                }
                loadFragment(new P9());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nextEjer = ejercicioNext;
                    ttsManager.initQueue(pause + nextEjer);
                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // reverse the progress bar animation
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Cuando la view se cree empezar el contador
        long startTime = duration * 1000; // total time in milliseconds

        // The first countdown starts as soon as the view is created and ticks every 100 ms. A tick
        // only updates the views while the screen is neither paused nor cancelled.
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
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
        // Leaving the screen pauses the countdown. It resumes only when the continue button is
        // pressed.
        isPaused = true;

    }

    /**
     * This runs when the countdown reaches zero. It plays the whistle unless "pito" is false,
     * announces the next exercise unless "voz" is false, and then opens P10.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String nextEjer = ejercicioNext;
            ttsManager.initQueue(pause + nextEjer);
        }
        loadFragment(new P10());
    }


    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //The replace() method removes existing fragment in the container and adds the new fragment
        //instance.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
