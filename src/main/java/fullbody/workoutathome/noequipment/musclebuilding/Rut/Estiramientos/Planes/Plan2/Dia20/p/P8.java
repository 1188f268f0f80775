/*
 * Shows the rest countdown before exercise eight of this day. It reads that exercise's name,
 * description, GIF and video link from Dia20's static fields, animates the GIF, and counts down
 * Dia20.timePause seconds on a progress bar before swapping in M8. The click listeners and the two
 * timers share isPaused, isCanceled and timeRemaining: the flags make the running timer cancel
 * itself on its next tick, and timeRemaining lets Continue start a fresh timer from where the old
 * one stopped. Back swaps in M7, and forward or expiry swap in M8, each through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M8;

/**
 * Takes no arguments; every value comes from Dia20's static fields when the view is created.
 */
public class P8 extends Fragment {

    /**
     * Shared by both countdown timers; its value falls from 100 toward 0 as the rest runs out.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia20.timePause; it also sets the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, back, forward and onPause; each timer checks it on every tick and
     * cancels itself when it is true, so a stop takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through back or forward; Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick, and zero until a tick has run; Continue starts
     * its new timer from this value.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back; the
     * other fields describe exercise eight.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P8(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio07;

        ejercicioName = Dia20.ejercicio08;
        ejercicioDesc = Dia20.desc08;
        ejercicioGif = Dia20.gif08;
        ejercicioVideo = Dia20.video08;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // Glide fills this view from ejercicioGif; onStart, onStop and onPause start and stop its
        // animation.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Colocar icono para indicar ejer/descanso
        ImageView ejerIcon = (ImageView)view.findViewById(R.id.ejer8);
        // Marks slot eight of the day's indicator row with the exercise icon tinted dark red; the
        // height of 100 is in pixels and is set before the first layout pass.
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejerIcon.getLayoutParams().height = 100;

        // Snapshots taken here, so the info listener sends the values read at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout linear = (LinearLayout) view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Opening the detail screen halts the GIF and, through isPaused, the countdown;
                // only Continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls gets the title, description, GIF and video under the keys titulo,
                // desc, gif and video.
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

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the fill is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed in int and then widened to long; for example, 30 seconds
        // gives 30000 ms.
        long startTime = duration * 1000;


        //PAUSAR
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next onTick sees the flag and cancels
                // itself.
                isPaused = true;

                // The "voz" preference gates every spoken cue in this fragment and is treated as
                // true when unset.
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
                // Both flags make the running timer stop itself on its next tick, so it stops
                // counting once M7 is loaded.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }


                // Add a new Fragment
                loadFragment(new M7());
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
                    // Going forward announces exercise eight, the one M8 shows.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);

                }


                // Add a new Fragment
                loadFragment(new M8());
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
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;


                // A new timer is needed because the paused one has cancelled itself; it counts
                // from timeRemaining, not from the full rest length.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining , 100) {
                    public void onTick(long millisUntilFinishedResume) {
                        if (isPaused || isCanceled) { cancel(); } else {

                            // Actualizar el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinishedResume / 1000));
                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinishedResume / (1000 * duration / 100));
                            // In integer math 1000 * duration / 100 equals ten times duration, so
                            // progress is the percentage still left.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinishedResume;
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and leaves the bar unchanged before loading M8.
                    public void onFinish() {

                        // Actualizar el Fragment
                        loadFragment(new M8());
                    }
                };

                countDownTimer.start();
            }
        });

        // Create a new CountDownTimer that counts down from the pause duration to 0 in 100 ms intervals
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {

            // Runs every 100 ms; the seconds shown use integer division, so 29999 ms left displays
            // 29.
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked before any view update, so after a stop the text and bar
                // keep their last values.
                if (isPaused || isCanceled) { cancel(); } else {

                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (1000 * duration / 100));
                    // With duration 30 the divisor is 300, so 15000 ms left gives 15000 / 300 =
                    // 50, and the start gives 100.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The "pito" preference gates the whistle and defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido de pito
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Sets the bar to zero, because the last tick may have left it slightly above
                // zero.
                progressBar.setProgress(0);

                // Actualizar el Fragment
                loadFragment(new M8());
            }
        };

        // Start the countdown
        countDownTimer.start();

        return view;
    }

    /**
     * Restarts the GIF each time the fragment becomes visible, for example on return from the
     * detail screen; the countdown still waits for Continue.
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
        // Leaving the foreground also stops the countdown; nothing restarts it on its own, so the
        // user must press Continue.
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
        // commit() schedules the replace to run later on the main thread rather than at once; it
        // swaps whatever fragment fills content_main.
        fragmentTransaction.commit(); // save the changes
    }
}
