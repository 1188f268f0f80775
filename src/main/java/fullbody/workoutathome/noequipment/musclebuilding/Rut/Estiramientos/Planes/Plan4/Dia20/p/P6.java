/*
 * Shows a timed rest screen before exercise 6, with its name, an animated GIF and a details link,
 * all read from static fields of Dia20. A countdown of Dia20.timePause seconds updates a text and
 * a progress bar every 100 ms. When it ends, it can whistle and speak the exercise name, then
 * replaces itself with M6. No timer is cancelled from outside: the click handlers and onPause set
 * isPaused or isCanceled, and each tick checks those flags and cancels its own timer. The continue
 * button starts a fresh timer from timeRemaining, and the left and right buttons jump straight to
 * M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M6;

//Fragmento de Pausa
public class P6 extends Fragment {
    /**
     * Shows whole seconds left and is written by every live tick of whichever timer is running.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int  duration;
    /**
     * Stop flag shared by all timers: once it is true, the running timer cancels itself on its
     * next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also leave this screen; the continue button
     * clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick, and the starting point for a resumed timer; it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioGif,ejercicioName,ejercicioDesc,ejercicioVideo,ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false); // Inflate the layout for this fragment

        // Exercise 5's name is used only as speech for the left button; everything else on this
        // screen describes exercise 6.
        ejercicio0Name = Dia20.ejercicio05;
        ejercicioName = Dia20.ejercicio06;
        ejercicioDesc = Dia20.desc06;
        ejercicioGif = Dia20.gif06;
        ejercicioVideo = Dia20.video06;

        TextView speedChallenge = view.findViewById(R.id.titulo);
        speedChallenge.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView detailsButton = view.findViewById(R.id.ejer6);
        detailsButton.setImageResource(R.drawable.ic_ejercicios);
        detailsButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in raw pixels, not dp, set directly on the existing layout params.
        detailsButton.getLayoutParams().height = 100;

        // Final locals fix the exercise data that the anonymous listener below sends to the
        // details activity.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the countdown, which resumes only through the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent =  new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView pauseTextView = view.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Despite the name this holds milliseconds: a 30 s pause gives 30 * 1000 = 30000, an int
        // product widened to long.
        long timeSeconds = duration*1000;

        ImageView atras = view.findViewById(R.id.pausa);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech stays on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView next = view.findViewById(R.id.left);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of reaching its own loadFragment call.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M5());
            }
        });
        ImageView back = view.findViewById(R.id.right);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M6());
            }
        });
        ImageView pause = view.findViewById(R.id.continuar);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming counts down from timeRemaining rather than the full duration, so a
                // pause at 12300 ms left continues from 12300 ms.
                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Utiliza el tiempo restante para reiniciar el temporizador
                long timeSeconds = timeRemaining;
                // Unlike the first timer, this one's onFinish moves to M6 without a whistle or
                // spoken name.
                CountDownTimer timer = new CountDownTimer(timeSeconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total time in ms: with duration
                            // 30, 15000 / 300 = 50, so progress falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });
        
        new CountDownTimer(timeSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checking the flags is the only way this timer stops early, because no reference
                // to it is kept.
                if (isPaused || isCanceled) {
                    this.cancel();
                }
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false; both cues come before the
                // screen is replaced.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext()); //Pito inicial
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return view;
    }

    /**
     * The GIF restarts whenever the fragment is visible again, including on return from the
     * details activity, but isPaused stays true, so the countdown waits for continue.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Marks the countdown paused so it cancels on its next tick; nothing restarts it automatically
     * later.
     */
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    
    /**
     * Replaces the content of content_main without adding to the back stack, so Back does not
     * return here; getActivity() is dereferenced directly and must not be null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
