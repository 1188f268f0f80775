/*
 * Runs the rest countdown before exercise nine of this day. Name, description, GIF and video come
 * from Dia20's static fields, and the timer counts down Dia20.timePause seconds before M9 replaces
 * this fragment. The listeners and timers coordinate through isPaused, isCanceled and
 * timeRemaining: the flags make a running timer cancel itself on its next tick, and Continue
 * builds a new timer from the saved remaining time. Back leads to M8, and forward or the end of
 * the rest lead to M9, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M9;

/**
 * Has no constructor arguments; every value is read from Dia20 when the view is built.
 */
public class P9 extends Fragment {

    /**
     * Updated by both the first and the resumed timer; it shows the percentage of rest left.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia20.timePause, used for the start time and the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * A true value makes whichever timer is running call cancel() on its next tick; pause, info,
     * back, forward and onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, and reset by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the most recent tick, in milliseconds, starting at 0; it is the start value of
     * Continue's timer.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is exercise eight's name, which back announces; the others describe exercise
     * nine.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P9(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise eight's name, spoken when the user goes back to M8.
        ejercicio0Name = Dia20.ejercicio08;

        ejercicioName = Dia20.ejercicio09;
        ejercicioDesc = Dia20.desc09;
        ejercicioGif = Dia20.gif09;
        ejercicioVideo = Dia20.video09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // The GIF is loaded by Glide; its animation follows onStart, onStop and onPause.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Colocar icono para indicar ejer/descanso
        ImageView ejerIcon = (ImageView)view.findViewById(R.id.ejer9);
        // Highlights slot nine of the indicator row with the tinted exercise icon; the height of
        // 100 is in pixels.
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejerIcon.getLayoutParams().height = 100;

        // Values fixed at view creation, which the info listener sends on.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout linear = (LinearLayout) view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Halts the GIF and the countdown while the detail screen is open; Continue
                // resumes the countdown.
                gifImageView.stopAnimation();
                isPaused = true;

                // Extras use the keys titulo, desc, gif and video, which DetailActCls reads.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass data object in the bundle and populate details activity.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView descansaView = view.findViewById(R.id.textPausa);
        descansaView.setText(R.string.preparate);

        //Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Fails with NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the fill is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // int arithmetic, then widened to long; for example, 45 seconds gives 45000 ms.
        long startTime = duration * 1000;


        //PAUSAR
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Takes effect on the timer's next tick, which cancels it.
                isPaused = true;

                // "voz" controls all spoken cues here and defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(toSpeak);

                }
            }
        });


        //IR AL EJERCICIOS ANTERIOR
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Makes the running timer cancel itself on its next tick, so it stops counting
                // once M8 is loaded.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }


                // Add a new Fragment
                loadFragment(new M8());
            }
        });


        //IR AL SIGUIENTE EJERCICIO
        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Forward announces exercise nine, the one M9 shows.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);

                }


                // Add a new Fragment
                loadFragment(new M9());
            }
        });


        //CONTINUAR
        ImageView seguir = view.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();
                // Cleared first, so the new timer's first tick does not cancel it.
                isPaused = false;
                isCanceled = false;


                // The paused timer has already cancelled itself, so a new one counts down from
                // timeRemaining.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining , 100) {
                    public void onTick(long millisUntilFinishedResume) {
                        if (isPaused || isCanceled) { cancel(); } else {

                            // Actualizar el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinishedResume / 1000));
                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinishedResume / (1000 * duration / 100));
                            // The divisor equals duration * 10 in integer math; with duration 45,
                            // 9000 ms left gives 9000 / 450 = 20.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinishedResume;
                        }
                    }

                    // Goes straight to M9, with no whistle, no speech and no reset of the bar,
                    // unlike the first timer.
                    public void onFinish() {

                        // Actualizar el Fragment
                        loadFragment(new M9());
                    }
                };

                countDownTimer.start();
            }
        });

        // Create a new CountDownTimer that counts down from the pause duration to 0 in 100 ms intervals
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {

            // Fires every 100 ms; 44999 ms left is shown as 44 because of integer division.
            @Override
            public void onTick(long millisUntilFinished) {
                // When a flag is set, the views keep the values from the previous tick.
                if (isPaused || isCanceled) { cancel(); } else {

                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (1000 * duration / 100));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // "pito" controls the whistle and is true by default.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido de pito
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Sets the bar to zero, since the last tick can leave it just above zero.
                progressBar.setProgress(0);

                // Actualizar el Fragment
                loadFragment(new M9());
            }
        };

        // Start the countdown
        countDownTimer.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment is shown again; the countdown is not restarted here.
     */
    @Override
    public void onStart() {
        super.onStart();

        //Inicia gifImageView para que se pueda observar
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        //Para gifImageView para que no se continue ejecuntando en background
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Para gifImageView para que no se continue ejecuntando en background
        gifImageView.stopAnimation();
        // Stops the countdown as well; only Continue starts it again.
        isPaused = true;
    }


    //FUNCION LLAMAR FRAGMENT
    public void loadFragment(Fragment fragment) {

        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replace of content_main runs later on the main thread, after commit() returns.
        fragmentTransaction.commit(); // save the changes
    }
}
