/*
 * Runs the rest countdown before the next exercise: it shows that exercise's title and GIF, counts
 * down the configured pause, and then replaces itself with a new M6 in content_main. onCreateView
 * builds the screen and starts one countdown. The pause, info and lifecycle paths only set
 * isPaused, and the running timer sees the flag on its next tick and cancels itself. Resume starts
 * a fresh timer from timeRemaining, the last value recorded by a running tick. The left and right
 * buttons set both flags and jump straight to M5 or M6, and can announce a name through text to
 * speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of whichever timer is running; setting it true stops that timer at its
     * next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until such a tick runs, and it
     * sets the length of the timer built on resume.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it also sets the divisor that turns remaining milliseconds
     * into a percentage for the bar.
     */
    private int duration;

    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View classView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise (05) so the left button can announce it; the
        // other four fields describe the upcoming exercise 06.
        ejercicio0Name= Dia01ActTime.ejercicio05;
        ejercicioName= Dia01ActTime.ejercicio06;
        ejercicioDesc= Dia01ActTime.desc06;
        ejercicioGif= Dia01ActTime.gif06;
        ejercicioVideo= Dia01ActTime.video06;

        TextView Titulo = classView.findViewById(R.id.titulo);
        Titulo.setText(ejercicioName);

        gifImageView = classView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from its source string into the view without blocking the UI thread.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer6 = classView.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks the sixth icon in the layout's row by tinting it red and fixing its height at 100
        // pixels.
        ejer6.getLayoutParams().height=100;

        // Effectively final locals so the anonymous click listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout botonVerInfo = classView.findViewById(R.id.info);
        botonVerInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown; on return the timer stays
                // stopped until resume is pressed.
                isPaused = true;

                Intent nextScreen = new Intent(getContext() , DetailActCls.class);
                nextScreen.putExtra("titulo", titu);
                nextScreen.putExtra("desc", des);
                nextScreen.putExtra("gif", g);
                nextScreen.putExtra("video", v);
                startActivity(nextScreen);
            }
        });

        TextView etiquetaPausa = classView.findViewById(R.id.textPausa);
        etiquetaPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = classView.findViewById(R.id.progressBar);
        // Turned half around so the bar empties toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = classView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //Termina inicializaciones

        //Inicia cuenta regresiva según el tiempo de pausa.
        long millisInFuture = duration * 1000;
        ImageView btnPausa = classView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer cancels itself when its next tick sees
                // it, and timeRemaining keeps the last unpaused value.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String endTiming = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(endTiming);
                }
            }
        });

        ImageView btnLeft = classView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the running timer cancel itself on its next tick
                // instead of counting on after the jump.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String endTiming = ejercicio0Name;
                    ttsManager.initQueue(endTiming);
                }
                // Goes back to M5 and, when the "voz" preference is on (default true), speaks the
                // previous exercise's name.
                loadFragment(new M5());
            }
        });

        ImageView btnRight = classView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String endTiming = ejercicioName;
                    ttsManager.initQueue(endTiming);
                }
                // Skips the rest of the pause and loads M6 at once, speaking the upcoming
                // exercise's name if "voz" allows.
                loadFragment(new M6());
            }
        });

        ImageView btnReaunar = classView.findViewById(R.id.continuar);
        btnReaunar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz",true)){
                    String endTiming = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(endTiming);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its ticks update the
                // views again.
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved remainder: if paused with 4300 ms left, the new timer
                // runs 4300 ms and the label goes from 4 down.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause: with duration 10,
                            // 7500 ms left gives 7500 / 100 = 75, while the label shows 7500 /
                            // 1000 = 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel(); // Cancel the timer
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed timer goes straight to M6 at the end, without the whistle
                        // or the spoken name of the first timer.
                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });

        // The first countdown runs duration * 1000 ms in 100 ms ticks and starts as soon as the
        // view is built.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel(); // Cancel the timer
                }
            }
            @Override
            public void onFinish() {
                // "pito" and "voz" both default to true, so with no stored preference the whistle
                // plays and the next exercise's name is spoken.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String endTiming = ejercicioName;
                    ttsManager.initQueue(endTiming);
                }
                // Empties the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        timer.start();        return classView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown stays paused if onPause set the flag.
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
        // Leaving the screen pauses the countdown, and nothing but the resume button clears the
        // flag again.
        isPaused = true;
    }
    /**
     * Replaces whatever is in content_main with the given fragment and commits; getActivity() must
     * not be null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment mifragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, mifragment);
        transaction.commit();
    }
}
